/*
 * Shows the user registration agreement: on creation it fetches the agreement HTML from the server
 * and renders it in a WebView, and the back icon closes the screen.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册协议
 */
public class RegidterDocActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regidter_doc);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        // The request needs no token and shows no loading dialog; the page stays blank until the
        // reply arrives.
        registerDocHttp();
    }

    private void registerDocHttp() {
        OkGo.<String>get(Url.REGISTEDOC).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        String content = jsonObject.getJSONObject("data").getString("content");
                        // Passing Url.ROOT as the base URL lets relative image and link paths
                        // inside the HTML resolve against the server root.
                        webView.loadDataWithBaseURL(Url.ROOT, content, "text/html", "utf-8", null);
                    } else if (code == 400) {
                        Toast.makeText(RegidterDocActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(RegidterDocActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
