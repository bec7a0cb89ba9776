/*
 * Shows the stores attached to one goods item and hands the tapped one back to the caller.
 * onCreate reads the "id" extra and binds the views, then serviceInfo requests goods info for that
 * id with the saved longitude and latitude. On a 200 reply initData fills the list, and tapping an
 * item puts that store into the result intent and finishes. Until the request succeeds the list is
 * empty, so nothing can be chosen.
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
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.StoreMakeOrderAdapter;
import com.zx.jgcomehome.jgcomehome.bean.ServiceInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectStoreActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Goods id from the launching intent's "id" extra, inserted unchanged into the request query.
     */
    private String id;
    private RecyclerView recyclerView;
    private Intent intent;
    private StoreMakeOrderAdapter adapter;
    private List<ServiceInfoBean.DataBean.GoodsBean.StoreBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_select);
        id = getIntent().getStringExtra("id");
        findViewById();
        serviceInfo();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void initData(ServiceInfoBean serviceInfoBean) {
        // The click listener below indexes this final local list, taken from data.goods.store, so
        // a tapped position maps straight to the adapter's data.
        final List<ServiceInfoBean.DataBean.GoodsBean.StoreBean> list = serviceInfoBean.getData().getGoods().getStore();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
         adapter = new StoreMakeOrderAdapter();
        adapter.setNewData(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The store goes back under key "store" with MakeOrderActivity.GETSTOREADDRESS as
                // the result code, so the caller must match on that code rather than RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("store",list.get(position));
                setResult(MakeOrderActivity.GETSTOREADDRESS,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }

    private void serviceInfo() {
        // The request is tagged with this activity. Its query carries the id plus the lng and lat
        // values read from shared preferences.
        OkGo.<String>get("https://api.example/port/lobby/goodsInfo?id="+id+"&lng="+ ShareprefaceUtils.readLng(this)+"&lat="+ShareprefaceUtils.readLat(this))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // If "code" or "message" is missing, getInt or getString throws
                            // JSONException, which the catch only logs; the list then stays empty
                            // even when the code was 200. Codes other than 200 and 400 are
                            // ignored.
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if(code==200){
                                ServiceInfoBean serviceInfoBean = JSON.parseObject(response.body(), ServiceInfoBean.class);
                                initData(serviceInfoBean);
                            }
                            else if(code==400){
                                Toast.makeText(SelectStoreActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // After OkGo's default error handling, any transport failure ends in a
                        // generic retry toast, and the list stays empty.
                        Toast.makeText(SelectStoreActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
        }
}
