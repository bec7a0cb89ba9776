/*
 * Lets the user top up their wallet by entering an amount, choosing Alipay or WeChat Pay, and
 * submitting. Tapping a payment row sets PAYTYPE and swaps the two check icons. Submit reads the
 * amount and calls alipay or wechatpay according to PAYTYPE. Both methods post the token and
 * amount to the server and expect a JSON reply whose data.signString carries the signed order. The
 * Alipay path runs the SDK on a worker thread and returns its result to mHandler on the UI thread.
 * The WeChat path hands a PayReq to the shared WeChat API and marks the payment as a recharge.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.CashierInputFilter;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.PayResult;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.Url;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值：支付宝或微信
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText moneyEt;
    private ImageView alipayIv;
    private ImageView wechatIv;

    //    1表示支付宝  2表示微信
    private int PAYTYPE = 1;

    /**
     * The what code that tags Alipay results sent to mHandler; handleMessage ignores any message
     * with another value.
     */
    private static final int ALIPAY_FLAG = 0;
    /**
     * Created without an explicit Looper while the activity is being constructed, so it is bound
     * to the main thread. That lets the worker thread in alipay hand back the result, so the Toast
     * and finish run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ALIPAY_FLAG) {
                // msg.obj is the map returned by payV2, and PayResult reads resultStatus out of
                // it.
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    Toast.makeText(RechargeActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                    // Only a successful payment closes the screen; on failure the user stays here
                    // and can submit again.
                    finish();
                } else {
                    Toast.makeText(RechargeActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.commite_tv).setOnClickListener(this);
        findViewById(R.id.alipay_ll).setOnClickListener(this);
        findViewById(R.id.wechatpay_ll).setOnClickListener(this);
        alipayIv = (ImageView) findViewById(R.id.alipaystate_iv);
        wechatIv = (ImageView) findViewById(R.id.wechatpay_iv);
        moneyEt = (EditText) findViewById(R.id.money_et);
        InputFilter[] filters = {new CashierInputFilter()};
        moneyEt.setFilters(filters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.commite_tv:
                String money = moneyEt.getText().toString();
                // Only the empty string is rejected here; any other text the CashierInputFilter
                // let through is sent to the server unchanged.
                if ("".equals(money)) {
                    Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else if (1 == PAYTYPE) {
                    alipay(money);
                } else if (2 == PAYTYPE) {
                    wechatpay(money);
                }
                break;
            case R.id.alipay_ll:
                // The selection lives only in PAYTYPE, and the icons are swapped by hand to mirror
                // it. A new method would need its own value here and its own branch in the submit
                // case.
                PAYTYPE = 1;
                alipayIv.setImageResource(R.mipmap.select_true);
                wechatIv.setImageResource(R.mipmap.select_false);
                break;
            case R.id.wechatpay_ll:
                PAYTYPE = 2;
                alipayIv.setImageResource(R.mipmap.select_false);
                wechatIv.setImageResource(R.mipmap.select_true);
                break;
        }
    }

    /**
     * 支付宝充值
     */
    private void alipay(String money) {
        // The dialog is closed after the try/catch in onSuccess and also in onError, so it goes
        // away even when the reply is not valid JSON.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post(Url.ALIRECHARGE).tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("money", money)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getInt("code") == 200) {
                                // signString arrives as a ready-signed order string from the
                                // server and is passed to the SDK untouched.
                                final String signString = json.getJSONObject("data").getString("signString");
                                // 在子线程中调用支付
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // payV2 blocks until the Alipay screen returns, which is
                                        // why it runs off the main thread. The second argument
                                        // asks the SDK to show its own loading indicator.
                                        PayTask alipay = new PayTask(RechargeActivity.this);
                                        Map<String, String> result = alipay.payV2(signString, true);
                                        Message msg = new Message();
                                        msg.what = ALIPAY_FLAG;
                                        msg.obj = result;
                                        // The result is posted rather than handled here because
                                        // Toast and finish must run on the UI thread.
                                        mHandler.sendMessage(msg);
                                    }
                                }).start();
                            } else if (!json.getBoolean("token")) {
                                // A false token flag means the session is no longer valid. Stored
                                // login data is cleared and the SMS login screen is opened, while
                                // this screen stays underneath it.
                                ShareprefaceUtils.clearLogin(RechargeActivity.this);
                                startActivity(new Intent(RechargeActivity.this, SmsLoginActivity.class));
                            }
                            // The server message is shown for every parsed reply, including
                            // success. For Alipay it therefore appears before the payment result
                            // toast.
                            Toast.makeText(RechargeActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(RechargeActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 微信充值
     */
    private void wechatpay(String money) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post(Url.WECHATRECHARGR).tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("money", money)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getInt("code") == 200) {
                                // Here signString is a JSON object, unlike the plain string in the
                                // Alipay reply. Its lower-case keys are copied one by one into the
                                // PayReq fields.
                                JSONObject sign = json.getJSONObject("data").getJSONObject("signString");
                                // 微信回调 WXPayEntryActivity 按 "r" 识别为充值
                                ShareprefaceUtils.writeRorP(RechargeActivity.this, "r");
                                PayReq request = new PayReq();
                                request.appId = sign.getString("appid");
                                request.partnerId = sign.getString("partnerid");
                                request.prepayId = sign.getString("prepayid");
                                request.nonceStr = sign.getString("noncestr");
                                request.timeStamp = sign.getString("timestamp");
                                request.packageValue = sign.getString("package");
                                request.sign = sign.getString("sign");
                                // sendReq only launches WeChat and does not wait for the payment.
                                // The dialog below closes as soon as the request is handed off,
                                // and the outcome is not seen by this screen.
                                MyApp.iwxapi.sendReq(request);
                            } else if (!json.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(RechargeActivity.this);
                                startActivity(new Intent(RechargeActivity.this, SmsLoginActivity.class));
                            }
                            Toast.makeText(RechargeActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(RechargeActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
