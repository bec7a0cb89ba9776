/*
 * Sends the user's feedback text to the server. Submit rejects empty text; otherwise feedBackHttp
 * posts the token and the content while a loading dialog is shown. On code 200 the screen closes.
 * When the reply's token flag is false, the stored login is cleared and SMS login opens. The
 * server message is toasted whenever the reply parses.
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
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        contentEt = (EditText) findViewById(R.id.content_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.commit_tv:
                String content = contentEt.getText().toString();
                if ("".equals(content)) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    feedBackHttp(content);
                }
                break;
        }
    }

    /**
     * The dialog is created before the request and closed in both callbacks, so it stays up
     * exactly while the request is in flight.
     */
    private void feedBackHttp(String content) {
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post(Url.FEEDBACK).tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == 200) {
                                finish();
                            } else if (!jsonObject.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(FeedBackActivity.this);
                                startActivity(new Intent(FeedBackActivity.this, SmsLoginActivity.class));
                            }
                            Toast.makeText(FeedBackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try block so the dialog also closes when parsing fails.
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // onSuccess does not run for network or HTTP failures, so the dialog has
                        // to be closed here as well.
                        super.onError(response);
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(FeedBackActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
