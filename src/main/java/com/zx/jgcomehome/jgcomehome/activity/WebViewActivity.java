/*
 * Displays a web page whose address arrives in the url extra and shows the page's own title in the
 * header. Back navigation, from the icon or the system button, steps through the WebView's history
 * before closing the screen. The WebView is destroyed together with the activity.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;

/**
 * 网页展示，地址由 "url" 传入（首页入口、生活便民）
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the icon and the system back button behave the
                // same way.
                onBackPressed();
            }
        });
        titleTv = (TextView) findViewById(R.id.title_tv);
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are turned on so that pages relying on scripts and
        // localStorage work inside the app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs whenever the loaded page reports a title, so the header changes as the user
                // follows links.
                titleTv.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url extra nothing is loaded, and the screen stays blank apart from the header.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView with the activity stops any loading and releases its resources
        // before the activity finishes tearing down.
        webView.destroy();
        super.onDestroy();
    }
}
