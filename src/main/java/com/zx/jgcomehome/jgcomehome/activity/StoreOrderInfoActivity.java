/*
 * Shows one merchant order, identified by the id extra, and offers only the actions the server
 * allows for it. Each onResume fetches the order details, and initData fills the text fields and
 * shows only the buttons whose flag in order.button is true. Accept, reject-refund and finish all
 * go through orderHttp with different endpoints and close the screen on success. Refund instead
 * opens ReturnActivity with the same id, and the refresh on return picks up any change made there.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家订单详情：接单、拒绝退款、退款、完成订单
 */
public class StoreOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order id from the launching intent, or -1 if none was passed. It is sent both in the detail
     * query and as order_id in the action requests.
     */
    private int id;
    private TextView stateTv, nameTv, priceTv, orderSnTv, createTimeTv, makeTimeTv, userNameTv, phoneTv, addressTv;
    private TextView agreeTv, refuseTv, refundTv, finishTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_info);
        id = getIntent().getIntExtra("id", -1);
        findViewById(R.id.back_iv).setOnClickListener(this);
        stateTv = (TextView) findViewById(R.id.state_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        orderSnTv = (TextView) findViewById(R.id.ordersn_tv);
        createTimeTv = (TextView) findViewById(R.id.createtime_tv);
        makeTimeTv = (TextView) findViewById(R.id.maketime_tv);
        userNameTv = (TextView) findViewById(R.id.username_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        agreeTv = (TextView) findViewById(R.id.agree_tv);
        refuseTv = (TextView) findViewById(R.id.refuse_tv);
        refundTv = (TextView) findViewById(R.id.refund_tv);
        finishTv = (TextView) findViewById(R.id.finish_tv);
        agreeTv.setOnClickListener(this);
        refuseTv.setOnClickListener(this);
        refundTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume rather than onCreate reloads the order after returning from
        // ReturnActivity or the login screen, so the status and buttons match the server.
        orderInfoHttp();
    }

    private void orderInfoHttp() {
        // The token and id are appended to the URL as query parameters rather than passed through
        // params.
        OkGo.<String>get(Url.STOREORDERINFO + "?token=" + ShareprefaceUtils.readToken(this) + "&id=" + id)
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        initData(jsonObject.getJSONObject("data"));
                    } else if (code == 400) {
                        if (!jsonObject.getBoolean("token")) {
                            ShareprefaceUtils.clearLogin(StoreOrderInfoActivity.this);
                            startActivity(new Intent(StoreOrderInfoActivity.this, SmsLoginActivity.class));
                        }
                        Toast.makeText(StoreOrderInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(StoreOrderInfoActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fields are read in order, and a missing key throws to the caller, which catches it. Views
     * set before that key keep their new values, while later ones keep their old text.
     */
    private void initData(JSONObject data) throws JSONException {
        JSONObject order = data.getJSONObject("order");
        JSONObject address = data.getJSONObject("address");
        // Holds one boolean per action. All four keys must be present, because getBoolean throws
        // on a missing one.
        JSONObject button = order.getJSONObject("button");
        stateTv.setText(order.getString("order_status_zn"));
        nameTv.setText(order.getString("name"));
        priceTv.setText("¥" + order.getString("money"));
        orderSnTv.setText("订单号:" + order.getString("order_sn"));
        createTimeTv.setText("下单时间:" + order.getString("createtime"));
        makeTimeTv.setText("预约时间:" + order.getString("maketime"));
        userNameTv.setText(address.getString("true_name"));
        phoneTv.setText(address.getString("mob_phone"));
        addressTv.setText(address.getString("area_info") + " " + address.getString("address"));
        // Visibility is recomputed on every refresh, so a button shown earlier is hidden again
        // once the server reports its flag as false.
        agreeTv.setVisibility(button.getBoolean("agree") ? View.VISIBLE : View.GONE);
        refuseTv.setVisibility(button.getBoolean("refuse") ? View.VISIBLE : View.GONE);
        refundTv.setVisibility(button.getBoolean("refund") ? View.VISIBLE : View.GONE);
        finishTv.setVisibility(button.getBoolean("finish") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.agree_tv:
                orderHttp(Url.AGREEORDERSTORE);
                break;
            case R.id.refuse_tv:
                orderHttp(Url.REFUSEORDERSTORE);
                break;
            case R.id.finish_tv:
                orderHttp(Url.FININSHORDERSTORE);
                break;
            case R.id.refund_tv:
                // Refund opens a separate screen instead of calling orderHttp. This screen stays
                // open and reloads in onResume when the user comes back.
                Intent intent = new Intent(this, ReturnActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 接单、拒绝退款、完成订单
     */
    private void orderHttp(String url) {
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        // The endpoint passed in decides the action; the token and order_id parameters are the
        // same for each action.
        OkGo.<String>post(url).tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("order_id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == 200) {
                                // Success closes the details screen rather than reloading it.
                                finish();
                            } else if (!jsonObject.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(StoreOrderInfoActivity.this);
                                startActivity(new Intent(StoreOrderInfoActivity.this, SmsLoginActivity.class));
                            }
                            // The server message is shown for every parsed reply, whether or not
                            // the action succeeded.
                            Toast.makeText(StoreOrderInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(StoreOrderInfoActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
