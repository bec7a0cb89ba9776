/*
 * Runs a phone-number registration screen. The code button posts the number to an SMS endpoint
 * and, on a 200 reply, starts a countdown that keeps the button disabled. The register button
 * checks the inputs and posts the phone, code, password and app version along with fixed client
 * and type values. A background thread ticks once a second through the handler, which runs on the
 * main thread and shares the time and flag fields with time(). A 200 registration reply is stored
 * in shared preferences, used as the push alias, and the screen is replaced by MainActivity.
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

/**
 * Acts as the click listener for all five tappable views, so onClick dispatches by view id.
 */
public class NewRegisterActivityActivity extends BaseActivity implements View.OnClickListener {

    private TextView codeTv; //验证码
    private EditText phoneEt; //输入手机号
    private EditText passwordEt; //密码
    private EditText codeEt; //验证码
    /**
     * Seconds still to show on the code button; time() resets it to 60 and the handler decrements
     * it on every tick, so it ends up negative.
     */
    private int time = 60; //定时器
    /**
     * Keeps the countdown thread looping; only the handler clears it, once time has dropped below
     * zero.
     */
    private boolean flag; //开启定时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register_activity);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.newred), 0);
        // Views are bound after setContentView because the lookups search the inflated layout.
        findViewById();
    }

    /**
     * The EditText references are stored here but only read when the code or register button is
     * tapped.
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.loginup_tv).setOnClickListener(this);
        findViewById(R.id.doc_ll).setOnClickListener(this);
        findViewById(R.id.login_tv).setOnClickListener(this);
        phoneEt=findViewById(R.id.phone_et);
        passwordEt=findViewById(R.id.password_et);
        codeEt=findViewById(R.id.code_et);
        codeTv=findViewById(R.id.code_tv);
        codeTv.setOnClickListener(this);
    }

    //获取验证码
    private void sendSmsHttp(String phone){
        // The dialog stays up until a reply arrives; both the success and error callbacks close
        // it.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://api.example/port/mobile/sendSms")
                .tag(this)
                .params("phone",phone)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            // Only code 200 starts the countdown; any other code leaves the button
                            // enabled, but the server message is toasted either way.
                            if(jsonObject.getInt("code")==200){
                                time();
                            }
                            Toast.makeText(NewRegisterActivityActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits after the try/catch so the dialog also closes when the body is not
                        // valid JSON or lacks code or message.
                        LoadingUtils.closeDialog(loadingDialog);
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(NewRegisterActivityActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //60秒倒计时
    private void time(){
        // Disabling the button stops a second tap from sending another SMS or starting a second
        // ticking thread while this countdown runs.
        codeTv.setEnabled(false);
        flag=true;
        // Reset to 60 on every request so each countdown starts from the top.
        time=60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag){
                    try {
                        // Sleeps before posting, so the first label update appears about one
                        // second after the reply rather than at once.
                        Thread.sleep(1000);
                        // Views may only be changed on the main thread, so the worker posts
                        // message 1 to the handler instead of touching codeTv.
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //定时器消息
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With time starting at 60, ticks show 60 down to 0 (61 labels). On the next tick time
            // is -1, so the button is re-enabled and relabelled and the loop flag is cleared,
            // about 62 seconds after the request.
            if(time<0){
                flag=false;
                codeTv.setEnabled(true);
                codeTv.setText("获取验证码");
                codeTv.setBackground(ContextCompat.getDrawable(NewRegisterActivityActivity.this, R.drawable.newlogin_code));
            }else{
                codeTv.setBackground(ContextCompat.getDrawable(NewRegisterActivityActivity.this, R.drawable.newlogin_codegray));
                codeTv.setText("重新获取("+time+")");
            }
            // The decrement runs on both branches, so after the reset time keeps falling below
            // zero until time() sets it back.
            time--;
        }
    };

    //注册登录
    private void userSmsHttp(String phone, String captcha, String version, String password){
        // Uses the same dialog pattern as sendSmsHttp: the dialog is closed after the try/catch or
        // in onError.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://api.example/port/mobile/userSms")
                .tag(this)
                .params("phone",phone)
                .params("captcha",captcha)
                .params("client","android")
                .params("version",version)
                .params("password",password)
                .params("type","1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            if(jsonObject.getInt("code")==200){
                                // The body is parsed a second time into LoginBean only after code
                                // 200 is confirmed, so the nested data and userInfo getters are
                                // read only for successful replies.
                                LoginBean loginBean= JSON.parseObject(response.body(),LoginBean.class);
                                ShareprefaceUtils.writeTokenId(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getToken_id());
                                ShareprefaceUtils.writeToken(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getToken());
                                ShareprefaceUtils.writeID(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getUser_id()+"");
                                ShareprefaceUtils.writePerisonPic(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getUser_avatar());
                                ShareprefaceUtils.writeSex(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getUser_sex()+"");
                                ShareprefaceUtils.writePhone(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getUser_mobile());
                                ShareprefaceUtils.writeNickname(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getUser_nickname());
                                ShareprefaceUtils.writeAuthen(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getInviter_id()+"");
                                // The stored display name falls back to user_name when the
                                // nickname is empty; otherwise the nickname is used.
                                if(loginBean.getData().getUserInfo().getUser_nickname().equals("")){
                                    ShareprefaceUtils.writename(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getUser_name());
                                }else{
                                    ShareprefaceUtils.writename(NewRegisterActivityActivity.this,loginBean.getData().getUserInfo().getUser_nickname());
                                }
                                // Reads back the token id written at the start of this branch, so
                                // this call must stay after writeTokenId; 1 is passed as the
                                // sequence argument.
                                JPushInterface.setAlias(NewRegisterActivityActivity.this,1,ShareprefaceUtils.readTokenId(NewRegisterActivityActivity.this));
                                startActivity(new Intent(NewRegisterActivityActivity.this, MainActivity.class));
                                // Finishing removes the registration screen, so pressing back from
                                // MainActivity does not return here.
                                finish();
                            }else{
                                Toast.makeText(NewRegisterActivityActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(NewRegisterActivityActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            // Both the back icon and the login link just close this screen, returning to whatever
            // opened it.
            case R.id.loginup_tv:
                finish();
                break;
            case R.id.doc_ll:
                startActivity(new Intent(NewRegisterActivityActivity.this, RegidterDocActivity.class));
                break;
            case R.id.code_tv: //发送验证码
                String tel1=phoneEt.getText().toString();
                // Only the length is checked; for example, "1381234567" (10 characters) gets the
                // toast instead of a request.
                if(tel1.length()==11){
                    sendSmsHttp(tel1);
                }else{
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_tv: //注册登录
                String tel = phoneEt.getText().toString();
                String password= passwordEt.getText().toString();
                String captcha=codeEt.getText().toString();
                // The version is read before validation, even when a check fails and no request is
                // sent.
                String version= GetVersion.getLocalVersionName(this);
                // Checks run in the order phone, code, password, and only the first failing one is
                // reported; the request is sent only when all pass. The empty checks compare
                // against "", so whitespace-only input passes them.
                if(tel.length()!=11){
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else if("".equals(captcha)){
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else if("".equals(password)){
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                }else{
                    userSmsHttp(tel,captcha,version,password);
                }
                break;
        }
    }
}
