/*
 * Handles sign-in by phone number and SMS code, by QQ and by WeChat. Each path ends in a POST to
 * the backend, and when the JSON reply's "code" is 200 it is parsed into LoginBean, copied field
 * by field into ShareprefaceUtils storage, and followed by a JPush alias taken from the stored
 * token id. SMS login first asks for a code with sendSmsHttp, which on success starts a 60-second
 * countdown run by a background thread posting to handler; loginHttp then opens MainActivity and
 * closes this screen. QQ login goes through the Tencent SDK listener into qqLoginHttp, while
 * WeChat login sends an auth request and onResume later posts any code found in preferences to
 * wechatLoginHttp; both open BindPhoneActivity on success and keep this screen. Every request
 * shows a loading dialog that both of its callbacks close.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zx.jgcomehome.jgcomehome.MainActivity;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.LoginBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ClientAvailableUtil;
import com.zx.jgcomehome.jgcomehome.utils.GetVersion;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt;
    private EditText codeEt;
    /**
     * Seconds left on the resend countdown; time() resets it to 60 and handleMessage decrements it
     * once per message.
     */
    private int time = 60;
    /**
     * Kept as a field so onActivityResult can hand the SDK result back to the same listener
     * qqLogin created; it stays null until the first QQ login attempt.
     */
    private IUiListener iUiListener;
    /**
     * Loop condition for the countdown thread started in time(); set true there and cleared by
     * handleMessage once the counter goes below zero, which ends that thread's loop.
     */
    private boolean flag;
    private TextView codeTv;
    /**
     * Receives one empty message per second from the countdown thread and redraws the code button
     * with the remaining seconds or, at the end, its normal text and background.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Trace from time = 60: the first tick shows "重新获取(60)" and leaves 59, the 61st tick
            // shows 0 and leaves -1, and the 62nd tick takes this branch, re-enables the button
            // and stops the loop; time still drops to -2 but the next time() call resets it.
            if (time < 0) {
                flag = false;
                codeTv.setEnabled(true);
                codeTv.setText("获取验证码");
                codeTv.setBackground(ContextCompat.getDrawable(SmsLoginActivity.this, R.drawable.newlogin_code));
            } else {
                codeTv.setBackground(ContextCompat.getDrawable(SmsLoginActivity.this, R.drawable.newlogin_codegray));
                codeTv.setText("重新获取(" + time + ")");
            }
            // The decrement runs in both branches, so the number shown is always the value before
            // it.
            time--;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.newred),0);
        findViewById();
    }

    /**
     * A no-argument helper, not Activity.findViewById: it routes taps on seven views plus the code
     * button to onClick and caches the three views the login paths read.
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.qqlogin_iv).setOnClickListener(this);
        findViewById(R.id.login_tv).setOnClickListener(this);
        findViewById(R.id.password_tv).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.doc_ll).setOnClickListener(this);
        findViewById(R.id.wechat_iv).setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        codeTv = (TextView) findViewById(R.id.code_tv);
        codeTv.setOnClickListener(this);

    }

    /**
     * QQ登录
     */
    private void qqLogin() {
        // When the SDK already reports a valid session nothing happens here: no listener is
        // created and no server request is sent.
        if (!MyApp.mTencent.isSessionValid()) {
            // Cancel and error only show a toast; completion hands the SDK's JSON reply to
            // initOpenidAndToken.
            iUiListener = new IUiListener() {

                @Override
                public void onCancel() {
                    Toast.makeText(SmsLoginActivity.this, "QQ登录取消", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Object o) {
                    initOpenidAndToken((JSONObject) o);
                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(SmsLoginActivity.this, "QQ登录失败", Toast.LENGTH_SHORT).show();
                }
            };
            // "all" is the scope string passed to the SDK login.
            MyApp.mTencent.login(this, "all", iUiListener);
        }
    }

    /**
     * 初始化openid和token
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        // Reads access_token and openid from the SDK reply and sends them with a fixed app id
        // string; a missing key throws inside the try, so the stack trace is printed and no
        // request is made.
        try {
            qqLoginHttp(jsonObject.getString("access_token"),
                    "YOUR_QQ_APP_ID", jsonObject.getString("openid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the SDK with the stored listener; for request code
        // 10100 with result code 11101 the data is also passed to handleResultData with that same
        // listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, iUiListener);
            }
        }
    }

    /**
     * Sends the QQ credentials together with whatever token is already saved, the app version name
     * and the client tag.
     */
    private void qqLoginHttp(String access_token, String appid, String openid) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.app.example/port/login/qq")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("access_token", access_token)
                .params("appid", appid)
                .params("openid", openid)
                .params("version", GetVersion.getLocalVersionName(this))
                .params("client", "android")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            // On 200 the stored profile is overwritten from the reply's userInfo;
                            // numeric fields such as user id and sex become strings by prefixing
                            // "".
                            if (code == 200) {
                                LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                                ShareprefaceUtils.writeTokenId(SmsLoginActivity.this, loginBean
                                        .getData().getUserInfo().getToken_id());
                                ShareprefaceUtils.writeToken(SmsLoginActivity.this, loginBean
                                        .getData().getUserInfo().getToken());
                                ShareprefaceUtils.writeID(SmsLoginActivity.this, "" + loginBean
                                        .getData().getUserInfo().getUser_id());
                                ShareprefaceUtils.writePerisonPic(SmsLoginActivity.this, loginBean
                                        .getData().getUserInfo().getUser_avatar());
                                ShareprefaceUtils.writeSex(SmsLoginActivity.this, "" + loginBean
                                        .getData().getUserInfo().getUser_sex());
                                ShareprefaceUtils.writeAuthen(SmsLoginActivity.this, "" + loginBean
                                        .getData().getUserInfo().getInviter_id());
                                ShareprefaceUtils.writePhone(SmsLoginActivity.this, loginBean
                                        .getData().getUserInfo().getUser_mobile());
                                ShareprefaceUtils.writeAuthen(SmsLoginActivity.this, "" + loginBean
                                        .getData().getUserInfo().getInviter_id());
                                ShareprefaceUtils.writeNickname(SmsLoginActivity.this, loginBean
                                        .getData().getUserInfo().getUser_nickname());
                                // Display name falls back to user_name when the nickname is empty:
                                // nickname "" with user_name "abc" stores "abc", while nickname
                                // "x" stores "x".
                                if (loginBean.getData().getUserInfo().getUser_nickname().equals("")) {
                                    ShareprefaceUtils.writename(SmsLoginActivity.this, loginBean
                                            .getData().getUserInfo().getUser_name());
                                } else {
                                    ShareprefaceUtils.writename(SmsLoginActivity.this, loginBean
                                            .getData().getUserInfo().getUser_nickname());
                                }
                                // The alias is read back from preferences, so this call must come
                                // after writeTokenId above; 1 is passed as the sequence argument.
                                JPushInterface.setAlias(SmsLoginActivity.this, 1, ShareprefaceUtils.readTokenId(SmsLoginActivity.this));
                                // This screen is not finished, so it stays below BindPhoneActivity
                                // in the back stack.
                                startActivity(new Intent(SmsLoginActivity.this, BindPhoneActivity.class));
                            } else {
                                // Non-200 replies are read for a boolean "token"; false clears the
                                // saved login and opens a fresh SmsLoginActivity on top of this
                                // one. If the key is absent getBoolean throws, and the catch skips
                                // the message toast.
                                boolean token = jsonObject.getBoolean("token");
                                if (!token) {
                                    ShareprefaceUtils.clearLogin(SmsLoginActivity.this);
                                    startActivity(new Intent(SmsLoginActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(SmsLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits after the try/catch, so the dialog closes whether the reply parsed,
                        // failed or threw a JSONException.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP failure: the dialog is closed, a generic toast is shown,
                        // and nothing is stored.
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(SmsLoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests an SMS code for the given phone; only a 200 reply starts the countdown, but the
     * server message is shown either way.
     */
    private void sendSmsHttp(String phone) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.app.example/port/mobile/sendSms")
                .tag(this)
                .params("phone", phone)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // Starting the countdown only here leaves the button enabled when
                                // sending fails, so the user can retry at once.
                                time();
                            }
                            Toast.makeText(SmsLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(SmsLoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Logs in with phone and SMS captcha, sending type "1" with the client tag and version; unlike
     * the QQ path it does not send the saved token.
     */
    private void loginHttp(String phone, String captcha, String version) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.app.example/port/mobile/userSms")
                .tag(this)
                .params("phone", phone)
                .params("captcha", captcha)
                .params("client", "android")
                .params("version", version)
                .params("type", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            // Success stores the same profile fields as the social paths and sets
                            // the alias before opening MainActivity.
                            if (code == 200) {
                                LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                                ShareprefaceUtils.writeTokenId(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getToken_id());
                                ShareprefaceUtils.writeToken(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getToken());
                                ShareprefaceUtils.writeID(SmsLoginActivity.this, "" +
                                        loginBean.getData().getUserInfo().getUser_id());
                                ShareprefaceUtils.writePerisonPic(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getUser_avatar());
                                ShareprefaceUtils.writeSex(SmsLoginActivity.this, "" +
                                        loginBean.getData().getUserInfo().getUser_sex());
                                ShareprefaceUtils.writePhone(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getUser_mobile());
                                ShareprefaceUtils.writeAuthen(SmsLoginActivity.this, "" +
                                        loginBean.getData().getUserInfo().getInviter_id());
                                ShareprefaceUtils.writeNickname(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getUser_nickname());
                                if (loginBean.getData().getUserInfo().getUser_nickname().equals("")) {
                                    ShareprefaceUtils.writename(SmsLoginActivity.this,
                                            loginBean.getData().getUserInfo().getUser_name());
                                } else {
                                    ShareprefaceUtils.writename(SmsLoginActivity.this,
                                            loginBean.getData().getUserInfo().getUser_nickname());
                                }
                                JPushInterface.setAlias(SmsLoginActivity.this, 1,
                                        ShareprefaceUtils.readTokenId(SmsLoginActivity.this));
                                startActivity(new Intent(SmsLoginActivity.this, MainActivity.class));
                                // Finishing removes this login screen, so back from MainActivity
                                // does not return here.
                                finish();
                            } else {
                                // Failure only shows the server message; the saved login is left
                                // as is and no "token" flag is read.
                                Toast.makeText(SmsLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(SmsLoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Exchanges the WeChat auth code handed over by onResume; the reply is handled like the QQ
     * one, except that the message toast at the end is shown on success too.
     */
    private void wechatLoginHttp(String code) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.app.example/port/login/wechat")
                .tag(this)
                .params("code", code)
                .params("version", GetVersion.getLocalVersionName(this))
                .params("client", "android")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                                ShareprefaceUtils.writeTokenId(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getToken_id());
                                ShareprefaceUtils.writeToken(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getToken());
                                ShareprefaceUtils.writeID(SmsLoginActivity.this, "" +
                                        loginBean.getData().getUserInfo().getUser_id());
                                ShareprefaceUtils.writePerisonPic(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getUser_avatar());
                                ShareprefaceUtils.writeSex(SmsLoginActivity.this, "" +
                                        loginBean.getData().getUserInfo().getUser_sex());
                                ShareprefaceUtils.writeAuthen(SmsLoginActivity.this, "" +
                                        loginBean.getData().getUserInfo().getInviter_id());
                                ShareprefaceUtils.writePhone(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getUser_mobile());
                                ShareprefaceUtils.writeAuthen(SmsLoginActivity.this, "" +
                                        loginBean.getData().getUserInfo().getInviter_id());
                                ShareprefaceUtils.writeNickname(SmsLoginActivity.this,
                                        loginBean.getData().getUserInfo().getUser_nickname());
                                if (loginBean.getData().getUserInfo().getUser_nickname().equals("")) {
                                    ShareprefaceUtils.writename(SmsLoginActivity.this,
                                            loginBean.getData().getUserInfo().getUser_name());
                                } else {
                                    ShareprefaceUtils.writename(SmsLoginActivity.this,
                                            loginBean.getData().getUserInfo().getUser_nickname());
                                }
                                JPushInterface.setAlias(SmsLoginActivity.this, 1,
                                        ShareprefaceUtils.readTokenId(SmsLoginActivity.this));
                                startActivity(new Intent(SmsLoginActivity.this, BindPhoneActivity.class));
                            } else {
                                // Same rule as the QQ path: a missing "token" key throws and skips
                                // the toast below.
                                boolean token = jsonObject.getBoolean("token");
                                if (!token) {
                                    ShareprefaceUtils.clearLogin(SmsLoginActivity.this);
                                    startActivity(new Intent(SmsLoginActivity.this, SmsLoginActivity.class));
                                }
                            }
                            // Outside the if, so both success and failure show the server message.
                            Toast.makeText(SmsLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(SmsLoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Disables the code button, resets the counter to 60 and starts a thread that posts one
     * message per second while flag is true; the thread ends only after handleMessage clears flag.
     */
    private void time() {
        codeTv.setEnabled(false);
        flag = true;
        time = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag) {
                    try {
                        // Sleeping before sending means the first countdown update appears one
                        // second after time() is called, not at once.
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads a WeChat code left in preferences; only a non-null, non-empty value is posted.
        String wxcode = ShareprefaceUtils.readwxcode(this);
        if (wxcode != null && !"".equals(wxcode)) {
            wechatLoginHttp(wxcode);
            // Clearing the stored code right after starting the request stops later resumes from
            // sending it again.
            ShareprefaceUtils.writewxcode(SmsLoginActivity.this, "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.code_tv:
                // The phone check is only a length test: any 11-character input is accepted.
                String phone = phoneEt.getText().toString();
                if (phone.length() == 11) {
                    sendSmsHttp(phone);
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.login_tv:

                String phone1 = phoneEt.getText().toString();
                String code = codeEt.getText().toString();
                // The version name is read before the checks but used only when both checks pass;
                // a wrong-length phone is reported before an empty code.
                String version = GetVersion.getLocalVersionName(this);

                if (phone1.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if ("".equals(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    loginHttp(phone1, code, version);
                }
                break;
            case R.id.password_tv:
                startActivity(new Intent(this, PasswordLoginActivity.class));
                break;
            case R.id.register_tv:
                startActivity(new Intent(this, NewRegisterActivityActivity.class));
                break;
            case R.id.doc_ll:
                startActivity(new Intent(this, RegidterDocActivity.class));
                break;
            case R.id.qqlogin_iv:
                // Each social login starts only when the matching client app is detected;
                // otherwise a toast asks the user to install it.
                if (ClientAvailableUtil.isQQClientAvailable(this)) {
                    qqLogin();
                } else {
                    Toast.makeText(this, "你还未安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.wechat_iv:
                if (ClientAvailableUtil.isWeixinAvilible(this)) {
                    // The request asks for the snsapi_userinfo scope with a fixed state string; no
                    // reply comes back to this method, and onResume posts any code then found in
                    // preferences.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "jgcomehome_login";
                    MyApp.iwxapi.sendReq(req);
                } else {
                    Toast.makeText(this, "你还未安装微信", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}
