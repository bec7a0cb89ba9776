/*
 * Handles two account actions from one screen: changing the password and logging out. The password
 * button checks the two new-password fields locally before calling setPasswordHttp, while the quit
 * button calls quitHttp straight away. Both requests send the stored token and show a loading
 * dialog until the reply arrives. When a failed reply carries a false token flag, both treat it as
 * an expired session, clear login data and open SMS login.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 设置：修改密码、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Old password, new password and its confirmation. They are read on submit and cleared after a
     * successful change.
     */
    private EditText oldPasswordEt, passwordEt, rePasswordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.setpassword_tv).setOnClickListener(this);
        findViewById(R.id.quit_tv).setOnClickListener(this);
        oldPasswordEt = (EditText) findViewById(R.id.oldpassword_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        rePasswordEt = (EditText) findViewById(R.id.repassword_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.setpassword_tv:
                String password = passwordEt.getText().toString();
                if ("".equals(password)) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(rePasswordEt.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    setPasswordHttp(oldPasswordEt.getText().toString(), password);
                }
                break;
            case R.id.quit_tv:
                quitHttp();
                break;
        }
    }

    /**
     * 修改密码
     */
    private void setPasswordHttp(String oldPassword, String password) {
        // Closed after the try/catch and in onError, so it is dismissed on every outcome,
        // including a malformed reply.
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post(Url.SETPASSWORD).tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("old_password", oldPassword)
                .params("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == 200) {
                                // Clearing all three fields means a second tap on the button fails
                                // the empty-password check instead of sending the change again.
                                oldPasswordEt.setText("");
                                passwordEt.setText("");
                                rePasswordEt.setText("");
                            } else if (!jsonObject.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(SettingActivity.this);
                                startActivity(new Intent(SettingActivity.this, SmsLoginActivity.class));
                            }
                            Toast.makeText(SettingActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(SettingActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 退出登录
     */
    private void quitHttp() {
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post(Url.quit_login).tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == 200) {
                                // The local login is cleared only after the server confirms the
                                // logout, and then the screen closes back to whatever opened it.
                                ShareprefaceUtils.clearLogin(SettingActivity.this);
                                finish();
                            } else if (!jsonObject.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(SettingActivity.this);
                                startActivity(new Intent(SettingActivity.this, SmsLoginActivity.class));
                            }
                            // The server message is shown for every parsed reply, success
                            // included.
                            Toast.makeText(SettingActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(SettingActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
