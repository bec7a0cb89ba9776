/*
 * Binds saved addresses into rows and handles each row's three actions: delete, edit and
 * set-as-default. Delete and set-default post the stored token to the server, show a loading
 * dialog until the reply or an error arrives, and clear the login and open SMS login when a reply
 * has token false. Edit opens NewAddressActivity with type 2 and the row's bean. The position
 * field links binding and set-default: convert records where the default row was bound, and a
 * successful set-default reports that position to the callback.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.NewAddressActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.bean.AddressListBean;
import com.zx.jgcomehome.jgcomehome.utils.DeleteAddressCallBack;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
*   地址列表的适配器
* */

public class AddressListAdapter extends BaseQuickAdapter<AddressListBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * Supplied by the owner through the setter. It is invoked without a null check, so it must be
     * set before a set-default can succeed.
     */
    private DeleteAddressCallBack deleteAddressCallBack;
    /**
     * The layout position of the most recently bound row whose is_default is 1. It stays 0 if no
     * such row has been bound yet.
     */
    private int position;

    public void setDeleteAddressCallBack(DeleteAddressCallBack deleteAddressCallBack) {
        this.deleteAddressCallBack = deleteAddressCallBack;
    }

    public AddressListAdapter() {
        super(R.layout.addresslist_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AddressListBean.DataBean.ListBean list) {
        // A value other than 0 or 1 leaves whatever image the recycled row last showed.
        if (1 == list.getIs_default()){
            position = helper.getLayoutPosition();
            helper.setImageResource(R.id.default_iv, R.mipmap.select_true);
        }else if (list.getIs_default() == 0){
            helper.setImageResource(R.id.default_iv, R.mipmap.select_false);
        }
        helper.setText(R.id.nameandphone_tv, list.getTrue_name()+"  "+list.getMob_phone());
        helper.setText(R.id.address_tv, list.getArea_info()+" "+list.getAddress());
        helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it accounts for rows
                // removed earlier.
                deleteAddress(list.getAddress_id()+"",helper.getLayoutPosition());
            }
        });
        helper.getView(R.id.alter_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,NewAddressActivity.class);
                intent.putExtra("type",2);
                // The whole bean goes into the intent under "content", alongside type 2, for
                // NewAddressActivity to read.
                intent.putExtra("content",list);
                mContext.startActivity(intent);
            }
        });
        helper.getView(R.id.default_iv).setOnClickListener(new DefaultAddress(list));
    }

    /**
     * Keeps the bean of the row it was created for, so each row's default icon targets its own
     * address.
     */
    class DefaultAddress implements View.OnClickListener{
        private AddressListBean.DataBean.ListBean bean;
        DefaultAddress(AddressListBean.DataBean.ListBean bean){
            this.bean = bean;
        }
        @Override
        public void onClick(View v) {
            addAddressEdit(bean);
        }
    }

    /*
*   设置默认地址方法
* */
    private void addAddressEdit(final AddressListBean.DataBean.ListBean list){
        // Posts address_id to set-default. On code 200 it passes the previous default's position
        // to the callback, then marks this bean as default locally. The server message is toasted
        // for any reply that parses.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(mContext, "加载中...");
        OkGo.<String>post("https://api.backend.example"+ "/port/address/setDefault")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(mContext))
                .params("address_id", list.getAddress_id())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            switch (code){
                                case 200:
                                    deleteAddressCallBack.deleteAddress(position);
                                    list.setIs_default(1);
                                    break;
                                default:
                                    // Any non-200 code is checked for an expired login. A missing
                                    // token field throws and skips the toast.
                                    boolean token = jsonObject.getBoolean("token");
                                    if (!token){
                                        ShareprefaceUtils.clearLogin(mContext);
                                        mContext.startActivity(new Intent(mContext, SmsLoginActivity.class));
                                    }
                                    break;
                            }
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is closed after the try/catch, so it closes even when the
                        // reply fails to parse.
                        LoadingUtils.closeDialog(loadingDialog);
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(mContext, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Deletes one address by id. The position was captured on the click and identifies the row to
     * drop from the list on success.
     */
    private void deleteAddress(String addressId,final int position){
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(mContext, "加载中...");
        OkGo.<String>post("https://api.backend.example"+ "/port/address/del")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(mContext))
                .params("address_id", addressId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            switch (code){
                                case 200:
                                    // BaseQuickAdapter.remove drops the item from the data list
                                    // and notifies the list of the removal.
                                    remove(position);
                                    break;
                                default:
                                    boolean token = jsonObject.getBoolean("token");
                                    if (!token){
                                        ShareprefaceUtils.clearLogin(mContext);
                                        mContext.startActivity(new Intent(mContext, SmsLoginActivity.class));
                                    }
                                    break;
                            }
                            // Rebinds every row after any parsed reply, which also refreshes the
                            // position field through convert.
                            notifyDataSetChanged();
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(mContext, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
