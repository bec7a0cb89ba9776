/*
 * Shows one service item and collects what is needed to book it, then posts the order and hands
 * over to payment. onCreate reads the goods id, binds the views and calls serviceInfo, whose
 * response goes to initData; initData decides which booking modes to offer and sets type. Mode
 * buttons change type and which form sections show, while the address, store and coupon screens
 * report back through onActivityResult into shared fields. The pay button checks those fields,
 * then calls makeOrderDDHttp for store orders or makeOrderSMHttp for visit and remote orders, and
 * both open PayActivity when the server answers code 200.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.AddressListBean;
import com.zx.jgcomehome.jgcomehome.bean.ServiceInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks; onClick tells views apart by id, so every view registered in
 * findViewById must have a case there to do anything.
 */
public class MakeOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView nameTv,smIv,addressTv,ddIv,priceTv,couponTv,ddTv,smTv,timeTv,storeTv,remoteTv,remoteTv1;
    private Intent intent;
    private LinearLayout selectAddressLL, selectStoreLL,persionLL,phoneLL;
    /**
     * Request code for the address list; its reply is only accepted with result code 101.
     */
    public static final int ORDERADDRESS = 106;
    /**
     * Request code for the store picker; the store comes back only when the result code equals
     * GETSTOREADDRESS.
     */
    public static final int STOREADDRESS = 107;
    public static final int GETSTOREADDRESS = 108;
    private String id;
    private String address;
    /**
     * Stays -1 until an address is picked, and is sent as is in visit and remote orders.
     */
    private int province_id = -1;
    /**
     * Empty means no store picked; the pay click blocks store orders while it is empty.
     */
    private String storeId = "";
    /**
     * Empty means no time picked; the pay click blocks every order while it is empty.
     */
    private String taketime = "";
    /**
     * Filled only by an address result, so the pay click uses an empty value to mean no address
     * was chosen.
     */
    private String lng = "";
    /**
     * Booking mode: 0 before a choice when both modes are offered, 1 at the store, 2 at home, 3
     * remote.
     */
    private int type = 0;
    private String area_info;
    private String lat;
    private LinearLayout contentLL;
    private EditText nameEt,phoneEt;
    private View middle_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_order);
        // A missing extra leaves id null, and string concatenation then puts the text "null" into
        // the goods URL.
        id = getIntent().getStringExtra("id");
        findViewById();
        // Views are bound first because initData, run when the response arrives, writes to them.
        serviceInfo();
    }
    private void findViewById(){
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.coupon_ll).setOnClickListener(this);
        findViewById(R.id.pay_tv).setOnClickListener(this);
        findViewById(R.id.time_ll).setOnClickListener(this);
        middle_view = findViewById(R.id.middle_view);
        contentLL = (LinearLayout) findViewById(R.id.content_ll);
        persionLL = (LinearLayout) findViewById(R.id.persion_ll);
        phoneLL = (LinearLayout) findViewById(R.id.phone_ll);
        selectAddressLL = (LinearLayout) findViewById(R.id.address_ll);
        selectStoreLL = (LinearLayout) findViewById(R.id.store_ll);
        imageView = (ImageView) findViewById(R.id.imageview);
        smIv = (TextView) findViewById(R.id.sm_iv);
        ddIv = (TextView) findViewById(R.id.dd_iv);
        remoteTv = (TextView) findViewById(R.id.remote_tv);
        remoteTv1 = (TextView) findViewById(R.id.remote_tv1);
        smTv = (TextView) findViewById(R.id.smservice_tv);
        couponTv = (TextView) findViewById(R.id.coupon_tv);
        ddTv = (TextView) findViewById(R.id.ddservice_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        storeTv = (TextView) findViewById(R.id.store_tv);
        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        selectAddressLL.setOnClickListener(this);
        selectStoreLL.setOnClickListener(this);

        smTv.setOnClickListener(this);
        ddTv.setOnClickListener(this);
        remoteTv1.setOnClickListener(this);
    }
    private void initData(ServiceInfoBean bean){
        // The image address is the site base joined to the first path in the image list; an empty
        // list makes get(0) throw.
        GlideApp.with(this)
                .load("https://port.shop.example" + bean.getData().getGoods().getImage().get(0))
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView);
        nameTv.setText(bean.getData().getGoods().getName());
        priceTv.setText("￥ "+bean.getData().getGoods().getMoney());
        // With both modes offered, both buttons stay gray, the form stays hidden and type stays 0
        // until the user taps one.
        if(bean.getData().getGoods().getIs_visit()==1 && bean.getData().getGoods().getIs_store()==1){//上门和到店都支持
            smIv.setVisibility(View.VISIBLE);
            smTv.setVisibility(View.VISIBLE);
            smTv.setBackgroundColor(ContextCompat.getColor(this,R.color.classify_gray));
            ddIv.setVisibility(View.VISIBLE);
            ddTv.setVisibility(View.VISIBLE);
            middle_view.setVisibility(View.VISIBLE);
            ddTv.setBackgroundColor(ContextCompat.getColor(this,R.color.classify_gray));
            contentLL.setVisibility(View.GONE);
            type = 0;
        }else if(bean.getData().getGoods().getIs_visit()==0 && bean.getData().getGoods().getIs_store()==1){//-支持到店
            ddIv.setVisibility(View.VISIBLE);
            ddTv.setVisibility(View.VISIBLE);
            smIv.setVisibility(View.GONE);
            smTv.setVisibility(View.GONE);
            ddTv.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
            selectStoreLL.setVisibility(View.VISIBLE);
            selectAddressLL.setVisibility(View.GONE);
            persionLL.setVisibility(View.VISIBLE);
            phoneLL.setVisibility(View.VISIBLE);
            middle_view.setVisibility(View.GONE);
            contentLL.setVisibility(View.VISIBLE);
            type = 1;//到店
        }else if(bean.getData().getGoods().getIs_visit()==1 && bean.getData().getGoods().getIs_store()==0){//仅支持上门
            ddIv.setVisibility(View.GONE);
            ddTv.setVisibility(View.GONE);
            smIv.setVisibility(View.VISIBLE);
            smTv.setVisibility(View.VISIBLE);
            smTv.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
            selectStoreLL.setVisibility(View.GONE);
            selectAddressLL.setVisibility(View.VISIBLE);
            persionLL.setVisibility(View.GONE);
            phoneLL.setVisibility(View.GONE);
            middle_view.setVisibility(View.GONE);
            contentLL.setVisibility(View.VISIBLE);
            type = 2;//上门
        }
        Log.e("main","getIs_remote"+"  "+bean.getData().getGoods().getIs_remote());
        // A value of 2 hides the remote option and 1 shows it; any other value leaves the layout's
        // default visibility.
        if(2 == bean.getData().getGoods().getIs_remote()){
            remoteTv.setVisibility(View.GONE);
            remoteTv1.setVisibility(View.GONE);
        }else if(1 == bean.getData().getGoods().getIs_remote()){
            remoteTv.setVisibility(View.VISIBLE);
            remoteTv1.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Set from the chosen address, but the pay click replaces both with the typed fields when type
     * is 1.
     */
    private String name = "";
    private String phone = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address fills every field that makeOrderSMHttp sends, including the contact name and
        // phone.
        if (requestCode == ORDERADDRESS && resultCode == 101) {
            AddressListBean.DataBean.ListBean addressBean = (AddressListBean.DataBean.ListBean) data.getSerializableExtra("address");
            area_info = addressBean.getArea_info();
            address = addressBean.getAddress();
            lng = addressBean.getLng();
            lat = addressBean.getLat();
            province_id = addressBean.getProvince_id();
            area_id = addressBean.getArea_id();
            city_id = addressBean.getCity_id();
            addressTv.setText(area_info + " " + address);
            name = addressBean.getTrue_name();
            phone = addressBean.getMob_phone();
        } else if (requestCode == STOREADDRESS && resultCode == GETSTOREADDRESS) {
            ServiceInfoBean.DataBean.GoodsBean.StoreBean storeBean = (ServiceInfoBean.DataBean.GoodsBean.StoreBean) data.getSerializableExtra("store");
            // The numeric store id becomes text, e.g. 12 gives "12", so the empty check at pay
            // time works.
            storeId = storeBean.getId()+"";
            storeTv.setText(storeBean.getName());
        }else if (requestCode == 500 && resultCode == 501) {
            couponId = data.getStringExtra("couponsId");
            String price = data.getStringExtra("price");
            couponTv.setText(price + "元");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ddservice_tv:
                // Choosing the store mode clears isRemote, so an earlier remote choice is not sent
                // with the order.
                isRemote="";
                type = 1;
                ddTv.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
                smTv.setBackgroundColor(ContextCompat.getColor(this,R.color.classify_gray));
                remoteTv1.setBackgroundColor(ContextCompat.getColor(this,R.color.classify_gray));
                selectStoreLL.setVisibility(View.VISIBLE);
                selectAddressLL.setVisibility(View.GONE);
                persionLL.setVisibility(View.VISIBLE);
                phoneLL.setVisibility(View.VISIBLE);
                contentLL.setVisibility(View.VISIBLE);
                break;
            case R.id.smservice_tv:
                // Visit mode also clears isRemote; it differs from remote mode only in that flag
                // and the highlighted button.
                isRemote="";
                type = 2;
                smTv.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
                ddTv.setBackgroundColor(ContextCompat.getColor(this, R.color.classify_gray));
                remoteTv1.setBackgroundColor(ContextCompat.getColor(this,R.color.classify_gray));
                selectStoreLL.setVisibility(View.GONE);
                selectAddressLL.setVisibility(View.VISIBLE);
                persionLL.setVisibility(View.GONE);
                phoneLL.setVisibility(View.GONE);
                contentLL.setVisibility(View.VISIBLE);
                break;
            case R.id.remote_tv1:
                // Remote mode shows the address section like visit mode and is sent through the
                // same request, with is_remote set to "1".
                type = 3;
                isRemote="1";
                selectStoreLL.setVisibility(View.GONE);
                selectAddressLL.setVisibility(View.VISIBLE);
                persionLL.setVisibility(View.GONE);
                phoneLL.setVisibility(View.GONE);
                contentLL.setVisibility(View.VISIBLE);
                remoteTv1.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
                smTv.setBackgroundColor(ContextCompat.getColor(this,R.color.classify_gray));
                ddTv.setBackgroundColor(ContextCompat.getColor(this,R.color.classify_gray));
                break;
            case R.id.time_ll:
                // The picker shows year, month, day, hour, minute and second and opens on the
                // current time.
                TimePickerView pvTime = new TimePickerView.Builder(MakeOrderActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The chosen date is kept as text in yyyy-MM-dd HH:mm:ss form and sent as
                        // maketime.
                        taketime = FindHelpActivity.dateToString(date, "yyyy-MM-dd HH:mm:ss");
                        timeTv.setText(taketime);
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, true})
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            case R.id.coupon_ll:
                String token = ShareprefaceUtils.readToken(this);
                // With no stored token the user goes to the SMS login screen instead of the coupon
                // list, and no result comes back.
                if (!"".equals(token)) {
                    intent = new Intent(this, CouponListActivity.class);
                    intent.putExtra("from", "buy");
                    startActivityForResult(intent, 500);
                } else {
                    Intent intent = new Intent(MakeOrderActivity.this, SmsLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.address_ll:
                intent = new Intent(MakeOrderActivity.this, AddressListActivity.class);
                startActivityForResult(intent, ORDERADDRESS);
                break;
            case R.id.pay_tv:
                // Only store orders read the typed contact fields; other modes keep name and phone
                // from the chosen address.
                if(type == 1){
                    name = nameEt.getText().toString();
                    phone = phoneEt.getText().toString();
                }
                // Checks run in order contact, phone, time, then the mode's place, and only the
                // first failing one shows a message.
                if ("".equals(name)) {
                    Toast.makeText(MakeOrderActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
                 } else if ("".equals(phone)) {
                    Toast.makeText(MakeOrderActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                } else if ("".equals(taketime)) {
                    Toast.makeText(MakeOrderActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
                } else {
                    // With type 0 none of these branches runs, so no request is sent until a mode
                    // is tapped.
                    if (type == 1) {
                        if("".equals(storeId)){
                            Toast.makeText(MakeOrderActivity.this, "请选择店铺", Toast.LENGTH_SHORT).show();
                        }else{
                            makeOrderDDHttp(name, phone);
                        }
                    }else if(type == 2){
                        if ("".equals(lng)) {
                            Toast.makeText(MakeOrderActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                        }else{
                            makeOrderSMHttp(name, phone);
                        }
                    }else if(type ==3){
                        if ("".equals(lng)) {
                            Toast.makeText(MakeOrderActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                        }else{
                            makeOrderSMHttp(name, phone);
                        }
                    }
                }
                break;
            case R.id.store_ll:
                intent = new Intent(this, SelectStoreActivity.class);
                // The goods id is passed so the store picker can list stores for this item.
                intent.putExtra("id",id);
                startActivityForResult(intent, STOREADDRESS);
                break;
        }
    }
    /**
     * Empty until a coupon is chosen and sent as is with both order requests.
     */
    private String couponId="";
    /**
     * Empty or "1"; only the remote button sets "1", and the store and visit buttons reset it.
     */
    private String isRemote="";


    private int area_id;
    private int city_id;
    /**
     * Loads the goods with the user's stored position and passes a code 200 response to initData.
     */
    private void serviceInfo() {
        // Position comes from stored preferences, not from the chosen address.
        String url = "https://port.shop.example/port/lobby/goodsInfo?id=" + id + "&lng="+ ShareprefaceUtils.readLng(this) +"&lat=" +ShareprefaceUtils.readLat(this);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonStr = null;
                try {
                    jsonStr = new JSONObject(response.body());
                    int code = jsonStr.getInt("code");
                    // message is read before code is checked, so a body without it raises
                    // JSONException and nothing is shown.
                    String message = jsonStr.getString("message");
                    if (code == 200) {
                        // The same body is parsed a second time into the typed bean that initData
                        // reads.
                        ServiceInfoBean bean = JSON.parseObject(response.body(), ServiceInfoBean.class);
                        initData(bean);
                    } else if (code == 400) {
                        Toast.makeText(MakeOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed connection only shows a toast; the page stays without goods data.
                Toast.makeText(MakeOrderActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts a store order using the chosen store, contact details, time and coupon.
     */
    private void makeOrderDDHttp(String trueName, String mobPhone) {
        Log.e("JGComeHome", couponId);
        // The loading dialog is closed in both callbacks, after the parse attempt in onSuccess, so
        // it closes even when the body is not valid JSON.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.shop.example/port/order_user/buy").tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("goods_id", id)
                .params("site_store", storeId)
                .params("true_name", trueName)
                .params("mob_phone", mobPhone)
                .params("maketime", taketime)
                .params("coupons_id", couponId)
                .params("is_remote", isRemote)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonStr = new JSONObject(response.body());
                    // On code 200 the order id and amount go to PayActivity, which carries out
                    // payment.
                    if (jsonStr.getInt("code") == 200) {
                        String order_id = jsonStr.getJSONObject("data").getString("order_id");
                        jsonStr.getJSONObject("data").getString("order_sn");
                        String money = jsonStr.getJSONObject("data").getString("money");
                        intent = new Intent(MakeOrderActivity.this, PayActivity.class);
                        intent.putExtra("orderId", order_id);
                        intent.putExtra("money", money);
                        startActivity(intent);
                    } else if(!jsonStr.isNull("token")){
                        if(!jsonStr.getBoolean("token")){
                            ShareprefaceUtils.clearLogin(MakeOrderActivity.this);
                            startActivity(new Intent(MakeOrderActivity.this, SmsLoginActivity.class));
                        }
                    }
                    // The server message is shown for every parsed reply, success included.
                    Toast.makeText(MakeOrderActivity.this, jsonStr.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(loadingDialog);

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(loadingDialog);
                Toast.makeText(MakeOrderActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts a visit or remote order; unlike the store order it sends an empty site_store and all
     * address fields from the chosen address.
     */
    private void makeOrderSMHttp(String trueName, String mobPhone) {
        Log.e("main","isRemote"+"  "+isRemote);
        Log.e("JGComeHome", couponId);
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        // province_id goes out as -1 if no address result ever arrived, though the pay click
        // already requires lng to be set.
        OkGo.<String>post("https://port.shop.example/port/order_user/buy").tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("goods_id", id)
                .params("site_store", "")
                .params("true_name", trueName)
                .params("mob_phone", mobPhone)
                .params("maketime", taketime)
                .params("province_id", province_id)
                .params("area_id", area_id)
                .params("city_id", city_id)
                .params("area_info", area_info)
                .params("address", address)
                .params("lng", lng)
                .params("lat", lat)
                .params("coupons_id", couponId)
                .params("is_remote", isRemote)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonStr = new JSONObject(response.body());
                    // Success handling matches makeOrderDDHttp: order id and amount go to
                    // PayActivity.
                    if (jsonStr.getInt("code") == 200) {
                        String order_id = jsonStr.getJSONObject("data").getString("order_id");
                        jsonStr.getJSONObject("data").getString("order_sn");
                        String money = jsonStr.getJSONObject("data").getString("money");
                        intent = new Intent(MakeOrderActivity.this, PayActivity.class);
                        intent.putExtra("orderId", order_id);
                        intent.putExtra("money", money);
                        startActivity(intent);
                    } else if(!jsonStr.isNull("token")){
                        if(!jsonStr.getBoolean("token")){
                            ShareprefaceUtils.clearLogin(MakeOrderActivity.this);
                            startActivity(new Intent(MakeOrderActivity.this, SmsLoginActivity.class));
                        }
                    }
                    Toast.makeText(MakeOrderActivity.this, jsonStr.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closed after the try block so a JSONException does not leave the dialog showing.
                LoadingUtils.closeDialog(loadingDialog);

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The dialog is closed before the toast so a failed request does not block the
                // page.
                LoadingUtils.closeDialog(loadingDialog);
                Toast.makeText(MakeOrderActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
