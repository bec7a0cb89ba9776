/*
 * Lists the items of one category. The title and rule value come from the launching intent; the
 * title is shown in the header, and the rule is sent as a query parameter in a single GET when the
 * screen opens. A 200 reply is parsed with fastjson into NewClassifyBean, and its list is handed
 * to the adapter. A 400 reply with a false token flag clears the login and opens SMS login.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.NewClassifyAdapter;
import com.zx.jgcomehome.jgcomehome.bean.NewClassifyBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewClassifyActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private NewClassifyAdapter adapter;
    /**
     * Both are read from intent extras in onCreate, before the views are bound.
     */
    private String title,value;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_classify);
        title = getIntent().getStringExtra("title");
        value = getIntent().getStringExtra("value");
        findViewById();
        // findViewById must run first, because the request callback writes into adapter and the
        // title must already be set.
        initHttp();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        titleTv = (TextView) findViewById(R.id.title_tv);
        // Uses title, so the extra has to be read before this method runs.
        titleTv.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewClassifyAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initHttp() {
        // The rule value is appended to the query string as given, and no token is sent with this
        // request.
        OkGo.<String>get("https://port.shop.example/port/Class_user/rule?rule="+value)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new org.json.JSONObject(response.body());
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                NewClassifyBean bean = JSON.parseObject(response.body(),NewClassifyBean.class);
                                // Hands the whole parsed list to the adapter in one call once the
                                // request completes.
                                adapter.setNewData(bean.getData().getList());
                            } else if (code == 400) {
                                // This screen is not finished after opening the login screen. A
                                // 400 reply without a token key makes getBoolean throw, which
                                // skips the toast.
                                if (!json.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(NewClassifyActivity.this);
                                    startActivity(new Intent(NewClassifyActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(NewClassifyActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure leaves the list as it was and only shows a generic
                        // toast.
                        Toast.makeText(NewClassifyActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
