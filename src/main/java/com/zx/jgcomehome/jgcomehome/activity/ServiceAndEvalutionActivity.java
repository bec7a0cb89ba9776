/*
 * Shows one service's detail page: a two-tab pager of service and review fragments, plus buttons
 * to order, to message or call the technician, and to share the service. onCreate registers a
 * Weibo share handler, reads the "id" extra and wires the views and tabs. It then calls
 * serviceInfo, which fetches the technician's user id, card name and mobile into fields that the
 * message and phone buttons read later. Ordering, messaging and sharing each require a saved login
 * token first. Sharing fetches the title, description, logo and url from the server and opens a
 * bottom popup that sends them to QQ, Weibo, WeChat chat or Moments, or copies the url. Share
 * outcomes come back through MyIUiListener for QQ and through the WbShareCallback methods for
 * Weibo.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.ServiceAndEvalutionViewpagerAdapter;
import com.zx.jgcomehome.jgcomehome.bean.ServiceInfoBean;
import com.zx.jgcomehome.jgcomehome.bean.ShareBean;
import com.zx.jgcomehome.jgcomehome.fragment.EvalutionFragment;
import com.zx.jgcomehome.jgcomehome.fragment.ServiceFragment;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.BmpToByteArray;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAndEvalutionActivity extends BaseActivity implements View.OnClickListener, WbShareCallback {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView makeOrderTv;
    private Intent intent;
    /**
     * Share popup, created on the first call to initPopuptWindow and reused after that; its
     * dismiss listener restores the window's alpha.
     */
    private PopupWindow mMenuPop;
    /**
     * Receives QQ share results; a new one is made each time initPopuptWindow runs.
     */
    private MyIUiListener mIUiListener;
    /**
     * Weibo share handler created and registered in onCreate; it sends messages from the popup and
     * decodes results in onNewIntent.
     */
    private WbShareHandler shareHandler;
    /**
     * Goods id from the launching intent, used as a string in URLs and extras and parsed as an int
     * for the fragments and the order-button check; a missing or non-numeric value makes
     * Integer.parseInt throw NumberFormatException during onCreate.
     */
    private String id;
    /**
     * Technician data filled by serviceInfo on a 200 reply; until then userId is 0 and name and
     * phone are null.
     */
    private int userId;
    private String name;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_and_evalution);
        // The handler is set up first so that onNewIntent can forward Weibo results to it; the
        // argument to setProgressColor is an ARGB colour for its progress indicator.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
        id = getIntent().getStringExtra("id");
        // findViewById must run before initData, which uses the tab layout and pager it looks up,
        // and both need id to be read already.
        findViewById();
        initData();
        serviceInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its share result to this activity as a new intent; doResultIntent decodes
        // it and calls back onWbShareSuccess, onWbShareFail or onWbShareCancel on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);
        makeOrderTv = (TextView) findViewById(R.id.makeorder_tv);
        makeOrderTv.setOnClickListener(this);
        // Ids above 900000000 get a disabled order button in the newloginkuang colour, and others
        // an enabled one in red; for example, "900000001" disables it and "12" enables it.
        if(Integer.parseInt(id) > 900000000){
            makeOrderTv.setEnabled(false);
            makeOrderTv.setBackgroundColor(ContextCompat.getColor(this,R.color.newloginkuang));
        }
        else{
            makeOrderTv.setEnabled(true);
            makeOrderTv.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
        }
        findViewById(R.id.message_ll).setOnClickListener(this);
        findViewById(R.id.phone_ll).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initData() {
        // Titles and fragments are paired by index, so both lists must keep the same length and
        // order: index 0 is the service tab and index 1 is the review tab.
        List<String> stringList = new ArrayList<>();
        stringList.add("服务");
        stringList.add("评价");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ServiceFragment.newInstance(Integer.parseInt(id)));
        fragmentList.add(EvalutionFragment.newInstance(Integer.parseInt(id)));
        ServiceAndEvalutionViewpagerAdapter adapter = new ServiceAndEvalutionViewpagerAdapter(getSupportFragmentManager(),stringList,fragmentList);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.makeorder_tv:
                // An empty or null token sends the user to SMS login instead of the order screen;
                // the same check guards messaging and sharing below.
                if("".equals(ShareprefaceUtils.readToken(this))||ShareprefaceUtils.readToken(this)==null){
                    startActivity(new Intent(this,SmsLoginActivity.class));
                }
                else{
                    intent = new Intent(this,MakeOrderActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
                break;
            case R.id.message_ll:
                if("".equals(ShareprefaceUtils.readToken(this))||ShareprefaceUtils.readToken(this)==null){
                    startActivity(new Intent(this,SmsLoginActivity.class));
                }else{
                    intent = new Intent(this,MessageInfoActivity.class);
                    // toId is userId as a string, so before serviceInfo succeeds this sends "0"
                    // with a null name.
                    intent.putExtra("toId",""+userId);
                    intent.putExtra("name",name);
                    startActivity(intent);
                }
                break;
            case R.id.phone_ll:
                // The call dialog needs no login, but it returns early with a toast while phone is
                // still null.
                showNormalDialog();
                break;
            case R.id.share_tv:
                if("".equals(ShareprefaceUtils.readToken(this))||ShareprefaceUtils.readToken(this)==null){
                    startActivity(new Intent(this,SmsLoginActivity.class));
                }else{
                    initShareHttp();
                }
                break;
        }
    }


    private void serviceInfo() {
        OkGo.<String>get("https://api.example/port/lobby/goodsInfo?id="+id+"&lng="+ShareprefaceUtils.readLng(this)+"&lat="+ShareprefaceUtils.readLat(this))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            int code = object.getInt("code");
                            // A missing "code" or "message" throws JSONException, which is only
                            // logged, so nothing is stored or shown; codes other than 200 and 400
                            // are ignored.
                            String message = object.getString("message");
                            if(code==200){
                                ServiceInfoBean serviceInfoBean = JSON.parseObject(response.body(), ServiceInfoBean.class);
                                // These three values are the only parts of the reply kept; the
                                // message and phone buttons read them later.
                                userId = serviceInfoBean.getData().getTech().getUser_id();
                                name = serviceInfoBean.getData().getTech().getCard_name();
                                phone = serviceInfoBean.getData().getTech().getUser_mobile();
                            }
                            else if(code==400){
                                Toast.makeText(ServiceAndEvalutionActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(ServiceAndEvalutionActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showNormalDialog(){
        // phone stays null until serviceInfo succeeds, and it also stays null if the reply carried
        // no mobile.
        if (phone == null) {
            Toast.makeText(this, "未取到技师电话,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("拨打电话:"+phone);
        normalDialog.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without CALL_PHONE granted, the dialog requests it with request code 1
                        // and returns, so this tap places no call; a later tap after granting
                        // reaches the dial code.
                        if (ContextCompat.checkSelfPermission(ServiceAndEvalutionActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ServiceAndEvalutionActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        Intent intent = new Intent();
                        // ACTION_CALL with a tel: uri dials directly rather than opening the
                        // dialer, which is why the permission check above comes first.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("tel:"+phone));
                        startActivity(intent);
                    }
                });
        normalDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }

    private void initShareHttp(){
        // The share request sends the goods id and the stored phone; on a 200 reply it supplies
        // the title, description, logo and url that fill the popup.
        OkGo.<String>get("https://api.example/port/index/goods?goods_id="+id+"&phone="+ShareprefaceUtils.readPhone(this))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            int code = object.getInt("code");
                            final String message = object.getString("message");
                            if(code==200){
                                ShareBean shareBean = JSON.parseObject(response.body(), ShareBean.class);
                                initPopuptWindow(shareBean.getData().getTitle(),shareBean.getData().getDesc(),shareBean.getData().getLogo(),shareBean.getData().getUrl());
                            }
                            else if(code==400){
                                // A 400 reply whose "token" is present and false clears the saved
                                // login and opens SMS login. If "token" is absent, null or true,
                                // only the message toast appears. A non-boolean value throws
                                // JSONException, which the catch logs.
                                if (!object.isNull("token")&&!object.getBoolean("token")){
                                    ShareprefaceUtils.clearLogin(ServiceAndEvalutionActivity.this);
                                    startActivity(new Intent(ServiceAndEvalutionActivity.this,SmsLoginActivity.class));
                                }
                                Toast.makeText(ServiceAndEvalutionActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(ServiceAndEvalutionActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    protected void initPopuptWindow(final String shareTitle,final String shareInfo,final String sharePic,final String shareUrl) {
        // Each call makes a new QQ listener and inflates a new share_layout; the click listeners
        // below capture the four share strings as finals.
        mIUiListener = new MyIUiListener();
        View view = View.inflate(this, R.layout.share_layout, null);
        if (mMenuPop == null) {
            mMenuPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        title.setText(shareTitle);
        TextView content = (TextView) view.findViewById(R.id.content_tv);
        content.setText(shareInfo);
        // The QQ summary is read back from the TextView, so a null description becomes an empty
        // string here while it stays null in the WeChat and Weibo messages.
        final String shareContent = content.getText().toString();
        view.findViewById(R.id.qqshare_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ share parameters go in a Bundle under the SDK's key names; the result is
                // reported to mIUiListener.
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", shareTitle);
                params.putString("summary", shareContent);
                params.putString("targetUrl", shareUrl);
                params.putString("imageUrl", sharePic);
                params.putString("appName", "济公到家");
                params.putString("cflag", "");
                MyApp.mTencent.shareToQQ(ServiceAndEvalutionActivity.this, params, mIUiListener);
            }
        });
        //新浪微博
        view.findViewById(R.id.qzoneshare_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**点击之后判断是否安装*/
                if (WbSdk.isWbInstall(ServiceAndEvalutionActivity.this)) {
                    // The Weibo message combines a text object built from the description, url and
                    // title with an image object from the logo; it is sent only when the Weibo app
                    // is installed.
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    weiboMessage.textObject = getTextObj(shareInfo,shareTitle,shareUrl);
                    weiboMessage.imageObject = getImageObj(sharePic);
                    shareHandler.shareMessage(weiboMessage, false);
                } else {
                    Toast.makeText(ServiceAndEvalutionActivity.this, "您还未安装新浪微博", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Copy puts only the share url on the clipboard, as plain text with the label "Label".
        view.findViewById(R.id.copy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", shareUrl);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(ServiceAndEvalutionActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here triggers the dismiss listener set at the end, which restores
                // full window opacity.
                mMenuPop.dismiss();
            }
        });
        view.findViewById(R.id.wechatshare_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.iwxapi.isWXAppInstalled()) {
                    WXWebpageObject localWXmediaMessage = new WXWebpageObject();
                    localWXmediaMessage.webpageUrl = shareUrl;
                    final WXMediaMessage msg = new WXMediaMessage(localWXmediaMessage);
                    msg.title = shareTitle;
                    msg.description = shareInfo;
                    // The WeChat message is sent from inside the Glide callback, because the
                    // thumbnail must be built from the loaded logo first; if the image never
                    // loads, this target sends nothing.
                    GlideApp.with(ServiceAndEvalutionActivity.this).asBitmap().load(sharePic).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The bitmap is scaled with filtering to exactly 80 by 80 pixels
                            // regardless of its aspect ratio, then encoded to bytes for thumbData.
                            Bitmap thumb = Bitmap.createScaledBitmap(resource, 80, 80, true);
                            msg.thumbData = BmpToByteArray.bmpToByteArray(thumb, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            // WXSceneSession sends the webpage to a single WeChat chat.
                            req.scene =  SendMessageToWX.Req.WXSceneSession;
                            MyApp.iwxapi.sendReq(req);
                        }
                    });
                } else {
                    Toast.makeText(ServiceAndEvalutionActivity.this, "你还未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.friendshare_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.iwxapi.isWXAppInstalled()) {
                    WXWebpageObject localWXmediaMessage = new WXWebpageObject();
                    localWXmediaMessage.webpageUrl = shareUrl;
                    final WXMediaMessage msg = new WXMediaMessage(localWXmediaMessage);
                    msg.title = shareTitle;
                    msg.description = shareInfo;
                    GlideApp.with(ServiceAndEvalutionActivity.this).asBitmap().load(sharePic).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap thumb = Bitmap.createScaledBitmap(resource, 80, 80, true);
                            msg.thumbData = BmpToByteArray.bmpToByteArray(thumb, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            // This branch matches the chat branch except for WXSceneTimeline,
                            // which posts to WeChat Moments.
                            req.scene =  SendMessageToWX.Req.WXSceneTimeline;
                            MyApp.iwxapi.sendReq(req);
                        }
                    });
                } else {
                    Toast.makeText(ServiceAndEvalutionActivity.this, "你还未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ColorDrawable dw = new ColorDrawable();
        mMenuPop.setBackgroundDrawable(dw);
        mMenuPop.setAnimationStyle(R.style.popupWindowAnimDown);
        mMenuPop.setFocusable(true);
        // The popup is anchored to the bottom of the main view, and the window is then dimmed to
        // half opacity until the popup is dismissed.
        mMenuPop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.5f;
        getWindow().setAttributes(wl);
        mMenuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1.0f;
                getWindow().setAttributes(wl);
            }
        });
    }
    /**
     * 获取分享的文本模板。
     *
     * @return 分享的文本模板
     */
    private TextObject getTextObj(String shareInfo,String shareTitle,String shareUrl) {
        TextObject textObject = new TextObject();
        // The Weibo text is the description, a space, then the url; for example, description "A"
        // and url "U" give "A U".
        textObject.text = shareInfo + " " + shareUrl;
        textObject.title = shareTitle;
        textObject.actionUrl = shareUrl;
        return textObject;
    }
    /**
     * 获取分享的图片模板。
     *
     * @return 分享的图片模板
     */
    private ImageObject getImageObj(String sharePic) {
        // The bundled newlogo bitmap is set first and the object is returned at once; the Glide
        // callback replaces the image with the loaded bitmap if and when that load completes.
        final ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.mipmap.newlogo));
        GlideApp.with(this).asBitmap().load(sharePic).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageObject.setImageObject(resource);
            }
        });
        return imageObject;
    }

    @Override
    public void onWbShareSuccess() {
        Toast.makeText(ServiceAndEvalutionActivity.this,"分享成功",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(ServiceAndEvalutionActivity.this,"分享失败",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(ServiceAndEvalutionActivity.this,"分享取消",Toast.LENGTH_LONG).show();
    }

    private String buildTransaction(final String type) {
        // The transaction id is the type followed by the current time in milliseconds; for
        // example, "img" at 123456 ms gives "img123456", and a null type yields only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * QQ share listener; each callback only shows a toast for completion, error or cancel.
     */
    class MyIUiListener implements IUiListener {
        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(ServiceAndEvalutionActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(UiError arg0) {
            Toast.makeText(ServiceAndEvalutionActivity.this, "分享异常", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel() {
            Toast.makeText(ServiceAndEvalutionActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    }
}
