/*
 * Builds and drives the app's home screen. When the view is created it binds the widgets, fetches
 * a hint for the search box and asks the AMap client for one location fix. When the fix arrives,
 * the coordinates are saved through ShareprefaceUtils and mainHttp requests the home page for
 * them. initData then turns each typed section of the JSON response into a header view of
 * bottomAdapter, whose own rows are the tabbed bottom list. Pull-to-refresh reruns mainHttp with
 * the saved coordinates. The address picker and the QR scanner report back through
 * onActivityResult, and a scanned code can lead to a confirm dialog and a POST that sets a
 * referrer.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cysavo.upmarqueeview.UPMarqueeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.GetCouponsActivity;
import com.zx.jgcomehome.jgcomehome.activity.MapActivity;
import com.zx.jgcomehome.jgcomehome.activity.NewClassifyActivity;
import com.zx.jgcomehome.jgcomehome.activity.SearchActivity;
import com.zx.jgcomehome.jgcomehome.activity.ServiceAndEvalutionActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.activity.WebViewActivity;
import com.zx.jgcomehome.jgcomehome.adapter.MainBottomAdapter;
import com.zx.jgcomehome.jgcomehome.adapter.MainFourAdapter;
import com.zx.jgcomehome.jgcomehome.adapter.MainThreeAdapter;
import com.zx.jgcomehome.jgcomehome.adapter.MainTwoAdapter;
import com.zx.jgcomehome.jgcomehome.bean.LocationAddressBean;
import com.zx.jgcomehome.jgcomehome.bean.MainBean;
import com.zx.jgcomehome.jgcomehome.bean.MainBottomBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.NetworkImageHolderView;
import com.zx.jgcomehome.jgcomehome.utils.ObservableScrollView;
import com.zx.jgcomehome.jgcomehome.utils.SelectTypePopWindow;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the title-bar widgets and its own AMap location listener.
 * onClick dispatches by view id, and onLocationChanged receives the fix requested in location().
 */
public class MainFragment extends Fragment implements View.OnClickListener, AMapLocationListener {

    private UPMarqueeView upMarqueeView;
    /**
     * recyclerView shows the bottom list and carries every home section as a header. recyclerView1
     * and fourRecyclerView are reassigned for each type 3 and type 4 section, so they refer to the
     * last such section built.
     */
    private RecyclerView recyclerView, recyclerView1, fourRecyclerView;
    private GridView gridview;
    /**
     * Shared by almost every navigation handler in this class and its inner listeners. Each
     * handler overwrites it just before starting an activity, so it holds no state between clicks.
     */
    private Intent intent;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7;
    private TextView textView1, textView2, textView3, textView4, textView5, textView6;
    public String TAG = "MainFragment";
    /**
     * Sent with the MapActivity request. onActivityResult also requires MapActivity.RESULTCODE
     * before it reads the chosen address.
     */
    public static final int LOCATIONREQUESTCODE = 110;//定位请求码
    /**
     * Sent with the scanner request. Results carrying this code reach the QR branch of
     * onActivityResult whatever their resultCode is.
     */
    private static final int QRCODEQUESTCODE = 113;
    private ConvenientBanner convenientBanner, convenientBanner1;
    private TextView titleTv, moreTv;
    /**
     * Created anew on each location() call. Its option asks for a single high-accuracy fix.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Marquee pages built by setView and handed to upMarqueeView. initData clears it first, so a
     * refresh replaces the pages instead of appending to the old ones.
     */
    private List<View> views = new ArrayList<>();
    private EasyRefreshLayout easyRefreshLayout;
    private TextView locationTv;
    private EditText editText;
    private LinearLayout linearLayout;
    /**
     * Checked in every section case of initData before that section's header view is added to
     * bottomAdapter.
     */
    private boolean isFirst = true;
    private ObservableScrollView scrollView;

    /**
     * Cached by getInstance and cleared in onDestroy, so only one instance is reused while it
     * lives.
     */
    private static MainFragment mainFragment;
    private View view;
    private MainBottomAdapter bottomAdapter;
    /**
     * Mirrors the items of the bottom tab now shown. Every tab switch and refresh clears it before
     * initBottom appends the new group.
     */
    private List<MainBottomBean.DataBeanX.DataBean> bottomList = new ArrayList<>();
    /**
     * The three bottom tabs stay null until the first type 101 section is built. This is why
     * onRefreshing tests bottomTv1 before restyling them.
     */
    private TextView bottomTv1, bottomTv2, bottomTv3;

    /*
     * 获取实例
     */
    public static MainFragment getInstance() {
        // Returns the same object on every call until onDestroy resets the static field. The next
        // call after that builds a fresh fragment.
        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        return mainFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainFragment = null;//宿主销毁后不再复用这个页面, 下次 getInstance 重新建立
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view. The root
        // is kept in a field so the type 6 click handler can look up R.id.main later.
        view = inflater.inflate(R.layout.fragment_main, container, false);

        // Widgets must be bound before searchText and location start. Their callbacks write to
        // editText and locationTv and use bottomAdapter and easyRefreshLayout.
        findViewById(view);
        searchText();
        // The home request runs only from onLocationChanged or from a pull-to-refresh. If the fix
        // fails, the sections stay empty until the user refreshes.
        location();
        return view;
    }

    private View mFakeStatusBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound here, after onCreateView has returned. setTvTitleBackgroundColor depends on this
        // field, so it may only be called once the view exists.
        mFakeStatusBar = view.findViewById(R.id.fake_statusbar_view);
    }

    /**
     * 设置假状态栏的背景色
     *
     * @param color
     */
    public void setTvTitleBackgroundColor(@ColorInt int color) {
        // Needs onViewCreated to have run first, because mFakeStatusBar is assigned there.
        mFakeStatusBar.setBackgroundColor(color);
    }

    private void location() {
        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location set, the client delivers a single result per startLocation. The home
        // request therefore fires once for each location() call.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /*
     * 绑定控件
     */
    private void findViewById(View view) {
        view.findViewById(R.id.location_iv).setOnClickListener(this);
        view.findViewById(R.id.qrcode_iv).setOnClickListener(this);
        locationTv = (TextView) view.findViewById(R.id.location_tv);
        locationTv.setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.search_et);
        linearLayout = (LinearLayout) view.findViewById(R.id.title_ll);
        // Without a key listener the field cannot take typed text. A tap only reaches onClick,
        // which opens SearchActivity, while the hint still shows the term loaded by searchText.
        editText.setKeyListener(null);
        editText.setOnClickListener(this);
        easyRefreshLayout = (EasyRefreshLayout) view.findViewById(R.id.easylayout);
        // Load-more is turned off, so the empty onLoadMore below is never the path that loads
        // data.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                // The tabs exist only after a type 101 section has been built. They are reset to
                // the first-tab look because the reloaded response shows the first group again.
                if (bottomTv1 != null) {
                    bottomTv1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_11));
                    bottomTv2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_2));
                    bottomTv3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_3));
                    bottomTv1.setTextColor(ContextCompat.getColor(getActivity(), R.color.mainbottom_blue));
                    bottomTv2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    bottomTv3.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
                // The old bottom items are dropped before reloading. The request uses the
                // coordinates last saved, either from a location fix or from the map picker.
                bottomList.clear();
                mainHttp(ShareprefaceUtils.readLng(getActivity()), ShareprefaceUtils.readLat(getActivity()));
            }
        });

        /**
         * 猜你喜欢列表
         */
        recyclerView = (RecyclerView) view.findViewById(R.id.typeseven_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bottomAdapter = new MainBottomAdapter();
        // Lets the header sections and the empty view show together, so the home sections stay
        // visible while the bottom list has no items.
        bottomAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(bottomAdapter);
        View view1 = View.inflate(getActivity(), R.layout.main_empty_layout, null);
        // The empty view is given the full width and a fixed height of 40 pixels.
        view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 40));
        bottomAdapter.setEmptyView(view1);
        bottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // "goods" items open the service detail page with their id. "order" items send the
                // user to a store listing for another app, through an installed store app if the
                // given store package is found, or else through a web page. Any other type is
                // ignored.
                if ("goods".equals(bottomAdapter.getItem(position).getType())) {
                    intent = new Intent(getContext(), ServiceAndEvalutionActivity.class);
                    intent.putExtra("id", "" + bottomAdapter.getItem(position).getId());
                    startActivity(intent);
                } else if ("order".equals(bottomAdapter.getItem(position).getType())) {
                    if (isAvilible(getContext(), "com.tencent.android.qqdownloader")) {
                        launchAppDetail(getActivity().getApplicationContext(), "com.zzxxzz.jgworker", "com.tencent.android.qqdownloader");
                    } else {
                        Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + "com.zzxxzz.jgworker");
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /***
     * 启动到应用商店app详情界面
     *
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，
     */
    public static void launchAppDetail(Context ctx, String appPkg, String marketPkg) {
        try {
            // An empty app package ends the call quietly without starting anything.
            if (TextUtils.isEmpty(appPkg)) return;
            // Builds a market details URI for the package. setPackage pins the intent to the given
            // store app only when one is named; otherwise the system offers a chooser.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // The caller passes an application context, and starting an activity from a
            // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the intent, such as no app handling the market URI, is only
            // printed, and the click does nothing.
            e.printStackTrace();
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param context
     * @param
     * @return
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Copies every installed package name into a list. The result is true only for an
            // exact match, and flag 0 asks for no extra package details.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 首页接口
     */
    private void mainHttp(String lng, String lat) {
        // lng comes first, then lat, both sent as the strings stored in preferences. Tagging with
        // this lets OkGo requests be grouped and cancelled by the fragment as the tag.
        GetRequest stringRequest = OkGo.<String>get("https://api.homeservice.example/port/index/new_home?lng=" + lng + "&lat=" + lat).tag(this);
        stringRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    // The body is parsed twice. org.json reads code and message, and fastjson
                    // builds the typed MainBean. The raw JSONObject is also passed on, because
                    // type 101 sections are reparsed into a different bean.
                    jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Code 200 builds the sections and 400 shows the server's message. Any other
                    // code changes nothing on screen, but the refresh spinner still stops below.
                    if (code == 200) {
                        MainBean mainBean = JSON.parseObject(response.body(), MainBean.class);
                        Log.d(TAG, "onSuccess: " + mainBean.toString());
                        initData(mainBean, jsonObject);
                    } else if (code == 400) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the spinner stops even when the body is not valid
                // JSON or lacks code or message.
                easyRefreshLayout.refreshComplete();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                easyRefreshLayout.refreshComplete();
                // On a network error the spinner stops, a toast appears, and the screen keeps the
                // sections it already had.
                Toast.makeText(getActivity(), "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void searchText() {
        // Reads data.search_default.name from the reply and sets it as the search box hint.
        // Non-200 codes other than 400 and malformed JSON leave the hint unchanged.
        GetRequest stringRequest = OkGo.<String>get("https://api.homeservice.example/port/lobby/searchHot").tag(this);
        stringRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        JSONObject object1 = object.getJSONObject("search_default");
                        String nameString = object1.getString("name");
                        editText.setHint(nameString);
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

    private View headerView1, headerView2, headerView3, headerView4, headerView5, headerView6, headerView7;



    /**
     * Rebuilds every header section from the response in order. All headers are removed first,
     * then each section's type picks a layout and binder, and headers are appended in the
     * response's order. For example, sections of types 1, 6 and 101 give a banner, the six-entry
     * block and the tabbed bottom list, top to bottom.
     */
    private void initData(final MainBean bean, JSONObject jsonObject) {
        Log.d(TAG, "initData: " + bean.getData().size());
        bottomAdapter.removeAllHeaderView();
        views.clear();
        for (int i = 0; i < bean.getData().size(); i++) {
            // All eight layouts are inflated on every pass, and only the one matching this
            // section's type is used. Each section therefore gets its own view, even when two
            // sections share a type.
            headerView1 = LayoutInflater.from(getContext()).inflate(R.layout.main_typeone, null);
            headerView2 = LayoutInflater.from(getContext()).inflate(R.layout.main_typetwo, null);
            headerView3 = LayoutInflater.from(getContext()).inflate(R.layout.main_typethree, null);
            headerView4 = LayoutInflater.from(getContext()).inflate(R.layout.main_typefour, null);
            headerView5 = LayoutInflater.from(getContext()).inflate(R.layout.main_typefive, null);
            headerView6 = LayoutInflater.from(getContext()).inflate(R.layout.maintypesix_layout, null);
            headerView7 = LayoutInflater.from(getContext()).inflate(R.layout.mainbottom_layout, null);
            View headerView8 = LayoutInflater.from(getContext()).inflate(R.layout.newtypefive_layout, null);
            // Items of the i-th section. The section's type then selects the case below, and types
            // with no case are skipped.
            final List<MainBean.DataBeanX.DataBean> dataBean = bean.getData().get(i).getData();
            int type = bean.getData().get(i).getType();

            switch (type) {
                case 1:
                    Log.d(TAG, "initData:iiiii " + bean.getData().get(i).getType());
                    // A type 1 section must have at least one item, because its first item is read
                    // for this log line.
                    Log.d(TAG, "initData: " + dataBean.get(0).toString());
                    if (isFirst) {
                        bottomAdapter.addHeaderView(headerView1);
                    }
                    // convenientBanner is reassigned for every type 1 section, and each banner is
                    // bound to its own section's items.
                    convenientBanner = (ConvenientBanner) headerView1.findViewById(R.id.convenientbanner);
                    convenientBanner(dataBean, convenientBanner);
                    break;
                case 2:
                    if (isFirst) {
                        bottomAdapter.addHeaderView(headerView2);
                    }
                    gridview = (GridView) headerView2.findViewById(R.id.typetwo_gridview);
                    initTypeTwoData(dataBean, gridview);
                    break;
                case 3:
                    if (isFirst) {
                        bottomAdapter.addHeaderView(headerView3);
                    }
                    recyclerView1 = (RecyclerView) headerView3.findViewById(R.id.home_recyclerview);
                    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView1.setLayoutManager(manager);
                    initTypeThreeData(dataBean, recyclerView1);
                    break;
                case 4:
                    if (isFirst) {
                        bottomAdapter.addHeaderView(headerView4);
                    }
                    fourRecyclerView = (RecyclerView) headerView4.findViewById(R.id.home_recyclerview);
                    titleTv = (TextView) headerView4.findViewById(R.id.title_tv);
                    moreTv = (TextView) headerView4.findViewById(R.id.more_tv);
                    // The title and the More link come from section-level fields. MoreOnClick
                    // keeps the whole section so it can read more_type and more_value when
                    // clicked.
                    titleTv.setText(bean.getData().get(i).getTitle());
                    moreTv.setOnClickListener(new MoreOnClick(bean.getData().get(i)));
                    LinearLayoutManager manager4 = new LinearLayoutManager(getActivity());
                    manager4.setOrientation(LinearLayoutManager.HORIZONTAL);
                    fourRecyclerView.setLayoutManager(manager4);
                    initTypeFourData(dataBean, fourRecyclerView);
                    break;
                case 5:
                    if (isFirst) {
                        // Type 5 uses the newtypefive layout in headerView8. headerView5 is the
                        // marquee layout used by type 100.
                        bottomAdapter.addHeaderView(headerView8);
                    }
                    convenientBanner1 = (ConvenientBanner) headerView8.findViewById(R.id.convenientbanner);
                    convenientBanner(dataBean, convenientBanner1);
                    break;
                case 6:
                    if (isFirst) {
                        bottomAdapter.addHeaderView(headerView6);
                    }
                    imageView4 = (ImageView) headerView6.findViewById(R.id.imageview_4);
                    // The section button image is loaded from the API host joined with the
                    // relative path from the response. load_fail is shown while it loads and when
                    // loading fails.
                    GlideApp.with(getActivity())
                            .load("https://api.homeservice.example" + bean.getData().get(i).getBtn_image())
                            .placeholder(R.mipmap.load_fail)
                            .error(R.mipmap.load_fail)
                            .into(imageView4);
                    // A tap on the block outside its six tiles opens the type-selection popup,
                    // centred horizontally over R.id.main in the fragment's root view. The tiles
                    // keep their own listeners from initTypeSix.
                    headerView6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectTypePopWindow typePopWindow = new SelectTypePopWindow(getActivity());
                            //显示窗口
                            typePopWindow.showAtLocation((View) MainFragment.this.view.findViewById(R.id.main), Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });
                    // The section must have at least six items, because initTypeSix reads indexes
                    // 0 to 5.
                    initTypeSix(headerView6, dataBean);
                    break;
                case 100:
                    if (isFirst) {
                        bottomAdapter.addHeaderView(headerView5);
                    }
                    upMarqueeView = (UPMarqueeView) headerView5.findViewById(R.id.topmessage);
                    List<String> datas = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    // Collects describe and title in parallel lists with matching indexes. setView
                    // pairs them two per marquee page.
                    for (int i1 = 0; i1 < dataBean.size(); i1++) {
                        datas.add(dataBean.get(i1).getDescribe());
                        titles.add(dataBean.get(i1).getTitle());
                    }
                    setView(datas, titles);
                    upMarqueeView.setViews(views);
                    // A marquee tap is only logged.
                    upMarqueeView.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            Log.e("JGComeHome", "click");
                        }
                    });
                    break;
                case 101://底部列表
                    try {
                        // The i-th element of the raw "data" array is reparsed as MainBottomBean,
                        // whose nesting differs from MainBean. The index matches bean.getData()
                        // because both come from the same response body.
                        final MainBottomBean mainBottomBean = JSON.parseObject(jsonObject.getJSONArray("data").get(i).toString(), MainBottomBean.class);
                        bottomList.clear();
                        // The first group fills the list at first. The three tabs read groups 0, 1
                        // and 2, so the section needs at least three groups.
                        initBottom(mainBottomBean.getData().get(0).getData());
                        if (isFirst) {
                            bottomAdapter.addHeaderView(headerView7);
                        }
                        bottomTv1 = (TextView) headerView7.findViewById(R.id.bottomtv_1);
                        bottomTv1.setText(mainBottomBean.getData().get(0).getTitle());
                        bottomTv2 = (TextView) headerView7.findViewById(R.id.bottomtv_2);
                        bottomTv2.setText(mainBottomBean.getData().get(1).getTitle());
                        bottomTv3 = (TextView) headerView7.findViewById(R.id.bottomtv_3);
                        bottomTv3.setText(mainBottomBean.getData().get(2).getTitle());
                        // Each tab gives itself the doubled drawable and blue text and resets the
                        // other two to their plain drawables and white text. It then clears
                        // bottomList and shows its own group.
                        bottomTv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottomTv1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_11));
                                bottomTv2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_2));
                                bottomTv3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_3));
                                bottomTv1.setTextColor(ContextCompat.getColor(getActivity(), R.color.mainbottom_blue));
                                bottomTv2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                bottomTv3.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                bottomList.clear();
                                initBottom(mainBottomBean.getData().get(0).getData());
                            }
                        });

                        bottomTv2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottomTv1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_1));
                                bottomTv2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_22));
                                bottomTv3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_3));
                                bottomTv1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                bottomTv2.setTextColor(ContextCompat.getColor(getActivity(), R.color.mainbottom_blue));
                                bottomTv3.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                bottomList.clear();
                                initBottom(mainBottomBean.getData().get(1).getData());
                            }
                        });
                        bottomTv3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottomTv1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_1));
                                bottomTv2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_2));
                                bottomTv3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.mainbottom_33));
                                bottomTv1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                bottomTv2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                bottomTv3.setTextColor(ContextCompat.getColor(getActivity(), R.color.mainbottom_blue));
                                bottomList.clear();
                                initBottom(mainBottomBean.getData().get(2).getData());
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void initBottom(List<MainBottomBean.DataBeanX.DataBean> dataBeanX) {
        // The adapter is handed the group's list object itself through setNewData. bottomList
        // keeps a separate copy of the same items.
        bottomList.addAll(dataBeanX);
        bottomAdapter.setNewData(dataBeanX);
    }

    /**
     * Builds marquee pages two items at a time. For example, 5 items give pages at i = 0, 2 and 4:
     * (0, 1), (2, 3), and (4) alone with its second row hidden, so 3 views. With no items, one
     * placeholder page is added with both titles hidden.
     */
    private void setView(List<String> datas, List<String> titles) {
        View view1 = null;
        //如果没有TIP数据则设置假数据
        if (datas.size() == 0) {
            view1 = LayoutInflater.from(getContext()).inflate(R.layout.topmessage_item_layout, null);
            TextView tv1 = (TextView) view1.findViewById(R.id.title_tv1);
            TextView tv2 = (TextView) view1.findViewById(R.id.title_tv2);
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            views.add(view1);
        } else {
            // The step is 2 because each page shows one pair of items. i + 1 is checked below
            // before the second item is read.
            for (int i = 0; i < datas.size(); i += 2) {
                view1 = LayoutInflater.from(getContext()).inflate(R.layout.topmessage_item_layout, null);
                TextView tv1 = (TextView) view1.findViewById(R.id.tv1);
                TextView tv2 = (TextView) view1.findViewById(R.id.tv2);
                TextView title1 = (TextView) view1.findViewById(R.id.title_tv1);
                TextView title2 = (TextView) view1.findViewById(R.id.title_tv2);
                view1.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                view1.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                title1.setText(titles.get(i));
                tv1.setText(datas.get(i));

                if (datas.size() > i + 1) {//防止出现数组越界
                    tv2.setText(datas.get(i + 1));
                    title2.setText(titles.get(i + 1));

                } else {//没有第二条时隐藏
                    view1.findViewById(R.id.rl2).setVisibility(View.GONE);
                }
                views.add(view1);
            }

        }
    }

    /*
     * 类型六：六个入口
     */
    private void initTypeSix(View view, final List<MainBean.DataBeanX.DataBean> dataBean) {
        // Requires at least six items. Item k fills textview_(k+1), while the images and click
        // targets use ids 1, 2, 3, 5, 6 and 7, because imageview_4 is taken by the section's
        // button image.
        textView1 = (TextView) view.findViewById(R.id.textview_1);
        textView2 = (TextView) view.findViewById(R.id.textview_2);
        textView3 = (TextView) view.findViewById(R.id.textview_3);
        textView4 = (TextView) view.findViewById(R.id.textview_4);
        textView5 = (TextView) view.findViewById(R.id.textview_5);
        textView6 = (TextView) view.findViewById(R.id.textview_6);
        textView1.setText(dataBean.get(0).getTitle());
        textView2.setText(dataBean.get(1).getTitle());
        textView3.setText(dataBean.get(2).getTitle());
        textView4.setText(dataBean.get(3).getTitle());
        textView5.setText(dataBean.get(4).getTitle());
        textView6.setText(dataBean.get(5).getTitle());
        imageView1 = (ImageView) view.findViewById(R.id.imageview_1);
        imageView2 = (ImageView) view.findViewById(R.id.imageview_2);
        imageView3 = (ImageView) view.findViewById(R.id.imageview_3);
        imageView5 = (ImageView) view.findViewById(R.id.imageview_5);
        imageView6 = (ImageView) view.findViewById(R.id.imageview_6);
        imageView7 = (ImageView) view.findViewById(R.id.imageview_7);
        // Each tile image URL is the API host joined with the item's relative image path.
        // load_fail is shown as placeholder and on error.
        GlideApp.with(getActivity())
                .load("https://api.homeservice.example" + dataBean.get(0).getImage())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView1);
        GlideApp.with(getActivity()).load("https://api.homeservice.example" + dataBean.get(1).getImage())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView2);
        GlideApp.with(getActivity()).load("https://api.homeservice.example" + dataBean.get(2).getImage())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView3);
        GlideApp.with(getActivity()).load("https://api.homeservice.example" + dataBean.get(3).getImage())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView5);
        GlideApp.with(getActivity()).load("https://api.homeservice.example" + dataBean.get(4).getImage())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView6);
        GlideApp.with(getActivity()).load("https://api.homeservice.example" + dataBean.get(5).getImage())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView7);
        // Each tile gets a SixOnClick built from its own item's value, type and title, taken when
        // the section is built.
        view.findViewById(R.id.linear_1).setOnClickListener(new SixOnClick(dataBean.get(0).getValue(), dataBean.get(0).getType(), dataBean.get(0).getTitle()));
        view.findViewById(R.id.linear_2).setOnClickListener(new SixOnClick(dataBean.get(1).getValue(), dataBean.get(1).getType(), dataBean.get(1).getTitle()));
        view.findViewById(R.id.linear_3).setOnClickListener(new SixOnClick(dataBean.get(2).getValue(), dataBean.get(2).getType(), dataBean.get(2).getTitle()));
        view.findViewById(R.id.linear_5).setOnClickListener(new SixOnClick(dataBean.get(3).getValue(), dataBean.get(3).getType(), dataBean.get(3).getTitle()));
        view.findViewById(R.id.linear_6).setOnClickListener(new SixOnClick(dataBean.get(4).getValue(), dataBean.get(4).getType(), dataBean.get(4).getTitle()));
        view.findViewById(R.id.linear_7).setOnClickListener(new SixOnClick(dataBean.get(5).getValue(), dataBean.get(5).getType(), dataBean.get(5).getTitle()));
    }

    /**
     * 轮播图
     */

    private void convenientBanner(final List<MainBean.DataBeanX.DataBean> dataBean, ConvenientBanner convenientBanner) {

        // Gathers the image path of every item in order, so page index i in the banner matches
        // dataBean index i in the click handler.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < dataBean.size(); i++) {
            images.add(dataBean.get(i).getImage());
        }
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, images)
                .setPageIndicator(new int[]{R.mipmap.cirle_ture, R.mipmap.cirle_false})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000)
                .setPointViewVisible(true)
                .stopTurning();
        // Routes by item type. "url" opens the web view with value as the address, "class" and
        // "goods" pass value as the id, and "coupons" opens the coupon page with no extras. Other
        // types do nothing.
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (dataBean.get(i).getType().equals("url")) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("class")) {
                    intent = new Intent(getActivity(), ClassifyInfoActivity.class);
                    intent.putExtra("id", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("goods")) {
                    intent = new Intent(getActivity(), ServiceAndEvalutionActivity.class);
                    intent.putExtra("id", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("coupons")) {
                    //优惠券领取页面
                    intent = new Intent(getActivity(), GetCouponsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 类型二：网格入口
     *
     * @param dataBean
     * @param gridView
     */
    private void initTypeTwoData(final List<MainBean.DataBeanX.DataBean> dataBean, GridView gridView) {
        // Handles the same types as the banner except "coupons", and adds "class_a", which passes
        // the item's title and value to NewClassifyActivity.
        gridView.setAdapter(new MainTwoAdapter(getActivity(), dataBean));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (dataBean.get(i).getType().equals("url")) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("class")) {
                    intent = new Intent(getActivity(), ClassifyInfoActivity.class);
                    intent.putExtra("id", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("goods")) {
                    intent = new Intent(getActivity(), ServiceAndEvalutionActivity.class);
                    intent.putExtra("id", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("class_a")) {
                    intent = new Intent(getActivity(), NewClassifyActivity.class);
                    intent.putExtra("title", dataBean.get(i).getTitle());
                    intent.putExtra("value", dataBean.get(i).getValue());
                    startActivity(intent);
                }
            }
        });
    }

    /*
     * 类型三：横向列表
     */
    private void initTypeThreeData(final List<MainBean.DataBeanX.DataBean> dataBean, RecyclerView recyclerView) {
        // Type three items route only for "url", "class" and "goods". A click's position indexes
        // the same list given to the adapter.
        MainThreeAdapter mainThreeAdapter = new MainThreeAdapter();
        mainThreeAdapter.setNewData(dataBean);
        recyclerView.setAdapter(mainThreeAdapter);

        mainThreeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (dataBean.get(i).getType().equals("url")) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("class")) {
                    intent = new Intent(getActivity(), ClassifyInfoActivity.class);
                    intent.putExtra("id", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("goods")) {
                    intent = new Intent(getActivity(), ServiceAndEvalutionActivity.class);
                    intent.putExtra("id", dataBean.get(i).getValue());
                    startActivity(intent);
                }
            }
        });
    }

    /*
    * 活动专区
    */
    private void initTypeFourData(final List<MainBean.DataBeanX.DataBean> dataBean, RecyclerView recyclerView) {
        // Routes the same three types as type three, over this section's own item list.
        MainFourAdapter mainFourAdapter = new MainFourAdapter();
        mainFourAdapter.setNewData(dataBean);
        recyclerView.setAdapter(mainFourAdapter);
        mainFourAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (dataBean.get(i).getType().equals("url")) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("class")) {
                    intent = new Intent(getActivity(), ClassifyInfoActivity.class);
                    intent.putExtra("id", dataBean.get(i).getValue());
                    startActivity(intent);
                } else if (dataBean.get(i).getType().equals("goods")) {
                    intent = new Intent(getActivity(), ServiceAndEvalutionActivity.class);
                    intent.putExtra("id", dataBean.get(i).getValue());
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The address text and the location icon share one branch by fall-through, and both open
        // the map picker for a result.
        switch (view.getId()) {
            case R.id.location_tv://地址
            case R.id.location_iv://地址
                intent = new Intent(getActivity(), MapActivity.class);
                startActivityForResult(intent, LOCATIONREQUESTCODE);
                break;
            case R.id.search_et://跳转到搜索功能list 界面即 搜索
                intent = new Intent(getActivity(), SearchActivity.class);
                // Opens search with empty shop and class ids.
                intent.putExtra("shopId", "");
                intent.putExtra("classId", "");
                startActivity(intent);
                break;
            case R.id.qrcode_iv:
                // This local intent hides the field, so the scanner branch leaves the shared field
                // unchanged.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, QRCODEQUESTCODE);
                break;
        }
    }

    /**
     * 处理选择地点和扫码的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. The address comes from the serializable "dataBean" extra, and
        // "lat" and "lon" default to -1, which is saved as "-1.0". For example, 31.2 is saved as
        // "31.2". No reload happens here, so the next refresh uses the new coordinates.
        if (LOCATIONREQUESTCODE == requestCode && MapActivity.RESULTCODE == resultCode) {//位置请求码
            LocationAddressBean.DataBean bean = (LocationAddressBean.DataBean) data.getSerializableExtra("dataBean");
            locationTv.setText(bean.getAddress());
            ShareprefaceUtils.writeLat(getActivity(), data.getDoubleExtra("lat", -1) + "");
            ShareprefaceUtils.writeLng(getActivity(), data.getDoubleExtra("lon", -1) + "");
        }


        /**
         * 处理扫码结果
         */
        if (requestCode == QRCODEQUESTCODE) {
            // The scan branch does not check resultCode. Missing data or extras end it silently.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Only the success and failure result types are handled. Any other value does
                // nothing.
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    showNormalDialog(result);
                    Log.e("JGComeHome", "解析结果: " + result);
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * 解析扫码得到的 JSON，询问是否设置推荐人
     *
     * @param result
     */
    private void showNormalDialog(String result) {
        // Expects a JSON object with string fields type and value. Text that is not JSON or lacks
        // either key is printed as an exception, and no dialog appears.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            final String type = jsonObject.getString("type");
            final String value = jsonObject.getString("value");
            // An "invite" code only shows a toast. Any other type asks for confirmation, showing
            // value in the message, and the positive button posts it through setUser.
            if ("invite".equals(type)) {
                Toast.makeText(getActivity(), "您已经设置过推荐人", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
                normalDialog.setTitle("提示");
                normalDialog.setMessage("您将设置" + value + "为您的推荐人,是否确定设置？");
                normalDialog.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setUser(value);
                            }
                        });
                normalDialog.setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                normalDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交推荐人
     */

    private void setUser(String value) {
        // The loading dialog opens before the request and is closed on both the success and error
        // paths.
        final Dialog dialog = LoadingUtils.createLoadingDialog(getActivity(), "加载中...");
        PostRequest postRequest = OkGo.<String>post("https://api.homeservice.example/port/user/set").tag(this);
        // The stored login token goes with the request, and the scanned value is sent as the
        // mobile field.
        postRequest.params("token", ShareprefaceUtils.readToken(getActivity()));
        postRequest.params("mobile", value);
        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    // The login is cleared and SMS login opened only when code is not 200 and the
                    // token flag is false. With code 200 the token flag is not read, because &&
                    // stops early. The server message is shown in every case that parses.
                    if (200 != code && !jsonObject.getBoolean("token")) {
                        ShareprefaceUtils.clearLogin(getActivity());
                        startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                    }
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the dialog closes even when the body is malformed
                // or lacks the token flag.
                LoadingUtils.closeDialog(dialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(dialog);
                Toast.makeText(getActivity(), "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored. Error code 0 is AMap's success value, and any other code is
        // only logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //解析定位结果
                double lat = aMapLocation.getLatitude();//维度
                double lng = aMapLocation.getLongitude();//经度
                // The coordinates are saved as strings and read back for mainHttp, so the request
                // uses exactly what later refreshes will use. The street name replaces the address
                // label.
                ShareprefaceUtils.writeLat(getActivity(), lat + "");
                ShareprefaceUtils.writeLng(getActivity(), lng + "");
                locationTv.setText(aMapLocation.getStreet());
                mainHttp(ShareprefaceUtils.readLng(getActivity()), ShareprefaceUtils.readLat(getActivity()));
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Holds one tile's value, type and title, taken when the section is built. On click it routes
     * "url", "class", "goods" and "class_a" the same way as the grid entries, and ignores other
     * types.
     */
    class SixOnClick implements View.OnClickListener {
        private String value;
        private String type;
        private String title;

        public SixOnClick(String value, String type, String title) {
            this.value = value;
            this.type = type;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            if (type.equals("url")) {
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", value);
                startActivity(intent);
            } else if (type.equals("class")) {
                intent = new Intent(getActivity(), ClassifyInfoActivity.class);
                intent.putExtra("id", value);
                startActivity(intent);
            } else if (type.equals("goods")) {
                intent = new Intent(getActivity(), ServiceAndEvalutionActivity.class);
                intent.putExtra("id", value);
                startActivity(intent);
            } else if (type.equals("class_a")) {
                intent = new Intent(getActivity(), NewClassifyActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("value", value);
                startActivity(intent);
            }
        }
    }

    /**
     * Keeps the whole type 4 section and routes on its more_type and more_value. Only "url",
     * "class" and "goods" lead anywhere.
     */
    class MoreOnClick implements View.OnClickListener {
        private MainBean.DataBeanX dataBeanX;

        public MoreOnClick(MainBean.DataBeanX dataBeanX) {
            this.dataBeanX = dataBeanX;
        }

        @Override
        public void onClick(View view) {
            if (dataBeanX.getMore_type().equals("url")) {
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", dataBeanX.getMore_value());
                startActivity(intent);
            } else if (dataBeanX.getMore_type().equals("class")) {
                intent = new Intent(getActivity(), ClassifyInfoActivity.class);
                intent.putExtra("id", dataBeanX.getMore_value());
                startActivity(intent);
            } else if (dataBeanX.getMore_type().equals("goods")) {
                intent = new Intent(getActivity(), ServiceAndEvalutionActivity.class);
                intent.putExtra("id", dataBeanX.getMore_value());
                startActivity(intent);
            }
        }
    }

}
