/*
 * Lets the user request a refund for an order, reusing the complaint layout and ReportAdapter.
 * onCreate reads the order id, builds the list view and fetches refund reasons; each reason gets
 * an unchecked flag in a Boolean list shared with the adapter, which returns selection changes
 * through report(). submit() maps checked positions to reason ids via reportBeans, then posts them
 * with the order id, free-text note and token to the refund endpoint, finishing the screen on code
 * 200. Reasons, flags and adapter rows share the same indices, which the id mapping relies on.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.ReportAdapter;
import com.zx.jgcomehome.jgcomehome.bean.ReportBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ReportCallBack;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：退款
 */
public class ReturnActivity extends BaseActivity implements ReportCallBack{

    /**
     * Order id from the "id" intent extra, -1 when missing; posted as order_id.
     */
    private int id;

    private TextView titleTv;

    private EditText otherEt;

    private RecyclerView recyclerView;

    private ReportAdapter adapter;

    /**
     * Refund reasons in server order, index-matched with list and the adapter rows.
     */
    private List<ReportBean.DataBean> reportBeans = new ArrayList<>();

    /**
     * Checked state per reason; null until the reason request succeeds.
     */
    private List<Boolean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        id = getIntent().getIntExtra("id", -1);
        // The adapter must exist before the reply handler in getReport writes to it.
        initView();
        getReport();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("退款");

        otherEt = (EditText) findViewById(R.id.other_et);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new ReportAdapter();
        // Registers this activity to receive the selection list through report().
        adapter.setReport(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(ReturnActivity.this));
        recyclerView.setAdapter(adapter);
    }

    private void getReport() {
        // Reasons come from the order_shop type path in the same reply format as complaint
        // reasons; the token goes in the query string.
        String url = "https://port.shop-server.example/index.php?s=port/order_shop/type&token=" + ShareprefaceUtils.readToken(ReturnActivity.this);
        OkGo.<String>get(url)
                .tag(ReturnActivity.this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only 200 fills the list; unrecognised codes and unparseable bodies
                            // leave it empty, so submit can only show the select-a-reason toast.
                            if (code == 200){
                                ReportBean reportBean = JSON.parseObject(response.body(), ReportBean.class);
                                adapter.setNewData(reportBean.getData());
                                // One false flag per reason; the same object is passed to the
                                // adapter.
                                list = new ArrayList<Boolean>();
                                for (int i = 0; i < reportBean.getData().size(); i++) {
                                    list.add(false);
                                }
                                reportBeans.addAll(reportBean.getData());
                                adapter.setList(list);
                            }else if (code == 400){
                                // On 400, a token flag of false clears the saved login and opens
                                // SMS login; this screen is not finished, and the server message
                                // is shown either way.
                                if (!jsonObject.isNull("token")){
                                    boolean token = jsonObject.getBoolean("token");
                                    if (!token) {
                                        //登录失效，重新登录
                                        ShareprefaceUtils.clearLogin(ReturnActivity.this);
                                        startActivity(new Intent(ReturnActivity.this, SmsLoginActivity.class));
                                    }
                                }
                                Toast.makeText(ReturnActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(ReturnActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void submit() {
        String content = otherEt.getText().toString();
        String ids = "";
        int count = 0;
        // The null check lets a tap before reasons load fall through to the "select at least one"
        // toast.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i)) {
                count ++;
                // Each checked id is prepended: checked ids 3 then 7 give "3," and then "7,3,".
                ids = reportBeans.get(i).getId() + "," + ids;
            }
        }

        if (count == 0){
            Toast.makeText(ReturnActivity.this, "至少选择一个理由", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes the trailing comma, so "7,3," is sent as "7,3"; at least one id is present
        // because count > 0.
        final String reasonIds = ids.substring(0, ids.length() - 1);
        // The loading dialog is closed by both callbacks.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(ReturnActivity.this, "加载中...");
        String url = "https://port.shop-server.example/port/order_shop/refundPredeposit";
        OkGo.<String>post(url)
                .tag(ReturnActivity.this)
                .params("token", ShareprefaceUtils.readToken(ReturnActivity.this))
                .params("order_id", id)
                .params("report_id", reasonIds)
                .params("report_content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            // Success finishes the screen; the toast and dialog close below still
                            // run after it.
                            if (code == 200) {
                                finish();
                            } else {
                                // Any non-200 reply is checked for a token flag; false clears the
                                // login and opens SMS login before the server message is shown.
                                if (!jsonObject.isNull("token")){
                                    boolean token = jsonObject.getBoolean("token");
                                    if (!token) {
                                        //登录失效，重新登录
                                        ShareprefaceUtils.clearLogin(ReturnActivity.this);
                                        startActivity(new Intent(ReturnActivity.this, SmsLoginActivity.class));
                                    }
                                }
                            }
                            // A missing "message" throws into the catch, skipping the toast but
                            // not the dialog close below.
                            String message = jsonObject.getString("message");
                            Toast.makeText(ReturnActivity.this, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Logs the transport failure under the "main" tag before the dialog is
                        // closed.
                        Log.e("main", " " + response.getException().toString());
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(ReturnActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void report(List<Boolean> list) {
        // Keeps the adapter's latest selection list for submit to read.
        this.list = list;
    }
}
