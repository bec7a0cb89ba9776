/*
 * Hosts the category tabs: http fetches the first page of the lobby endpoint with an empty
 * class_id, and initData builds one BuildingContentFragment per lobby_class entry, with matching
 * tab titles in data. Coordinates flow through ShareprefaceUtils: a one-shot AMap fix from
 * location() and a place returned by MapActivity both overwrite the stored lat and lng that every
 * listing request reads. The more_iv popup lists the same titles and reports the chosen index back
 * through getPosition. http runs in onCreateView and again whenever the fragment becomes visible
 * to the user, rebuilding the pager each time.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.MapActivity;
import com.zx.jgcomehome.jgcomehome.adapter.BuildingTitleAdapter;
import com.zx.jgcomehome.jgcomehome.adapter.BuildingViewpagerAdapter;
import com.zx.jgcomehome.jgcomehome.bean.BuildingListBean;
import com.zx.jgcomehome.jgcomehome.bean.LocationAddressBean;
import com.zx.jgcomehome.jgcomehome.utils.MoreTypePopWindow;
import com.zx.jgcomehome.jgcomehome.utils.SelectPositionCallBack;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildingFragment extends Fragment implements View.OnClickListener, SelectPositionCallBack, AMapLocationListener {
    private static BuildingFragment buildingFragment;
    private RelativeLayout relativeLayout;
    private boolean isSpread = false;
    /**
     * Tab titles in pager order, replaced by each initData call. Until the first code-200 reply it
     * is null, and that is what the more popup receives.
     */
    private List<String> data;
    private View mFakeStatusBar;
    private TabLayout tabLayout;
    private BuildingTitleAdapter adapter;
    private int position = -1;
    private ViewPager viewPager;
    private Intent intent;
    private TextView locationTv;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    public BuildingFragment() {
    }


    public static BuildingFragment getInstance() {
        if (buildingFragment == null) {
            buildingFragment = new BuildingFragment();
        }
        return buildingFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        buildingFragment = null;//宿主销毁后不再复用这个页面, 下次 getInstance 重新建立
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_building, container, false);
        findViewById(view);
        // http runs before location(), so the first listing uses whatever coordinates were stored
        // earlier; the new fix only affects requests made after it arrives.
        http();
        location();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFakeStatusBar = view.findViewById(R.id.fake_statusbar_view);
    }

    /**
     * mFakeStatusBar is looked up in onViewCreated, so this needs to be called after that point.
     */
    public void setTvTitleBackgroundColor(@ColorInt int color) {
        mFakeStatusBar.setBackgroundColor(color);
    }


    /**
     * Re-fetches on every switch to visible, and each successful reply rebuilds the tabs and
     * content fragments from scratch in initData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            http();
        }
    }

    /**
     * Creates a new client on each call, so each onCreateView starts its own one-shot
     * high-accuracy fix that reports to onLocationChanged.
     */
    private void location(){
        //初始化定位
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

    }

    private void findViewById(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.main_tab);
        locationTv = (TextView) view.findViewById(R.id.location_tv);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.title_rl);
        view.findViewById(R.id.more_iv).setOnClickListener(this);
        view.findViewById(R.id.location_ll).setOnClickListener(this);

    }

    /**
     * Fills data and listFragment in the same loop, so index i of both refers to lobby_class entry
     * i; getPosition relies on this when it selects a tab from the popup's index. For entries A
     * (id 3) and B (id 5), tab 0 is titled A and shows the listing for class 3.
     */
    private void initData(BuildingListBean.DataBean dataBean) {
        data = new ArrayList<>();
        List<BuildingContentFragment> listFragment = new ArrayList<>();
        for (int i = 0; i < dataBean.getLobby_class().size(); i++) {
            data.add(dataBean.getLobby_class().get(i).getName());
            listFragment.add(BuildingContentFragment.newInstance(dataBean.getLobby_class().get(i).getId()));
        }
        // Uses the child fragment manager because the content fragments live inside this fragment.
        BuildingViewpagerAdapter buildingViewpagerAdapter = new BuildingViewpagerAdapter(getChildFragmentManager(), data, listFragment);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(buildingViewpagerAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_iv:
                // Passes the current titles, so the popup lists the tabs from the most recent
                // successful load.
                MoreTypePopWindow moreTypePopWindow = new MoreTypePopWindow(getActivity(), data);
                moreTypePopWindow.setSelectPositionCallBack(this);
                moreTypePopWindow.showAsDropDown(relativeLayout, 0, 0);
                break;

            case R.id.location_ll:
                intent = new Intent(getActivity(), MapActivity.class);
                // Request code 110 is the one onActivityResult matches.
                startActivityForResult(intent, 110);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from MapActivity with its own RESULTCODE is accepted; other results leave
        // the label and stored coordinates unchanged.
        if (110==requestCode&&MapActivity.RESULTCODE==resultCode){
            LocationAddressBean.DataBean locationAddressBean =(LocationAddressBean.DataBean) data.getSerializableExtra("dataBean");
            locationTv.setText(locationAddressBean.getAddress());
            // Coordinates are stored as text; a missing extra falls back to -1, which is written
            // as "-1.0".
            ShareprefaceUtils.writeLat(getActivity(),""+data.getDoubleExtra("lat",-1));
            ShareprefaceUtils.writeLng(getActivity(),""+data.getDoubleExtra("lon",-1));


        }

    }

    private void http() {
        // Fixed to page 1 with num 15 and no class_id. Of the reply, only the lobby_class list is
        // used, by initData.
        OkGo.<String>get("https://api.example/port/lobby?class_id=&page=1&num=15&distance=20&sortType=1"
                + "&goods_name=&lng=" +ShareprefaceUtils.readLng(getActivity()) + "&lat=" + ShareprefaceUtils.readLat(getActivity()))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject  object = new JSONObject(response.body());
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            // Only code 200 builds tabs; a 400 shows the server's message, and any
                            // other code does nothing.
                            if (code == 200) {
                                BuildingListBean buildingListBean = JSON.parseObject(response.body(), BuildingListBean.class);
                                initData(buildingListBean.getData());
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

    @Override
    public void getPosition(int position) {
        // position is an index into data, which matches the pager order set up in initData.
        viewPager.setCurrentItem(position);
         tabLayout.getTabAt(position).select();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation != null){
            // An error code of 0 means a fix. Anything else is logged and leaves the stored
            // coordinates and the label as they were.
            if(aMapLocation.getErrorCode() == 0){
                //定位成功，保存经纬度并显示街道

                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();

                // Stored as strings, so 30.25 becomes "30.25"; the listing requests read them back
                // into their lng and lat query values.
                ShareprefaceUtils.writeLat(getActivity(),""+lat);
                ShareprefaceUtils.writeLng(getActivity(),""+lng);

                locationTv.setText(aMapLocation.getStreet());
            }else {
                //显示错误信息，ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests tagged with this fragment so a late reply cannot rebuild tabs on a
        // destroyed view.
        OkGo.getInstance().cancelTag(this);
    }
}
