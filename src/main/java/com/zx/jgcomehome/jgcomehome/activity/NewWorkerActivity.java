/*
 * Shows a paged, filterable list of technicians for one service class and returns the one the user
 * taps to the calling screen. onCreate reads the class id and coordinates from the intent and
 * loads page 1. Every search, filter choice, custom price submit or pull-to-refresh resets page to
 * 1 and reloads, while load-more asks for the next page. All requests go through initHttp, which
 * builds the query from the shared filter fields (distance, week, minMoney, maxMoney, desc, name)
 * and advances page only when the response has code 200. The header tabs open one filter panel,
 * whose list initPopuptWindow rebuilds per tab, and initState sets which tab arrow points up.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.FilterAdapter;
import com.zx.jgcomehome.jgcomehome.adapter.NewWorkerAdapter;
import com.zx.jgcomehome.jgcomehome.bean.NewWorkerBean;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewWorkerActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Tracks whether the filter panel filterLL is open; taps elsewhere use it to close the panel
     * before doing anything else.
     */
    private boolean isShow=false;
    private LinearLayout filterLL;
    private EditText minPriceEt,maxPriceEt,searchEt;
    private TextView cancleTv,distanceTv,timeTv,priceTv,oneTv;
    private ImageView oneIv,distanceIv,timeIv,priceIv;
    private RecyclerView recyclerViewMain;
    /**
     * Mirror of the loaded technicians: reloads clear it and each successful response appends its
     * page, but the adapter, not this list, feeds the rows.
     */
    private List<NewWorkerBean.DataBean.TechListBean> listBeen=new ArrayList<>();
    private NewWorkerAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The server's hasmore flag from the last successful response; it is false until then, so a
     * load-more before any success is sent as the last page.
     */
    private boolean isHasMore;
    /**
     * Next page to request; reset to 1 before each reload and incremented only after a response
     * with code 200.
     */
    private int page=1;
    /**
     * Query values that initHttp sends as they are; an empty string sends the parameter with no
     * value. desc starts at "1", the value the first sort option sets. classId, lat and lng come
     * from the intent and do not change afterwards.
     */
    private String distance="",week="",minMoney="",maxMoney="",desc="1",name="",classId,lat,lng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_worker);
        // Tints the status bar on every API level except KitKat.
        if (Build.VERSION.SDK_INT!=Build.VERSION_CODES.KITKAT){
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.order_start_blue), 0);
        }
        // These extras are concatenated straight into the request URL, so a missing one is sent as
        // the text null.
        classId=getIntent().getStringExtra("id");
        lat=getIntent().getStringExtra("lat");
        lng=getIntent().getStringExtra("lng");
        findViewById();
        page=1;
        // First load: "down" makes the response replace the adapter's data.
        initHttp(false,"down");
    }

    //findviewID,初始化监听 适配器等
    private void findViewById(){
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.default_ll).setOnClickListener(this);
        findViewById(R.id.distance_ll).setOnClickListener(this);
        findViewById(R.id.time_ll).setOnClickListener(this);
        findViewById(R.id.price_ll).setOnClickListener(this);
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);

        searchEt= (EditText) findViewById(R.id.search_et);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query; other editor actions return
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The search text becomes the name filter and stays in effect, together with
                    // the other filters, for later refreshes and pages.
                    name=searchEt.getText().toString();
                    page=1;
                    listBeen.clear();
                    initHttp(false,"down");
                    //点击搜索按钮
                    if (isShow) {
                        filterLL.setVisibility(View.GONE);
                        isShow = false;
                        // initState(4) matches no arrow, so all four point down again.
                        initState(4);
                    }
                    return true;
                }
                return false;
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button once there is text; nothing shown here hides it again.
                if (s.toString().length()>0){
                    cancleTv.setVisibility(View.VISIBLE);
                }
            }
        });
        minPriceEt= (EditText) findViewById(R.id.minprice_et);
        maxPriceEt= (EditText) findViewById(R.id.maxprice_tv);
        oneTv= (TextView) findViewById(R.id.one_tv);
        cancleTv= (TextView) findViewById(R.id.cancle_tv);
        cancleTv.setOnClickListener(this);
        distanceTv= (TextView) findViewById(R.id.distance_tv);
        timeTv= (TextView) findViewById(R.id.time_tv);
        priceTv= (TextView) findViewById(R.id.price_tv);
        oneIv= (ImageView) findViewById(R.id.one_iv);
        distanceIv= (ImageView) findViewById(R.id.distance_iv);
        timeIv= (ImageView) findViewById(R.id.time_iv);
        priceIv= (ImageView) findViewById(R.id.price_iv);

        // Filter panel toggled by the header tabs; its list is filled by initPopuptWindow.
        filterLL= (LinearLayout) findViewById(R.id.filter_ll);
        recyclerViewMain = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerViewMain.setLayoutManager(new LinearLayoutManager(this));
        smartRefreshLayout= (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // When the last response said there is no more, the request is still sent but
                // flagged as last, so a toast follows its success.
                if (isHasMore) {
                    initHttp(false,"up");
                } else {
                    initHttp(true,"up");
                }
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts from page 1 with the current filters.
                page=1;
                listBeen.clear();
                initHttp(false,"down");
            }
        });
        // The item click reads the technician from the adapter by position, so it is the row
        // shown even while a reload that cleared listBeen is pending or has failed.
        adapter=new NewWorkerAdapter();
        // Empty-list view; tapping it only closes an open filter panel.
        View view = View.inflate(this, R.layout.empty_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow){
                    filterLL.setVisibility(View.GONE);
                    isShow=false;
                    initState(4);
                }
            }
        });
        adapter.setEmptyView(view);
        recyclerViewMain.setAdapter(adapter);
        //点击跳转，传值
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While the panel is open, a row tap just closes it and leaves the arrows as they
                // are. Otherwise the tapped technician goes back to the caller under "worker" with
                // result code 101.
                if (isShow){
                    filterLL.setVisibility(View.GONE);
                    isShow=false;
                }else {
                    Intent intent=new Intent();
                    intent.putExtra("worker",NewWorkerActivity.this.adapter.getItem(position));
                    setResult(101,intent);
                    finish();
                }

            }
        });
    }
    //刷新，加载
    private void initHttp(final boolean isLast, final String refreshType){
        // Builds the GET query from the shared fields; num fixes the page size at 10 rows and page
        // selects which one.
        String url="https://port.api-host.example/port/Class_user/getTech?class_id="+classId+"" +
                "&lng="+lng+"&lat="+lat+"&page="+page+"&num=10&sort_distance="+distance+"" +
                "&sort_week="+week+"&sort_money_min="+minMoney+"&sort_money_max="+maxMoney+"" +
                "&sort_desc="+desc+"&name="+name ;
        Log.e("JGComeHome", "url: "+url );
        // Tagged with the activity, so OkGo can find or cancel the request by that tag.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            // code and message are read with org.json first; only code 200 is
                            // parsed into NewWorkerBean, and a missing field throws JSONException,
                            // which is only logged.
                            int code=jsonObject.getInt("code");
                            String message=jsonObject.getString("message");
                            if (code==200){
                                NewWorkerBean bean=JSON.parseObject(response.body(),NewWorkerBean.class);
                                isHasMore=bean.getData().isHasmore();
                                // isLast only adds a toast; the returned list is still applied.
                                if (isLast){
                                    Toast.makeText(NewWorkerActivity.this,"没有更多技师了",Toast.LENGTH_SHORT).show();
                                }
                                // "down" replaces the rows and "up" appends them; in both cases
                                // listBeen and page are updated the same way.
                                if (refreshType.equals("down")){
                                    adapter.setNewData(bean.getData().getTechList());
                                }else if (refreshType.equals("up")){
                                    adapter.addData(bean.getData().getTechList());
                                }
                                listBeen.addAll(bean.getData().getTechList());
                                // Advancing only here means that after page 1 succeeds the next
                                // load-more asks for page 2, while a failed request leaves page as
                                // it was.
                                page++;
                            }else if (code==400){
                                // A 400 with token false clears the saved login and opens the SMS
                                // login screen; the server message is shown for every 400.
                                if (!jsonObject.isNull("token")) {
                                    boolean token = jsonObject.getBoolean("token");
                                    if (!token) {
                                        ShareprefaceUtils.clearLogin(NewWorkerActivity.this);
                                        startActivity(new Intent(NewWorkerActivity.this, SmsLoginActivity.class));
                                    }
                                }
                                Toast.makeText(NewWorkerActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try, so the refresh or load-more indicator stops even
                        // when the body fails to parse or the code is neither 200 nor 400.
                        if (refreshType.equals("down")){
                            smartRefreshLayout.finishRefresh();
                        }else if (refreshType.equals("up")){
                            smartRefreshLayout.finishLoadmore();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure stops the matching indicator and leaves page
                        // unchanged.
                        if (refreshType.equals("down")){
                            smartRefreshLayout.finishRefresh();
                        }else if (refreshType.equals("up")){
                            smartRefreshLayout.finishLoadmore();
                        }
                        Toast.makeText(NewWorkerActivity.this,"网络连接失败,请稍后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //popupwindows
    private void initPopuptWindow(final int type){
        // Marks the panel open; the caller makes it visible.
        isShow=true;
        // Labels are rebuilt on every call; the click handler below maps each position to a query
        // value, so the order of these lists must match those branches.
        final List<String> oneList=new ArrayList<>();
        oneList.add("默认");
        oneList.add("综合");
        final List<String> distanceList=new ArrayList<>();
        distanceList.add("5km");
        distanceList.add("4.5km");
        distanceList.add("4km");
        distanceList.add("3.5km");
        distanceList.add("3km");
        distanceList.add("2.5km");
        distanceList.add("2km");
        distanceList.add("1.5km");
        distanceList.add("1km");
        distanceList.add("500m");
        distanceList.add("300m");

        final List<String> timeList=new ArrayList<>();
        timeList.add("不限");
        timeList.add("周一");
        timeList.add("周二");
        timeList.add("周三");
        timeList.add("周四");
        timeList.add("周五");
        timeList.add("周六");
        timeList.add("周日");
        final List<String> priceList=new ArrayList<>();
        priceList.add("不限");
        priceList.add("50元之内");
        priceList.add("51元~200元");
        priceList.add("201元~500元");
        priceList.add("501元~1000元");
        priceList.add("1001元~2000元");
        priceList.add("2000元以上");
        LinearLayout price1_ll= (LinearLayout) findViewById(R.id.price1_ll);
        // The custom min/max price row is shown only for the price tab.
        if (3==type){
            price1_ll.setVisibility(View.VISIBLE);
        }else {
            price1_ll.setVisibility(View.GONE);
        }
        //设置Rv,recyclerview
        RecyclerView recyclerViewMain = (RecyclerView) findViewById(R.id.recyclerview_filter);
        recyclerViewMain.setLayoutManager(new LinearLayoutManager(this));
        // A new FilterAdapter replaces the panel's previous one on each call; this local adapter
        // shadows the field, so the technician list adapter is untouched. A type outside 0 to 3
        // leaves the list empty.
        FilterAdapter adapter=new FilterAdapter();
        if (type==0){
            adapter.setNewData(oneList);
        }else if (1==type){
            adapter.setNewData(distanceList);
        }else if (2==type){
            adapter.setNewData(timeList);
        }else if (3==type){
            adapter.setNewData(priceList);
        }
        recyclerViewMain.setAdapter(adapter);
        //点击跳转下拉项
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Turns the tapped position into this tab's query field, e.g. distance position 3
                // ("3.5km") sets distance to "3500", in metres.
                switch (type){
                    case 0:
                        oneTv.setText(oneList.get(position));
                        // The first sort option sends desc=1 and the second sends desc=0.
                        if (position==0){
                            desc="1";
                        }else if (1==position){
                            desc="0";
                        }
                        break;
                    case 1:
                        if (position==0){
                            distance="5000";
                        }else if (1==position){
                            distance="4500";
                        }else if (2==position){
                            distance="4000";
                        }else if (3==position){
                            distance="3500";
                        }else if (4==position){
                            distance="3000";
                        }else if (5==position){
                            distance="2500";
                        }else if (6==position){
                            distance="2000";
                        }else if (7==position){
                            distance="1500";
                        }else if (8==position){
                            distance="1000";
                        }else if (9==position){
                            distance="500";
                        }else if (10==position){
                            distance="300";
                        }
                        distanceTv.setText(distanceList.get(position));
                        break;
                    case 2:
                        // Position 0 clears the day filter; weekday positions 1 to 6 send 1 to 6,
                        // and position 7, the last label, sends 0.
                        if (position==0){
                            week="";
                        }else if (1==position){
                            week="1";
                        }else if (2==position){
                            week="2";
                        }else if (3==position){
                            week="3";
                        }else if (4==position){
                            week="4";
                        }else if (5==position){
                            week="5";
                        }else if (6==position){
                            week="6";
                        }else if (7==position){
                            week="0";
                        }
                        timeTv.setText(timeList.get(position));
                        break;
                    case 3:
                        // Position 0 clears both bounds; e.g. position 2 sends 51 and 200, and the
                        // last option sends 2001 to 100000.
                        if (position==0){
                            minMoney="";maxMoney="";
                        }else if (1==position){
                            minMoney="0";maxMoney="50";
                        }else if (2==position){
                            minMoney="51";maxMoney="200";
                        }else if (3==position){
                            minMoney="201";maxMoney="500";
                        }else if (4==position){
                            minMoney="501";maxMoney="1000";
                        }else if (5==position){
                            minMoney="1001";maxMoney="2000";
                        }else if (6==position){
                            minMoney="2001";maxMoney="100000";
                        }
                        priceTv.setText(priceList.get(position));
                }
                // Any choice restarts from page 1 with all current filters, closes the panel and
                // turns every arrow down.
                page=1;
                listBeen.clear();
                initHttp(false,"down");
                filterLL.setVisibility(View.GONE);
                isShow=false;
                initState(4);
            }
        });
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.default_ll:
                //综合、默认
                if (!isShow){
                    filterLL.setVisibility(View.VISIBLE);
                }
                initPopuptWindow(0);
                initState(0);
                break;
            case R.id.distance_ll:
                //距离
                if (!isShow){
                    filterLL.setVisibility(View.VISIBLE);
                }
                initPopuptWindow(1);
                initState(1);
                break;
            case R.id.time_ll:
                if (!isShow){
                    filterLL.setVisibility(View.VISIBLE);
                }
                initPopuptWindow(2);
                initState(2);
                break;
            case R.id.price_ll:
                if (!isShow){
                    filterLL.setVisibility(View.VISIBLE);
                }
                initPopuptWindow(3);
                initState(3);
                break;
            case R.id.main:
                // Only hides the panel; the arrows are left as they are.
                if (isShow) {
                    filterLL.setVisibility(View.GONE);
                    isShow = false;
                }
                break;
            case R.id.cancle_tv:
                // Clears the box only; name keeps the last searched text until the next search
                // action.
                searchEt.setText("");
                break;
            case R.id.commit_tv:
                // Custom prices replace the preset bounds and are sent exactly as typed, empty
                // values included.
                minMoney= minPriceEt.getText().toString();
                maxMoney=maxPriceEt.getText().toString();
                String price="";
                // The label shows 0 for an empty side, e.g. min 100 with max empty shows "100~0",
                // while the query still sends maxMoney empty.
                if("".equals(minMoney)&&"".equals(maxMoney)){
                    price="0~0";
                }else if("".equals(minMoney)&&!"".equals(maxMoney)){
                    price="0~"+maxMoney;
                }else if(!"".equals(minMoney)&&"".equals(maxMoney)){
                    price=minMoney+"~0";
                }else {
                    price=minMoney+"~"+maxMoney;
                }
                priceTv.setText(price);
                page=1;
                listBeen.clear();
                initHttp(false,"down");
                filterLL.setVisibility(View.GONE);
                isShow=false;
                initState(4);
                break;
        }
    }
    //初始化导航
    private void initState(int state){
        // All arrows are reset first, so at most one points up; states 0 to 3 pick a tab, and any
        // other value, such as 4, leaves all of them down.
        oneIv.setImageResource(R.mipmap.filter_down);
        distanceIv.setImageResource(R.mipmap.filter_down);
        timeIv.setImageResource(R.mipmap.filter_down);
        priceIv.setImageResource(R.mipmap.filter_down);
        switch (state){
            case 0:
                oneIv.setImageResource(R.mipmap.filter_up);break;
            case 1:
                distanceIv.setImageResource(R.mipmap.filter_up);break;
            case 2:
                timeIv.setImageResource(R.mipmap.filter_up);break;
            case 3:
                priceIv.setImageResource(R.mipmap.filter_up);break;
        }
    }

}
