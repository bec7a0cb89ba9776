/*
 * Shows the review status of personal and enterprise verification and opens AuthenticationActivity
 * for either type. Each resume fetches the status, sets both labels and colors, and sets
 * singleChange/doubleChange, which are forwarded as the "boolen" extra. It also holds a success
 * banner with a countdown. stateChange shows the banner and starts a worker thread that posts to
 * the handler once a second while flag is true. The handler counts time down and hides the banner,
 * and tapping the banner text hides it early.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.MyAuthenticationBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

//我的认证
public class MyAuthenticationActivity extends BaseActivity implements View.OnClickListener{
    private Intent intent;
    /**
     * True when the status is neither pending (0) nor approved (1). It is passed to the
     * verification screen for its type.
     */
    private boolean singleChange=true;
    private boolean doubleChange=true;
    private TextView persionTv;
    private TextView companyTv;
    private TextView textView;
    private ImageView imageView;
     private  RelativeLayout stateRl;
    /**
     * Keeps the ticker thread looping; it is cleared by the handler or the close tap. time holds
     * the remaining countdown.
     */
    private boolean flag;
    private int time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        findViewById();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.enterprise_authentication).setOnClickListener(this);
        findViewById(R.id.persion_authentication).setOnClickListener(this);
        textView=findViewById(R.id.textview);
        companyTv=findViewById(R.id.companystate_tv);
        persionTv=findViewById(R.id.persionatate_tv);
        imageView=findViewById(R.id.imageview);
        stateRl=findViewById(R.id.success_rl);
        textView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the labels after returning from the verification screen.
        http();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.back_iv:
                finish();
                break;
            case R.id.persion_authentication:
                intent=new Intent(this,AuthenticationActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("boolen",singleChange);
                startActivity(intent);
                break;
            case R.id.enterprise_authentication:
                intent=new Intent(this,AuthenticationActivity.class);
                intent.putExtra("type","2");
                intent.putExtra("boolen",doubleChange);
                startActivity(intent);
                break;
            // Hides the banner and stops the ticker. The worker thread can still send one more
            // tick after its current sleep before it sees flag is false.
            case R.id.textview:
                stateRl.setVisibility(View.GONE);
                flag=false;
                time=3;
                break;
        }
    }

    private void http(){
        OkGo.<String>get("https://api.app-server.example/port/user_auth/info?token="+ShareprefaceUtils.
                readToken(MyAuthenticationActivity.this))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json=new JSONObject(response.body());
                            int code=json.getInt("code");
                            // Read before the code check, so a reply without "message" throws and
                            // is ignored entirely.
                            String message=json.getString("message");
                            if (code==200){
                                MyAuthenticationBean bean= JSON.parseObject(response.body(),MyAuthenticationBean.class);
                                initData(bean.getData());
                            }else if (code==400){
                                init();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(MyAuthenticationActivity.this,"网络连接失败,请稍后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initData(MyAuthenticationBean.DataBean data) {
        // A personal record never covers the enterprise row, so the enterprise row is always shown
        // unverified and left open.
        if (data.getAuth().getType()==1){//个人认证
            if (data.getAuth().getStatus()==0){
                //审核中
                persionTv.setText("审核中");
                singleChange=false;
                persionTv.setTextColor(ContextCompat.getColor(this, R.color.order_start_blue));
            }else if (data.getAuth().getStatus()==1){
                //审核成功
                persionTv.setText("审核成功");
                singleChange=false;
                persionTv.setTextColor(ContextCompat.getColor(this, R.color.order_evaluation_green));
            }else {
                singleChange=true;
                persionTv.setText("未认证");
                persionTv.setTextColor(ContextCompat.getColor(this, R.color.red));
            }
            doubleChange=true;
            companyTv.setText("未认证");
            companyTv.setTextColor(ContextCompat.getColor(this, R.color.red));
        }else {
            if (data.getAuth().getStatus()==0){
                //审核中
                companyTv.setText("审核中");
                companyTv.setTextColor(ContextCompat.getColor(this, R.color.order_start_blue));
                persionTv.setText("审核中");
                persionTv.setTextColor(ContextCompat.getColor(this, R.color.order_start_blue));
                doubleChange=false;
                singleChange=false;
            }else if (data.getAuth().getStatus()==1){
                //审核成功
                companyTv.setText("审核成功");
                companyTv.setTextColor(ContextCompat.getColor(this, R.color.order_evaluation_green));
                persionTv.setText("审核成功");
                persionTv.setTextColor(ContextCompat.getColor(this, R.color.order_evaluation_green));
                doubleChange=false;
                singleChange=false;
            }else {
                companyTv.setText("未认证");
                companyTv.setTextColor(ContextCompat.getColor(this, R.color.red));
                persionTv.setText("未认证");
                persionTv.setTextColor(ContextCompat.getColor(this, R.color.red));
                doubleChange=true;
                singleChange=true;
            }
        }
    }
    /**
     * Same end state as the enterprise branch's fallback: both rows unverified and both entries
     * open.
     */
    private void init(){
        companyTv.setText("未认证");
        companyTv.setTextColor(ContextCompat.getColor(this, R.color.red));
        persionTv.setText("未认证");
        persionTv.setTextColor(ContextCompat.getColor(this, R.color.red));
        doubleChange=true;
        singleChange=true;
    }
    /**
     * Type "1" shows the personal success image and "2" the enterprise one. Any other value keeps
     * the image already shown. The countdown restarts at 3.
     */
    private void stateChange(String type){
        time= 3;
        flag=true;
        stateRl.setVisibility(View.VISIBLE);
        if (type.equals("1")){
            imageView.setImageResource(R.mipmap.sm_rz_success);
        }else if (type.equals("2")){
            imageView.setImageResource(R.mipmap.qy_rz_success);
        }
        // Sleeps a second and then posts message 1. It loops until flag turns false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag){
                    try {
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Runs on the main thread. Starting from 3, the ticks take time to 2, 1, 0 and then -1. On the
     * fourth tick (about four seconds) time falls below zero, which hides the banner and stops the
     * loop.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                time--;
                textView.setText("关闭("+msg.what+")");
                if (time<0){
                    stateRl.setVisibility(View.GONE);
                    flag=false;
                }

        }
    };
}
