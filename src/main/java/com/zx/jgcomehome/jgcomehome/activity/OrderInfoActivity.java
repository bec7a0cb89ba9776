/*
 * Shows one service order to the customer, loaded by the order id passed in the launching Intent,
 * and offers only the actions the server allows on it right now. onCreate binds the views and then
 * sends a GET request. On a 200 reply the body is parsed into OrderInfoBean, and initData fills in
 * the text and images and sets which action buttons are visible from the order's button flags.
 * initData also stores the technician's name, phone and id and the order amount in fields that the
 * chat, call, worker and pay handlers read later, so those handlers hold nulls until the fetch
 * succeeds. Cancel, start, refund and confirm each POST the token and order id, close the screen
 * on 200, and send the user to SMS login when the reply marks the token invalid.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.OrderInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back, message, phone and the worker row go through the shared onClick below, while each order
 * action button gets its own anonymous listener inside initData.
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView nameTv,phoneTv,addressTv,priceTv,serviceNameTv,titleStateTv,
            orderSnTv,creatTimeTv,persionNameTv,startTimeTv;
    private ImageView headPicIv,servicePicIv, siteStoreIv,persionIv,companyIv;
    private TextView cancelTv,payTv,refundTv,startTv,sureTv,evaluteTv;
    private LinearLayout persionLL;
    /**
     * Order id from the launching Intent's "id" extra. It is 0 when the extra is absent, and that
     * value is still sent as-is in every request.
     */
    private int id;
    /**
     * Technician card name, mobile, user id as text, and the order money string. All four stay
     * null until initData has run.
     */
    private String name,phone,workerId,money;
    /**
     * Shared by every handler that opens another screen. Each one assigns a fresh Intent before
     * use, so no extras carry over between taps.
     */
    private Intent intent;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        id=getIntent().getIntExtra("id",0);
        findViewById();
        // Views must be bound first, because the response callback writes straight into these
        // fields.
        initHttp();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.message_iv).setOnClickListener(this);
        findViewById(R.id.phone_iv).setOnClickListener(this);
        titleStateTv= (TextView) findViewById(R.id.titlestate_tv);
        persionNameTv= (TextView) findViewById(R.id.persionname_tv);
        orderSnTv= (TextView) findViewById(R.id.ordersn_tv);
        creatTimeTv= (TextView) findViewById(R.id.creattime_tv);
        priceTv= (TextView) findViewById(R.id.price_tv);
        serviceNameTv= (TextView) findViewById(R.id.servicename_tv);
        phoneTv= (TextView) findViewById(R.id.phone_tv);
        startTimeTv= (TextView) findViewById(R.id.starttime_tv);
        addressTv= (TextView) findViewById(R.id.serviceaddress_tv);
        nameTv= (TextView) findViewById(R.id.name_tv);
        headPicIv= (ImageView) findViewById(R.id.headpic_iv);
        persionIv= (ImageView) findViewById(R.id.persion_iv);
        companyIv= (ImageView) findViewById(R.id.company_iv);
        servicePicIv= (ImageView) findViewById(R.id.servicepic_iv);
        siteStoreIv= (ImageView) findViewById(R.id.sitestore_iv);
        persionLL= (LinearLayout) findViewById(R.id.persion_ll);
        persionLL.setOnClickListener(this);
        cancelTv= (TextView) findViewById(R.id.cancel_tv);
        payTv= (TextView) findViewById(R.id.pay_tv);
        refundTv= (TextView) findViewById(R.id.refund_tv);
        startTv= (TextView) findViewById(R.id.start_tv);
        sureTv= (TextView) findViewById(R.id.sure_tv);
        evaluteTv= (TextView) findViewById(R.id.evalute_tv);
    }

    private void initHttp() {
        String path = "https://api.example/port/order_user/info";
        // Only the id is logged. The request itself also carries the stored login token in its
        // query string.
        Log.e("JGComeHome", "Url: " + path + "?id=" + id);
        OkGo.<String>get(path+"?token="+ShareprefaceUtils.readToken(this)+"&id="+id)
                .tag(OrderInfoActivity.this).execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // code and message are read with getInt and getString, which throw
                            // JSONException when a key is missing. The catch only prints the
                            // trace, so the screen keeps its layout defaults.
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                // The same body is parsed a second time with fastjson to get the
                                // typed bean that initData walks.
                                OrderInfoBean orderInfoBean = JSON.parseObject(response.body(),OrderInfoBean.class);
                                initData(orderInfoBean);
                            }else if(code==400){
                                if(!jsonObject.getBoolean("token")){
                                    ShareprefaceUtils.clearLogin(OrderInfoActivity.this);
                                    startActivity(new Intent(OrderInfoActivity.this,SmsLoginActivity.class));
                                }
                                Toast.makeText(OrderInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(OrderInfoActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void initData(final OrderInfoBean orderInfoBean) {
        // These values feed later taps: name and workerId go to the chat screen, phone goes to the
        // call dialog, and money goes to payment.
        name=orderInfoBean.getData().getTech().getCard_name();
        phone=orderInfoBean.getData().getTech().getUser_mobile();
        // Joining with an empty string turns the numeric user id into text for the Intent extras.
        workerId=""+orderInfoBean.getData().getTech().getUser_id();
        money=orderInfoBean.getData().getOrder().getMoney();
        titleStateTv.setText(orderInfoBean.getData().getOrder().getOrder_status_zn());
        serviceNameTv.setText(orderInfoBean.getData().getOrder().getName());
        // The amount is shown with a ¥ prefix, while the money field keeps the bare string for the
        // pay screen.
        priceTv.setText("¥"+orderInfoBean.getData().getOrder().getMoney());
        phoneTv.setText(orderInfoBean.getData().getAddress().getMob_phone());
        nameTv.setText(orderInfoBean.getData().getAddress().getTrue_name());
        startTimeTv.setText(orderInfoBean.getData().getOrder().getMaketime());
        // Area info and the street address are joined by a single space.
        addressTv.setText(""+orderInfoBean.getData().getAddress().getArea_info()+" "+orderInfoBean.getData().getAddress().getAddress());
        orderSnTv.setText("订单号:"+orderInfoBean.getData().getOrder().getOrder_sn());
        creatTimeTv.setText("下单时间:"+orderInfoBean.getData().getOrder().getCreatetime());
        // Only the first image is used, and its path is appended after the API host prefix. The
        // same placeholder is used while loading and on failure. With an empty list the picture
        // view is removed from the layout.
        if(orderInfoBean.getData().getOrder().getImage().size()!=0){
                GlideApp.with(this).load("https://api.example"+
                        orderInfoBean.getData().getOrder().getImage().get(0)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(servicePicIv);
            servicePicIv.setVisibility(View.VISIBLE);
        }else {
            servicePicIv.setVisibility(View.GONE);
        }
        // 已分配服务人员时显示头像和名称
        if(orderInfoBean.getData().getOrder().getOrder_status()!=10&&orderInfoBean.getData().getOrder().getOrder_status()!=20){
            persionNameTv.setText(orderInfoBean.getData().getTech().getCard_name());
            GlideApp.with(this).load("https://api.example"+orderInfoBean.getData().getTech().getUser_avatar()).placeholder(R.mipmap.load_fail)
                    .error(R.mipmap.load_fail).into(headPicIv);
            // Type 1 reveals the individual badge and type 2 the company badge; any other type
            // shows neither. Neither badge is set back to GONE here.
            if(orderInfoBean.getData().getTech().getType()==1){
                persionIv.setVisibility(View.VISIBLE);
            }else if(orderInfoBean.getData().getTech().getType()==2){
                companyIv.setVisibility(View.VISIBLE);

            }
        }

        // site_store 0 selects the sm_service icon, and any other value selects dd_service.
        if(orderInfoBean.getData().getOrder().getSite_store()==0){
            siteStoreIv.setImageResource(R.mipmap.sm_service);
        }else {
            siteStoreIv.setImageResource(R.mipmap.dd_service);
        }

        // Each action button's visibility follows its server flag, and its listener is attached
        // either way. A GONE view cannot be tapped, so the flag alone decides whether the action
        // is reachable.
        if(orderInfoBean.getData().getOrder().getButton().isCancel()){
            cancelTv.setVisibility(View.VISIBLE);
        }else {
            cancelTv.setVisibility(View.GONE);
        }
        // Cancel, refund, start and confirm send their request at once, with no confirmation step.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        if(orderInfoBean.getData().getOrder().getButton().isEvaluate()){
            evaluteTv.setVisibility(View.VISIBLE);
        }else {
            evaluteTv.setVisibility(View.GONE);
        }
        evaluteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(OrderInfoActivity.this,EvalutionActivity.class);
                // EvalutionActivity gets the order id as an int extra, while PayActivity and
                // WorkerActivity receive it as a string.
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
        if(orderInfoBean.getData().getOrder().getButton().isPayment()){
            payTv.setVisibility(View.VISIBLE);
        }else {
            payTv.setVisibility(View.GONE);
        }
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(OrderInfoActivity.this,PayActivity.class);
                intent.putExtra("orderId",""+id);
                // money is the raw string from the order, without the ¥ prefix added to priceTv.
                intent.putExtra("money",money);
                startActivity(intent);
            }
        });
        if(orderInfoBean.getData().getOrder().getButton().isRefund()){
            refundTv.setVisibility(View.VISIBLE);
        }else {
            refundTv.setVisibility(View.GONE);
        }
        refundTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnMoney();
            }
        });
        if(orderInfoBean.getData().getOrder().getButton().isStart()){
            startTv.setVisibility(View.VISIBLE);
        }else {
            startTv.setVisibility(View.GONE);
        }
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrder();
            }
        });
        if(orderInfoBean.getData().getOrder().getButton().isSure()){
            sureTv.setVisibility(View.VISIBLE);
        }else {
            sureTv.setVisibility(View.GONE);
        }
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderDone();
            }
        });
        // Statuses 10 and 20 hide the worker row, which matches the earlier check that skips
        // filling technician details for them. Status 10 also replaces the appointment time with
        // 未开始 (not started). Statuses 0, 30, 35, 40 and 50 show the row. Any other value leaves
        // whatever visibility the layout gave it.
        if(orderInfoBean.getData().getOrder().getOrder_status()==10){
            persionLL.setVisibility(View.GONE);
            startTimeTv.setText("未开始");
        }else if(orderInfoBean.getData().getOrder().getOrder_status()==20){
            persionLL.setVisibility(View.GONE);
        }else if(orderInfoBean.getData().getOrder().getOrder_status()==35){
            persionLL.setVisibility(View.VISIBLE);
        }else if(orderInfoBean.getData().getOrder().getOrder_status()==40){
            persionLL.setVisibility(View.VISIBLE);
        }else if(orderInfoBean.getData().getOrder().getOrder_status()==50){
            persionLL.setVisibility(View.VISIBLE);
        } else if(orderInfoBean.getData().getOrder().getOrder_status()==0){
            persionLL.setVisibility(View.VISIBLE);
        }else if(orderInfoBean.getData().getOrder().getOrder_status()==30){
            persionLL.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 打电话提示
     */
    private void showNormalDialog() {
        // Asks before dialing the number in phone, which initData takes from the technician
        // record. If the fetch has not finished, the dialog shows "null".
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("拨打电话:"+phone);
        normalDialog.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without CALL_PHONE, permission is requested with request code 1 and the
                        // handler returns without dialing.
                        if (ContextCompat.checkSelfPermission(OrderInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(OrderInfoActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly instead of only opening the dialer,
                        // which is why the runtime permission check above is required.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                });
        normalDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }
    @Override
    public void onClick(View v) {
        // Handles only the four views registered in findViewById. Order action buttons never reach
        // this switch.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.message_iv:
                intent=new Intent(this,MessageInfoActivity.class);
                // workerId and name come from initData, so tapping chat before the details arrive
                // passes null extras.
                intent.putExtra("toId",workerId);
                intent.putExtra("name",name);
                startActivity(intent);
                break;
            case R.id.phone_iv:
                showNormalDialog();
                break;
            case R.id.persion_ll:
                intent=new Intent(this,WorkerActivity.class);
                // The order id is passed as text alongside the technician's id, both as String
                // extras.
                intent.putExtra("orderId",""+id);
                intent.putExtra("workerId",workerId);
                startActivity(intent);
                break;
        }
    }

    /*
    取消订单
     */
    private void cancelOrder(){
        // The loading dialog is created before posting and closed on both success and error. On
        // success it closes after the toast, even when parsing threw.
        final Dialog loadingDialog= LoadingUtils.createLoadingDialog(this,"加载中...");
        OkGo.<String>post("https://api.example/port/order_user/cancel")
                .tag(OrderInfoActivity.this)
                .params("token",ShareprefaceUtils.readToken(this))
                .params("order_id",id).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    // Success closes this screen instead of reloading the details, so the previous
                    // screen shows the order's new state.
                    if(code==200) {
                        finish();
                    }else {
                        // Any code other than 200 checks the token flag. A false flag clears the
                        // login and opens SMS login on top of this screen.
                        if(!jsonObject.getBoolean("token")){
                            ShareprefaceUtils.clearLogin(OrderInfoActivity.this);
                            startActivity(new Intent(OrderInfoActivity.this,SmsLoginActivity.class));
                        }
                    }
                    // The server's message is shown for success and failure alike, including after
                    // finish has been called.
                    Toast.makeText(OrderInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the dialog is dismissed even when the reply was not
                // valid JSON.
                LoadingUtils.closeDialog(loadingDialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(loadingDialog);
                // On transport failure the screen stays open, and the user can tap the button
                // again to retry.
                Toast.makeText(OrderInfoActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /*
   开始服务
    */
    private void startOrder(){
        // Same request and reply handling as cancelOrder, posted to the start action instead. The
        // order id and token are the only parameters.
        final Dialog loadingDialog= LoadingUtils.createLoadingDialog(this,"加载中...");
        OkGo.<String>post("https://api.example/port/order_user/start")
                .tag(OrderInfoActivity.this)
                .params("token",ShareprefaceUtils.readToken(this))
                .params("order_id",id).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if(code==200) {
                        // A successful start closes the detail screen, like the other actions.
                        finish();
                    }else {
                        if(!jsonObject.getBoolean("token")){
                            ShareprefaceUtils.clearLogin(OrderInfoActivity.this);
                            startActivity(new Intent(OrderInfoActivity.this,SmsLoginActivity.class));
                        }
                    }
                    Toast.makeText(OrderInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(loadingDialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(loadingDialog);
                Toast.makeText(OrderInfoActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /*
    退款
     */
    private void returnMoney(){
        // Same flow as cancelOrder, posted to the refund action. The server performs the refund
        // itself, and the reply only decides whether the screen closes.
        final Dialog loadingDialog= LoadingUtils.createLoadingDialog(this,"加载中...");
        OkGo.<String>post("https://api.example/port/order_user/refundPredeposit")
                .tag(OrderInfoActivity.this)
                .params("token",ShareprefaceUtils.readToken(this))
                .params("order_id",id).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if(code==200) {
                        // On success the screen closes, so the refund's new status is not shown
                        // here until the order is opened again.
                        finish();
                    }else {
                        if(!jsonObject.getBoolean("token")){
                            ShareprefaceUtils.clearLogin(OrderInfoActivity.this);
                            startActivity(new Intent(OrderInfoActivity.this,SmsLoginActivity.class));
                        }
                    }
                    Toast.makeText(OrderInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(loadingDialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(loadingDialog);
                Toast.makeText(OrderInfoActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /*
     完成订单
      */
    private void orderDone(){
        // Same flow as cancelOrder, posted to the confirm action that marks the service as done.
        final Dialog loadingDialog= LoadingUtils.createLoadingDialog(this,"加载中...");
        OkGo.<String>post("https://api.example/port/order_user/sure")
                .tag(OrderInfoActivity.this)
                .params("token",ShareprefaceUtils.readToken(this))
                .params("order_id",id).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if(code==200) {
                        // After confirming, evaluation is reached by reopening the order, where
                        // the server's evaluate flag decides whether its button appears.
                        finish();
                    }else {
                        if(!jsonObject.getBoolean("token")){
                            ShareprefaceUtils.clearLogin(OrderInfoActivity.this);
                            startActivity(new Intent(OrderInfoActivity.this,SmsLoginActivity.class));
                        }
                    }
                    Toast.makeText(OrderInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(loadingDialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The dialog is closed before the toast so the failure message is not hidden
                // behind the spinner.
                LoadingUtils.closeDialog(loadingDialog);
                Toast.makeText(OrderInfoActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
