package com.zx.jgcomehome.jgcomehome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.zx.jgcomehome.jgcomehome.activity.FindPasswordActivity;
import com.zx.jgcomehome.jgcomehome.activity.ForgetSecretActivity;
import com.zx.jgcomehome.jgcomehome.activity.LoginActivity;
import com.zx.jgcomehome.jgcomehome.activity.NewRegisterActivityActivity;
import com.zx.jgcomehome.jgcomehome.activity.PasswordLoginActivity;
import com.zx.jgcomehome.jgcomehome.activity.RegidterDocActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录与账户的各项工作, 从打开它们的画面走起, 对着后台替身 */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void smsLoginStoresTokenAndShowsUserInMine() throws Exception {
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.mine_ll).performClick();
        await("mine tab", () -> texts(main).contains("点击登录"));
        main.findViewById(R.id.changeinfo_ll).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), next.getComponent().getClassName());
        mainCtl.pause().stop();
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class, next).setup().get();

        type(login, R.id.phone_et, "1380000000");
        login.findViewById(R.id.code_tv).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "13800000003");
        login.findViewById(R.id.code_tv).performClick();
        await("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code_et, "000000".equals(server.lastSmsCode("13800000003")) ? "111111" : "000000");
        login.findViewById(R.id.login_tv).performClick();
        await("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code_et, server.lastSmsCode("13800000003"));
        login.findViewById(R.id.login_tv).performClick();
        await("login", login::isFinishing);

        String token = ShareprefaceUtils.readToken(app);
        assertEquals("小张", get("/port/user/info?token=" + token).getJSONObject("data").getJSONObject("userInfo").getString("user_nickname"));
        assertEquals(ShareprefaceUtils.readTokenId(app), app.getSharedPreferences("jpush", 0).getString("alias", ""));
        // MainActivity 是 singleTask: 登录页启动它时回到原来的那个 (它的四个页面是单例)
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        mainCtl.newIntent(back).restart().start().resume();
        await("mine shows the user", () -> texts(main).contains("小张"));
    }

    @Test
    public void registerWithAgreementThenLogsInWithThatPassword() {
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        login.findViewById(R.id.register_tv).performClick();
        NewRegisterActivityActivity reg = next(login, NewRegisterActivityActivity.class);
        reg.findViewById(R.id.doc_ll).performClick();
        WebView doc = next(reg, RegidterDocActivity.class).findViewById(R.id.webview);
        await("the agreement", () -> shadowOf(doc).getLastLoadDataWithBaseURL() != null);
        assertEquals(get("/port/document/user_register").getJSONObject("data").getString("content"),
                shadowOf(doc).getLastLoadDataWithBaseURL().data);

        type(reg, R.id.phone_et, "13900000009");
        reg.findViewById(R.id.code_tv).performClick();
        await("the code", () -> server.lastSmsCode("13900000009") != null);
        type(reg, R.id.code_et, server.lastSmsCode("13900000009"));
        type(reg, R.id.password_et, "abc123");
        reg.findViewById(R.id.login_tv).performClick();
        await("registered", reg::isFinishing);
        assertEquals("13900000009", userInfo().getString("user_mobile"));
        assertEquals(200, post("/port/login/user", "username=13900000009&password=abc123").getIntValue("code"));
    }

    @Test
    public void passwordLoginWithRegisteredPasswordAndWrongOneShowsServerMessage() {
        post("/port/mobile/sendSms", "phone=13900000008");
        post("/port/mobile/userSms", "phone=13900000008&type=1&password=pw8888&captcha=" + server.lastSmsCode("13900000008"));
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        sms.findViewById(R.id.password_tv).performClick();
        PasswordLoginActivity login = next(sms, PasswordLoginActivity.class);
        type(login, R.id.phone_et, "13900000008");
        type(login, R.id.code_et, "123456");
        login.findViewById(R.id.login_tv).performClick();
        await("wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code_et, "pw8888");
        login.findViewById(R.id.login_tv).performClick();
        await("login", login::isFinishing);
        assertEquals("13900000008", userInfo().getString("user_mobile"));
        assertEquals(ShareprefaceUtils.readTokenId(app), app.getSharedPreferences("jpush", 0).getString("alias", ""));
    }

    @Test
    public void findPasswordResetsItWithSmsCode() {
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        login.findViewById(R.id.findpassword_tv).performClick();
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        type(find, R.id.phone_et, "13800000004");
        find.findViewById(R.id.code_tv).performClick();
        await("the code", () -> server.lastSmsCode("13800000004") != null);
        type(find, R.id.code_et, server.lastSmsCode("13800000004"));
        type(find, R.id.password_et, "newpw4");
        find.findViewById(R.id.login_tv).performClick();
        await("reset", find::isFinishing);
        assertEquals("李阿姨", userInfo().getString("user_nickname"));
        assertEquals(200, post("/port/login/user", "username=13800000004&password=newpw4").getIntValue("code"));
        assertEquals("密码错误", post("/port/login/user", "username=13800000004&password=123456").getString("message"));
    }

    @Test
    public void loginActivityLogsInRegistersAndForgetSecretLogsInBySms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, "13800000003");
        type(login, R.id.password_et, "654321");
        login.findViewById(R.id.login_iv).performClick();
        await("wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password_et, "123456");
        login.findViewById(R.id.login_iv).performClick();
        await("login", login::isFinishing);
        assertEquals("小张", userInfo().getString("user_nickname"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.register_tv).performClick();
        next(login, NewRegisterActivityActivity.class);

        login.findViewById(R.id.forgetsecret_tv).performClick();
        ForgetSecretActivity forget = next(login, ForgetSecretActivity.class);
        type(forget, R.id.phone_et, "13800000001");
        forget.findViewById(R.id.code_tv).performClick();
        await("the code", () -> server.lastSmsCode("13800000001") != null);
        type(forget, R.id.code_et, server.lastSmsCode("13800000001"));
        forget.findViewById(R.id.verify_iv).performClick();
        await("sms login", forget::isFinishing);
        assertEquals("李老板", userInfo().getString("user_nickname"));
    }

    /** 当前登录用户在后台的信息 (按本地存的 token) */
    private com.alibaba.fastjson.JSONObject userInfo() {
        return get("/port/user/info?token=" + ShareprefaceUtils.readToken(app)).getJSONObject("data").getJSONObject("userInfo");
    }

    /** 断言 from 刚启动了 cls, 并把它建起来 */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
