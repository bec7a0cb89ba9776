/*
 * Signs a user in with an SMS code when they have forgotten the password. A code button asks the
 * server to text a code and starts a 10-second countdown. The verify button posts the phone, code,
 * type 1 and app version, with no password, and a 200 reply stores the session and opens the main
 * screen. onClick checks the input and calls sendSmsHttp or userSmsHttp, and each of those shows a
 * loading dialog that is closed in both callbacks. A ticker thread and the main-thread handler
 * share time and flag: the thread posts a message every second while flag holds, and the handler
 * draws and decrements time.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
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

public class ForgetSecretActivity extends BaseActivity implements View.OnClickListener {

    private TextView codeTv;
    /**
     * Seconds left on the code button. time() resets it to 10, and only the handler decrements it.
     */
    private int time=10;
    private EditText phoneEt,codeEt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_secret);
        findViewById();
    }

    /**
     * Binds the views and makes this activity the click listener for back, verify and the code
     * button.
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.verify_iv).setOnClickListener(this);
        codeTv = (TextView) findViewById(R.id.code_tv);
        codeTv.setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        codeEt = (EditText) findViewById(R.id.code_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.code_tv:
                String phone = phoneEt.getText().toString();
                if (phone.length()==11){
                    sendSmsHttp(phone);
                }else {
                    Toast.makeText(ForgetSecretActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.verify_iv:
                String phone1 = phoneEt.getText().toString();
                String code = codeEt.getText().toString();
                String meila_version = GetVersion.getLocalVersionName(ForgetSecretActivity.this);
                // Only inputs shorter than 11 characters are rejected, so longer ones are sent.
                // The code field is passed on as typed, even when empty.
                if (phone1.length()<11){
                    Toast.makeText(ForgetSecretActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }else {
                    userSmsHttp(phone1,code,meila_version);
                }
                break;
        }
    }


    /**
     * Asks the server to text a code to phone. The countdown starts only on a 200 code, and the
     * server's message is shown either way.
     */
    private void sendSmsHttp(final String phone){
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(ForgetSecretActivity.this, "加载中...");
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
                            Toast.makeText(ForgetSecretActivity.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the dialog closes even when the body is
                        // not valid JSON.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(ForgetSecretActivity.this,"网络连接失败,请检查您的网络后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Keeps the ticker thread looping. time() sets it, and the handler clears it when the
     * countdown passes zero.
     */
    private boolean flag;
    // Ticks the handler once a second until the countdown ends
    private void time(){
        // Disabling the button first stops another tap from starting a second ticker.
        codeTv.setEnabled(false);
        flag = true;
        // Restarts from 10, so the first tick shows 10.
        time=10;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag){
                    try {
                        Thread.sleep(1000);
                        // The sleep runs off the main thread, and the handler carries each tick
                        // back to the thread that built the activity.
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
    /**
     * Draws one tick. Starting from 10, ticks show 10 … 0 while time falls to -1, and the 12th
     * tick re-enables the button and restores its label. Only the text changes here; the
     * background is left as it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time<0) {
                flag=false;
                codeTv.setEnabled(true);
                codeTv.setText("获取验证码");
            }else {
                codeTv.setText("重新获取("+time+")");
            }
            // The decrement runs in both branches, so after the reset tick time stays below zero
            // and any later tick repeats the reset.
            time--;
        }
    };

    /**
     * Posts phone, captcha, client, type "1" and version. A 200 reply carries the login, whose
     * user data is copied into preferences.
     */
    private void userSmsHttp(final String phone,final String code,final String meila_version){
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(ForgetSecretActivity.this, "加载中...");
        OkGo.<String>post("https://port.appserver.example/port/mobile/userSms")
                .tag(this)
                .params("phone", phone)
                .params("captcha", code)
                .params("client", "android")
                .params("type", "1")
                .params("version", meila_version)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code")==200){
                                // The body is parsed a second time, with fastjson into LoginBean,
                                // to reach data.userInfo.
                                LoginBean userBean = JSON.parseObject(response.body(), LoginBean.class);
                                ShareprefaceUtils.writeTokenId(ForgetSecretActivity.this,userBean.getData().getUserInfo().getToken_id());
                                ShareprefaceUtils.writeToken(ForgetSecretActivity.this,userBean.getData().getUserInfo().getToken());
                                ShareprefaceUtils.writeID(ForgetSecretActivity.this,userBean.getData().getUserInfo().getUser_id()+"");
                                ShareprefaceUtils.writePerisonPic(ForgetSecretActivity.this,userBean.getData().getUserInfo().getUser_avatar());
                                ShareprefaceUtils.writeSex(ForgetSecretActivity.this,userBean.getData().getUserInfo().getUser_sex()+"");
                                ShareprefaceUtils.writePhone(ForgetSecretActivity.this,userBean.getData().getUserInfo().getUser_mobile());
                                ShareprefaceUtils.writeAuthen(ForgetSecretActivity.this,userBean.getData().getUserInfo().getInviter_id()+"");
                                ShareprefaceUtils.writeNickname(ForgetSecretActivity.this,userBean.getData().getUserInfo().getUser_nickname());
                                // The stored display name falls back to user_name when the
                                // nickname is empty.
                                if (userBean.getData().getUserInfo().getUser_nickname().equals("")){
                                    ShareprefaceUtils.writename(ForgetSecretActivity.this,userBean.getData().getUserInfo().getUser_name());
                                }else {
                                    ShareprefaceUtils.writename(ForgetSecretActivity.this,userBean.getData().getUserInfo().getUser_nickname());
                                }
                                // The push alias is read back from preferences, so this line must
                                // come after writeTokenId.
                                JPushInterface.setAlias(ForgetSecretActivity.this, 1, ShareprefaceUtils.readTokenId(ForgetSecretActivity.this));
                                startActivity(new Intent(ForgetSecretActivity.this, MainActivity.class));
                                // Finishing removes this screen, so going back from the main
                                // screen skips it.
                                finish();
                            }else {
                                Toast.makeText(ForgetSecretActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(ForgetSecretActivity.this,"网络连接失败,请检查您的网络后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
