/*
 * Shows the user's stores in a RecyclerView, fetching them from the store endpoint with the saved
 * token and status 0 every time the screen resumes, so the list is loaded again after returning
 * from RaiseStoreActivity. Tapping a row opens RaiseStoreActivity with from "change" and that
 * store's id, while the add button opens it with from "add" and an empty id. A 400 reply whose
 * token flag is false clears the saved login and sends the user to SmsLoginActivity.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.PublishAdapter;
import com.zx.jgcomehome.jgcomehome.bean.StoreListBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PublishAdapter adapter;
    /**
     * Shared by both click paths; each click builds a new Intent and overwrites it.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);

        findViewById();
    }

    @Override
    protected void onResume() {
        super.onResume();
        storeListHttp();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.addstore_tv).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    /**
     * Builds a new adapter on each call, so the list is replaced rather than appended; the layout
     * manager is also set again each time.
     */
    private void initData(final StoreListBean bean) {
        List<StoreListBean.DataBean.StoreBean> strlist = bean.getData().getStore();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider is added only when none exists, because onResume reaches this method
        // repeatedly and each addItemDecoration would otherwise stack another divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                    .Builder(this)
                    .build());
        }
        adapter = new PublishAdapter();
        adapter.setNewData(strlist);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(StoreListActivity.this, RaiseStoreActivity.class);
                intent.putExtra("from", "change");
                // The id comes from the bean captured for this load, so position indexes the same
                // list given to setNewData; prefixing "" turns the number into a string.
                String id = bean.getData().getStore().get(position).getId() + "";
                intent.putExtra("id", id);
                startActivity(intent);
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.addstore_tv:
                intent = new Intent(StoreListActivity.this, RaiseStoreActivity.class);
                intent.putExtra("from", "add");
                intent.putExtra("id", "");
                startActivity(intent);
                break;
        }

    }

    private void storeListHttp() {
        // Token and status are built into the query string itself rather than added as params.
        OkGo.<String>get("https://port.app.example/port/store" +
                "?token=" + ShareprefaceUtils.readToken(StoreListActivity.this) + "&" +
                "status=" + "0")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only 200 and 400 are handled; any other code leaves the list as it
                            // was and shows nothing.
                            if (code == 200) {
                                StoreListBean bean = JSON.parseObject(response.body(), StoreListBean.class);
                                initData(bean);
                            } else if (code == 400) {
                                // A 400 reply without a boolean "token" key throws inside the try,
                                // so neither the redirect nor the toast happens.
                                boolean token = jsonObject.getBoolean("token");
                                if (!token) {
                                    ShareprefaceUtils.clearLogin(StoreListActivity.this);
                                    startActivity(new Intent(StoreListActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(StoreListActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // No loading dialog is used on this screen, so failure only shows a toast.
                        Toast.makeText(StoreListActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
