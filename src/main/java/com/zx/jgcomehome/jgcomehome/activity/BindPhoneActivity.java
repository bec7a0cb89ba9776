/*
 * Lets a signed-in user attach a phone number: they enter a number, request an SMS code, then
 * submit the number, the code and an optional referral code to the server. The SMS response
 * reports whether the account already has a referrer, which is stored in isInviter. That flag
 * hides or shows the referral row and decides whether submitting with an empty referral code asks
 * for confirmation first. A successful SMS request starts a background ticker that posts to the
 * handler once a second, and the handler counts down on the code button. Leaving by the back icon,
 * the back key or a rejected bind clears the stored login.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.MainActivity;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *绑定手机号
 *
 */

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt,inviterCodeEt,codeEt;
    private TextView codeTv,titleTv,loginTv;
    /**
     * Seconds shown on the code button; time() resets it to 60 and the handler lowers it by one
     * per tick.
     */
    private int time = 60;
    /**
     * flag keeps the ticker thread looping until the handler clears it; isInviter comes from
     * "is_inviter" in the SMS response and stays false until a code request succeeds.
     */
    private boolean flag,isInviter;
    private LinearLayout inviterLL;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        findViewById();
    }

    /**
     * Binds the views and listeners, and relabels the shared header's action text so login_tv
     * serves as the bind button.
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        loginTv = findViewById(R.id.login_tv);
        loginTv.setOnClickListener(this);
        loginTv.setText("绑定");
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText("绑定手机");
        inviterLL = findViewById(R.id.invitercode_ll);
        phoneEt = findViewById(R.id.phone_et);
        inviterCodeEt = findViewById(R.id.invitercode_et);
        codeEt = findViewById(R.id.code_et);
        codeTv = findViewById(R.id.code_tv);
        codeTv.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                // Backing out of this screen discards the stored login, so an unbound account is
                // not kept signed in.
                ShareprefaceUtils.clearLogin(this);
                break;
            case R.id.code_tv:
                String phone = phoneEt.getText().toString();
                // Only the length is checked, not the characters; e.g. a 10-character entry shows
                // the toast and no request is sent.
                if (phone.length() == 11) {
                    sendSmsHttp(phone);
                } else {
                    Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_tv:
                String p = phoneEt.getText().toString();
                String code = codeEt.getText().toString();
                String inviterCode = inviterCodeEt.getText().toString();
                // Binds straight away if the server reported an existing referrer or the user
                // typed a code. Otherwise it asks first; since isInviter is false before any SMS
                // request succeeds, an empty referral code then always brings up the dialog.
                if (isInviter || !("".equals(inviterCode))) {
                    bindPhone(p, code, inviterCode);
                } else {
                    showNormalDialog();
                }
                break;
        }
    }

    /**
     * Confirming calls bindPhone with the current field values, including the empty referral code;
     * cancelling only closes the dialog.
     */
    private void showNormalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BindPhoneActivity.this);
        builder.setTitle("提示");
        builder.setMessage("不填写推荐码将没有推荐人，是否确认不填写？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String p = phoneEt.getText().toString();
                        String code = codeEt.getText().toString();
                        String inviterCode = inviterCodeEt.getText().toString();
                        bindPhone(p, code, inviterCode);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Posts the stored token, the phone number and the captcha, with the referral code sent under
     * the key "mobile". Code 200 opens the main screen; any other code finishes this screen and
     * clears the login. A body that is not valid JSON shows nothing, but the loading dialog is
     * still closed.
     */
    private void bindPhone(String phone, String code, String inviterCode) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(BindPhoneActivity.this, "加载中...");
        OkGo.<String>post("https://port.app.example/port/user/bindMobile")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("phone", phone)
                .params("captcha", code)
                .params("mobile", inviterCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response.body());
                            if (json.getInt("code") == 200) {
                                startActivity(new Intent(BindPhoneActivity.this,MainActivity.class));
                                finish();
                                Toast.makeText(BindPhoneActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                            } else  {
                                finish();
                                ShareprefaceUtils.clearLogin(BindPhoneActivity.this);
                            }
                            // The server message is shown after either branch, so a success shows
                            // it in addition to the fixed success toast.
                            Toast.makeText(BindPhoneActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(BindPhoneActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendSmsHttp(String phone) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(BindPhoneActivity.this, "加载中...");
        OkGo.<String>post("https://port.app.example/port/mobile/sendSms")
                .tag(this)
                .params("phone", phone)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response.body());
                            if (json.getInt("code") == 200) {
                                // The countdown starts only on code 200, so a rejected request
                                // leaves the button enabled for a retry.
                                time();
                                JSONObject object = json.getJSONObject("data");
                                // If "data" or "is_inviter" is missing, the JSONException skips
                                // the row update and the message toast, although the countdown has
                                // already started.
                                isInviter = object.getBoolean("is_inviter");
                                if (isInviter) {
                                    inviterLL.setVisibility(View.GONE);
                                } else {
                                    inviterLL.setVisibility(View.VISIBLE);
                                }

                            }
                            Toast.makeText(BindPhoneActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(BindPhoneActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Disables the code button and starts a thread that sends message 1 to the handler every
     * second for as long as flag is true.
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
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }


    /**
     * Runs on the main thread. Trace from time = 60: tick 1 shows 60, tick 61 shows 0 and leaves
     * time at -1, and tick 62 clears flag, re-enables the button and restores its label, so the
     * button is locked for about 62 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time < 0) {
                flag = false;
                codeTv.setEnabled(true);
                codeTv.setText("获取验证码");
            } else {
                codeTv.setText("重新获取(" + time + ")");
            }
            time--;
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back icon: it clears the login and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShareprefaceUtils.clearLogin(BindPhoneActivity.this);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
