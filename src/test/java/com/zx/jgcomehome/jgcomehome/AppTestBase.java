/*
 * Shared Robolectric setup that runs before each test. It clears the home fragment singletons,
 * starts a StubServer on a free port, points the app at it through the okgo.server property, sends
 * https requests for .example hosts to that same server, grants location permission and supplies a
 * GPS fix. The helpers let tests change or read server state over direct HTTP (post, get,
 * loginAs), pump the main looper until a condition holds (await), and drive or read the UI by its
 * visible text (find, click, texts, rebind). Network callbacks reach the UI only while await idles
 * the looper, so most UI checks follow an await.
 */
package com.zx.jgcomehome.jgcomehome;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zx.jgcomehome.jgcomehome.fragment.BuildingFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MainFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MessageFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MineFragment;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试的公共部分: 每个测试在 127.0.0.1 的空闲端口上启动后台替身, 用设置把 App 指向它
 * (okgo.server 给接口; Glide 的图片和安装包下载用 HttpURLConnection, 它们的 https 网址也改发到那里), 授予定位权限并给出一个郑州的定位.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /**
     * A new instance on a new port is made for each test and stopped afterwards. A test that
     * restarts it must also update okgo.server itself.
     */
    protected StubServer server;
    protected Application app;

    /** 首页的四个页面是进程里的静态单例; 每个测试像新进程一样从头开始 */
    @Before
    public void freshProcess() throws Exception {
        // Any field whose declared type is the class itself is set to null by reflection, so the
        // app has to build new fragments instead of reusing ones bound to an earlier test's
        // activity. Passing null as the target only works for static fields.
        for (Class<?> c : new Class<?>[]{MainFragment.class, BuildingFragment.class, MessageFragment.class, MineFragment.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void startServer() {
        // billingPaid is static and shared by every test in the JVM. Resetting it here and again
        // in stopServer keeps one test's payment state out of the next test.
        StubServer.billingPaid = false;
        // Port 0 lets the OS pick a free port. Every URL is built from server.port(), never from a
        // constant, because the port changes from test to test.
        server = StubServer.start(0);
        // This is set before any activity is built, so even the app's first requests reach this
        // test's server.
        System.setProperty("okgo.server", "http://127.0.0.1:" + server.port());
        try {
            // The factory applies to every URL the JVM creates afterwards. It returns a handler
            // only for https; null for other protocols leaves the JDK's default handlers in place,
            // so plain http, including the stub itself, is not affected.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!url.getHost().endsWith(".example")) {
                        throw new UnknownHostException(url.getHost()); // 不是 App 自己的主机 (如地图图块): 这里没有外网
                    }
                    // Only url.getFile() (path plus query) is kept and the host is dropped: a
                    // request for /a/b.png?x=1 on any .example host becomes /a/b.png?x=1 on the
                    // current okgo.server. The property is read on each connection, so a redirect
                    // made by answerLate applies here too.
                    return new URL(System.getProperty("okgo.server") + url.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // 一个 JVM 只能设一次; 它每次都读 okgo.server, 换了端口照样有效
        }
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the shadow application before any activity runs, so the
        // location code finds them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(34.79);
        location.setLongitude(113.66);
        // The fix is stamped with the current time so it looks recent to any code that checks its
        // age.
        location.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to registered listeners and also makes it the shadow
        // LocationManager's last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @After
    public void stopServer() {
        server.stop();
        StubServer.billingPaid = false;
    }

    /** 以种子里的用户 (密码 123456) 登录: 向替身要登录结果, 再像登录页那样写入本地登录信息 */
    protected JSONObject loginAs(String phone) {
        // This assumes the stub answers with data.userInfo. The copied fields make the app see a
        // logged-in user without going through its login screen.
        JSONObject user = post("/port/login/user", "username=" + phone + "&password=123456&client=android&version=1.0.0&type=1")
                .getJSONObject("data").getJSONObject("userInfo");
        ShareprefaceUtils.writeToken(app, user.getString("token"));
        ShareprefaceUtils.writeTokenId(app, user.getString("token_id"));
        ShareprefaceUtils.writeID(app, user.getString("user_id"));
        ShareprefaceUtils.writePhone(app, user.getString("user_mobile"));
        ShareprefaceUtils.writeNickname(app, user.getString("user_nickname"));
        // The nickname is written both as nickname and as name.
        ShareprefaceUtils.writename(app, user.getString("user_nickname"));
        ShareprefaceUtils.writePerisonPic(app, user.getString("user_avatar"));
        ShareprefaceUtils.writeSex(app, user.getString("user_sex"));
        return user;
    }

    /** 直接向替身发一个表单请求 (测试准备数据或查看服务端状态用) */
    protected JSONObject post(String path, String form) {
        try {
            // The request goes straight to the stub's port and ignores okgo.server, so it still
            // reaches the real stub while answerLate has redirected the app elsewhere.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Any failure, including an HTTP error status (getInputStream throws on one), is
            // rethrown as a RuntimeException and fails the test at this setup step.
            return JSON.parseObject(read(c.getInputStream()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This is the GET counterpart of post. The caller supplies the query string already encoded.
     */
    protected JSONObject get(String pathAndQuery) {
        try {
            return JSON.parseObject(read(new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openStream()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks until the stream ends, then decodes the whole body at once, so a
        // UTF-8 character split across two chunks stays intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** 让主线程处理回调, 直到条件成立 (请求在后台线程上, 回调投递到主线程) */
    protected static void await(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds from the first call, not from the last progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle() runs every task queued on the main looper, including callbacks that
            // background request threads have posted. The condition is checked only after that, so
            // it sees the views those callbacks built.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after each poll, so the condition always gets at least one
            // check.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep gives background request threads time to post their results
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** during 里发出的请求, 服务器收下却不回答 (慢的网络), 之后才失败而来; 等它们送到主线程 */
    protected void answerLate(Runnable during) throws IOException {
        // The socket is bound but never calls accept. The OS still completes TCP connects into its
        // backlog, so app requests connect and then hang with no reply until the socket closes
        // when this block ends, and then they fail.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("okgo.server", "http://127.0.0.1:" + silent.getLocalPort());
            during.run();
        } finally {
            // The property is restored in finally so later steps and other tests reach the real
            // stub even if during throws.
            System.setProperty("okgo.server", "http://127.0.0.1:" + server.port());
        }
        // The looper is then pumped for a full second so the failures, which arrive on background
        // threads after the close, are delivered to the main thread while the test is still
        // running. Any crash in those late callbacks surfaces here.
        long end = System.currentTimeMillis() + 1000;
        await("late answers", () -> System.currentTimeMillis() > end);
    }

    /** 把文字填进输入框 */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 断言 from 刚启动了 cls, 并把它建起来 */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the oldest start not yet taken, so each call uses up one
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The new activity is built from the captured intent, so it gets that intent's extras;
        // setup takes it through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 点首页的扫码按钮; 扫码界面读 zxing.scan.file 指向的图片, 把它的结果交回首页 */
    protected static void scan(Activity main, File image) {
        System.setProperty("zxing.scan.file", image.getPath());
        main.findViewById(R.id.qrcode_iv).performClick();
        // The capture screen is built from the exact intent the home screen sent.
        Intent scan = shadowOf(main).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // receiveResult calls the home screen's onActivityResult synchronously with that intent's
        // request code, so the scan's result has been handled when this method returns.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** 点显示 text 的 (第一个可见的) 文字; 点击落到它最近的可点的上层 (列表的行, 网格的格子) */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // The search climbs from the matched text to its first clickable ancestor. If a view on
        // the way sits directly in an AdapterView, the click goes through that list's item-click
        // path, because list rows are usually not clickable themselves. For example, text in a
        // GridView cell triggers performItemClick with that cell's position.
        for (; !view.isClickable(); view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** 像滚动时回收那样, 把显示 shown 的那一行的视图拿去绑定显示 other 的那一行, 返回这个视图 */
    @SuppressWarnings("unchecked")
    protected static View rebind(RecyclerView list, String shown, String other) {
        // Each string is mapped to the holder of its row. The other row's position is then bound
        // into the first row's holder, as a recycled holder would be, so a test can check what a
        // second bind leaves behind.
        RecyclerView.ViewHolder holder = list.findContainingViewHolder(find(list, shown));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder,
                list.findContainingViewHolder(find(list, other)).getAdapterPosition());
        return holder.itemView;
    }

    /** root 里第一个可见的, 显示 text 的文字控件 */
    protected static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the search does not go into it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole displayed string must match exactly: a search for "abc" skips views showing
        // "abc " or "xabc". Hints are not checked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The search is depth-first in child-index order, so "first" means first in layout order,
        // not topmost on screen.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 画面上所有可见文字, 按布局顺序 */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so typed input and button labels are included;
        // hints are not.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty text views are skipped, so the list counts only strings a user can see.
            // AppLauncher's check for more than twenty strings relies on this.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
