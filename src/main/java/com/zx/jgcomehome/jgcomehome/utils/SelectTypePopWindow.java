/*
 * A full-screen popup offering two actions, "find help" and "publish service", plus a link to
 * authentication. On construction it sends an authentication-info request. The response sets the
 * shared isRZ flag and decides whether rzTv is shown. Both actions first require a non-empty
 * stored token and otherwise send the user to SmsLoginActivity. Publishing also requires isRZ,
 * which starts false, so publishing is refused until a successful response marks the user as
 * authenticated. A non-200 reply whose "token" flag is false clears the stored login and opens the
 * login screen.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.AuthenticationActivity;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.bean.MyAuthenticationBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTypePopWindow extends PopupWindow {


    private Context context;//本类上下文
    private Intent intent;//意图
    /**
     * Written only by the response handler in http() and read by the publish click. It stays false
     * on network errors and on non-200 replies.
     */
    private boolean isRZ=false;
    private TextView rzTv;

    public SelectTypePopWindow(final Context context) {
        super(context);
        this.context = context;
        //加载布局
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.selecttype_layout, null);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);

        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable());

        // Only starts the request; the callback that writes rzTv and isRZ runs later, when the
        // response arrives.
        http();

        rzTv=(TextView)view.findViewById(R.id.rz_tv);

        rzTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AuthenticationActivity receives the extras "type"="1" and "boolen"=true.
                intent = new Intent(context, AuthenticationActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("boolen",true);
                context.startActivity(intent);
            }
        });

        //设置布局中各控件点击事件

        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.help_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //判断是否登录
                if(ShareprefaceUtils.readToken(context).equals("")||ShareprefaceUtils.readToken(context)==null){
                    Toast.makeText(context, "您还未登录,请前往登录", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, SmsLoginActivity.class));
                    return;
                }

                intent=new Intent(context,ClassifyActivity.class);
                // The "from" extra tells ClassifyActivity which flow opened it: "findhelp" here,
                // "publish" in the publish handler.
                intent.putExtra("from","findhelp");
                context.startActivity(intent);
            }
        });

        view.findViewById(R.id.publishservice_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录
                if(ShareprefaceUtils.readToken(context).equals("")||ShareprefaceUtils.readToken(context)==null){
                    Toast.makeText(context, "您还未登录,请前往登录", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, SmsLoginActivity.class));
                    return;
                }

                // Reached only when logged in; isRZ reflects the last authentication response, or
                // false if none has arrived.
                if(!isRZ){
                    Toast.makeText(context, "您还未认证,请前往认证", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent=new Intent(context,ClassifyActivity.class);
                intent.putExtra("from","publish");
                context.startActivity(intent);
            }
        });

    }

    private void http() {
        //认证信息
        OkGo.<String>get(Url.authentication_info + "?token=" + ShareprefaceUtils.readToken(context)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    // "code" decides the branch. If it is missing, getInt throws a JSONException,
                    // which is caught below and only printed.
                    int code = object.getInt("code");
                    object.getString("message");
                    if (code == 200) {
                        MyAuthenticationBean bean = JSON.parseObject(response.body(), MyAuthenticationBean.class);

                        // Only auth type 1 with a status other than 1 counts as unauthenticated.
                        // For example, type 1 with status 0 shows the link and sets isRZ false,
                        // while type 2 with any status hides it and sets isRZ true. INVISIBLE
                        // keeps the link's layout space.
                        if (bean.getData().getAuth().getType() == 1&&bean.getData().getAuth().getStatus()!=1) {
                            rzTv.setVisibility(View.VISIBLE);
                            isRZ=false;
                        }else {
                            rzTv.setVisibility(View.INVISIBLE);
                            isRZ=true;
                        }
                    }else
                    if(!object.getBoolean("token")){
                        ShareprefaceUtils.clearLogin(context);
                        context.startActivity(new Intent(context,SmsLoginActivity.class));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Only a toast is shown, so isRZ keeps its false default and publishing stays
                // blocked.
                Toast.makeText(context, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
