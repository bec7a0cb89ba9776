/*
 * Shows the signed-in seller's store dashboard: the name, avatar and sex icon cached in shared
 * preferences, plus figures fetched by two independent GET requests that each send the saved
 * token. One request fills the evaluation count and can reveal a red badge for pending payments.
 * The other parses the user record into a bean and shows the available balance. Both callbacks
 * handle code 400 the same way: when the response says the token is invalid, they clear the login
 * and route to SMS login. Clicks on the menu rows and order tabs open other screens, some with an
 * extra saying which list to show.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.GetUserInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every tappable row, so onClick dispatches on the
 * clicked view's id.
 */
public class MyStoreActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Reused by each navigation branch; a branch assigns it and passes it to startActivity
     * straight away.
     */
    private Intent intent;
    private TextView priceTv;
    /**
     * Filled later from preferences in initData and are not changed by the network callbacks.
     */
    private ImageView headIv,sexIv;
    /**
     * goodsEvalutionTv and redCircleTv are written only by the mainStoreInfo callback.
     */
    private TextView nameTv,goodsEvalutionTv,redCircleTv;

    /**
     * Views must be bound before initData and getUserInfo, since both write into these fields; the
     * two requests run asynchronously and may complete in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);
        findViewById();
        initData();
        getUserInfo();
    }

    /**
     * Clickable containers are only wired to this listener, while the text and image views are
     * kept in fields because later code updates them.
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.storeevalution_ll).setOnClickListener(this);
        findViewById(R.id.authentication_ll).setOnClickListener(this);
        findViewById(R.id.goodslist_ll).setOnClickListener(this);
        findViewById(R.id.storelist_ll).setOnClickListener(this);
        findViewById(R.id.getmoney_ll).setOnClickListener(this);
        findViewById(R.id.order_1).setOnClickListener(this);
        findViewById(R.id.order_2).setOnClickListener(this);
        findViewById(R.id.order_3).setOnClickListener(this);
        findViewById(R.id.order_4).setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.name_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        goodsEvalutionTv = (TextView) findViewById(R.id.goodsevalution_tv);
        redCircleTv = (TextView) findViewById(R.id.red_circle);
        headIv = (ImageView) findViewById(R.id.headpic_iv);
        sexIv = (ImageView) findViewById(R.id.sex_iv);
    }

    /**
     * mainStoreInfo only starts a request here; its result arrives later on the callback, after
     * the cached profile values below are already on screen.
     */
    private void initData() {
        mainStoreInfo();
        nameTv.setText(ShareprefaceUtils.readname(this));
        // The stored picture is a path appended to the server host; the same failure image is used
        // both while loading and on error.
        GlideApp.with(this).load("https://port.shop.example"+ShareprefaceUtils.readPerisonPic(this)).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(headIv);
        // "1" selects the boy icon and "2" the girl icon; any other value leaves the layout's
        // default image in place.
        if (ShareprefaceUtils.readSex(this).equals("1")){
            sexIv.setImageResource(R.mipmap.boy);
        }else if (ShareprefaceUtils.readSex(this).equals("2")){
            sexIv.setImageResource(R.mipmap.girl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.authentication_ll:
                //我的认证
                intent = new Intent(this,MyAuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.goodslist_ll:
                //商品列表
                intent = new Intent(this,GoodsListActivity.class);
                intent.putExtra("from","main");
                startActivity(intent);
                break;
            case R.id.storelist_ll:
                //店铺列表
                intent = new Intent(this,StoreListActivity.class);
                startActivity(intent);
                break;
            case R.id.getmoney_ll:
                //提现
                intent = new Intent(this,GetMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.storeevalution_ll:
                intent = new Intent(this,GoodsEvalutionActivity.class);
                startActivity(intent);
                break;
            // The four order tabs open the same screen and differ only in the type extra: 0, 1, 3
            // and 4 in that order, with no tab passing 2.
            case R.id.order_1:
                intent = new Intent(this,StoreOrderActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.order_2:
                intent = new Intent(this,StoreOrderActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.order_3:
                intent = new Intent(this,StoreOrderActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
                break;
            case R.id.order_4:
                intent = new Intent(this,StoreOrderActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only codes 200 and 400 are acted on; any other code, or a malformed body, changes nothing on
     * screen apart from the logged stack trace.
     */
    private void mainStoreInfo() {
        OkGo.<String>get("https://port.shop.example/port/user/shopInfo?token=" + ShareprefaceUtils.readToken(this))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                // Prepending an empty string turns the int into a String; passing
                                // the int directly would make setText treat it as a resource id.
                                // For example evaluateCount.true = 7 shows "7".
                                goodsEvalutionTv.setText(""+json.getJSONObject("data").getJSONObject("evaluateCount").getInt("true"));
                                // A nonzero STATE_PAY count makes the badge visible; a zero count
                                // leaves the badge as the layout set it.
                                if (json.getJSONObject("data").getJSONObject("orderCount").getInt("STATE_PAY")!=0){
                                    redCircleTv.setVisibility(View.VISIBLE);
                                }
                            } else if (code == 400) {
                                // Because finish() marks the activity as finishing, only the first
                                // of the two callbacks to report an invalid token opens the login
                                // screen. A missing token key makes getBoolean throw, which also
                                // skips the toast below.
                                if (!json.getBoolean("token") && !isFinishing()) {
                                    ShareprefaceUtils.clearLogin(MyStoreActivity.this);
                                    startActivity(new Intent(MyStoreActivity.this, SmsLoginActivity.class));
                                    finish();
                                }
                                // The server message is shown for every 400 reply whose token flag
                                // could be read, whether or not the redirect happened.
                                Toast.makeText(MyStoreActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Transport failures only show a generic toast, and the cached values stay on
                    // screen.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(MyStoreActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Runs alongside mainStoreInfo with the same token. The body is parsed once as a JSONObject to
     * read code and message, then again with fastjson into GetUserInfoBean for typed access to the
     * nested balance.
     */
    private void getUserInfo() {
        OkGo.<String>get("https://port.shop.example/port/user/info?token=" + ShareprefaceUtils.readToken(this))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                GetUserInfoBean infoBean = JSON.parseObject(response.body(),GetUserInfoBean.class);
                                // The balance is shown with the yuan suffix appended, so a value
                                // of 12.5 becomes "12.5元".
                                priceTv.setText(infoBean.getData().getUserInfo().getAvailable_predeposit()+"元");
                            } else if (code == 400) {
                                if (!json.getBoolean("token") && !isFinishing()) {
                                    ShareprefaceUtils.clearLogin(MyStoreActivity.this);
                                    startActivity(new Intent(MyStoreActivity.this, SmsLoginActivity.class));
                                    finish();
                                }
                                Toast.makeText(MyStoreActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(MyStoreActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
