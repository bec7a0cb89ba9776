/*
 * Shows a paged list of goods evaluations for the logged-in user, filtered by four rating tabs
 * that also display their counts. The type field holds the current filter ("all", "true", "none"
 * or "false") and is sent to shopTable with page and the stored token. Each successful reply fills
 * the list and rewrites the four tab labels from data.evaluateCount. Tab clicks and
 * pull-to-refresh reset page to 1 and request in "down" mode, which replaces the adapter contents,
 * while load-more requests the current page in "up" mode and appends. The activity itself acts as
 * the click, refresh and load-more listener.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.EvalutionAdapter;
import com.zx.jgcomehome.jgcomehome.bean.ServiceEvalutionBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 */
public class GoodsEvalutionActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnRefreshLoadmoreListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Running copy of received items; onRefresh clears it and each successful page appends to it.
     */
    private List<ServiceEvalutionBean.DataBean.ListBean> listBeen=new ArrayList<>();
    private EvalutionAdapter adapter;
    /**
     * Next page to request. Tab clicks and refresh reset it to 1, and only a 200 reply advances
     * it. For example, the first load requests page 1 and leaves 2 for the next load-more.
     */
    private int page=1;
    private boolean ishasmore;//是否有更多数据
    private TextView allTv,goodTv,normalTv,badTv;
    /**
     * Current filter, sent as the type query parameter. It starts at all, so the first load
     * matches the 全部 tab.
     */
    private String type="all";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_evalution);
        findViewById();
        evalutionHttp(false,"down",type);
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        allTv = (TextView) findViewById(R.id.all_evalution);
        goodTv = (TextView) findViewById(R.id.good_evalution);
        normalTv = (TextView) findViewById(R.id.normal_evalution);
        badTv = (TextView) findViewById(R.id.bad_evalution);
        allTv.setOnClickListener(this);
        goodTv.setOnClickListener(this);
        normalTv.setOnClickListener(this);
        badTv.setOnClickListener(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The activity implements both listener interfaces, so both registrations lead to this
        // object's onRefresh and onLoadmore.
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new EvalutionAdapter();
        // The adapter shows this layout when its list is empty, for example after a tab with no
        // evaluations replaces the data with an empty list.
        adapter.setEmptyView(R.layout.emptyevalution_layout,(ViewGroup)recyclerView.getParent());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Page is reset before the switch, so every click leaves it at 1 and the request at the
        // end loads the first page of the chosen filter.
        page=1;
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.all_evalution:
                // Each case pairs the filter value sent to the server with the tab index that
                // state highlights: all/1, true/2, none/3, false/4.
                type="all";
                state(1);
                break;
            case R.id.good_evalution:
                type="true";
                state(2);
                break;
            case R.id.normal_evalution:
                type="none";
                state(3);
                break;
            case R.id.bad_evalution:
                type="false";
                state(4);
                break;
            default:
                break;
        }
        // The "down" mode makes the reply replace the list rather than append to the items of the
        // previous filter.
        evalutionHttp(false,"down",type);
    }

    //切换状态
    private void state(int pos){
        // Every tab is first set back to text_black, so only the chosen one ends up red; a pos
        // outside 1 to 4 leaves all four black.
        allTv.setTextColor(ContextCompat.getColor(GoodsEvalutionActivity.this,R.color.text_black));
        goodTv.setTextColor(ContextCompat.getColor(GoodsEvalutionActivity.this,R.color.text_black));
        normalTv.setTextColor(ContextCompat.getColor(GoodsEvalutionActivity.this,R.color.text_black));
        badTv.setTextColor(ContextCompat.getColor(GoodsEvalutionActivity.this,R.color.text_black));
        switch (pos){
            case 1:
                allTv.setTextColor(ContextCompat.getColor(GoodsEvalutionActivity.this,R.color.red));
                break;
            case 2:
                goodTv.setTextColor(ContextCompat.getColor(GoodsEvalutionActivity.this,R.color.red));
                break;
            case 3:
                normalTv.setTextColor(ContextCompat.getColor(GoodsEvalutionActivity.this,R.color.red));
                break;
            case 4:
                badTv.setTextColor(ContextCompat.getColor(GoodsEvalutionActivity.this,R.color.red));
                break;
                default:
                    break;

        }
    }

    /**
     * The filter comes in as a parameter, but every caller in this class passes the type field, so
     * requests always follow the current tab.
     */
    private void evalutionHttp(final boolean isfinish , final String mode, String type){
        OkGo.<String>get("https://port.service.example/port/evaluate/shopTable?token="+ ShareprefaceUtils.readToken(GoodsEvalutionActivity.this)+
                "&page="+page+"&type="+type+"&num=10")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            int code=jsonObject.getInt("code");
                            String message=jsonObject.getString("message");
                            if (code==200){
                                ServiceEvalutionBean serviceEvalutionBean = JSON.parseObject(response.body(), ServiceEvalutionBean.class);
                                // Overwritten by every successful reply, so onLoadmore decides
                                // from the latest page of the current filter.
                                ishasmore=serviceEvalutionBean.getData().isHasmore();
                                if (isfinish){
                                    Toast.makeText(GoodsEvalutionActivity.this, "没有更多商品了",Toast.LENGTH_SHORT).show();
                                }
                                if (mode.equals("down")){
                                    adapter.setNewData(serviceEvalutionBean.getData().getList());
                                }else if (mode.equals("up")){
                                    adapter.addData(serviceEvalutionBean.getData().getList());
                                }

                                // Reaching this line means the list was updated, so page advances;
                                // with page 1 just loaded, the next load-more asks for 2.
                                listBeen.addAll(serviceEvalutionBean.getData().getList());
                                page++;
                                // Each tab label is rewritten as count, newline, label. For
                                // example, an all count of 12 shows as 12 above 全部. getInt throws
                                // when evaluateCount or a key is missing, and the catch then skips
                                // the remaining labels.
                                allTv.setText(jsonObject.getJSONObject("data").getJSONObject("evaluateCount").getInt("all")+"\n全部");
                                goodTv.setText(jsonObject.getJSONObject("data").getJSONObject("evaluateCount").getInt("true")+"\n好评");
                                normalTv.setText(jsonObject.getJSONObject("data").getJSONObject("evaluateCount").getInt("none") + "\n中评");
                                badTv.setText(jsonObject.getJSONObject("data").getJSONObject("evaluateCount").getInt("false")+"\n差评");
                            }else if (code==400){
                                // getBoolean throws JSONException when token is absent; the catch
                                // below swallows it, so such a reply shows no toast.
                                boolean token = jsonObject.getBoolean("token");
                                if (!token){
                                    ShareprefaceUtils.clearLogin(GoodsEvalutionActivity.this);
                                    startActivity(new Intent(GoodsEvalutionActivity.this,SmsLoginActivity.class));
                                }
                                Toast.makeText(GoodsEvalutionActivity.this, message,Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The indicator matching the mode is stopped after the try/catch, so it
                        // ends even when parsing fails.
                        if ("down".equals(mode)){
                            smartRefreshLayout.finishRefresh();
                        }else if (mode.equals("up")){
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On network failure the indicator is stopped too, and page is left
                        // unchanged so a retry asks for the same page.
                        if ("down".equals(mode)){
                            smartRefreshLayout.finishRefresh();
                        }else if (mode.equals("up")){
                            smartRefreshLayout.finishLoadmore();
                        }
                        Toast.makeText(GoodsEvalutionActivity.this, "网络连接失败,请稍后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Page and the running list are reset before the "down" request, so the reply replaces the
        // adapter contents with page 1 of the current filter.
        page=1;
        listBeen.clear();
        evalutionHttp(false,"down",type);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more always sends a request. When the last reply said there is no more, isfinish
        // true makes the callback show the 没有更多商品了 toast while still appending whatever comes
        // back.
        if (ishasmore){
            evalutionHttp(false,"up",type);
        }else {
            evalutionHttp(true,"up",type);
        }
    }


}
