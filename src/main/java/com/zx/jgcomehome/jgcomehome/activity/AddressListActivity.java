/*
 * Shows the user's saved shipping addresses and lets them pick one to return to the screen that
 * opened this one. Each onResume fetches the list with the stored token behind a loading dialog,
 * parses it with fastjson into AddressListBean and hands the items to a freshly built adapter.
 * Tapping a row sends that item back under "address" with result code 101 and closes. The add
 * button opens NewAddressActivity, and the reload in onResume shows any change on return. A 400
 * reply whose "token" flag is false clears the login and opens SmsLoginActivity.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.AddressListAdapter;
import com.zx.jgcomehome.jgcomehome.bean.AddressListBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.DeleteAddressCallBack;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener, DeleteAddressCallBack {

    private RecyclerView recyclerView;
    /**
     * Rows of the last successful load; adapter positions index into it. Both the row click
     * listener and deleteAddress read it, and it stays null until the first code-200 response
     * arrives.
     */
    private List<AddressListBean.DataBean.ListBean> list;
    private AddressListAdapter adapter;
    /**
     * One field is reused both for launching NewAddressActivity and for carrying the chosen
     * address back as the result.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        findViewById();
    }

    private void findViewById() {
        recyclerView = findViewById(R.id.recyclerview);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.addaddress_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.addaddress_tv:
                intent = new Intent(this, NewAddressActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate and on every later return, so the list is always
        // re-fetched rather than kept from before.
        addressListHttp();
    }

    /**
     * 收货地址列表
     */
    private void addressListHttp() {
        // The dialog is closed on both the success and the error path, so every request ends with
        // it dismissed.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this,"加载中...");
        GetRequest<String> request = OkGo.get("https://port.appserver.example/port/address?token=" + ShareprefaceUtils.readToken(this));
        request.tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            // Codes other than 200 and 400 show nothing; only the dialog is
                            // closed.
                            if (code == 200) {
                                AddressListBean bean = JSON.parseObject(response.body(), AddressListBean.class);
                                initData(bean);
                            } else if (code == 400) {
                                // If "token" is absent, getBoolean throws JSONException, which the
                                // catch below absorbs, and the toast is skipped.
                                boolean token = json.getBoolean("token");
                                if (!token){
                                    ShareprefaceUtils.clearLogin(AddressListActivity.this);
                                    startActivity(new Intent(AddressListActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(AddressListActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so a malformed body still dismisses the
                        // dialog.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(AddressListActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initData(AddressListBean bean) {
        // Each load replaces the layout manager and the adapter entirely instead of updating the
        // old adapter.
        list = bean.getData().getList();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressListAdapter();
        adapter.setDeleteAddressCallBack(this);
        adapter.setNewData(list);
        recyclerView.setAdapter(adapter);
        // The empty layout is inflated against the RecyclerView's parent and is shown when the
        // list has no rows.
        adapter.setEmptyView(R.layout.addresslist_empty, (ViewGroup) recyclerView.getParent());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 将选中的地址作为结果返回
                intent =new Intent();
                // The list item must be Serializable for this cast and for putExtra to carry it
                // back to the caller.
                intent.putExtra("address", (Serializable) list.get(position));
                setResult(101,intent);
                finish();
            }
        });
    }

    @Override
    public void deleteAddress(int position) {
        // The adapter calls back with a row position; this clears that item's default flag and
        // redraws every row, while the item itself stays in the list.
        list.get(position).setIs_default(0);
        adapter.notifyDataSetChanged();
    }
}
