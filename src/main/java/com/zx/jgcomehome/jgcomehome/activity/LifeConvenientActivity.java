/*
 * Offers a few convenience tiles, each of which opens WebViewActivity with a fixed page address in
 * the url extra; the back button finishes the screen.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;

public class LifeConvenientActivity extends BaseActivity implements View.OnClickListener {

    private Intent mIntent;
    /**
     * Holds the address of the last tapped tile; its only use is to fill the extra.
     */
    private String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_convenient);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.iv_life_12306).setOnClickListener(this);
        findViewById(R.id.iv_life_12123).setOnClickListener(this);
        findViewById(R.id.iv_life_take_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch. The back case returns early so the intent is
        // never started, while every tile case breaks out to startActivity.
        mIntent = new Intent(LifeConvenientActivity.this, WebViewActivity.class);
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                return;
            case R.id.iv_life_12306: {
                url = "https://www.12306.cn/index/";
                mIntent.putExtra("url", url);
                break;
            }
            case R.id.iv_life_12123: {
                url = "https://www.12123.com/";
                mIntent.putExtra("url", url);
                break;
            }
            case R.id.iv_life_take_detail: {
                url = "http://jiaofei.bl.com/";
                mIntent.putExtra("url", url);
                break;
            }
            default:
                // Only back and the three tiles are wired to this listener, so the shown views
                // never reach this branch.
                break;
        }
        startActivity(mIntent);
    }
}
