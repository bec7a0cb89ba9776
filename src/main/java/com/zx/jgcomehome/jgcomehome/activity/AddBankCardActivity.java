/*
 * Edits bank card details that are kept only on this device, in the private "bankcard"
 * preferences. onCreate fills the four fields from the saved values, which are empty when nothing
 * was saved. The submit button checks each field in turn and, once all four are non-empty, writes
 * them back and closes.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;

/**
 * 添加银行卡：没有银行卡接口，卡的信息（与提现所填相同）保存在本机，再次打开时显示
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText bankEt, bankinfoEt, nameEt, cardEt;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.commite_tv).setOnClickListener(this);
        bankEt = (EditText) findViewById(R.id.bank_ev);
        bankinfoEt = (EditText) findViewById(R.id.bankinfo_name);
        nameEt = (EditText) findViewById(R.id.name_et);
        cardEt = (EditText) findViewById(R.id.card_et);
        // The keys read here (bank, bankinfo, name, card) must match the ones written in onClick,
        // or saved values will not show again.
        sp = getSharedPreferences("bankcard", MODE_PRIVATE);
        bankEt.setText(sp.getString("bank", ""));
        bankinfoEt.setText(sp.getString("bankinfo", ""));
        nameEt.setText(sp.getString("name", ""));
        cardEt.setText(sp.getString("card", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.commite_tv:
                String bank = bankEt.getText().toString();
                String bankinfo = bankinfoEt.getText().toString();
                String name = nameEt.getText().toString();
                String card = cardEt.getText().toString();
                // Fields are checked in screen order and only the first empty one is reported;
                // text is not trimmed, so spaces alone count as filled.
                if ("".equals(bank)) {
                    Toast.makeText(this, "请输入银行名称", Toast.LENGTH_SHORT).show();
                } else if ("".equals(bankinfo)) {
                    Toast.makeText(this, "请输入开户行名称", Toast.LENGTH_SHORT).show();
                } else if ("".equals(name)) {
                    Toast.makeText(this, "请输入开户姓名", Toast.LENGTH_SHORT).show();
                } else if ("".equals(card)) {
                    Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
                } else {
                    // All four keys go in one edit so they are saved together; apply writes in the
                    // background, so finish can follow straight away.
                    sp.edit().putString("bank", bank).putString("bankinfo", bankinfo)
                            .putString("name", name).putString("card", card).apply();
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
