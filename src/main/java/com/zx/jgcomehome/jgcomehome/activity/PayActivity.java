/*
 * Lets the user pay for one order with Alipay or WeChat Pay. The order id and display amount come
 * from the launching Intent, and PAYTYPE holds the chosen method, which paystate mirrors in the
 * two selection icons. Confirming posts the stored token and order id to that method's getPay
 * endpoint. For Alipay, the returned sign string goes to PayTask on a worker thread, and the
 * result comes back through mHandler. For WeChat, the returned fields are packed into a PayReq and
 * sent through MyApp.iwxapi.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.PayResult;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付的Activity
 */

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate from the "orderId" extra and sent as order_id by both payment
     * requests; it stays null if the extra is missing.
     */
    private String orderId ;

    private ImageView alipayIv;
    private ImageView wechatIv;
    private TextView priceTv;

//    1表示支付宝  2表示微信
    private int PAYTYPE = 1;
    /**
     * A single field reused by every navigation path, so each path overwrites it before calling
     * startActivity.
     */
    private Intent intent;

    /**
     * Used only for the price label; neither payment request sends it.
     */
    private String money ;

    /**
     * The what-code that marks an Alipay result message; it is the only case mHandler acts on.
     */
    private static final int ALIPAY_FLAG = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * results posted from the pay thread are handled where toasts and startActivity can run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIPAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(PayActivity.this,"支付成功",Toast.LENGTH_SHORT).show();

                        // On success the app opens CountDownctivity on top of this screen without
                        // clearing the task, unlike the failure path.
                        intent = new Intent(PayActivity.this,CountDownctivity.class);
                        startActivity(intent);

                    } else {
                        Toast.makeText(PayActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                        // Any status other than "9000" takes the same route as the back icon: the
                        // order list with type 1 and the task cleared.
                        intent = new Intent(PayActivity.this,OrderActivity.class);

                        intent.putExtra("from","pay");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("type",1);
                        startActivity(intent);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        // Both extras may be null; a missing money extra makes the label read "￥ null".
        orderId = getIntent().getStringExtra("orderId");
        money = getIntent().getStringExtra("money");

        findViewById();
    }

    /**
     * This no-argument overload only wires listeners and views; the calls inside it resolve to the
     * inherited findViewById(int).
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.commite_tv).setOnClickListener(this);
        findViewById(R.id.alipay_ll).setOnClickListener(this);
        findViewById(R.id.wechatpay_ll).setOnClickListener(this);

        alipayIv = (ImageView) findViewById(R.id.alipaystate_iv);
        wechatIv = (ImageView) findViewById(R.id.wechatpay_iv);

        priceTv = (TextView) findViewById(R.id.price_tv);
        priceTv.setText("￥ "+money);
    }

    @Override
    public void onClick(View v) {
        // Choosing a method only updates PAYTYPE and the icons; a request is sent only from
        // commite_tv.
        switch (v.getId()){
            case R.id.back_iv:
                intent = new Intent(PayActivity.this,OrderActivity.class);

                intent.putExtra("from","pay");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("type",1);
                startActivity(intent);

                break;
            case R.id.commite_tv:
                // PAYTYPE starts at 1, so confirming without tapping either option pays with
                // Alipay.
                if(1 == PAYTYPE){
                    alipay();
                }else if (2 == PAYTYPE){
                    wechatpay();
                }
                break;
            case R.id.alipay_ll:
                PAYTYPE = 1;
                paystate();
                break;
            case R.id.wechatpay_ll:
                PAYTYPE = 2;
                paystate();
                break;
        }
    }

    /**
     * Swaps the selected and unselected images so exactly one icon shows as chosen for PAYTYPE 1
     * or 2.
     */
    private void paystate(){
        if(1 == PAYTYPE){
            alipayIv.setImageResource(R.mipmap.select_true);
            wechatIv.setImageResource(R.mipmap.select_false);
        }else if (2 == PAYTYPE){
            alipayIv.setImageResource(R.mipmap.select_false);
            wechatIv.setImageResource(R.mipmap.select_true);
        }
    }

    /**
     * 支付宝支付
     */
    private void alipay(){
        // Both onSuccess and onError close this dialog, so it never outlives the request.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(PayActivity.this,"加载中...");
        // tag(this) ties the request to this activity so OkGo can cancel it by tag.
        OkGo.<String>post("https://port.example/port/payment_alipay/getPay")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("order_id",orderId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // On code 200 the payment runs. On any other code the response must
                            // carry a boolean "token", and false means the session is invalid, so
                            // login is cleared and SMS login opens. If "token" is missing,
                            // getBoolean throws, the catch runs, and the message toast is skipped.
                            if (json.getInt("code") == 200) {
                                JSONObject data = json.getJSONObject("data");
                                final String signString = data.getString("signString");

                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(PayActivity.this);
                                        // 调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(signString, true);
                                        Message msg = new Message();
                                        msg.what = ALIPAY_FLAG;
                                        msg.obj = result;
                                        // Passes the result map back to mHandler on the main
                                        // thread, because payV2 runs on the worker thread.
                                        mHandler.sendMessage(msg);
                                    }

                                };

                                // 在子线程中调用支付
                                Thread payThread = new Thread(payRunnable);
                                // payV2 blocks until the payment UI finishes, so it must run off
                                // the main thread.
                                payThread.start();

                            }else {
                                boolean token  = json.getBoolean("token");
                                if(!token){
                                    ShareprefaceUtils.clearLogin(PayActivity.this);
                                    startActivity(new Intent(PayActivity.this, SmsLoginActivity.class));
                                }
                            }

                            // Shown for both success and error codes; the server's "message" text
                            // is the user's only feedback on an error code.
                            Toast.makeText(PayActivity.this,json.getString("message"),
                                    Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so the dialog closes even when parsing
                        // throws.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(PayActivity.this,"网络连接失败,请检查您的网络后重试.",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 微信支付
     */
    private void wechatpay(){
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(PayActivity.this,"加载中...");
        OkGo.<String>post("https://port.example/port/payment_wechat/getPay")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("order_id",orderId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            // Writes the whole response body to the error log on every reply,
                            // before the code is checked.
                            Log.e("JGComeHome","response : "+response.body());
                            if (code == 200) {
                                JSONObject data = json.getJSONObject("data");
                                // Unlike the Alipay reply, "signString" here is a JSON object
                                // whose seven fields are the parameters for the WeChat request.
                                String appid = data.getJSONObject("signString").getString("appid");
                                String noncestr = data.getJSONObject("signString").getString("noncestr");
                                String packageName = data.getJSONObject("signString").getString("package");
                                String partnerid = data.getJSONObject("signString").getString("partnerid");
                                String prepayid = data.getJSONObject("signString").getString("prepayid");
                                String timestamp = data.getJSONObject("signString").getString("timestamp");
                                String sign = data.getJSONObject("signString").getString("sign");

                                // Argument order must match sendPayReq's parameter list, which
                                // differs from the order of the PayReq assignments below.
                                sendPayReq(appid,noncestr,packageName,partnerid,prepayid,timestamp,sign);

                            }else {
                                // Same session check as in alipay, with the same exception path
                                // when "token" is absent.
                                boolean token  = json.getBoolean("token");
                                if(!token){
                                    ShareprefaceUtils.clearLogin(PayActivity.this);
                                    startActivity(new Intent(PayActivity.this, SmsLoginActivity.class));
                                }
                            }

                            Toast.makeText(PayActivity.this,json.getString("message"),
                                    Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            Log.e("JGComeHome","e : "+e.toString());
                            e.printStackTrace();
                        }

                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(PayActivity.this,"网络连接失败,请检查您的网络后重试.",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }




    /**
     * 调用微信支付
     */
    private void sendPayReq(String appId,String nonceStr,String packageValue,String partnerId,String prepayId,String timeStamp,String sign) {
        // Records "p" through writeRorP before the request leaves, so the value is stored by the
        // time WeChat returns control.
        ShareprefaceUtils.writeRorP(PayActivity.this,"p");
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId= prepayId;
        request.nonceStr= nonceStr;
        request.timeStamp= timeStamp;
        request.packageValue = packageValue;
        request.sign= sign;
        // Only launches WeChat; this class has no handler for the WeChat result, so no toast or
        // navigation follows here.
        MyApp.iwxapi.sendReq(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacting to ACTION_DOWN of the back key handles it once per press, and returning true
        // stops the default finish. The user lands on the cleared order list, just as with
        // back_iv.
        if(keyCode== KeyEvent.KEYCODE_BACK &&event.getAction()==KeyEvent.ACTION_DOWN){
            intent = new Intent(PayActivity.this,OrderActivity.class);
            intent.putExtra("from","pay");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("type",1);
            startActivity(intent);
            return true;
        }
        // Every other key keeps the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
