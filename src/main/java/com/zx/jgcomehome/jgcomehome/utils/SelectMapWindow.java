/*
 * A full-screen popup that lets the user pick an installed map app and be routed from a start
 * point to a destination. The constructor inflates the layout, shows each map option only when
 * ClientAvailableUtil reports that app as available, and wires the click handlers. The Baidu
 * option passes both points through map_hx2bd before building its intent URI. The Gaode option
 * sends the destination unchanged and does not use the start point. Both options refuse to launch
 * while the start latitude is 0. Tapping the backdrop view or the cancel text dismisses the popup.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zx.jgcomehome.jgcomehome.R;

import java.net.URISyntaxException;

public class SelectMapWindow extends PopupWindow {


    /**
     * Kept from the constructor, though the listeners below capture the final constructor
     * parameter instead.
     */
    private Context context;//本类上下文
    private Intent intent;//意图


    //构造方法，传入上下文


    public SelectMapWindow(final Context context, final double tolat, final double tolng, final double fromlat, final double fromlng) {
        super(context);
        this.context = context;
        //加载布局
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.select_map, null);

        setContentView(view);

        // Filling the whole screen makes the backdrop view R.id.view cover everything outside the
        // option list, so its click handler can act as tap-outside-to-dismiss.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //设置PopupWindow可获得焦点
        setFocusable(true);
        //设置PopupWindow的背景
        setBackgroundDrawable(new ColorDrawable());

        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView baiduTv=(TextView)view.findViewById(R.id.baidumap_tv);
        TextView gaodeTv=(TextView)view.findViewById(R.id.gaodemap_tv);

            // Each option's visibility is decided once, when the popup is built. If neither app is
            // available, both rows are GONE and only cancel is left.
            if(ClientAvailableUtil.isBaiDuMapAvailable(context)){
                baiduTv.setVisibility(View.VISIBLE);
            }else {
                baiduTv.setVisibility(View.GONE);
            }
            if(ClientAvailableUtil.isGaoDeMapAvailable(context)){
                gaodeTv.setVisibility(View.VISIBLE);
            }else{
                gaodeTv.setVisibility(View.GONE);
            };
        baiduTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A start latitude of exactly 0 is taken to mean the location fix has not arrived
                // yet, so a toast is shown and nothing is launched; the longitude is not checked.
                if(fromlat==0){
                    Toast.makeText(context, "正在定位您的位置,请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Both points are converted with the same formula. Each result array holds
                // latitude at index 0 and longitude at index 1, which matches the "lat,lng" order
                // the URI writes below.
                double[] to_bd_lat_lng = map_hx2bd(tolat,tolng);

                double[] from_bd_lat_lng = map_hx2bd(fromlat,fromlng);


                // Intent.getIntent parses the intent: URI into an Intent aimed at the bdapp scheme
                // and package. A URISyntaxException is only printed, so a URI that fails to parse
                // leaves the click with no visible effect.
                try {
                    //调百度地图
                    Intent intent = Intent.getIntent("intent://map/direction?" +
                            "origin=latlng:" + from_bd_lat_lng[0] + "," + from_bd_lat_lng[1] + "|name:" +
                            "&destination=" + to_bd_lat_lng[0] + "," + to_bd_lat_lng[1] +
                            "&mode=driving" +          //导航路线方式
                            "ion=我的位置" +
                            "&referer=Autohome|GasStation#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                    context.startActivity(intent); //启动调用
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            }
        });
        gaodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(fromlat==0){
                    Toast.makeText(context, "正在定位您的位置,请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(
                        "android.intent.action.VIEW",
                        android.net.Uri.parse("androidamap://navi?sourceApplication="+"样例应用"+"&lat="+tolat+"&lon="+tolng+"&dev=0"+"&stype="+"0"));
                // Restricting the package keeps the VIEW intent from resolving to any other app
                // that handles the androidamap scheme.
                intent.setPackage("com.autonavi.minimap");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context passed
                // in is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });

        view.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }

    /**
     * Treats (lng, lat) as a plane point and converts it to polar form. It nudges the radius by
     * 0.00002·sin(lat·π) and the angle by 0.000003·cos(lng·π), converts back, then shifts by
     * +0.0065 longitude and +0.006 latitude. Example: for (0,0), z=0 and theta=0.000003, so the
     * result is {0.006, 0.0065}.
     */
    public static double[] map_hx2bd(double map_hx_lat, double map_hx_lng){
        double bd_lat=0.0;
        double bd_lon=0.0;
        double x=map_hx_lng,y=map_hx_lat;
        double z=Math.sqrt(x*x+y*y)+0.00002*Math.sin(y*Math.PI);
        double theta=Math.atan2(y, x)+0.000003*Math.cos(x*Math.PI);
        bd_lon=z*Math.cos(theta)+0.0065;
        bd_lat=z*Math.sin(theta)+0.006;

        double[] bd_lat_lng = new double[] {bd_lat, bd_lon};
        System.out.println("bd_lat:"+String.valueOf(bd_lat));
        System.out.println("bd_lon:"+String.valueOf(bd_lon));
        return bd_lat_lng;
    }

}
