/*
 * Lets the user pick a point on an AMap map and returns it along with an address worked out by the
 * server. Each tap stores the point, clears the previous result and marker, and asks the server
 * for the address; only the reply for the latest tap is kept. The sure button returns the address
 * parts and coordinates with result code 103 and is refused until a reply has filled dataBean.
 * Each activity lifecycle callback is passed on to the MapView.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.LocationAddressBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图选点：点击地图选择位置，由服务器转成地址，确定后以 103 返回
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener {

    /**
     * Result code given to setResult when a point is confirmed.
     */
    public static final int RESULTCODE = 103;
    private MapView mapView;
    private AMap aMap;
    private TextView addressTv;
    /**
     * Point of the latest tap. Each reply compares its own point with this by reference to drop
     * replies to older taps.
     */
    private LatLng latLng;
    /**
     * Address from the latest successful reply. It is null between a tap and its reply, which
     * blocks confirming.
     */
    private LocationAddressBean.DataBean dataBean;
    private String areaInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.sure_tv).setOnClickListener(this);
        addressTv = (TextView) findViewById(R.id.address_tv);
        mapView = (MapView) findViewById(R.id.mapview);
        // The MapView receives onCreate with the saved state before getMap is called; the other
        // lifecycle methods below pass on the rest.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
        // 以上次保存的位置为中心，未定位过时保存的是 "lat"/"lng"
        try {
            double lat = Double.parseDouble(ShareprefaceUtils.readLat(this));
            double lng = Double.parseDouble(ShareprefaceUtils.readLng(this));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        latLng = point;
        // Clearing dataBean first means a confirm made between the tap and its reply is refused,
        // rather than returning the old address with the new point.
        dataBean = null;
        // clear removes all overlays, so only the marker for the newest point stays on the map.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(point));
        addressTv.setText("正在获取地址...");
        locationAddressHttp(point);
    }

    private void locationAddressHttp(final LatLng point) {
        String url = Url.LOCATIONADDRESS + "?token=" + ShareprefaceUtils.readToken(this)
                + "&lat=" + point.latitude + "&lng=" + point.longitude;
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // 只取最后一次点选的结果
                    if (point != latLng) {
                        return;
                    }
                    if (code == 200) {
                        LocationAddressBean bean = JSON.parseObject(response.body(), LocationAddressBean.class);
                        dataBean = bean.getData();
                        // area_info is read from the raw JSON next to the bean parse and kept for
                        // both the label and the result extras; area "X" with address "Y" is shown
                        // as "X Y".
                        areaInfo = jsonObject.getJSONObject("data").getString("area_info");
                        addressTv.setText(areaInfo + " " + dataBean.getAddress());
                    } else if (code == 400) {
                        addressTv.setText("");
                        Toast.makeText(MapActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // dataBean was nulled at tap time and stays null after a failed request, so the
                // user must tap again before confirming.
                addressTv.setText("");
                Toast.makeText(MapActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.sure_tv:
                if (dataBean == null) {
                    Toast.makeText(this, "请在地图上选择位置", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // dataBean is put directly as an extra, so LocationAddressBean.DataBean has to
                    // be a Serializable or Parcelable type for this call to compile.
                    intent.putExtra("dataBean", dataBean);
                    intent.putExtra("addressinfo", areaInfo + " " + dataBean.getAddress());
                    intent.putExtra("address", dataBean.getAddress());
                    intent.putExtra("areaInfo", areaInfo);
                    // The coordinates are those of the tapped point, not values from the server
                    // reply; longitude goes under the key "lon".
                    intent.putExtra("lat", latLng.latitude);
                    intent.putExtra("lon", latLng.longitude);
                    setResult(RESULTCODE, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
