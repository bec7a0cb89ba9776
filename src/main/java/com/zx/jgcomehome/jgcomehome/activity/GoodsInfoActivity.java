/*
 * Shows one goods item fetched from the server and lets the user delete it or open it for editing.
 * The item id arrives as an int intent extra in onCreate. Each onResume calls goodsInfoHttp, which
 * parses a code-200 reply into a GoodsInfoBean and hands it to initData to fill the text views,
 * the service badges and the image banner. The delete button posts to the server behind a loading
 * dialog and closes the screen on success. In either request, a reply whose token flag is false
 * clears the saved login and opens SmsLoginActivity.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.GoodsInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.NetworkImageHolderView;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Goods id from the launching intent, or -1 when the extra is absent; it is sent in both
     * requests and passed on to the edit screen.
     */
    private int id;
    private TextView nameTv,priceTv,describeTv,remoteTv;
    private TextView smIv,ddIv;
    private ConvenientBanner convenientBanner;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        id = getIntent().getIntExtra("id",-1);
        findViewById();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, not just in onCreate, reloads the details after returning from
        // PublishActivity, so edits made there show up.
        goodsInfoHttp();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.delete_tv).setOnClickListener(this);
        findViewById(R.id.editgoods_tv).setOnClickListener(this);
        remoteTv = (TextView) findViewById(R.id.remote_tv);
        smIv = (TextView) findViewById(R.id.smservice_iv);
        ddIv = (TextView) findViewById(R.id.ddservice_iv);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientbanner);
        // The banner height is set to the value SizeUtils.getWidth returns, so the banner is as
        // tall as that width.
        int height = SizeUtils.getWidth(GoodsInfoActivity.this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)convenientBanner.getLayoutParams();
        layoutParams.height = height;
        nameTv = (TextView) findViewById(R.id.name_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        describeTv = (TextView) findViewById(R.id.describe_tv);

    }

    /**
     * Called only from the code-200 branch of goodsInfoHttp, after parsing, so the view fields set
     * in findViewById must already exist.
     */
    private void initData(GoodsInfoBean bean) {
        convenientBanner(bean);
        nameTv.setText(bean.getData().getGoods().getName());
        describeTv.setText(bean.getData().getGoods().getDesc());
        // The price is the money value with a yuan sign in front, e.g. 25 becomes ￥25.
        priceTv.setText("￥"+bean.getData().getGoods().getMoney());
        // A flag value of 1 shows the badge; any other value hides it with GONE, so it takes no
        // space.
        if (bean.getData().getGoods().getIs_store() == 1){
            ddIv.setVisibility(View.VISIBLE);
        }else {
            ddIv.setVisibility(View.GONE);
        }
        if (bean.getData().getGoods().getIs_visit() == 1){
            smIv.setVisibility(View.VISIBLE);
        }else {
            smIv.setVisibility(View.GONE);
        }
        // Unlike the two badges above, only 2 and 1 are handled here; any other value leaves
        // remoteTv at whatever visibility it already has, either the layout default or the state
        // from the previous load.
        if (2 == bean.getData().getGoods().getIs_remote()){
            remoteTv.setVisibility(View.GONE);
        }else if (1 == bean.getData().getGoods().getIs_remote()){
            remoteTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.delete_tv:
                deleteHttp();
                break;
            case R.id.editgoods_tv:
                // Opens PublishActivity in edit mode: from is "change", the id is sent as a String
                // (7 becomes "7"), and classId is empty.
                intent = new Intent(GoodsInfoActivity.this,PublishActivity.class);
                intent.putExtra("from","change");
                intent.putExtra("id",id+"");
                intent.putExtra("classId","");
                startActivity(intent);

        }
    }
    /**
     * Copies the image strings into a new list and hands it to the banner, with
     * NetworkImageHolderView as the page holder and the two mipmaps as the indicator dot images.
     */
    private void convenientBanner(GoodsInfoBean bean) {
        List<String> listImg = new ArrayList<>();

        for(int i = 0;i<bean.getData().getGoods().getImage().size();i++){
            listImg.add(bean.getData().getGoods().getImage().get(i));
        }
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, listImg)
                .setPageIndicator(new int[]{R.mipmap.cirle_ture, R.mipmap.cirle_false})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000)
                .setPointViewVisible(true)
                .stopTurning();
    }

    /**
     * 商品详情
     */
    private void goodsInfoHttp() {
        // Token and id go in the query string; the token is read from ShareprefaceUtils on each
        // call.
        String url = "https://api.backend.example/port/goods/info"+"?token="+ShareprefaceUtils.readToken(GoodsInfoActivity.this)+"&id="+id;
        Log.e("main", "goods info id=" + id);
        // The request is tagged with this activity; OkGo delivers the callback on the main thread,
        // so views are updated directly.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // code and message are read with org.json first; only a code-200 body is then
                    // parsed a second time with fastjson into the bean. Codes other than 200 and
                    // 400 produce no message.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200){
                        GoodsInfoBean goodsInfoBean = JSON.parseObject(response.body(), GoodsInfoBean.class);
                        initData(goodsInfoBean);
                    }else if (code == 400){
                        // A 400 reply must carry a boolean token key; otherwise getBoolean throws
                        // JSONException, which is caught below before any toast appears. A value
                        // of false clears the stored login.
                        Boolean token = jsonObject.getBoolean("token");
                        if (!token){
                            ShareprefaceUtils.clearLogin(GoodsInfoActivity.this);
                            startActivity(new Intent(GoodsInfoActivity.this, SmsLoginActivity.class));
                        }
                        // Shown for every 400 reply, whether or not the login was cleared.
                        Toast.makeText(GoodsInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport failures show a fixed network-failure toast instead of a server
                // message.
                Toast.makeText(GoodsInfoActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 商品删除
     */
    private void deleteHttp(){
        // The loading dialog is closed in both callbacks, so every way the request ends dismisses
        // it.
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://api.backend.example/port/goods/del").tag(this)
                .params("token",ShareprefaceUtils.readToken(GoodsInfoActivity.this))
                .params("id",id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            if (code == 200){
                                // Deletion succeeded, so this screen closes; the toast below still
                                // shows the server message.
                                finish();
                            }else {
                                // Any non-200 code, not only 400, is checked for the token flag
                                // here.
                                Boolean token = jsonObject.getBoolean("token");
                                if (!token){
                                    ShareprefaceUtils.clearLogin(GoodsInfoActivity.this);
                                    startActivity(new Intent(GoodsInfoActivity.this, SmsLoginActivity.class));
                                }
                            }
                            // Shown for every parsed reply, success or not; a JSONException skips
                            // it.
                            Toast.makeText(GoodsInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the dialog closes even when parsing fails.
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(GoodsInfoActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
