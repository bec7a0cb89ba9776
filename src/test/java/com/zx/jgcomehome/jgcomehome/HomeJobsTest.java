/*
 * Tests for the home screen, service hall, category and search screens, each driving the real
 * activities against the stub server. In a typical flow, startMain builds MainActivity and waits
 * for its feed, the test clicks views or simulates drags, and nextStarted captures each started
 * intent and keeps the latest in last. The test then builds the target activity from that intent
 * and awaits text that the server's data produces. Server state changes mid-test through direct
 * posts made as a seeded merchant or customer. Network failure is simulated by pointing
 * okgo.server at a port with no stub on it, or at answerLate's silent socket. Tall screen
 * qualifiers let long lists lay out enough rows to be found by their text.
 */
package com.zx.jgcomehome.jgcomehome;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.zx.jgcomehome.jgcomehome.activity.AuthenticationActivity;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyActivity;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.FindHelpActivity;
import com.zx.jgcomehome.jgcomehome.activity.LifeConvenientActivity;
import com.zx.jgcomehome.jgcomehome.activity.MapActivity;
import com.zx.jgcomehome.jgcomehome.activity.NewClassifyActivity;
import com.zx.jgcomehome.jgcomehome.activity.SearchActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.activity.WebViewActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 首页, 服务大厅, 分类与搜索的各项工作 (issue 9), 每项从 App 自己的画面走一遍 */
public class HomeJobsTest extends AppTestBase {

    /**
     * Returns only after the looper has delivered the feed and that section title is on screen, so
     * tests start from a loaded home page.
     */
    private MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("home feed", () -> texts(activity).contains("活动专区"));
        return activity;
    }

    @Test
    public void tabsMarkChosenTabAndBackTwiceExits() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.building_ll).performClick();
        // The fragment list follows the order the tabs were added. This class treats index 1 as
        // the hall, 2 as messages and 3 as mine.
        Fragment hall = activity.getSupportFragmentManager().getFragments().get(1);
        await("hall tab", hall::isVisible);
        ImageView hallIcon = activity.findViewById(R.id.building_iv), homeIcon = activity.findViewById(R.id.main_iv);
        // getCreatedFromResId reports which drawable resource the icon came from, so selected and
        // unselected states are checked by resource, not by pixels.
        assertEquals(R.mipmap.building_btn_press1, shadowOf(hallIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.main_btn_unpress1, shadowOf(homeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.mainbottom_blue), ((TextView) activity.findViewById(R.id.building_tv)).getCurrentTextColor());
        activity.findViewById(R.id.message_ll).performClick();
        await("messages tab", () -> activity.getSupportFragmentManager().getFragments().get(2).isVisible());
        assertFalse(hall.isVisible());

        // Only ACTION_DOWN is sent. The first press must show the toast and leave the activity
        // running.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // checkExit throws, so the System.exit(0) that the second back press makes becomes a
        // SecurityException caught below. checkPermission is empty so every other check passes,
        // including setSecurityManager(null) in finally.
        System.setSecurityManager(new SecurityManager() { // 第二次返回调 System.exit(0), 拦下它而不让测试进程退出
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            activity.dispatchKeyEvent(back);
            fail("the second back should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The exception stops the handler at System.exit, so isFinishing being true shows that
        // finish() ran before exit was called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publishPopupEntriesFollowLoginAndServerAuthentication() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.publish_ll).performClick();
        // await is used because the start may be posted through the looper. The lambda also stores
        // the intent in last for the next line.
        await("logged-out user sent to login", () -> nextStarted(activity) != null);
        assertEquals(SmsLoginActivity.class.getName(), last.getComponent().getClassName());
        // The popup window is already open from the click above, so its content can be queried
        // directly.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.help_ll).performClick();
        assertEquals("您还未登录,请前往登录", ShadowToast.getTextOfLatestToast());
        assertEquals(SmsLoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Logging in only writes local preferences, so the popup has to be opened again for the
        // new state to take effect.
        loginAs("13800000003");
        View customer = openPopup(activity);
        customer.findViewById(R.id.publishservice_ll).performClick();
        assertEquals("您还未认证,请前往认证", ShadowToast.getTextOfLatestToast());
        // An unauthenticated publish click only shows a toast and starts no screen.
        assertNull(nextStarted(activity));
        customer.findViewById(R.id.help_ll).performClick();
        assertEquals("findhelp", nextStarted(activity).getStringExtra("from"));
        assertEquals(ClassifyActivity.class.getName(), last.getComponent().getClassName());
        customer.findViewById(R.id.rz_tv).performClick();
        assertEquals(AuthenticationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // 认证记录在服务端生成后, 再打开弹窗就可以发布服务
        post("/port/user_auth/update", "token=" + ShareprefaceUtils.readToken(app) + "&type=1&card_name=张三&card_code=4101&card_true_camera=a.png&cart_person_camera=b.png");
        View certified = openPopup(activity);
        // The reopened popup must ask the server for the auth record; rz_tv turning INVISIBLE
        // shows that the answer has arrived and been applied.
        await("the server's record", () -> certified.findViewById(R.id.rz_tv).getVisibility() == View.INVISIBLE);
        certified.findViewById(R.id.publishservice_ll).performClick();
        assertEquals("publish", nextStarted(activity).getStringExtra("from"));
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp-xhdpi")
    public void homeFeedShowsServerSectionsOpensEntriesAndRefreshes() {
        MainActivity activity = startMain();
        assertTrue(texts(activity).containsAll(Arrays.asList("家政服务", "开锁换锁", "138****0003 预约了 空调维修上门",
                "油烟机深度清洗", "保洁满减", "新品上架", "¥4500.00/月")));

        // The banner's first child is its ViewPager. Setting page 1 without animation lays out
        // neighbour pages, so the loop can click each attached page.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.convenientbanner)).getChildAt(0);
        banner.setCurrentItem(1, false);
        java.util.Map<String, Intent> opened = new java.util.HashMap<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            // Results are keyed by short class name, keeping one intent per target screen kind.
            opened.put(nextStarted(activity).getComponent().getShortClassName(), last);
        }
        assertEquals("1", opened.get(".activity.ServiceAndEvalutionActivity").getStringExtra("id"));
        assertEquals("https://www.service.example/about.html", opened.get(".activity.WebViewActivity").getStringExtra("url"));
        assertTrue(opened.containsKey(".activity.GetCouponsActivity"));
        GridView grid = activity.findViewById(R.id.typetwo_gridview);
        // The position and the id are both 2 here, and both 3 below.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(NewClassifyActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("3", last.getStringExtra("value"));
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("https://www.service.example/coupons.html", nextStarted(activity).getStringExtra("url"));
        activity.findViewById(R.id.more_tv).performClick();
        assertEquals("https://www.service.example/activity.html", nextStarted(activity).getStringExtra("url"));
        RecyclerView feed = activity.findViewById(R.id.typeseven_recyclerview);
        // click climbs from the price text to its row, so this opens the goods in that row.
        click(feed, "¥4500.00/月");
        assertEquals("5", nextStarted(activity).getStringExtra("id"));

        // 商家下架了这件商品, 又上架一件; 有人发了新需求; 下拉刷新后每一栏都是服务端现在的数据
        String merchant = loginAs("13800000001").getString("token");
        post("/port/goods/del", "token=" + merchant + "&id=5");
        post("/port/goods/update", "token=" + merchant + "&class_id=111&name=擦玻璃&money=66&image=goods1.png&lat=34.80&lng=113.66");
        post("/port/order_user/insert", "token=" + loginAs("13800000003").getString("token")
                + "&name=疏通下水道&class_id=111&money=50&true_name=小张&mob_phone=13800000003&maketime=2030-01-01 10:00:00&lat=34.79&lng=113.66");
        // Dragging down from y=100 to y=600 is a pull-to-refresh on the feed.
        drag(activity.findViewById(R.id.easylayout), 100, 600);
        // Clicking before await proves the old rows still open their goods while the reload is
        // still in flight.
        click(feed, "¥4500.00/月"); // 回答到来之前, 列表仍显示旧行
        assertEquals("5", nextStarted(activity).getStringExtra("id"));
        // The check needs both the old price gone and a new one present, so it cannot pass on a
        // half-updated list.
        await("the list reloaded", () -> !texts(activity).contains("¥4500.00/月") && texts(activity).contains("¥88.00/次"));
        // The section header appears exactly once, so the refresh replaced the sections instead of
        // appending to them.
        assertEquals(1, Collections.frequency(texts(activity), "活动专区"));
        assertTrue(texts(activity.findViewById(R.id.topmessage)).contains("138****0003 预约了 疏通下水道"));
        // These section titles act as tabs inside the feed, and each one loads its own list.
        click(feed, "最新需求");
        await("new help request", () -> texts(activity).contains("疏通下水道"));
        click(feed, "新品上架");
        await("new goods", () -> texts(activity).contains("擦玻璃"));
    }

    /** 本机的 Geocoder 反查不出街道; 测试里让它给出郑州定位点所在的街道 */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Robolectric uses this in place of Geocoder.getFromLocation only in tests that list
         * StreetGeocoder in their shadows. It ignores its arguments, including max, and always
         * returns one address that has only a thoroughfare set.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setThoroughfare("花园路");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp-xhdpi", shadows = StreetGeocoder.class)
    public void locationFixAndMapChoiceSetThePlaceOfTheLists() {
        MainActivity activity = startMain();
        View home = activity.getSupportFragmentManager().getFragments().get(0).getView();
        TextView place = home.findViewById(R.id.location_tv);
        // The street name comes from StreetGeocoder's reverse lookup of the simulated fix.
        assertEquals("花园路", place.getText().toString());
        assertEquals("34.79", ShareprefaceUtils.readLat(app));
        // The distance label is computed from the fix to a seeded goods' position, so it changes
        // when the place changes.
        assertTrue(texts(home).contains("1.11km"));
        View hall = activity.getSupportFragmentManager().getFragments().get(1).getView();
        ViewPager pages = hall.findViewById(R.id.viewpager);
        // The hall is opened before the place changes so that its goods load for the first
        // position.
        activity.findViewById(R.id.building_ll).performClick();
        await("hall goods", () -> texts(hall).contains("日常保洁2小时"));
        activity.findViewById(R.id.main_ll).performClick();

        place.performClick();
        Intent pick = nextStarted(activity);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        // This calls the map screen's click callback directly instead of simulating a touch on the
        // map view.
        map.onMapClick(new LatLng(39.92, 116.44));
        await("address of the point", () -> texts(map).contains("北京市 北京市 朝阳区 北京市北京市朝阳区"));
        map.findViewById(R.id.sure_tv).performClick();
        // The pick's result is handed back through the same intent, so the home screen's
        // onActivityResult sees its own request code.
        shadowOf(activity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("北京市北京市朝阳区", place.getText().toString());
        // The chosen longitude is stored in preferences as a string, just as the fix's latitude
        // was.
        assertEquals("116.44", ShareprefaceUtils.readLng(app));

        // A pull-to-refresh makes the home list query again using the newly stored coordinates.
        drag(home.findViewById(R.id.easylayout), 100, 600);
        await("home list for Beijing", () -> !texts(home).contains("1.11km") && texts(home).contains("¥88.00/次"));
        activity.findViewById(R.id.building_ll).performClick();
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        drag(page.findViewById(R.id.refreshLayout), 100, 600);
        // The hall page is refreshed too and must drop the goods it had shown for the first
        // position.
        await("no hall goods within 20 km", () -> !texts(page).contains("日常保洁2小时"));
    }

    @Test
    public void scannedInviteCodeSetsRecommenderAndFailedScanSaysSo() throws Exception {
        // The worker logs in before MainActivity is built, so the first scan runs with the
        // worker's token.
        String worker = loginAs("13800000004").getString("token");
        MainActivity activity = startMain();
        // The QR payload is a small JSON object whose value is the invite code shown in the
        // confirm dialog.
        scan(activity, qrFile("{\"type\":\"user\",\"value\":\"JG10002\"}"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您将设置JG10002为您的推荐人,是否确定设置？"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the server's answer", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        String inviter = loginAs("13800000002").getString("token");
        // Asks the server, as the inviter, for its list of referred users; the worker's phone
        // there confirms the relation was stored.
        assertTrue(get("/port/user?token=" + inviter).getJSONObject("data").getJSONArray("list").toString().contains("13800000004"));

        // loginAs replaced the stored token with the inviter's, so the worker's token is written
        // back before the second scan.
        ShareprefaceUtils.writeToken(app, worker);
        scan(activity, qrFile("{\"type\":\"user\",\"value\":\"JG10001\"}"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("refused by the server", () -> "您已设置过推荐人".equals(ShadowToast.getTextOfLatestToast()));
        File blank = File.createTempFile("blank", ".png");
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", blank);
        // A plain black image has no code in it. The failure toast appears without an await, so it
        // is raised before any network call.
        scan(activity, blank);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    private static File qrFile(String text) throws Exception {
        File file = File.createTempFile("scan", ".png");
        // StubServer.qrcode produces the PNG bytes for the text, and the scan screen decodes them
        // from this temporary file.
        Files.write(file.toPath(), StubServer.qrcode(text));
        return file;
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp-xhdpi")
    public void hallTabsListCategoryGoodsLoadMoreAndMoreTypesSelectTab() {
        // Eight extra goods are published. With a page size of 10, the checks below expect 10 rows
        // on the first page and 11 after one load-more, so the category holds 11 in total.
        publishGoods(8, "钟点工");
        MainActivity activity = startMain();
        activity.findViewById(R.id.building_ll).performClick();
        View hall = activity.getSupportFragmentManager().getFragments().get(1).getView();
        TabLayout tabs = hall.findViewById(R.id.main_tab);
        // The tabs come from the server's category list, so the test waits until all three are
        // present.
        await("category tabs", () -> tabs.getTabCount() == 3);
        assertEquals("维修安装", tabs.getTabAt(1).getText().toString());
        ViewPager pages = hall.findViewById(R.id.viewpager);
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        await("first page of 家政服务", () -> list.getAdapter().getItemCount() == 10);

        // Dragging up from y=1200 to y=400 triggers load-more instead of refresh.
        drag(page.findViewById(R.id.refreshLayout), 1200, 400);
        await("second page", () -> list.getAdapter().getItemCount() == 11);
        // Fetches page 2 directly with the same parameters the app is expected to send, so the
        // test knows which goods the load-more added.
        JSONObject second = get("/port/lobby?class_id=1&page=2&num=10&distance=20&sortType=1&lng=113.66&lat=34.79")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        click(list, second.getString("name"));
        assertEquals(second.getString("id"), nextStarted(activity).getStringExtra("id"));

        String online = System.getProperty("okgo.server");
        // Nothing listens there, so the refresh fails quickly. The real address is restored below
        // so the later steps can load.
        System.setProperty("okgo.server", "http://127.0.0.1:1");
        drag(page.findViewById(R.id.refreshLayout), 100, 600);
        await("failed refresh", () -> "网络连接失败,请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));
        click(list, second.getString("name"));
        assertEquals("the rows still shown open their goods", second.getString("id"), nextStarted(activity).getStringExtra("id"));
        System.setProperty("okgo.server", online);

        hall.findViewById(R.id.more_iv).performClick();
        View more = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView types = more.findViewById(R.id.recyclerview);
        // A child count of 3 means the popup's list has been laid out and its rows can be found by
        // their text.
        await("the drop-down laid out", () -> types.getChildCount() == 3);
        click(types, "维修安装");
        // Choosing a type in the popup must switch both the pager and the tab strip.
        assertEquals(1, pages.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        View repair = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        await("维修安装 goods", () -> texts(repair).containsAll(Arrays.asList("空调维修上门", "水管疏通")));
    }

    @Test
    public void leavingTheHallBeforeItsRepliesEndsTheirRequests() throws Exception {
        // The controller is kept so the lifecycle can be driven to destroy while requests are
        // still pending.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await("home feed", () -> texts(main.get()).contains("活动专区"));
        main.get().findViewById(R.id.building_ll).performClick();
        Fragment hall = main.get().getSupportFragmentManager().getFragments().get(1);
        await("hall goods", () -> texts(hall.getView()).contains("日常保洁2小时"));
        ViewPager pages = hall.getView().findViewById(R.id.viewpager);
        // No assertion follows. The test passes if the late failures, delivered after destroy
        // during answerLate's one-second pump, throw nothing.
        answerLate(() -> {
            drag(((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.refreshLayout), 100, 600);
            // Whatever the hall does on becoming visible also starts while the server is silent.
            hall.setUserVisibleHint(true);
            main.pause().stop().destroy();
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp-xhdpi")
    public void categoryScreensListServerTreeSortGoodsAndOpenDetail() {
        // With from set to findhelp, choosing a leaf category must open the find-help screen.
        ClassifyActivity tree = Robolectric.buildActivity(ClassifyActivity.class, new Intent().putExtra("from", "findhelp")).setup().get();
        await("category tree", () -> texts(tree).containsAll(Arrays.asList("便民服务", "保洁清洗", "日常保洁", "更多服务")));
        click(tree.findViewById(R.id.right_listview), "空调维修");
        assertEquals(FindHelpActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());

        MainActivity activity = startMain();
        click(activity.findViewById(R.id.main_framelayout), "水电维修");
        NewClassifyActivity rule = Robolectric.buildActivity(NewClassifyActivity.class, nextStarted(activity)).setup().get();
        await("sub-categories of 维修安装", () -> texts(rule).containsAll(Arrays.asList("水电维修", "家电维修", "洗衣机维修", "电路维修")));
        click(rule.findViewById(R.id.recyclerview), "空调维修");
        ClassifyInfoActivity info = next(rule, ClassifyInfoActivity.class);
        // A second bind of the same row holder must not add another item decoration to its inner
        // list, so the count stays 1.
        View row = rebind(rule.findViewById(R.id.recyclerview), "水电维修", "家电维修");
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.recyclerview)).getItemDecorationCount());
        ViewPager pages = info.findViewById(R.id.viewpager);
        // Index 0 is the "全部" tab, so the chosen category is expected as the current item, 1.
        await("tabs of the chosen category", () -> pages.getAdapter() != null && pages.getCurrentItem() == 1);
        assertTrue(texts(info).containsAll(Arrays.asList("全部", "空调维修", "洗衣机维修")));
        View chosen = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        await("its goods", () -> texts(chosen).contains("空调维修上门") && !texts(chosen).contains("水管疏通"));

        click(info.findViewById(R.id.tablayout), "全部");
        View all = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        await("all goods", () -> texts(all).containsAll(Arrays.asList("水管疏通", "住家保姆(月)")));
        // Each click on textview_2 switches the price order. The first click sorts ascending and
        // the second sorts descending.
        all.findViewById(R.id.textview_2).performClick();
        await("cheapest first", () -> texts(all).indexOf("水管疏通") < texts(all).indexOf("空调维修上门"));
        all.findViewById(R.id.textview_2).performClick();
        await("dearest first", () -> texts(all).indexOf("住家保姆(月)") < texts(all).indexOf("油烟机深度清洗"));
        click(all, "住家保姆(月)");
        assertEquals("5", shadowOf(info).getNextStartedActivity().getStringExtra("id"));

        // This is not restored, because the test ends here. The next test's startServer sets it
        // again.
        System.setProperty("okgo.server", "http://127.0.0.1:1");
        drag(all.findViewById(R.id.refreshLayout), 100, 600);
        await("failed refresh", () -> "网络连接失败,请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));
        click(all, "住家保姆(月)");
        assertEquals("the rows still shown open their goods", "5", shadowOf(info).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void leavingCategoryGoodsBeforeTheirReplyEndsTheRequest() throws Exception {
        // The id extra selects the category whose goods load on the first page shown.
        ActivityController<ClassifyInfoActivity> info = Robolectric.buildActivity(ClassifyInfoActivity.class, new Intent().putExtra("id", "211")).setup();
        ViewPager pages = info.get().findViewById(R.id.viewpager);
        await("its goods", () -> texts(info.get()).contains("空调维修上门"));
        answerLate(() -> {
            drag(((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView().findViewById(R.id.refreshLayout), 100, 600);
            info.pause().stop().destroy();
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp-xhdpi")
    public void searchShowsHotWordsFindsGoodsLoadsMoreAndEmptyView() {
        // Sixteen goods are published. The checks below expect 15 rows on the first page and 18
        // after one load-more, so this query matches 18 goods and the next load-more finds none.
        publishGoods(16, "保洁套餐");
        MainActivity activity = startMain();
        activity.findViewById(R.id.search_et).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(activity)).setup().get();
        EditText query = search.findViewById(R.id.search_et);
        await("hot words", () -> texts(search).contains("空调维修") && "搜索保洁 维修".equals(query.getHint().toString()));
        click(search.findViewById(R.id.my_gridview), "空调维修");
        await("goods for 空调", () -> texts(search).contains("空调维修上门") && !texts(search).contains("水管疏通"));

        query.setText("保洁");
        // IME_ACTION_SEARCH runs the same listener the keyboard's search key triggers.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        await("first page", () -> list.getAdapter().getItemCount() == 15);
        drag(search.findViewById(R.id.refreshLayout), 3000, 1000);
        await("second page", () -> list.getAdapter().getItemCount() == 18);
        drag(search.findViewById(R.id.refreshLayout), 3000, 1000);
        await("no more", () -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(18, list.getAdapter().getItemCount());

        query.setText("钢琴");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The row is clicked before the search reply arrives and must still open the goods it
        // shows.
        list.getChildAt(0).performClick(); // 搜索的回复未到, 点仍显示的那行
        assertEquals(".activity.ServiceAndEvalutionActivity", shadowOf(search).getNextStartedActivity().getComponent().getShortClassName());
        await("empty view", () -> texts(search).contains("没有找到相关服务,换个词试试吧"));
    }

    @Test
    public void searchByTypingWorksWhenHotWordsFailed() {
        // No MainActivity runs in this test, so the coordinates the search sends are written
        // directly.
        ShareprefaceUtils.writeLat(app, "34.79");
        ShareprefaceUtils.writeLng(app, "113.66");
        // The server is stopped before the activity is built, so its hot-words request fails.
        server.stop();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("shopId", "").putExtra("classId", "")).setup().get();
        await("hot words failed", () -> "网络连接失败,请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));
        // @Before has already run, so the property is updated by hand here. Because the field is
        // reassigned, @After stops this new server.
        server = StubServer.start(0);
        System.setProperty("okgo.server", "http://127.0.0.1:" + server.port());
        EditText query = search.findViewById(R.id.search_et);
        query.setText("空调");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("goods for 空调", () -> texts(search).contains("空调维修上门"));
    }

    @Test
    public void lifeServicesOpenTheirPagesInWebView() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.mine_ll).performClick();
        await("mine tab", () -> activity.getSupportFragmentManager().getFragments().get(3).isVisible());
        activity.findViewById(R.id.life_ll).performClick();
        LifeConvenientActivity life = Robolectric.buildActivity(LifeConvenientActivity.class, nextStarted(activity)).setup().get();
        List<String> urls = new ArrayList<>();
        // The three entries are clicked in order, and each captured page's loaded URL is collected
        // for the single check below.
        for (int id : new int[]{R.id.iv_life_12306, R.id.iv_life_12123, R.id.iv_life_take_detail}) {
            life.findViewById(id).performClick();
            Intent page = shadowOf(life).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            urls.add(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        assertEquals(Arrays.asList("https://www.12306.cn/index/", "https://www.12123.com/", "http://jiaofei.bl.com/"), urls);
    }

    /** 手指在刷新布局上从 fromY 拖到 toY 再松开 (下拉刷新, 上拉加载更多) */
    private static void drag(View layout, float fromY, float toY) {
        // All events share one timestamp and a fixed x of 100. The first move goes 50 px toward
        // toY before the jump: dragging from 100 to 600 sends y values 100, 150, 600 and 600.
        long t = SystemClock.uptimeMillis();
        float step = fromY + Math.signum(toY - fromY) * 50;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, step}, {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    /**
     * Holds the intent from the latest nextStarted call, so it stays readable after a call made
     * inside an await lambda or a map put.
     */
    private Intent last;

    /**
     * Each call uses up one start; it returns null when the activity has started nothing new.
     */
    private Intent nextStarted(MainActivity activity) {
        last = shadowOf(activity).getNextStartedActivity();
        return last;
    }

    /** 点中间的发布按钮, 给出新弹窗的内容 */
    private View openPopup(MainActivity activity) {
        // Each click opens a new popup, so the latest popup window is the one just opened.
        activity.findViewById(R.id.publish_ll).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** 商家 13800000001 在服务端发布 count 件 "日常保洁" 类商品 (别的工作做的事, 这里只准备数据) */
    private void publishGoods(int count, String name) {
        // loginAs also stores the merchant's token in the app, so the app is logged in as the
        // merchant afterwards unless the test logs in again.
        String merchant = loginAs("13800000001").getString("token");
        for (int i = 1; i <= count; i++) {
            // Every item goes into class 111 under the name plus a counter, from name1 to name
            // followed by count, each priced at 30.
            post("/port/goods/update", "token=" + merchant + "&class_id=111&name=" + name + i + "&money=30&image=goods1.png&lat=34.80&lng=113.66");
        }
    }
}
