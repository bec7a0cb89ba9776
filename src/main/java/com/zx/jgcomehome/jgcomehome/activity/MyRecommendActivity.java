/*
 * Shows the user's invite code, its QR image and the list of invited users, all from one GET to
 * the user endpoint. onCreate tints the status bar, binds the views and starts the request. A
 * code-200 reply is parsed by fastjson and handed to initData, which fills every view. The copy
 * button puts the invite code on the clipboard; the code is set only when that reply has arrived.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.MyRecommendAdapter;
import com.zx.jgcomehome.jgcomehome.bean.MyRecommendBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommendActivity extends BaseActivity implements View.OnClickListener {
    private MyRecommendAdapter adapter;
    private RecyclerView recyclerView;
    private TextView codeTv;
    /**
     * Invite code from the response, read by the copy button. It stays null until initData runs.
     */
    private String code;
    private ImageView qrcodeIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommend);
        // Red status bar with alpha 0.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.red),0);
        findViewById();
        myRecommendHttp();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.copy_tv).setOnClickListener(this);
        recyclerView=findViewById(R.id.recyclerview);
        codeTv=findViewById(R.id.code_tv);
        qrcodeIv=findViewById(R.id.qrcode_iv);
    }

    private void initData(MyRecommendBean.DataBean data) {
        code=data.getInvite_code();
        codeTv.setText(code);
        List<MyRecommendBean.DataBean.ListBean> list=data.getList();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built per response. The registered empty-state layout is shown when the
        // invited-users list has no entries.
        adapter=new MyRecommendAdapter();
        adapter.setNewData(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.emptrecommend_layout,(ViewGroup) recyclerView.getParent());
        // The same fallback image is shown while the QR code loads and if it fails.
        GlideApp.with(this).
                load(data.getInvite_qrcode())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(qrcodeIv);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.back_iv:
                finish();
                break;
            case R.id.copy_tv:
                // Copies the invite code as plain text under the clip label "Label".
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", code);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(MyRecommendActivity.this,"邀请码已复制到剪切板",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void myRecommendHttp(){
        OkGo.<String>get("https://api.app-server.example/port/user?token="+ShareprefaceUtils.
        readToken(MyRecommendActivity.this))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json=new JSONObject(response.body());
                            // This local code shadows the invite-code field, so the field is
                            // unaffected here.
                            int code=json.getInt("code");
                            String message=json.getString("message");
                            if (code==200){
                                MyRecommendBean bean= JSON.parseObject(response.body(),MyRecommendBean.class);
                                initData(bean.getData());
                            }else if (code==400){
                                // A 400 with a false "token" clears the login and opens SMS login.
                                // The server message is toasted for every 400, and other codes are
                                // ignored.
                                if (!json.getBoolean("token")){
                                    ShareprefaceUtils.clearLogin(MyRecommendActivity.this);
                                    startActivity(new Intent(MyRecommendActivity.this,SmsLoginActivity.class));
                                }
                                Toast.makeText(MyRecommendActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure leaves the code, list and QR image empty.
                        Toast.makeText(MyRecommendActivity.this,"网络连接失败,请稍后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
