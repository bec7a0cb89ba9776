/*
 * Sets up app-wide services once when the process starts: the OkGo HTTP client, the WeChat and QQ
 * SDK handles, JPush, and a greenDAO session over the local "jgcomehome.db" database. The handles
 * and the session are kept in static fields, so any screen can reach them once onCreate has run.
 */
package com.zx.jgcomehome.jgcomehome;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zx.jgcomehome.jgcomehome.bean.DaoMaster;
import com.zx.jgcomehome.jgcomehome.bean.DaoSession;

import cn.jpush.android.api.JPushInterface;

public class MyApp extends Application {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";//QQ互联的appid
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信开放平台的appid
    public static Tencent mTencent;//QQ登录和分享
    public static IWXAPI iwxapi;//微信登录、分享和支付
    private static DaoSession daoSession;//本地消息数据库

    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.getInstance().init(this);//网络请求
        //注册到微信
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        JPushInterface.init(this);//极光推送
        setupDatabase();
    }

    //初始化greenDAO数据库
    private void setupDatabase() {
        // DevOpenHelper opens or creates jgcomehome.db, and getWritableDatabase on the next line
        // opens it during application startup.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "jgcomehome.db");
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * Returns the session built in setupDatabase, which is null until MyApp.onCreate has run.
     */
    public static DaoSession getDaoInstant() {
        return daoSession;
    }
}
