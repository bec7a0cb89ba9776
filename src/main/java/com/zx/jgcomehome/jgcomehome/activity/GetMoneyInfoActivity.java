/*
 * Shows the details of one cash withdrawal, identified by the "logSn" extra of the launching
 * Intent. onCreate binds the text views and then sends a single GET to cash_info with the stored
 * token and that logSn. On a 200 reply the body is parsed into GetMoneyInfoBean and initData fills
 * the labels. On a 400 reply the server message is shown, and if the reply's token flag is false,
 * the code calls clearLogin and opens SmsLoginActivity.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.GetMoneyInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现详情页
 */
public class GetMoneyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Withdrawal serial number, read once in onCreate and used only as the log_sn query value; if
     * the extra is absent, string concatenation puts the text null into the URL.
     */
    private String logSn;

    private TextView bankTv, priceTv, timeTv, stateTv, tobankTv, totimeTv, ordersnTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money_info);
        logSn = getIntent().getStringExtra("logSn");
        // Views must be bound before the request starts, because initData writes into these fields
        // when the reply arrives.
        findViewById();
        getMoneyHttp();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        bankTv = (TextView) findViewById(R.id.bank_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        stateTv = (TextView) findViewById(R.id.state_tv);
        tobankTv = (TextView) findViewById(R.id.tobank_tv);
        totimeTv = (TextView) findViewById(R.id.totime_tv);
        ordersnTv = (TextView) findViewById(R.id.ordersn_tv);
    }

    /**
     * Copies the reply's data object into the seven labels. The bank name appears twice, in the
     * header and after the 转账到 prefix, and the amount gets a leading minus sign, so 100.00 is
     * shown as -100.00.
     */
    private void initData(GetMoneyInfoBean getMoneyInfoBean){
        bankTv.setText("提现到银行卡—"+getMoneyInfoBean.getData().getCash_bank_name());
        priceTv.setText("-"+getMoneyInfoBean.getData().getCash_amount());
        timeTv.setText(getMoneyInfoBean.getData().getCash_add_time());
        stateTv.setText(getMoneyInfoBean.getData().getCash_payment_state_zn());
        tobankTv.setText("转账到: "+getMoneyInfoBean.getData().getCash_bank_name()+" "+ getMoneyInfoBean.getData().getCash_bank_user());
        totimeTv.setText("到账时间:  "+ getMoneyInfoBean.getData().getCash_account_time());
        ordersnTv.setText("订单号:  "+ getMoneyInfoBean.getData().getCash_sn());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void getMoneyHttp(){
        OkGo.<String>get("https://port.service.example/port/money/cash_info?token="+ ShareprefaceUtils.readToken(GetMoneyInfoActivity.this)+"&log_sn="+logSn)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The body is first read as a plain JSONObject only to branch on code;
                            // the bean parse happens only when code is 200.
                            JSONObject jsonObject=new JSONObject(response.body());
                            int code=jsonObject.getInt("code");
                            String message=jsonObject.getString("message");
                            if (code==200){
                                GetMoneyInfoBean getMoneyInfoBean = JSON.parseObject(response.body(), GetMoneyInfoBean.class);
                                initData(getMoneyInfoBean);
                            }else if (code==400){
                                // getBoolean throws JSONException when token is absent; the catch
                                // below swallows it, so a 400 reply without that field shows no
                                // toast.
                                boolean token = jsonObject.getBoolean("token");
                                if (!token){
                                    ShareprefaceUtils.clearLogin(GetMoneyInfoActivity.this);
                                    startActivity(new Intent(GetMoneyInfoActivity.this,SmsLoginActivity.class));
                                }
                                Toast.makeText(GetMoneyInfoActivity.this, message,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Any transport failure ends here with a generic retry message, and the
                        // labels keep their layout defaults.
                        Toast.makeText(GetMoneyInfoActivity.this, "网络连接失败,请稍后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
