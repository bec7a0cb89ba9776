/*
 * Signs a user in by phone number and password, or through QQ or WeChat, and stores the resulting
 * session locally. Every clickable view routes to one onClick switch. The login button validates
 * the input and posts the credentials. The QQ icon starts a Tencent SDK login whose result returns
 * through onActivityResult to a listener that sends the access token and openid to the server. The
 * WeChat icon sends an auth request, and a code stored in shared preferences is picked up in
 * onResume. Each successful server reply is parsed into a LoginBean and its user fields are
 * written to shared preferences before the token id is set as the JPush alias.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

/**
 * Implementing View.OnClickListener lets every clickable view in the layout share the single
 * onClick handler, which dispatches on the view id.
 */
public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the phone number; onClick rejects any text whose length is not exactly 11.
     */
    private EditText phoneEt;
    /**
     * Holds the text that loginHttp posts as the password parameter.
     */
    private EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        StatusBarUtil.setColor(PasswordLoginActivity.this,
                ContextCompat.getColor(PasswordLoginActivity.this,R.color.newred), 0);
        // Calls the private no-argument findViewById below, not the framework lookup; it must run
        // after setContentView, because the views it looks up belong to that layout.
        findViewById();
    }

    /**
     * Registers this activity as click listener on eight views and caches the two input fields
     * that the login button reads.
     */
    private void findViewById() {
        findViewById(R.id.qqlogin_iv).setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.smslogin_tv).setOnClickListener(this);
        findViewById(R.id.login_tv).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.findpassword_tv).setOnClickListener(this);
        findViewById(R.id.wechat_iv).setOnClickListener(this);
        findViewById(R.id.doc_ll).setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        codeEt = (EditText) findViewById(R.id.code_et);
    }

    /**
     * Reached only after onClick has confirmed that the QQ client is installed; the result of the
     * login comes back later through onActivityResult.
     */
    private void qqLogin() {
        // A QQ session left from before (e.g. after the app cleared its own login) is logged out
        // first, so that the click always starts a QQ login.
        if (MyApp.mTencent.isSessionValid()) MyApp.mTencent.logout(this);
        // After the logout above this test passes, so it only guards against a session that is
        // still valid.
        if (!MyApp.mTencent.isSessionValid()) {
            // The listener is kept in a field rather than passed inline because onActivityResult
            // must hand the same object to the Tencent SDK; each click replaces the previous
            // listener.
            iUiListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    initOpenidAndToken((JSONObject)response);
                }

                @Override
                public void onError(UiError e) {
                    Toast.makeText(PasswordLoginActivity.this, "QQ登录失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onCancel() {
                    Toast.makeText(PasswordLoginActivity.this, "QQ登录取消", Toast.LENGTH_SHORT).show();

                }
            };
            // Requests the "all" permission scope; on success onComplete receives the SDK's JSON
            // response.
            MyApp.mTencent.login(this, "all", iUiListener);
        }
    }

    /**
     * Pulls access_token and openid from the QQ response; if either key is missing, getString
     * throws, the catch only logs, and no server request is made.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            // The app id sent to the server is this fixed string, not a value taken from the QQ
            // response.
            String appId = "YOUR_QQ_APP_ID";
            String openId = jsonObject.getString("openid");

            // 使用得到的open_id去从服务器拿数据。
            qqLoginHttp(token,appId,openId);

        } catch(Exception e) {
            e.printStackTrace();
            Log.e("JGComeHome", "e: "+e.toString());
        }
    }

    /**
     * Shared by qqLogin, which assigns it, and onActivityResult, which passes it to the SDK; it
     * stays null until the first QQ click.
     */
    private IUiListener iUiListener;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the Tencent SDK together with the current listener,
        // whatever the request code.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        // QQ SDK request / login result codes
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, iUiListener);
        }
    }


    /**
     * Shows a loading dialog, then posts the QQ token, app id and openid with the app version and
     * client type; the callback closes the dialog on both the success and the error path.
     */
    private void qqLoginHttp(String token, String appId, String openId) {
        final Dialog mLoadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.jgapp.example/port/login/qq")
                .tag(this)
                .params("access_token", token)
                .params("appid", appId)
                .params("openid", openId)
                .params("version",GetVersion.getLocalVersionName(PasswordLoginActivity.this))
                .params("client","android").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body is parsed twice: org.json reads code, token and message, and
                    // fastjson maps the same text into LoginBean, but only when code is 200.
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200){
                        LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                        ShareprefaceUtils.writeTokenId(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getToken_id());
                        ShareprefaceUtils.writeToken(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getToken());
                        ShareprefaceUtils.writeID(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_id()+"");
                        ShareprefaceUtils.writePerisonPic(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_avatar());
                        ShareprefaceUtils.writeSex(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_sex()+"");
                        ShareprefaceUtils.writeAuthen(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getInviter_id()+"");
                        ShareprefaceUtils.writePhone(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_mobile());
                        ShareprefaceUtils.writeAuthen(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getInviter_id()+"");
                        ShareprefaceUtils.writeNickname(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_nickname());
                        // Chooses the display name: for a nickname of "" and a user name of "abc",
                        // "abc" is stored; any other nickname is stored as it is.
                        if (loginBean.getData().getUserInfo().getUser_nickname().equals("")){
                            ShareprefaceUtils.writename(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_name());
                        }else{
                            ShareprefaceUtils.writename(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_nickname());
                        }
                        JPushInterface.setAlias(PasswordLoginActivity.this, 1, ShareprefaceUtils.readTokenId(PasswordLoginActivity.this));
                        // A successful QQ login opens the phone-binding screen and leaves this
                        // activity on the stack.
                        startActivity(new Intent(PasswordLoginActivity.this,BindPhoneActivity.class));
                    }else{
                        // On a non-200 code with "token" false, the stored login is cleared and
                        // the SMS login screen opens; the server message is then shown in either
                        // case. A reply without a "token" key throws here, so no message appears.
                        if (!jsonObject.getBoolean("token")){
                            ShareprefaceUtils.clearLogin(PasswordLoginActivity.this);
                            startActivity(new Intent(PasswordLoginActivity.this,SmsLoginActivity.class));
                        }
                        Toast.makeText(PasswordLoginActivity.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes whether the reply was a success,
                // a failure code, or text that did not parse.
                LoadingUtils.closeDialog(mLoadingDialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(mLoadingDialog);
                // Shown when the request itself fails (OkGo's onError), as distinct from a server
                // reply that carries an error code.
                Toast.makeText(PasswordLoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Exchanges the WeChat authorization code read in onResume for a server session, following the
     * same storage steps as the QQ path.
     */
    private void wechatLoginHttp(String wxcode) {
        final Dialog mLoadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.jgapp.example/port/login/wechat")
                .tag(this)
                .params("code", wxcode)
                .params("version",GetVersion.getLocalVersionName(PasswordLoginActivity.this))
                .params("client","android")
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200){
                        LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                        ShareprefaceUtils.writeTokenId(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getToken_id());
                        ShareprefaceUtils.writeToken(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getToken());
                        ShareprefaceUtils.writeID(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_id()+"");
                        ShareprefaceUtils.writePerisonPic(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_avatar());
                        ShareprefaceUtils.writeSex(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_sex()+"");
                        ShareprefaceUtils.writeAuthen(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getInviter_id()+"");
                        ShareprefaceUtils.writePhone(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_mobile());
                        ShareprefaceUtils.writeAuthen(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getInviter_id()+"");
                        ShareprefaceUtils.writeNickname(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_nickname());
                        if (loginBean.getData().getUserInfo().getUser_nickname().equals("")){
                            ShareprefaceUtils.writename(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_name());
                        }else{
                            ShareprefaceUtils.writename(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_nickname());
                        }
                        JPushInterface.setAlias(PasswordLoginActivity.this, 1, ShareprefaceUtils.readTokenId(PasswordLoginActivity.this));
                        startActivity(new Intent(PasswordLoginActivity.this,BindPhoneActivity.class));
                    }else if (!jsonObject.getBoolean("token")){
                        ShareprefaceUtils.clearLogin(PasswordLoginActivity.this);
                        startActivity(new Intent(PasswordLoginActivity.this,SmsLoginActivity.class));
                    }
                    Toast.makeText(PasswordLoginActivity.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(mLoadingDialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(mLoadingDialog);
                Toast.makeText(PasswordLoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the phone number and password with type "1"; unlike the third-party paths, success
     * leads to the main screen.
     */
    private void loginHttp(String phone, String code, String versionname) {
        final Dialog mLoadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.jgapp.example/port/login/user")
                .tag(this)
                .params("username", phone)
                .params("password", code)
                .params("client", "android")
                .params("version", versionname)
                .params("type", "1")
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 200){
                        LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                        ShareprefaceUtils.writeTokenId(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getToken_id());
                        ShareprefaceUtils.writeToken(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getToken());
                        ShareprefaceUtils.writeID(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_id()+"");
                        ShareprefaceUtils.writePerisonPic(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_avatar());
                        ShareprefaceUtils.writeSex(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_sex()+"");
                        ShareprefaceUtils.writePhone(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_mobile());
                        ShareprefaceUtils.writeAuthen(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getInviter_id()+"");
                        ShareprefaceUtils.writeNickname(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_nickname());
                        if (loginBean.getData().getUserInfo().getUser_nickname().equals("")){
                            ShareprefaceUtils.writename(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_name());
                        }else{
                            ShareprefaceUtils.writename(PasswordLoginActivity.this,loginBean.getData().getUserInfo().getUser_nickname());
                        }
                        JPushInterface.setAlias(PasswordLoginActivity.this, 1, ShareprefaceUtils.readTokenId(PasswordLoginActivity.this));
                        // Calling finish after starting MainActivity removes this screen, so Back
                        // does not return to the login form.
                        startActivity(new Intent(PasswordLoginActivity.this, MainActivity.class));
                        finish();
                    }else{
                        // A failure only shows the server message; this path never reads the
                        // "token" flag or clears the stored login.
                        Toast.makeText(PasswordLoginActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(mLoadingDialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(mLoadingDialog);
                Toast.makeText(PasswordLoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. A non-empty stored WeChat code triggers the server exchange, and
        // the code is then reset to "" so that a later resume skips it. For example, a stored "X"
        // is sent once and the next resume finds "".
        String code = ShareprefaceUtils.readwxcode(PasswordLoginActivity.this);
        if (code != null && !"".equals(code)){
            wechatLoginHttp(code);
            ShareprefaceUtils.writewxcode(PasswordLoginActivity.this,"");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes this screen, returning to whatever activity lies beneath it.
            case R.id.smslogin_tv:
                finish();
                break;
            case R.id.doc_ll:
                startActivity(new Intent(this, RegidterDocActivity.class));
                break;
            case R.id.qqlogin_iv:
                // The client check comes first; without QQ installed, only a toast appears and no
                // SDK call is made.
                if (ClientAvailableUtil.isQQClientAvailable(this)){
                    qqLogin();
                }else{
                    Toast.makeText(this,"你还未安装QQ",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_tv:
                startActivity(new Intent(this, NewRegisterActivityActivity.class));
                break;
            case R.id.wechat_iv:
                if (ClientAvailableUtil.isWeixinAvilible(this)){
                    // Sends a WeChat auth request asking for the snsapi_userinfo scope with a
                    // fixed state string; no result is handled here, and this screen learns the
                    // outcome only through the stored code read in onResume.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo" ;
                    req.state = "jgcomehome_login" ;
                    MyApp.iwxapi.sendReq(req);
                }else{
                    Toast.makeText(this,"你还未安装微信",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.findpassword_tv:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.login_tv:
                String phone = phoneEt.getText().toString();
                String code = codeEt.getText().toString();
                // The version name is read again on each click and sent with the credentials.
                String versionname = GetVersion.getLocalVersionName(this);
                // Only the length is checked: ten digits are rejected, but any 11 characters,
                // digits or not, pass. The password only has to be non-empty, so a string of
                // spaces is accepted.
                if (phone.length() != 11){
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }else if ("".equals(code)){
                    Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                }else{
                    loginHttp(phone,code,versionname);
                }
                break;
        }
    }
}
