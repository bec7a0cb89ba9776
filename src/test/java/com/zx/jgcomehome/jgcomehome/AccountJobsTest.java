package com.zx.jgcomehome.jgcomehome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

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

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
