/*
 * Drives the login screen: account-and-password sign-in, QQ sign-in, a live avatar preview and
 * links to the register and forgot-password screens. The two text watchers keep the login button
 * enabled only while the fields pass a length check, and the username watcher also fetches the
 * avatar once the name reaches 11 characters. A tap on the button posts the credentials. On
 * success, the session fields from the response are written through ShareprefaceUtils before the
 * next screen is shown. QQ sign-in runs through the Tencent SDK, whose result arrives in
 * onActivityResult through the shared iUiListener and is then exchanged with the server by
 * qqLoginHttp.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zx.jgcomehome.jgcomehome.MainActivity;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.LoginBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.GetVersion;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click on the screen itself through onClick, switching on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Login button; it starts disabled and the two watchers toggle its enabled state and
     * background.
     */
    private ImageView loginIv;
    private EditText passwordEt;
    private EditText usernameEt;
    /**
     * Shows the fetched avatar for the typed username, or the default head picture otherwise.
     */
    private ImageView headPicIv;
    /**
     * Set by qqLogin and read again in onActivityResult, so the SDK result reaches the same
     * listener that started the login; it stays null until qqLogin has built it.
     */
    private IUiListener iUiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs after setContentView, since every lookup below needs the inflated layout.
        findViewById();
    }

    private void findViewById() {
        //注册按钮
        findViewById(R.id.register_tv).setOnClickListener(this);
        //qq登录
        findViewById(R.id.qqlogin_iv).setOnClickListener(this);
        //忘记密码
        findViewById(R.id.forgetsecret_tv).setOnClickListener(this);

        loginIv = (ImageView) findViewById(R.id.login_iv);
        headPicIv = (ImageView) findViewById(R.id.headpic_iv);


        loginIv.setOnClickListener(this);
        // Disabled until the watchers see a non-empty username and a password of at least 6
        // characters.
        loginIv.setEnabled(false);
        //用户名输入框
        usernameEt = (EditText) findViewById(R.id.username_et);
        //密码输入框
        passwordEt = (EditText) findViewById(R.id.password_et);
        //给用户名和密码输入框添加监听器
        usernameEt.addTextChangedListener(new MyUsernameTextWatcher());
        // Both fields get a watcher because a change to either one can flip the button's state.
        passwordEt.addTextChangedListener(new MyPasswordTextWatcher());
    }

    //获取用户头像的方法
    private void getUserHeadPic(String username) {

        // The username is URI-encoded so characters such as '&' or spaces cannot break the query
        // string; tag(this) ties the request to this activity in OkGo.
        OkGo.<String>get("https://port.example/port/login/userAvatar?username=" + Uri.encode(username) + "&version=" + GetVersion.getLocalVersionName(this) + "&client=android")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The body must be a JSON object with "code" and "message"; if either
                            // is missing, a JSONException is thrown and only its stack trace is
                            // printed.
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only codes 200 and 400 are handled; any other code leaves the
                            // current head picture unchanged.
                            if (code == 200) {

                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String user_avatar = dataObject.getString("user_avatar");
                                // The returned user_avatar is a path, so the host is prepended;
                                // the load_fail image shows both while loading and if the load
                                // fails.
                                GlideApp.with(LoginActivity.this)
                                        .load("https://port.example" + user_avatar)
                                        .placeholder(R.mipmap.load_fail)
                                        .error(R.mipmap.load_fail)
                                        .into(headPicIv);
                            } else if (code == 400) {
                                // A 400 shows the server's message, for example when no account
                                // matches the typed name.
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure only shows a toast; the head picture keeps whatever it
                        // showed before.
                        Toast.makeText(LoginActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //自建用户登录的请求方法
    private void loginHttp(String userName, String password, String appVersion) {
        //加载框
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        // The loading dialog created above must be closed on every path, so both callbacks call
        // LoadingUtils.closeDialog.
        OkGo.<String>post("https://port.example/port/login/user")
                .tag(this)
                .params("username", userName)
                .params("password", password)
                .params("client", "android")
                .params("version", appVersion)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            // A non-200 code skips all saving and shows the server's "message" in
                            // the else branch.
                            if (code == 200) {
                                // The same body is parsed a second time with fastjson into
                                // LoginBean, so typed getters can reach data.userInfo.
                                LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                                //保存token
                                ShareprefaceUtils.writeToken(LoginActivity.this, loginBean.getData().getUserInfo().getToken());

                                //保存用户的ID
                                ShareprefaceUtils.writeID(LoginActivity.this, loginBean.getData().getUserInfo().getUser_id() + "");

                                //保存用户的头像
                                ShareprefaceUtils.writePerisonPic(LoginActivity.this, loginBean.getData().getUserInfo().getUser_avatar());

                                //保存用户的性别
                                ShareprefaceUtils.writeSex(LoginActivity.this, loginBean.getData().getUserInfo().getUser_sex() + "");

                                //如果用户的昵称为空的话则保存用户名
                                if (loginBean.getData().getUserInfo().getUser_nickname().equals("")) {
                                    //保存用户名
                                    ShareprefaceUtils.writename(LoginActivity.this, loginBean.getData().getUserInfo().getUser_name());
                                } else {
                                    //保存用户昵称
                                    ShareprefaceUtils.writename(LoginActivity.this, loginBean.getData().getUserInfo().getUser_nickname());
                                }

                                // Navigation happens only after every session value has been
                                // written, so MainActivity can read them.
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));

                                // Finishing removes the login screen from the back stack, so Back
                                // from MainActivity does not return here.
                                finish();
                            } else {
                                // A failed login keeps the screen open and shows the server's
                                // explanation.
                                Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // After a JSON error the code falls through to close the dialog below,
                            // so the spinner never stays up.
                            e.printStackTrace();
                        }
                        //取消加载框
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The dialog is closed before the toast so the failure message is not
                        // hidden behind it.
                        super.onError(response);
                        //取消加载框
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(LoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //调用QQ登录方法
    private void qqLogin() {
        //判断当前的openid与access_token是否已经存在
        if (!MyApp.mTencent.isSessionValid()) {
            // Built only when the session is not valid; if it is already valid, a tap on the QQ
            // icon does nothing.
            iUiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // The cast assumes the SDK delivers a JSONObject holding "access_token" and
                    // "openid".
                    JSONObject jsonObject = (JSONObject) o;
                    initOpenidAndToken(jsonObject);
                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(LoginActivity.this, "QQ登录失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(LoginActivity.this, "QQ登录取消", Toast.LENGTH_SHORT).show();
                }
            };
            // The SDK opens its own login UI; its result comes back through onActivityResult.
            MyApp.mTencent.login(this, "all", iUiListener);
        }
    }

    //取出access_token与openid后请求QQ登录
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // A missing key throws, and the catch block only logs, so no server request is made.
            String token = jsonObject.getString("access_token");
            String openid = jsonObject.getString("openid");
            // The SDK token and openid are exchanged with the server rather than used directly as
            // a session.
            qqLoginHttp(token, "YOUR_QQ_APP_ID", openid);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("JGComeHome", "e: " + e.toString());
        }
    }

    //调用QQ登录返回数据的方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the SDK with the shared listener, not just QQ ones.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        // Only for request code 10100 with result code 11101 is the data also handed to
        // Tencent.handleResultData.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, iUiListener);
            }
        }
    }

    //qq登录的请求方法
    private void qqLoginHttp(String token, String appid, String openid) {
        //加载框
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "加载中...");

        // Besides the QQ credentials, the stored app token from ShareprefaceUtils is also sent.
        OkGo.<String>post("https://port.example/port/login/qq")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("access_token", token)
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
                            // The 200 path saves the same fields as loginHttp plus the inviter id
                            // through writeAuthen.
                            if (code == 200) {
                                LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                                //保存token
                                ShareprefaceUtils.writeToken(LoginActivity.this, loginBean.getData().getUserInfo().getToken());

                                //保存用户的ID
                                ShareprefaceUtils.writeID(LoginActivity.this, loginBean.getData().getUserInfo().getUser_id() + "");

                                //保存用户的头像
                                ShareprefaceUtils.writePerisonPic(LoginActivity.this, loginBean.getData().getUserInfo().getUser_avatar());

                                //保存用户的性别
                                ShareprefaceUtils.writeSex(LoginActivity.this, loginBean.getData().getUserInfo().getUser_sex() + "");

                                //保存邀请人ID
                                ShareprefaceUtils.writeAuthen(LoginActivity.this, loginBean.getData().getUserInfo().getInviter_id() + "");

                                //如果用户的昵称为空的话则保存用户名
                                if (loginBean.getData().getUserInfo().getUser_nickname().equals("")) {
                                    //保存用户名
                                    ShareprefaceUtils.writename(LoginActivity.this, loginBean.getData().getUserInfo().getUser_name());
                                } else {
                                    //保存用户昵称
                                    ShareprefaceUtils.writename(LoginActivity.this, loginBean.getData().getUserInfo().getUser_nickname());
                                }
                                // Unlike loginHttp, no MainActivity is started here; the activity
                                // only finishes.
                                finish();
                            } else {
                                // A missing "token" key throws here, and the catch still lets the
                                // dialog close.
                                if (!jsonObject.getBoolean("token")) {
                                    // When the server reports the token as invalid, the stored
                                    // login is wiped and a fresh login screen is opened.
                                    ShareprefaceUtils.clearLogin(LoginActivity.this);

                                    startActivity(new Intent(LoginActivity.this, LoginActivity.class));
                                }
                            }
                            // The message toast runs for both success and failure, after the
                            // branch above.
                            Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //取消加载框
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // As in loginHttp, the dialog is closed first, then the network toast
                        // appears.
                        super.onError(response);
                        //取消加载框
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(LoginActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv:
                startActivity(new Intent(this, NewRegisterActivityActivity.class));
                break;
            case R.id.login_iv:
                // The button is only clickable once the watchers enabled it, so the username is
                // non-empty and the password is at least 6 characters.
                loginHttp(usernameEt.getText().toString(), passwordEt.getText().toString(), GetVersion.getLocalVersionName(this));
                break;
            case R.id.qqlogin_iv:
                qqLogin();
                break;
            case R.id.forgetsecret_tv:
                startActivity(new Intent(this, ForgetSecretActivity.class));
                break;
        }
    }

    //用户名输入框监听器
    private class MyUsernameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The other field is read here because the enabling rule needs both values.
            String pass = passwordEt.getText().toString();

            // Example: username "a" with password "12345" stays disabled; typing a sixth password
            // character enables the button.
            if (s.length() > 0 && pass.length() >= 6) {
                loginIv.setEnabled(true);
                loginIv.setBackgroundResource(R.mipmap.login_true);
            } else {
                loginIv.setEnabled(false);
                loginIv.setBackgroundResource(R.mipmap.login_false);
            }

            //判断输入框内的字数是否到了11后在执行
            if (s.length() == 11) {
                //获取用户头像
                getUserHeadPic(s.toString());
            } else {
                // Any length other than 11, such as 10 or 12, resets to the default head picture;
                // each time the text reaches exactly 11 characters a new avatar request is sent.
                headPicIv.setImageResource(R.mipmap.login_headpic);
            }
        }
    }

    //密码输入框的监听器
    private class MyPasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Repeats the rule in the username watcher, with the roles of the two fields swapped,
            // so both watchers agree.
            String username = usernameEt.getText().toString();

            // Passwords of length 0 to 5, or an empty username, keep the button disabled.
            if (s.length() >= 6 && username.length() > 0) {
                loginIv.setEnabled(true);
                loginIv.setBackgroundResource(R.mipmap.login_true);
            } else {
                loginIv.setEnabled(false);
                loginIv.setBackgroundResource(R.mipmap.login_false);
            }
        }
    }

}
