/*
 * Lets a user reset their password by phone. A code button asks the server to text a code and
 * starts a 60-second countdown. The submit button posts the phone, code, new password and app
 * version, and a successful reply logs the user in. onClick checks the input and calls sendSmsHttp
 * or userSmsHttp, and each of those shows a loading dialog that is closed in both callbacks. The
 * countdown state is shared: time() starts a background thread that posts a message every second
 * while flag is true, and the main-thread handler draws time, decrements it and clears flag once
 * it drops below zero.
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
import com.zx.jgcomehome.jgcomehome.MainActivity;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.LoginBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.GetVersion;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Input fields and the code button. They are bound once in findViewById and must be set before
     * any click or handler tick reaches them.
     */
    private EditText phoneEt,passwordEt,codeEt;
    private TextView codeTv;
    /**
     * Seconds left on the code button. time() resets it to 60, and only the handler decrements it.
     */
    private int time=60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Tints the status bar with the login colour; the last argument 0 adds no extra darkening
        // over it.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.newloginyellow),0);
        findViewById();
    }

    /**
     * A no-argument overload called from onCreate. It makes this activity the click listener for
     * the back, submit and code views.
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.login_tv).setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        codeTv = (TextView) findViewById(R.id.code_tv);
        codeTv.setOnClickListener(this);
    }

    /**
     * Asks the server to text a code to phone. The countdown starts only when the reply's code is
     * 200, but the reply's message is shown either way, so a refusal is explained without locking
     * the button.
     */
    private void sendSmsHttp(final String phone){
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(FindPasswordActivity.this, "加载中...");
        OkGo.<String>post("https://port.appserver.example/port/mobile/sendSms")
                .tag(this)
                .params("phone", phone)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code")==200){
                                time();
                            }
                            Toast.makeText(FindPasswordActivity.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the dialog closes even when the body is
                        // not valid JSON or lacks code or message.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(FindPasswordActivity.this,"网络连接失败,请检查您的网络后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Keeps the ticker thread looping. time() sets it to true, and the handler clears it once the
     * countdown passes zero.
     */
    private boolean flag;
    // Ticks the handler once a second until the countdown ends
    private void time(){
        // Disabling the button first stops a second tap from starting another ticker while one is
        // running.
        codeTv.setEnabled(false);
        flag = true;
        // Restarts from 60 on each call, so the first tick shows 60.
        time=60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag){
                    try {
                        Thread.sleep(1000);
                        // The sleep runs off the main thread, and the views are touched only
                        // through handler, which runs on the looper of the thread that built the
                        // activity.
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
    /**
     * Draws one countdown tick. Starting from 60, ticks show 60, 59 … 0 while time falls to -1.
     * The 62nd tick, about 62 seconds in, sees time below zero, stops the loop and restores the
     * enabled button with its normal background.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                if (time<0) {
                    flag=false;
                    codeTv.setEnabled(true);
                    codeTv.setText("获取验证码");
                    codeTv.setBackground(ContextCompat.getDrawable(FindPasswordActivity.this,R.drawable.newlogin_code));
                }else {
                    // While counting, the button uses the grey background and shows the seconds
                    // left.
                    codeTv.setBackground(ContextCompat.getDrawable(FindPasswordActivity.this,R.drawable.newlogin_codegray));
                    codeTv.setText("重新获取("+time+")");
                }
                // The decrement runs in both branches. After the reset tick time is -2, still
                // below zero, so any later tick repeats the reset.
                time--;

        }
    };

    /**
     * Resets the password by posting phone, captcha, client, version and the new password. A 200
     * reply also carries a login, so its session data is stored and the main screen is opened.
     */
    private void userSmsHttp(final String phone,final String code,final String meila_version,final String password){
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(FindPasswordActivity.this, "加载中...");
        OkGo.<String>post("https://port.appserver.example/port/mobile/userSms")
                .tag(this)
                .params("phone", phone)
                .params("captcha", code)
                .params("client", "android")
                .params("version", meila_version)
                .params("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code")==200){
                                // The same body is parsed a second time, with fastjson into
                                // LoginBean, to reach data.userInfo.
                                LoginBean userBean = JSON.parseObject(response.body(), LoginBean.class);
                                ShareprefaceUtils.writeTokenId(FindPasswordActivity.this,userBean.getData().getUserInfo().getToken_id());
                                ShareprefaceUtils.writeToken(FindPasswordActivity.this,userBean.getData().getUserInfo().getToken());
                                // The numeric id, sex and inviter id are turned into strings by
                                // appending "".
                                ShareprefaceUtils.writeID(FindPasswordActivity.this,userBean.getData().getUserInfo().getUser_id()+"");
                                ShareprefaceUtils.writePerisonPic(FindPasswordActivity.this,userBean.getData().getUserInfo().getUser_avatar());
                                ShareprefaceUtils.writeSex(FindPasswordActivity.this,userBean.getData().getUserInfo().getUser_sex()+"");
                                ShareprefaceUtils.writePhone(FindPasswordActivity.this,userBean.getData().getUserInfo().getUser_mobile());
                                ShareprefaceUtils.writeAuthen(FindPasswordActivity.this,userBean.getData().getUserInfo().getInviter_id()+"");
                                ShareprefaceUtils.writeNickname(FindPasswordActivity.this,userBean.getData().getUserInfo().getUser_nickname());
                                // The stored display name falls back to user_name when the
                                // nickname is empty.
                                if (userBean.getData().getUserInfo().getUser_nickname().equals("")){
                                    ShareprefaceUtils.writename(FindPasswordActivity.this,userBean.getData().getUserInfo().getUser_name());
                                }else {
                                    ShareprefaceUtils.writename(FindPasswordActivity.this,userBean.getData().getUserInfo().getUser_nickname());
                                }
                                // The push alias is read back from preferences, so this line must
                                // follow writeTokenId above.
                                JPushInterface.setAlias(FindPasswordActivity.this, 1, ShareprefaceUtils.readTokenId(FindPasswordActivity.this));
                                startActivity(new Intent(FindPasswordActivity.this, MainActivity.class));
                                // Finishing removes this screen, so going back from the main
                                // screen does not return here.
                                finish();
                            }else {
                                Toast.makeText(FindPasswordActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(FindPasswordActivity.this,"网络连接失败,请检查您的网络后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.code_tv:
                String phone = phoneEt.getText().toString();
                // Only the length is checked, so any 11-character input is sent.
                if (phone.length()==11){
                    sendSmsHttp(phone);
                }else {
                    Toast.makeText(FindPasswordActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_tv:
                String phone1 = phoneEt.getText().toString();
                String password = passwordEt.getText().toString();
                String code = codeEt.getText().toString();
                // The app's version name, sent as the version parameter.
                String meila_version = GetVersion.getLocalVersionName(FindPasswordActivity.this);
                // Checks run in the order phone, code, password. The first one that fails shows
                // its toast, and no request is sent.
                if (phone1.length()!=11){
                    Toast.makeText(FindPasswordActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }else if ("".equals(code)){
                    Toast.makeText(FindPasswordActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else if ("".equals(password)){
                    Toast.makeText(FindPasswordActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                }else {
                    userSmsHttp(phone1,code,meila_version,password);
                }
                break;
        }
    }
}
