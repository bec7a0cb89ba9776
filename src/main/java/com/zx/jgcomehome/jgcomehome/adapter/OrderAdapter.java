/*
 * Binds each order to an order_item row and turns the row's action buttons into server calls or
 * screen launches. For each bound item, convert shows only the buttons whose flag is set in
 * item.getButton(), fills the text fields and the first image, and reattaches click listeners that
 * capture the current item and holder. Cancel, refund, start and confirm go through four private
 * methods that share one flow: show a loading dialog, POST the stored token and order id, remove
 * the row on code 200, send the user to SMS login when the server reports the token invalid, toast
 * the server message, then close the dialog. Evaluate and pay open EvalutionActivity or
 * PayActivity with the order id instead.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.EvalutionActivity;
import com.zx.jgcomehome.jgcomehome.activity.PayActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.bean.OrderListBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseQuickAdapter<OrderListBean.DataBeanX.DataBean, BaseViewHolder> {

    /**
     * Shared by the evaluate and pay listeners; each click overwrites it with a fresh Intent
     * before starting the activity, so it carries nothing from one click to the next.
     */
    private Intent intent;

    public OrderAdapter() {
        super(R.layout.order_item);
    }

    /**
     * Runs on every bind, including recycled rows, so each button's visibility is set in both
     * branches and each listener is replaced; otherwise a row would keep the buttons and order id
     * of the item it showed before.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final OrderListBean.DataBeanX.DataBean item) {
        if (item.getButton().isCancel()) {
            helper.getView(R.id.cancel_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.cancel_tv).setVisibility(View.GONE);
        }

        // The listener is attached even while the button is hidden, so it is already correct if a
        // later bind shows it.
        helper.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // helper.getLayoutPosition() is read at click time; that index is what the
                // callback removes once the server answers.
                cancelOrder(item.getId(), helper.getLayoutPosition());
            }
        });

        if (item.getButton().isEvaluate()) {
            helper.getView(R.id.evalute_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.evalute_tv).setVisibility(View.GONE);
        }

        helper.getView(R.id.evalute_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, EvalutionActivity.class);
                // The evaluation screen receives the order id as an int under "id".
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });

        if (item.getButton().isPayment()) {
            helper.getView(R.id.pay_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.pay_tv).setVisibility(View.GONE);
        }

        helper.getView(R.id.pay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, PayActivity.class);
                // PayActivity gets the id as a String under "orderId", made by appending an empty
                // string, plus the amount under "money".
                intent.putExtra("orderId", item.getId() + "");
                intent.putExtra("money", item.getMoney());
                mContext.startActivity(intent);
            }
        });


        // Refund, start and confirm follow the same show-by-flag, then attach-listener pattern as
        // cancel, each calling its own request method with the order id and click-time position.
        if (item.getButton().isRefund()) {
            helper.getView(R.id.refund_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.refund_tv).setVisibility(View.GONE);
        }

        helper.getView(R.id.refund_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnMoney(item.getId(), helper.getLayoutPosition());
            }
        });


        if (item.getButton().isStart()) {
            helper.getView(R.id.start_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.start_tv).setVisibility(View.GONE);
        }

        helper.getView(R.id.start_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrder(item.getId(), helper.getLayoutPosition());
            }
        });


        if (item.getButton().isSure()) {
            helper.getView(R.id.sure_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.sure_tv).setVisibility(View.GONE);
        }

        helper.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderDone(item.getId(), helper.getLayoutPosition());
            }
        });

        // Text fields are set unconditionally on every bind, so a recycled row never shows another
        // order's status, time, name or description.
        helper.setText(R.id.state_tv, item.getOrder_status_zn());
        helper.setText(R.id.time_tv, item.getCreatetime());
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.describe_tv, item.getDesc());
        // The money value is appended as-is after the yuan sign, with no number formatting.
        helper.setText(R.id.price_tv, "￥" + item.getMoney());

        // Only the first image path is used, appended to the server base URL, and the same
        // placeholder covers loading and load failure; an empty image list hides the ImageView
        // instead.
        if (item.getImage().size() != 0) {
            helper.setVisible(R.id.imageview, true);
            GlideApp.with(mContext).load("https://backend.example" + item.getImage().get(0)).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.imageview));
        } else {
            helper.setVisible(R.id.imageview, false);
        }
    }

    /**
     * Asks the server to start the order. On code 200 the row at position is removed and the list
     * redrawn; otherwise a false "token" field clears the saved login and opens SmsLoginActivity.
     */
    private void startOrder(int id, final int position) {
        // Created before the request so it covers the whole round trip; both onSuccess and onError
        // close it.
        final Dialog dialog = LoadingUtils.createLoadingDialog(mContext, "加载中...");
        // Tagging with the adapter lets OkGo cancel this adapter's pending requests by that tag.
        PostRequest<String> request = OkGo.<String>post("https://backend.example/port/order_user/start").tag(this)
                .params("token", ShareprefaceUtils.readToken(mContext))
                .params("order_id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                    // Any code other than 200 leaves the row in place; only on that path is the
                    // token field checked.
                    if (object.getInt("code") == 200) {
                        remove(position);
                        notifyDataSetChanged();
                    } else {
                        // getBoolean throws JSONException when "token" is absent or not a boolean;
                        // the catch then skips the toast, but the dialog still closes because
                        // closeDialog follows the try block.
                        if (!object.getBoolean("token")) {
                            ShareprefaceUtils.clearLogin(mContext);
                            mContext.startActivity(new Intent(mContext, SmsLoginActivity.class));
                        }
                    }
                    // Runs after either branch, so success and a server-side refusal both show the
                    // server's own message.
                    Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(dialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(dialog);
                // On a transport failure no body is parsed, so a fixed network-error message is
                // shown instead.
                Toast.makeText(mContext, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as startOrder against the cancel endpoint; on code 200 the cancelled row is
     * removed from the list.
     */
    private void cancelOrder(int id, final int position) {
        final Dialog dialog = LoadingUtils.createLoadingDialog(mContext, "加载中...");
        PostRequest<String> request = OkGo.<String>post("https://backend.example/port/order_user/cancel").tag(this)
                .params("token", ShareprefaceUtils.readToken(mContext))
                .params("order_id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                    if (object.getInt("code") == 200) {
                        remove(position);
                        notifyDataSetChanged();
                    } else {
                        if (!object.getBoolean("token")) {
                            ShareprefaceUtils.clearLogin(mContext);
                            mContext.startActivity(new Intent(mContext, SmsLoginActivity.class));
                        }
                    }
                    Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(dialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(dialog);
                Toast.makeText(mContext, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow against the refundPredeposit endpoint, triggered by the refund button; a
     * successful refund removes the row.
     */
    private void returnMoney(int id, final int position) {
        final Dialog dialog = LoadingUtils.createLoadingDialog(mContext, "加载中...");
        PostRequest<String> request = OkGo.<String>post("https://backend.example/port/order_user/refundPredeposit").tag(this)
                .params("token", ShareprefaceUtils.readToken(mContext))
                .params("order_id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                    if (object.getInt("code") == 200) {
                        remove(position);
                        notifyDataSetChanged();
                    } else {
                        if (!object.getBoolean("token")) {
                            ShareprefaceUtils.clearLogin(mContext);
                            mContext.startActivity(new Intent(mContext, SmsLoginActivity.class));
                        }
                    }
                    Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(dialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(dialog);
                Toast.makeText(mContext, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Same flow against the sure endpoint, except that isNull is checked first, so a reply whose
     * "token" is missing or null skips the login check and still reaches the message toast instead
     * of throwing.
     */
    private void orderDone(int id, final int position) {
        final Dialog dialog = LoadingUtils.createLoadingDialog(mContext, "加载中...");
        PostRequest<String> request = OkGo.<String>post("https://backend.example/port/order_user/sure").tag(this)
                .params("token", ShareprefaceUtils.readToken(mContext))
                .params("order_id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                    if (object.getInt("code") == 200) {
                        remove(position);
                        notifyDataSetChanged();
                    } else {
                        if (!object.isNull("token")) {
                            if (!object.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(mContext);
                                mContext.startActivity(new Intent(mContext, SmsLoginActivity.class));
                            }
                        }
                    }
                    Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("main", e.toString());
                }
                LoadingUtils.closeDialog(dialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(dialog);
                Toast.makeText(mContext, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
