/*
 * Runs account flows end to end under Robolectric. Each test starts from a screen, drives it with
 * clicks and typed text, and checks both the UI and the backend double held in server. Helpers
 * inherited from AppTestBase open the next activity, wait for asynchronous results and call the
 * backend directly. Those direct calls confirm what the UI changed, for example by logging in with
 * a new password. All tests share the app's stored token, so loginAs switches users partway
 * through a test.
 */
package com.zx.jgcomehome.jgcomehome;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zx.jgcomehome.jgcomehome.activity.BindPhoneActivity;
import com.zx.jgcomehome.jgcomehome.activity.ChangeInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.AboutUsActivity;
import com.zx.jgcomehome.jgcomehome.activity.FeedBackActivity;
import com.zx.jgcomehome.jgcomehome.activity.FindPasswordActivity;
import com.zx.jgcomehome.jgcomehome.activity.MakeMoneyActivity;
import com.zx.jgcomehome.jgcomehome.activity.MyRecommendActivity;
import com.zx.jgcomehome.jgcomehome.activity.SettingActivity;
import com.zx.jgcomehome.jgcomehome.activity.ForgetSecretActivity;
import com.zx.jgcomehome.jgcomehome.activity.LoginActivity;
import com.zx.jgcomehome.jgcomehome.activity.NewRegisterActivityActivity;
import com.zx.jgcomehome.jgcomehome.activity.PasswordLoginActivity;
import com.zx.jgcomehome.jgcomehome.activity.RegidterDocActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录与账户的各项工作, 从打开它们的画面走起, 对着后台替身 */
public class AccountJobsTest extends AppTestBase {

    /**
     * SMS login from the Mine tab. A short number is refused locally, a wrong code is rejected by
     * the server, and the right code stores the token, sets the push alias and returns to the
     * existing MainActivity.
     */
    @Test
    public void smsLoginStoresTokenAndShowsUserInMine() throws Exception {
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.mine_ll).performClick();
        await("mine tab", () -> texts(main).contains("点击登录"));
        click(main.getWindow().getDecorView(), "点击登录");
        SmsLoginActivity login = next(main, SmsLoginActivity.class);
        // Main goes to the background while the login page is in front, as it would on a device.
        mainCtl.pause().stop();

        // Only ten digits. The toast is checked right after the click, so this check happens
        // before any request is sent.
        type(login, R.id.phone_et, "1380000000");
        login.findViewById(R.id.code_tv).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "13800000003");
        login.findViewById(R.id.code_tv).performClick();
        await("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that cannot match the one sent: if the server's code is 000000 it types
        // 111111, otherwise 000000.
        type(login, R.id.code_et, "000000".equals(server.lastSmsCode("13800000003")) ? "111111" : "000000");
        login.findViewById(R.id.login_tv).performClick();
        await("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code_et, server.lastSmsCode("13800000003"));
        login.findViewById(R.id.login_tv).performClick();
        await("login", login::isFinishing);

        assertEquals("小张", userInfo().getString("user_nickname"));
        // The push alias saved locally must equal the stored token id.
        assertEquals(ShareprefaceUtils.readTokenId(app), app.getSharedPreferences("jpush", 0).getString("alias", ""));
        // MainActivity 是 singleTask: 登录页启动它时回到原来的那个 (它的四个页面是单例)
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // Delivers the login page's intent to the same instance and resumes it, so the Mine tab
        // has to refresh by itself.
        mainCtl.newIntent(back).restart().start().resume();
        await("mine shows the user", () -> texts(main).contains("小张"));
    }

    /**
     * Registers from the SMS login page after opening the agreement, whose WebView must show
     * exactly the server's document content.
     */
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
        // A direct login with the new password shows that the server stored it.
        assertEquals(200, post("/port/login/user", "username=13900000009&password=abc123").getIntValue("code"));
    }

    /**
     * Registers a user through the API, then logs in on the password page, where code_et holds the
     * password.
     */
    @Test
    public void passwordLoginWithRegisteredPasswordAndWrongOneShowsServerMessage() {
        // sendSms followed by userSms with type=1 registers the number with password pw8888.
        post("/port/mobile/sendSms", "phone=13900000008");
        post("/port/mobile/userSms", "phone=13900000008&type=1&password=pw8888&captcha=" + server.lastSmsCode("13900000008"));
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        sms.findViewById(R.id.password_tv).performClick();
        PasswordLoginActivity login = next(sms, PasswordLoginActivity.class);
        type(login, R.id.phone_et, "13900000008");
        type(login, R.id.code_et, "123456");
        login.findViewById(R.id.login_tv).performClick();
        // The wrong-password toast shows the server's message.
        await("wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code_et, "pw8888");
        login.findViewById(R.id.login_tv).performClick();
        await("login", login::isFinishing);
        assertEquals("13900000008", userInfo().getString("user_mobile"));
        assertEquals(ShareprefaceUtils.readTokenId(app), app.getSharedPreferences("jpush", 0).getString("alias", ""));
    }

    /**
     * Resets a password on the find-password page. Afterwards the new password logs in and the old
     * 123456 is refused.
     */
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

    /**
     * Covers LoginActivity: a wrong then a right password, its register link, and the
     * forget-secret page, which logs in with an SMS code.
     */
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
        // A successful login starts MainActivity.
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

    /**
     * Social login. The wechat_iv button only shows a toast when no client is installed, and
     * qqlogin_iv reports failure once its package counts as installed. An auth code delivered
     * through WXEntryActivity logs the user in and leads to phone binding with an inviter code.
     */
    @Test
    public void qqAndWechatReportNoClientAndWechatAuthCodeLeadsToBindPhone() {
        ActivityController<SmsLoginActivity> loginCtl = Robolectric.buildActivity(SmsLoginActivity.class).setup();
        SmsLoginActivity login = loginCtl.get();
        login.findViewById(R.id.wechat_iv).performClick();
        assertEquals("你还未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package with the shadow package manager makes the installed check pass.
        shadowOf(app.getPackageManager()).installPackage(qq);
        login.findViewById(R.id.qqlogin_iv).performClick();
        assertEquals("QQ登录失败", ShadowToast.getTextOfLatestToast());

        // 微信把授权结果按它的 Intent 形式交给 WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent fromWx = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        // The login page is paused while WXEntryActivity runs in front; WXEntryActivity must
        // finish at once after passing the code on.
        loginCtl.pause();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWx).setup().get().isFinishing());
        loginCtl.resume();
        // The token must be stored before the bind page is expected.
        await("wechat login", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) && !ShareprefaceUtils.readToken(app).isEmpty());
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        type(bind, R.id.phone_et, "13900000007");
        bind.findViewById(R.id.code_tv).performClick();
        await("the code", () -> server.lastSmsCode("13900000007") != null);
        type(bind, R.id.code_et, server.lastSmsCode("13900000007"));
        type(bind, R.id.invitercode_et, "JG10003");
        bind.findViewById(R.id.login_tv).performClick();
        await("bound", bind::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000007", userInfo().getString("user_mobile"));
    }

    /**
     * Edits the profile twice from Mine: first only the nickname, keeping the displayed sex, then
     * the nickname, sex and an album photo. Each time, the server record, the locally saved avatar
     * path and the Mine icon must agree.
     */
    @Test
    public void changeInfoSavesNicknameSexAndAvatarAndMineShowsThem() throws Exception {
        loginAs("13800000003");
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.mine_ll).performClick();
        await("mine tab", () -> texts(main).contains("小张"));
        click(main.getWindow().getDecorView(), "小张");
        ChangeInfoActivity change = next(main, ChangeInfoActivity.class);
        mainCtl.pause().stop();
        // 她只改昵称: 存下的是画面显示的性别 (女)
        assertEquals("女", ((TextView) change.findViewById(R.id.sex_tv)).getText().toString());
        type(change, R.id.name_tv, "小张姐");
        change.findViewById(R.id.save_tv).performClick();
        await("saved", change::isFinishing);
        // The sex shown as 女 is saved as 2; later, item 0 of the sex dialog saves 1.
        assertEquals(2, userInfo().getIntValue("user_sex"));
        assertEquals(userInfo().getString("user_avatar"), ShareprefaceUtils.readPerisonPic(app));
        mainCtl.restart().start().resume();
        await("mine shows the new name", () -> texts(main).contains("小张姐"));
        assertEquals(R.mipmap.girl, shadowOf(((ImageView) main.findViewById(R.id.sex_iv)).getDrawable()).getCreatedFromResId());

        click(main.getWindow().getDecorView(), "小张姐");
        change = next(main, ChangeInfoActivity.class);
        mainCtl.pause().stop();
        type(change, R.id.name_tv, "张小花");
        change.findViewById(R.id.ll_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        change.findViewById(R.id.headpic_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
        // A few bytes written to a cache file serve as the picked photo, and the pick result
        // carries its file URI.
        File photo = new File(app.getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Intent pick = shadowOf(change).getNextStartedActivityForResult().intent;
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is done once the loading dialog closes.
        await("upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        change.findViewById(R.id.save_tv).performClick();
        await("saved", change::isFinishing);

        com.alibaba.fastjson.JSONObject user = userInfo();
        assertEquals("张小花", user.getString("user_nickname"));
        assertEquals(1, user.getIntValue("user_sex"));
        // The server stores the uploaded avatar under this user's path prefix.
        assertTrue(user.getString("user_avatar").startsWith("/port/index/getimage/type/5/filename/u3_"));
        assertEquals(user.getString("user_avatar"), ShareprefaceUtils.readPerisonPic(app));
        mainCtl.restart().start().resume();
        await("mine shows the new name", () -> texts(main).contains("张小花"));
        assertEquals(R.mipmap.boy, shadowOf(((ImageView) main.findViewById(R.id.sex_iv)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Changes the password in settings, where the old one must match. Then logs out, which makes
     * the server reject the old token and leaves Mine asking the user to log in.
     */
    @Test
    public void settingsChangePasswordThenLogOut() {
        String oldToken = loginAs("13800000003").getString("token");
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.mine_ll).performClick();
        main.findViewById(R.id.setting_ll).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        mainCtl.pause().stop();
        type(setting, R.id.oldpassword_et, "000000");
        type(setting, R.id.password_et, "pw3333");
        type(setting, R.id.repassword_et, "pw3333");
        setting.findViewById(R.id.setpassword_tv).performClick();
        await("wrong old password", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(setting, R.id.oldpassword_et, "123456");
        setting.findViewById(R.id.setpassword_tv).performClick();
        await("changed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(200, post("/port/login/user", "username=13800000003&password=pw3333").getIntValue("code"));
        assertEquals("密码错误", post("/port/login/user", "username=13800000003&password=123456").getString("message"));

        setting.findViewById(R.id.quit_tv).performClick();
        await("logged out", setting::isFinishing);
        assertEquals("请先登录", get("/port/user/info?token=" + oldToken).getString("message"));
        mainCtl.restart().start().resume();
        await("mine logged out", () -> texts(main).contains("点击登录"));
        // The wallet needs a session, so it opens the SMS login page.
        main.findViewById(R.id.wallet_ll).performClick();
        next(main, SmsLoginActivity.class);
    }

    /**
     * Sends feedback, then checks that About shows the installed version name and that the earning
     * guide WebView shows the server's content.
     */
    @Test
    public void feedbackReachesServerAboutShowsVersionGuideShowsServerContent() throws Exception {
        loginAs("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_ll).performClick();
        main.findViewById(R.id.feedback_ll).performClick();
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        type(feedback, R.id.content_et, "希望增加夜间服务");
        feedback.findViewById(R.id.commit_tv).performClick();
        await("sent", feedback::isFinishing);
        assertEquals("提交成功, 感谢您的反馈", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.aboutus_ll).performClick();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(texts(next(main, AboutUsActivity.class)).contains("当前版本: " + version));
        main.findViewById(R.id.makemoney_ll).performClick();
        WebView guide = next(main, MakeMoneyActivity.class).findViewById(R.id.webview);
        await("the guide", () -> shadowOf(guide).getLastLoadDataWithBaseURL() != null);
        assertEquals(get("/port/index/makeMoney").getJSONObject("data").getString("content"),
                shadowOf(guide).getLastLoadDataWithBaseURL().data);
    }

    /**
     * A second user scans the logged-in user's invite QR from the home tab and accepts. The first
     * user's recommend page then lists the invitee with code and phone, and the copy button puts
     * the code on the clipboard.
     */
    @Test
    public void myRecommendQrScannedByAnotherUserListsHimAndCodeIsCopied() throws Exception {
        String token = loginAs("13800000003").getString("token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_ll).performClick();
        main.findViewById(R.id.myrecommend_ll).performClick();
        MyRecommendActivity mine = next(main, MyRecommendActivity.class);
        ImageView qr = mine.findViewById(R.id.qrcode_iv);
        // Waits until the QR drawable has loaded and is not the failure placeholder.
        await("qr image", () -> qr.getDrawable() != null && shadowOf(qr.getDrawable()).getCreatedFromResId() != R.mipmap.load_fail);
        assertFalse(texts(mine).contains("李阿姨"));

        // 李阿姨在首页扫小张的二维码 (服务端给出的那张图), 确认设置推荐人
        File image = File.createTempFile("invite", ".png");
        URL served = new URL(get("/port/user?token=" + token).getJSONObject("data").getString("invite_qrcode"));
        // Keeps the served image's path but fetches it from the local server port.
        Files.copy(new URL("http://127.0.0.1:" + server.port() + served.getPath()).openStream(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        loginAs("13800000004");
        main.findViewById(R.id.main_ll).performClick();
        scan(main, image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("recommender set", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        loginAs("13800000003");
        main.findViewById(R.id.mine_ll).performClick();
        main.findViewById(R.id.myrecommend_ll).performClick();
        MyRecommendActivity recommend = next(main, MyRecommendActivity.class);
        await("invitees", () -> texts(recommend).contains("李阿姨"));
        assertTrue(texts(recommend).containsAll(Arrays.asList("JG10003", "13800000004")));
        recommend.findViewById(R.id.copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JG10003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * With no newer release, no AlertDialog appears even a second after the home feed loads. After
     * server.release publishes 1.0.1, a fresh launch asks, downloads the package and starts the
     * installer on the downloaded bytes.
     */
    @Test
    public void versionCheckAsksOnlyForNewerVersionThenDownloadsAndHandsToInstaller() throws Exception {
        ActivityController<MainActivity> sameCtl = Robolectric.buildActivity(MainActivity.class).setup();
        await("home feed", () -> texts(sameCtl.get()).contains("空调维修上门"));
        // Waits one more wall-clock second, long enough for a late version check to have shown its
        // dialog.
        long end = System.currentTimeMillis() + 1000;
        await("the version check", () -> System.currentTimeMillis() > end);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof AlertDialog);
        }
        sameCtl.pause().stop().destroy();
        // Resets process state so the second launch runs the version check again.
        freshProcess();

        byte[] apk = "PK stand-in apk 1.0.1".getBytes(StandardCharsets.UTF_8);
        server.release("1.0.1", apk);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("asks", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("发现新版本1.0.1,是否立即更新?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI carries the package's .fileprovider authority, the FileProvider branch
        // UpdateManager takes from Android N on.
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        // The URI's last segment names the saved file in the same cache directory UpdateManager
        // picks, and its bytes must equal the published package.
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, install.getData().getLastPathSegment()).toPath()));
    }

    /**
     * A token the server does not accept is cleared at launch, and the SMS login page opens.
     */
    @Test
    public void expiredSessionIsClearedAndOpensSmsLogin() {
        ShareprefaceUtils.writeToken(app, "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("logged out", () -> ShareprefaceUtils.readToken(app).isEmpty());
        next(main, SmsLoginActivity.class);
    }

    /**
     * A session created by wechat login whose phone binding fails is logged out: the bind page
     * closes and the stored token is empty.
     */
    @Test
    public void failedPhoneBindingLogsOut() {
        ShareprefaceUtils.writeToken(app, post("/port/login/wechat", "code=wx-2").getJSONObject("data").getJSONObject("userInfo").getString("token"));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.phone_et, "13900000006");
        // No code was ever requested for this number, so 000000 is refused.
        type(bind, R.id.code_et, "000000");
        type(bind, R.id.invitercode_et, "JG10003");
        bind.findViewById(R.id.login_tv).performClick();
        await("failed", bind::isFinishing);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ShareprefaceUtils.readToken(app));
    }

    /** 当前登录用户在后台的信息 (按本地存的 token) */
    private com.alibaba.fastjson.JSONObject userInfo() {
        return get("/port/user/info?token=" + ShareprefaceUtils.readToken(app)).getJSONObject("data").getJSONObject("userInfo");
    }

}
