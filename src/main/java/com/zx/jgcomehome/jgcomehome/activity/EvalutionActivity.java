/*
 * Lets the user score and review an order whose id arrives in the "id" extra (-1 when absent).
 * Submitting checks for non-empty text and a non-zero rating, then posts the token, order id,
 * score and text while a loading dialog is shown. On code 200 the screen finishes. Otherwise, a
 * false "token" field clears the stored login and opens the SMS login screen. In both of these
 * cases the server message is shown as a toast.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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

public class EvalutionActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEt;
    private RatingBar ratingBar;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalution);
        id = getIntent().getIntExtra("id",-1);
        findViewById();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        contentEt = (EditText) findViewById(R.id.conent_et);
        ratingBar = (RatingBar) findViewById(R.id.roomRatingBar1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.commit_tv:
                String content = contentEt.getText().toString();
                float rating = ratingBar.getRating();
                // Only an exactly empty string is rejected; text made only of spaces passes.
                if ("".equals(content)){
                    Toast.makeText(this, "请输入评价", Toast.LENGTH_SHORT).show();
                }else if (0.0f == rating){
                    Toast.makeText(this, "请选择等级", Toast.LENGTH_SHORT).show();
                }else {
                    evalutionHttp(rating,content);
                }
                break;
        }
    }

    private void evalutionHttp(float rating,String content) {
        // The dialog is closed on both paths: in onSuccess after the try/catch, so also after a
        // JSONException, and in onError.
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.homeservice.example/port/evaluate/userGoods").tag(this)
                .params("token",ShareprefaceUtils.readToken(this))
                .params("order_id",id)
                .params("scores",rating)
                .params("content",content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // "token" is read only when code is not 200. If it is missing,
                            // getBoolean throws, the toast is skipped and only the dialog is
                            // closed.
                            if (jsonObject.getInt("code") == 200){
                                finish();
                            }else if (!jsonObject.getBoolean("token")){
                                ShareprefaceUtils.clearLogin(EvalutionActivity.this);
                                startActivity(new Intent(EvalutionActivity.this,SmsLoginActivity.class));
                            }
                            // Runs after finish() too, since finish does not stop the rest of this
                            // callback, so the server message appears for success and failure
                            // alike.
                            Toast.makeText(EvalutionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(dialog);
                        Toast.makeText(EvalutionActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
