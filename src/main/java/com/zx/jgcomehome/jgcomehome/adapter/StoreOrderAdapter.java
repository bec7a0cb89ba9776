/*
 * Binds a merchant's order rows and runs each row's actions. convert fills in the row fields and
 * shows or hides the four action buttons from the row's ButtonBean flags. Accept, reject-refund
 * and finish all post the order id with the saved token through orderHttp. Refund instead opens
 * ReturnActivity with the id. orderHttp shows a loading dialog. On a 200 code it blanks that row's
 * buttons and redraws the list; when the reply's token flag is false it clears the login and opens
 * SmsLoginActivity.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.ReturnActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.bean.StoreOrderListBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.Url;

import org.json.JSONException;
import org.json.JSONObject;

/*
*   商家订单列表的适配器: 接单、拒绝退款、退款、完成订单
* */
public class StoreOrderAdapter extends BaseQuickAdapter<StoreOrderListBean.DataBeanX.DataBean, BaseViewHolder> {

    public StoreOrderAdapter() {
        super(R.layout.storeorder_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final StoreOrderListBean.DataBeanX.DataBean item) {
        // getButton must not return null. Each flag maps to VISIBLE or GONE, so a recycled row
        // never keeps buttons left over from an earlier order.
        StoreOrderListBean.DataBeanX.DataBean.ButtonBean button = item.getButton();
        helper.getView(R.id.agree_tv).setVisibility(button.isAgree() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.refuse_tv).setVisibility(button.isRefuse() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.refund_tv).setVisibility(button.isRefund() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.finish_tv).setVisibility(button.isFinish() ? View.VISIBLE : View.GONE);

        // Each listener captures the item bound in this call. Rebinding the view replaces the
        // listeners, so a click always acts on the order the row currently shows.
        helper.getView(R.id.agree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderHttp(Url.AGREEORDERSTORE, item);
            }
        });
        helper.getView(R.id.refuse_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderHttp(Url.REFUSEORDERSTORE, item);
            }
        });
        helper.getView(R.id.finish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderHttp(Url.FININSHORDERSTORE, item);
            }
        });
        //退款要选择退款原因
        helper.getView(R.id.refund_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refund is the only action that is not posted from here; ReturnActivity gets the
                // order id under the "id" extra.
                Intent intent = new Intent(mContext, ReturnActivity.class);
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });

        helper.setText(R.id.state_tv, item.getOrder_status_zn());
        helper.setText(R.id.time_tv, item.getCreatetime());
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.describe_tv, item.getDesc());
        // The money text is shown as received with a yuan sign in front, e.g. "50.00" becomes
        // "￥50.00".
        helper.setText(R.id.price_tv, "￥" + item.getMoney());

        // getImage must not be null. An empty list hides the thumbnail; otherwise only the first
        // path is loaded, prefixed with the fixed host.
        helper.setVisible(R.id.imageview, item.getImage().size() != 0);
        if (item.getImage().size() != 0) {
            GlideApp.with(mContext).load("https://port.server.example" + item.getImage().get(0)).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.imageview));
        }
    }

    /**
     * 接单、拒绝退款、完成订单. 成功后这一行不再显示操作按钮, 新的状态在刷新列表后显示
     */
    private void orderHttp(String url, final StoreOrderListBean.DataBeanX.DataBean item) {
        // The dialog opens before the request and is closed in both callbacks. On success it
        // closes only after the reply has been handled.
        final Dialog dialog = LoadingUtils.createLoadingDialog(mContext, "加载中...");
        // The request is tagged with this adapter instance, which is the key OkGo uses to cancel
        // requests by tag.
        OkGo.<String>post(url).tag(this)
                .params("token", ShareprefaceUtils.readToken(mContext))
                .params("order_id", item.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if (object.getInt("code") == 200) {
                                // A fresh ButtonBean replaces the row's flags.
                                // notifyDataSetChanged rebinds every row, so convert reads the new
                                // flags for this one.
                                item.setButton(new StoreOrderListBean.DataBeanX.DataBean.ButtonBean());
                                notifyDataSetChanged();
                            } else if (!object.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(mContext);
                                mContext.startActivity(new Intent(mContext, SmsLoginActivity.class));
                            }
                            Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks a key read above, is only logged.
                            // No toast appears, but the dialog is still closed after this block.
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or HTTP failures leave the row unchanged, close the dialog and
                        // show a fixed retry message.
                        super.onError(response);
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(mContext, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
