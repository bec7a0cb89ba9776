/*
 * Shows one service listing. It fetches the listing's details by the id passed in the arguments,
 * along with the stored longitude and latitude, fills the text and images, and pins the listing on
 * a map that cannot be touched. onCreateView starts location, creates the map and binds the views
 * before the request is sent, because the request's callback reaches initData, which needs aMap
 * and every view already set. initData sets the destination fields tolat and tolng,
 * onLocationChanged keeps updating the origin fields fromlat and fromlng, and onClick reads all
 * four to open navigation.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.ReportActivity;
import com.zx.jgcomehome.jgcomehome.activity.WorkerActivity;
import com.zx.jgcomehome.jgcomehome.bean.ServiceInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.ClientAvailableUtil;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.SelectMapWindow;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.SizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends Fragment implements View.OnClickListener, AMapLocationListener {
    private View view;
    private MapView mapView;
    /**
     * Listing id, read from the "type" argument; it goes into the details request and is passed on
     * to ReportActivity.
     */
    private int id;
    private AMap aMap;
    private ImageView imageView;
    private ImageView smAuthenticationIv;
    private ImageView qyAuthenticationIv;
    private ImageView headpivIv;
    private ImageView smIv;
    private ImageView ddIv;
    private TextView nameTv;
    private TextView cardNameTv;
    private TextView addressTv;
    private TextView priceTv;
    private TextView describeTv;
    private Intent intent;
    private String orderId = "";
    /**
     * Stays empty until initData has run, so tapping the worker area before the details arrive
     * does nothing.
     */
    private String workerId = "";
    /**
     * The origin stays at 0 (fromlng defaults to 0 too) until the first successful fix, so
     * navigation opened earlier starts from 0,0.
     */
    private double fromlat = 0;
    /**
     * Destination coordinates, filled from the listing's lat and lng strings in initData; both are
     * 0 until then.
     */
    private double tolat;
    private double fromlng;
    private double tolng;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Stores the listing id under the key "type", which onCreateView reads back.
     */
    public static ServiceFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("type", sectionNumber);
        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_service, container, false);
        // Expects arguments set by newInstance; on a fragment created any other way,
        // getArguments() returns null.
        id = getArguments().getInt("type");
        // Location updates start here, so onLocationChanged can write fromlat and fromlng at any
        // time after this.
        location();
        setMap(savedInstanceState);
        findViewById();
        serviceInfo();

        return view;
    }

    private void setMap(Bundle savedInstanceState) {
        mapView = view.findViewById(R.id.mapview);
        // The MapView needs onCreate with the saved state before getMap is used; its onResume,
        // onPause and onDestroy are forwarded below.
        mapView.onCreate(savedInstanceState);
        // Disabling the view and turning off all gestures and zoom buttons makes the map
        // display-only, centered by initData.
        mapView.setEnabled(false);
        aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false); //不显示地图的缩放按钮
        settings.setAllGesturesEnabled(false);  //不使用手势控制地图
    }

    private void location() {
        mlocationClient = new AMapLocationClient(getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Continuous mode with a 10 second interval keeps refreshing the origin until onDestroy
        // stops the client.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setInterval(10*1000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    private void findViewById() {
        imageView = view.findViewById(R.id.imageview);
        int width = SizeUtils.getWidth(getActivity());
        // The cast requires the image's parent to be a LinearLayout; the height is set to the
        // width value from SizeUtils.getWidth.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = width ;
        smAuthenticationIv = view.findViewById(R.id.smauthentication_iv);
        qyAuthenticationIv = view.findViewById(R.id.qyauthentication_iv);
        headpivIv = view.findViewById(R.id.headpic_iv);
        smIv = view.findViewById(R.id.smservice_iv);
        ddIv = view.findViewById(R.id.ddservice_iv);
        nameTv = view.findViewById(R.id.name_tv);
        cardNameTv = view.findViewById(R.id.cardname_tv);
        addressTv = view.findViewById(R.id.address_tv);
        priceTv = view.findViewById(R.id.price_tv);
        describeTv = view.findViewById(R.id.describe_tv);
        view.findViewById(R.id.worker_ll).setOnClickListener(this);
        view.findViewById(R.id.navigation_iv).setOnClickListener(this);
        view.findViewById(R.id.report_tv).setOnClickListener(this);
    }

    private void serviceInfo() {
        // The request carries the listing id and the coordinates saved through ShareprefaceUtils,
        // and the tag lets onDestroyView cancel it.
        OkGo.<String>get("https://port.server.example/port/lobby/goodsInfo?id=" + id + "&lng=" + ShareprefaceUtils.readLng(getActivity()) + "&lat=" + ShareprefaceUtils.readLat(getActivity())).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body is parsed twice: org.json reads code and message, then fastjson
                    // builds the bean. A missing "message" throws JSONException, which is only
                    // printed, and codes other than 200 and 400 show nothing.
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        ServiceInfoBean serviceInfoBean = JSON.parseObject(response.body(), ServiceInfoBean.class);
                        initData(serviceInfoBean.getData());
                    } else if (code == 400) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(getActivity(), "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData(ServiceInfoBean.DataBean data) {
        // The numeric user id becomes a string here; once it is non-empty, the worker tap starts
        // working.
        workerId = data.getTech().getUser_id()+"";
        // Only the first goods image is shown, so the image list must not be empty. Image paths
        // from the server are relative and get the host prefixed.
        GlideApp.with(this).load("https://port.server.example" + data.getGoods().getImage().get(0)).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(imageView);
        GlideApp.with(this).load("https://port.server.example" + data.getTech().getUser_avatar()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(headpivIv);
        nameTv.setText(data.getGoods().getName());
        cardNameTv.setText(data.getTech().getCard_name());
        describeTv.setText(data.getGoods().getDesc());
        priceTv.setText("￥"+data.getGoods().getMoney());
        if (data.getGoods().getIs_store() == 1) {
            ddIv.setVisibility(View.VISIBLE);
        } else {
            ddIv.setVisibility(View.GONE);
        }
        if (data.getGoods().getIs_visit() == 1) {
            smIv.setVisibility(View.VISIBLE);
        } else {
            smIv.setVisibility(View.GONE);
        }
        // Type 1 shows one authentication badge and type 2 the other; any other type leaves both
        // as the layout set them.
        if (data.getTech().getType()==1){
            smAuthenticationIv.setVisibility(View.VISIBLE);
        }else if (data.getTech().getType()==2){
            qyAuthenticationIv.setVisibility(View.VISIBLE);
        }
        Bitmap BMpin = BitmapFactory.decodeResource(getResources(), R.mipmap.location_mark);
        addressTv.setText(data.getGoods().getAddress_zn());
        // lat and lng must be numeric strings; Double.parseDouble throws on anything else.
        tolat = Double.parseDouble(data.getGoods().getLat());
        tolng = Double.parseDouble(data.getGoods().getLng());
        LatLng macker = new LatLng(tolat, tolng);
        // An anchor of (0.5, 1) puts the bottom center of the pin bitmap on the coordinate, so the
        // pin's tip marks the spot.
        aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(macker).icon(BitmapDescriptorFactory.fromBitmap(BMpin)));
        // The map zooms to level 16 first and then moves its center to the marker.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(macker));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.worker_ll:
                if (!"".equals(workerId)) {
                    intent = new Intent(getActivity(), WorkerActivity.class);
                    intent.putExtra("orderId", "");
                    intent.putExtra("workerId", workerId);
                    startActivity(intent);
                }
                break;
            case R.id.navigation_iv:
                // If either map client checked by ClientAvailableUtil is installed, a chooser
                // opens at the bottom of R.id.main, given the destination first and then the
                // current origin.
                if (ClientAvailableUtil.isBaiDuMapAvailable(getContext()) || ClientAvailableUtil.isGaoDeMapAvailable(getContext())) {
                    new SelectMapWindow(getContext(), tolat, tolng, fromlat, fromlng).showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Toast.makeText(getContext(), "您还未安装百度地图或高德地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.report_tv:
                intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a valid fix. On any other code the error is logged and the last
            // origin is kept.
            if (aMapLocation.getErrorCode() == 0) {
                fromlat = aMapLocation.getLatitude();
                fromlng = aMapLocation.getLongitude();
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the tagged request stops its callback from filling views that are gone; the
        // map is destroyed together with the view.
        OkGo.getInstance().cancelTag(this);
        mapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location is stopped only when the fragment itself is destroyed, so updates keep coming
        // while only its view is torn down.
        mlocationClient.stopLocation();
    }
}
