/*
 * Shows the user's balance and a paged list of balance log entries. It reloads from the first page
 * each time the screen resumes, so changes made on the withdraw, recharge or bank-card screens
 * appear on return. getMoneyHttp fetches one page with the saved token, replaces or appends the
 * adapter data by mode, sets the balance text, and advances the shared page counter. The activity
 * itself is the click, refresh and load-more listener, and tapping a log entry opens its detail
 * screen.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.GetMoneyAdapter;
import com.zx.jgcomehome.jgcomehome.bean.GetMoneyBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//余额
public class GetMoneyActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnRefreshLoadmoreListener {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Next page to request. It is reset to 1 by onResume and onRefresh and incremented only after
     * a 200 response. Example: a resume loads page 1 and leaves 2, so the first load-more asks for
     * page 2.
     */
    private int page = 1;
    /**
     * The hasmore flag from the latest response. onLoadmore still sends a request when it is false
     * and only adds the no-more toast.
     */
    private boolean isHasMore;
    private List<GetMoneyBean.DataBean.LogBean> listBeen = new ArrayList<>();
    private GetMoneyAdapter adapter;
    private Intent intent;
    private TextView priceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.red),0);

        findViewById();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.addbank_tv).setOnClickListener(this);
        findViewById(R.id.getmoney_tv).setOnClickListener(this);
        findViewById(R.id.recharge_tv).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        priceTv = (TextView) findViewById(R.id.price_tv);


        recyclerView.setLayoutManager(new LinearLayoutManager(GetMoneyActivity.this));
        adapter = new GetMoneyAdapter();
        // The adapter starts on listBeen; later "down" loads hand the response list to setNewData
        // instead.
        adapter.setNewData(listBeen);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(GetMoneyActivity.this, GetMoneyInfoActivity.class);
                // The detail screen receives the entry's log_sn under the "logSn" extra.
                intent.putExtra("logSn", GetMoneyActivity.this.adapter.getItem(position).getLog_sn());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display as well as on every return, which is why onCreate sends no request
        // of its own.
        page = 1;
        listBeen.clear();
        getMoneyHttp(false, "down");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.addbank_tv:
                startActivity(new Intent(this, AddBankCardActivity.class));
                break;
            case R.id.getmoney_tv:
                startActivity(new Intent(this, GetCashActivity.class)); //申请提现
                break;
            case R.id.recharge_tv:
                startActivity(new Intent(this,RechargeActivity.class)); //充值
                break;
        }
    }

    private void getMoneyHttp(final boolean isLast, final String mode) {
        // The token, the page and a fixed page size of 10 go in the query string.
        OkGo.<String>get("https://port.app-server.example/port/" + "money?token=" + ShareprefaceUtils.readToken(this) + "&page=" + page + "&num=" + 10)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            if (code == 200) {
                                GetMoneyBean bean = JSON.parseObject(response.body(), GetMoneyBean.class);
                                isHasMore = bean.getData().isHasmore();

                                if (isLast) {
                                    Toast.makeText(GetMoneyActivity.this, "没有更多商品了", Toast.LENGTH_SHORT).show();
                                }

                                // "down" replaces the list and "up" appends to it; page advances
                                // in both cases.
                                if (mode.equals("down")) {
                                    adapter.setNewData(bean.getData().getLog());
                                } else if (mode.equals("up")) {
                                    adapter.addData(bean.getData().getLog());
                                }
                                listBeen.addAll(bean.getData().getLog());

                                page++;

                                // The balance label is rewritten from every successful page,
                                // load-more pages included.
                                priceTv.setText("¥ " + bean.getData().getAvailable_predeposit());
                            } else if (code == 400) {
                                // A false token field clears the saved login and opens SMS login
                                // before the server message is shown.
                                if (!jsonObject.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(GetMoneyActivity.this);
                                    startActivity(new Intent(GetMoneyActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(GetMoneyActivity.this, message, Toast.LENGTH_SHORT).show();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after a 200 response, after other codes and after a
                        // JSONException, so the indicator stops in each of those cases.
                        if (mode.equals("down")) {
                            smartRefreshLayout.finishRefresh();
                        } else if (mode.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        if (mode.equals("down")) {
                            smartRefreshLayout.finishRefresh();
                        } else if (mode.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                        // A network error leaves page unchanged, so the next pull or load-more
                        // repeats the same request.
                        Toast.makeText(GetMoneyActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        listBeen.clear();
        getMoneyHttp(false, "down");
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isHasMore) {
            getMoneyHttp(false, "up");
        } else {
            getMoneyHttp(true, "up");
        }
    }
}
