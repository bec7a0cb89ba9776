/*
 * Collects a withdrawal request: amount, bank name, branch, account holder and card number. Once
 * all five fields are non-empty, a confirmation dialog must be accepted before getMoneyHttp posts
 * them along with the stored token. A 200 reply closes the screen. Otherwise, a false token flag
 * in the reply clears the saved login and opens SmsLoginActivity, and the server's message is
 * shown in both cases.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five input fields, bound in findViewById from the ids price_et, bank_ev, bankinfo_name,
     * name_et and card_et.
     */
    private EditText priceEt,bankEt,bankinfoEt,nameEt,cardEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash);
        findViewById();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.commite_tv).setOnClickListener(this);
        priceEt = (EditText) findViewById(R.id.price_et);
        bankEt = (EditText) findViewById(R.id.bank_ev);
        bankinfoEt = (EditText) findViewById(R.id.bankinfo_name);
        nameEt = (EditText) findViewById(R.id.name_et);
        cardEt = (EditText) findViewById(R.id.card_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.commite_tv:
                // The values are final so the dialog's listener can capture them and pass them to
                // the request.
                final String price = priceEt.getText().toString();
                final String bank = bankEt.getText().toString();
                final String bankinfo = bankinfoEt.getText().toString();
                final String name = nameEt.getText().toString();
                final String card = cardEt.getText().toString();
                // Fields are checked in screen order, and the first empty one shows its toast.
                // Only emptiness is checked; each value is sent as the text typed.
                if ("".equals(price)){
                    Toast.makeText(GetCashActivity.this,"请输入价钱",Toast.LENGTH_SHORT).show();
                }else if ("".equals(bank)){
                    Toast.makeText(GetCashActivity.this,"请输入银行名称",Toast.LENGTH_SHORT).show();
                }else if ("".equals(bankinfo)){
                    Toast.makeText(GetCashActivity.this,"请输入开户行名称",Toast.LENGTH_SHORT).show();
                }else if ("".equals(name)){
                    Toast.makeText(GetCashActivity.this,"请输入开户姓名",Toast.LENGTH_SHORT).show();
                }else if ("".equals(card)){
                    Toast.makeText(GetCashActivity.this,"请输入卡号",Toast.LENGTH_SHORT).show();
                }else {
                    showNormalDialog(price,bank,bankinfo,name,card);
                }
                break;
        }
    }

    /**
     * Asks for confirmation. Only the positive button sends the request; the negative button just
     * closes the dialog.
     */
    private void showNormalDialog(final String price,final String bank,final String bankinfo,final String name,final String card){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(GetCashActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("请确保信息无误");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the request starts, so the loading dialog
                        // is not stacked under it.
                        dialog.dismiss();
                        getMoneyHttp(price,bank,bankinfo,name,card);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Posts the withdrawal with the token read from preferences, mapping the fields to
     * cash_amount, cash_bank_name, cash_bank_address, cash_bank_user and cash_bank_no.
     */
    private void getMoneyHttp(final String price,final String bank,final String bankinfo,final String name,final String card){
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(GetCashActivity.this, "加载中...");
        OkGo.<String>post("https://port.appserver.example/port/money/cash")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(GetCashActivity.this))
                .params("cash_amount", price)
                .params("cash_bank_name", bank)
                .params("cash_bank_address", bankinfo)
                .params("cash_bank_user", name)
                .params("cash_bank_no", card)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code")==200){
                                finish();
                            }else {
                                // A false token flag in a non-200 reply clears the saved login and
                                // opens the SMS login screen; this screen is not finished here.
                                if (!jsonObject.getBoolean("token")){
                                    ShareprefaceUtils.clearLogin(GetCashActivity.this);
                                    startActivity(new Intent(GetCashActivity.this, SmsLoginActivity.class));
                                }
                            }
                            // Runs for both outcomes, so the server's message is shown even after
                            // finish() on success.
                            Toast.makeText(GetCashActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the dialog closes even when parsing fails.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(GetCashActivity.this,"网络连接失败,请检查您的网络后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
