/*
 * Robolectric tests for the service detail screen and the screens it leads to: ordering, picking a
 * store, map navigation, calling the worker, sharing, reporting, worker lists and the worker
 * profile. Each one runs against the server that the base class reaches, so it waits with await
 * for replies before it reads views. It then clicks views and checks the toast, dialog, popup or
 * started intent that Robolectric's shadows record. A child screen's result is passed back to its
 * caller by hand with receiveResult. Some tests destroy a screen inside answerLate, before its
 * replies arrive, and check that the late answers cause nothing.
 */
package com.zx.jgcomehome.jgcomehome;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.LatLng;
import com.zx.jgcomehome.jgcomehome.activity.FindHelpActivity;
import com.zx.jgcomehome.jgcomehome.activity.GetWorkerActivity;
import com.zx.jgcomehome.jgcomehome.activity.MakeOrderActivity;
import com.zx.jgcomehome.jgcomehome.activity.MapActivity;
import com.zx.jgcomehome.jgcomehome.activity.NewWorkerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zx.jgcomehome.jgcomehome.activity.ReportActivity;
import com.zx.jgcomehome.jgcomehome.activity.SelectStoreActivity;
import com.zx.jgcomehome.jgcomehome.activity.ServiceAndEvalutionActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.activity.WorkerActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unqualified app, loginAs, await, texts, get, post, answerLate and rebind used below come
 * from AppTestBase; no import in this file supplies them.
 */
public class ServiceJobsTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume; get() then hands back the
     * activity itself. The goods id goes in the "id" extra, as a string.
     */
    private ServiceAndEvalutionActivity openService(String id) {
        return Robolectric.buildActivity(ServiceAndEvalutionActivity.class,
                new Intent(app, ServiceAndEvalutionActivity.class).putExtra("id", id)).setup().get();
    }

    /**
     * Picks a fragment by its position in the fragment manager's list. The tests use 0 for the
     * service pane and 1 for the evaluation pane, so they depend on the activity adding its
     * fragments in that order.
     */
    private static Fragment tab(ServiceAndEvalutionActivity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    /** 列表里含有该文字的一行, 点它 */
    private static void clickRow(RecyclerView list, String text) {
        // Only the row views attached to the RecyclerView at this moment are scanned, not the
        // adapter's whole data, so a row laid out off screen is not found; the first row whose
        // texts hold the string is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The failure message lists every text the list held, so a failing test shows what was on
        // screen.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Logged in, this opens goods 1 and checks four things in turn: the filled service pane with
     * its single map marker, the evaluation pane paged to its end, and the order button passing
     * the same id on.
     */
    @Test
    public void serviceDetailShowsGoodsWorkerMapAndEvaluationsAndOrders() {
        loginAs("13800000003");
        ServiceAndEvalutionActivity activity = openService("1");
        View service = tab(activity, 0).getView();
        // The pane fills in from the server reply, so every read waits until the title text has
        // arrived.
        await("service from the server", () -> texts(service).contains("日常保洁2小时"));
        List<String> shown = texts(service);
        assertTrue(shown.toString(), shown.contains("￥88.00") && shown.contains("李秀英"));
        // Exactly one marker must be on the map, and its coordinates are compared within a
        // tolerance of 1e-6.
        List<Marker> markers = ((MapView) service.findViewById(R.id.mapview)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(34.80, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(113.66, markers.get(0).getPosition().longitude, 1e-6);

        View evaluations = tab(activity, 1).getView();
        await("evaluations", () -> texts(evaluations).contains("阿姨很细心, 打扫得很干净"));
        // The all-grades tab label holds the count on its first line; here there is one
        // evaluation.
        assertTrue(texts(evaluations).contains("1\n全部"));
        ((SmartRefreshLayout) evaluations.findViewById(R.id.refreshLayout)).autoLoadmore();
        // With only one evaluation, a load-more yields the no-more-comments toast, and the adapter
        // still counts 1 row.
        await("load more", () -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((RecyclerView) evaluations.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        activity.findViewById(R.id.makeorder_tv).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call in a test sees
        // the next start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void leavingTheServiceBeforeItsRepliesEndsTheirRequestsAndItsMap() throws Exception {
        // The count is taken first, so tile threads that earlier tests left running do not make
        // the wait below fail.
        long mapThreads = mapThreads();
        // The whole lifecycle, up to destroy, runs inside answerLate, so the screen is gone before
        // its requests are answered.
        answerLate(() -> Robolectric.buildActivity(ServiceAndEvalutionActivity.class,
                new Intent(app, ServiceAndEvalutionActivity.class).putExtra("id", "1")).setup().pause().stop().destroy());
        // Passes once the number of live tile threads is back to the starting count or lower.
        await("the map's tile threads end", () -> mapThreads() <= mapThreads);
    }

    /** 2D 地图下载和缓存图块的线程 */
    private static long mapThreads() {
        // getAllStackTraces returns the threads alive at the moment of the call, so this count is
        // only a snapshot and can change between calls.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("TaskRun")).count();
    }

    /**
     * Not logged in, this opens goods 3. Navigation and calling work without login; calling still
     * needs the runtime permission.
     */
    @Test
    public void navigationNeedsAMapAppAndCallingDialsTheWorker() {
        ServiceAndEvalutionActivity activity = openService("3");
        View service = tab(activity, 0).getView();
        await("service", () -> texts(service).contains("空调维修上门"));
        service.findViewById(R.id.navigation_iv).performClick();
        // With neither map app installed, the navigation icon only shows a toast and opens no
        // chooser.
        assertEquals("您还未安装百度地图或高德地图", ShadowToast.getTextOfLatestToast());

        // Registering that package in the shadow package manager makes exactly one map app appear
        // installed. The chooser then hides the row of the app that is missing.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        service.findViewById(R.id.navigation_iv).performClick();
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, window.findViewById(R.id.baidumap_tv).getVisibility());
        window.findViewById(R.id.gaodemap_tv).performClick();
        // The chosen app is started with a URI whose query carries the service's lat and lon.
        String navi = shadowOf(activity).getNextStartedActivity().getData().toString();
        assertTrue(navi, navi.contains("&lat=34.72&lon=113.64"));

        // A confirm dialog comes first. After the positive button, the looper is idled so the
        // posted work runs; without CALL_PHONE the screen asks for it, and Robolectric records
        // that request as a REQUEST_PERMISSIONS intent.
        activity.findViewById(R.id.phone_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Once the permission is granted, the same confirm flow starts ACTION_CALL with a tel: URI
        // for the worker's number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.phone_ll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getData().toString());
    }

    /**
     * This order is for goods 2, which is sold through stores; the chosen store's name must come
     * back into the order form.
     */
    @Test
    public void storeServiceOrderChoosesOneOfTheGoodsStores() {
        loginAs("13800000003");
        MakeOrderActivity order = Robolectric.buildActivity(MakeOrderActivity.class,
                new Intent(app, MakeOrderActivity.class).putExtra("id", "2")).setup().get();
        await("goods", () -> texts(order).contains("油烟机深度清洗"));
        // The service-mode option is clicked before the store row; the test relies on that order
        // for the row to open the store picker.
        order.findViewById(R.id.ddservice_tv).performClick();
        order.findViewById(R.id.store_ll).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        // The picker is built from the intent the order screen started, so it gets the extras the
        // order screen sent.
        SelectStoreActivity select = Robolectric.buildActivity(SelectStoreActivity.class, pick).setup().get();
        await("stores", () -> texts(select).contains("明洁家政金水店"));
        assertTrue(texts(select).contains("河南省 郑州市 金水区 花园路88号"));
        // Clicking a row must finish the picker. Its result code and intent are then handed back
        // to the order screen, which shows the store name.
        clickRow(select.findViewById(R.id.recyclerview), "明洁家政金水店");
        assertTrue(select.isFinishing());
        shadowOf(order).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("明洁家政金水店", ((TextView) order.findViewById(R.id.store_tv)).getText().toString());
    }

    @Test
    public void shareShowsServerTextsAndEachChannelTellsItsOutcome() {
        ServiceAndEvalutionActivity activity = openService("3");
        // While logged out, sharing sends the user to SMS login.
        activity.findViewById(R.id.share_tv).performClick();
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800000003");
        activity.findViewById(R.id.share_tv).performClick();
        // The popup appears only after the share texts come back from the server; its first two
        // texts are the title and the description.
        await("share window", () -> shadowOf(app).getLatestPopupWindow() != null);
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("空调维修上门", "不制冷 漏水 异响检修"), texts(window).subList(0, 2));
        // No share client is installed, so each channel ends in a toast: the first two give the
        // same missing-app message, the third a share error, and the fourth a different
        // missing-app message.
        window.findViewById(R.id.wechatshare_ll).performClick();
        assertEquals("你还未安装微信", ShadowToast.getTextOfLatestToast());
        window.findViewById(R.id.friendshare_ll).performClick();
        assertEquals("你还未安装微信", ShadowToast.getTextOfLatestToast());
        window.findViewById(R.id.qqshare_ll).performClick();
        assertEquals("分享异常", ShadowToast.getTextOfLatestToast());
        window.findViewById(R.id.qzoneshare_ll).performClick();
        assertEquals("您还未安装新浪微博", ShadowToast.getTextOfLatestToast());
        window.findViewById(R.id.copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts a link on the clipboard that ends with the goods path and the user's invite
        // code.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/goods/3?invite=JG10003"));
    }

    /**
     * The report screen is reached from goods 3's service pane and built from the intent the pane
     * started.
     */
    @Test
    public void reportSendsChosenReasonsAndTextOrAsksForAReason() {
        loginAs("13800000003");
        View service = tab(openService("3"), 0).getView();
        await("service", () -> texts(service).contains("空调维修上门"));
        service.findViewById(R.id.report_tv).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView reasons = report.findViewById(R.id.recyclerview);
        // The reasons list must hold exactly these four labels, in this order.
        await("reasons", () -> texts(reasons).equals(Arrays.asList("虚假服务", "价格欺诈", "服务态度差", "其他")));
        // Submitting with no reason picked only shows a toast and leaves the screen open.
        report.findViewById(R.id.submit_tv).performClick();
        assertEquals("至少选择一个理由", ShadowToast.getTextOfLatestToast());

        // The second reason is checked through the image view in its row, and free text is added;
        // the screen finishes only after the server accepts the report.
        reasons.getChildAt(1).findViewById(R.id.imageview).performClick();
        ((EditText) report.findViewById(R.id.other_et)).setText("实际价格比标价高");
        report.findViewById(R.id.submit_tv).performClick();
        await("report sent", report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Worker list for category 1. The lat and lng go in as string extras, with the same values the
     * direct query below uses.
     */
    @Test
    public void workersOfACategoryShowAgeAndEducationAndOneIsPicked() {
        GetWorkerActivity workers = Robolectric.buildActivity(GetWorkerActivity.class, new Intent(app, GetWorkerActivity.class)
                .putExtra("id", "1").putExtra("lat", "34.79").putExtra("lng", "113.66")).setup().get();
        RecyclerView list = workers.findViewById(R.id.recyclerview);
        await("workers", () -> texts(list).contains("李秀英"));
        // A row shows age, years of work and education, and a worker of another category must not
        // be listed.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("年龄:45", "工龄:8", "学历:高中")) && !texts(list).contains("王建国"));
        // The same list is fetched straight from the server to learn the distance string it sends.
        // The row must show that string as it is, and must not show the text "45.00m".
        String distance = get("/port/Class_user/getTech?class_id=1&lng=113.66&lat=34.79&page=1&num=10").getJSONObject("data")
                .getJSONArray("techList").getJSONObject(0).getString("distance");
        assertTrue(texts(list).toString(), texts(list).contains(distance) && !texts(list).contains("45.00m"));
        ((SmartRefreshLayout) workers.findViewById(R.id.refreshLayout)).autoRefresh(); // 刷新的回复未到, 点仍显示的那行
        clickRow(list, "李秀英");
        // Picking a worker sets the result code 101 on the list screen.
        assertEquals(101, shadowOf(workers).getResultCode());
    }

    @Test
    public void workerProfileShowsServerScoreTagsAndOrders() {
        // 技师评价由订单那一边做 (另一项工作), 这里直接向服务端准备一条
        post("/port/evaluate/userTech", "token=" + loginAs("13800000003").getString("token") + "&order_id=1&tech_id=4&scores=4&content=准时守约,");
        // Goods 1's worker has id 4, the same id the evaluation above was posted for.
        View service = tab(openService("1"), 0).getView();
        await("service", () -> texts(service).contains("李秀英"));
        service.findViewById(R.id.worker_ll).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The worker row starts the profile with the id in the "workerId" extra, as a string.
        assertEquals("4", open.getStringExtra("workerId"));
        WorkerActivity worker = Robolectric.buildActivity(WorkerActivity.class, open).setup().get();
        await("worker", () -> texts(worker).contains("李阿姨"));
        List<String> shown = texts(worker);
        // The profile must show the name, phone, order count, praise count and both tags, some of
        // them from the evaluation posted above.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李秀英", "13800000004", "1单", "1", "得到您的好评1次", "准时守约", "沟通顺畅")));
        // The rating bar shows the score of 4 posted above, within 0.01.
        assertEquals(4f, ((RatingBar) worker.findViewById(R.id.roomRatingBar1)).getRating(), 0.01f);
        assertEquals(View.GONE, worker.findViewById(R.id.evalution_tv).getVisibility());
        worker.findViewById(R.id.phone_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first call attempt from the profile must ask for CALL_PHONE; the message names this
        // when it fails.
        assertEquals("asks before calling", Manifest.permission.CALL_PHONE, shadowOf(worker).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void workerProfileLeftBeforeItsAnswerIgnoresIt() throws Exception {
        loginAs("13800000003");
        // Both profile instances below are built from this intent, with the worker id and an empty
        // order id.
        Intent open = new Intent(app, WorkerActivity.class).putExtra("workerId", "4").putExtra("orderId", "");
        // 服务还没回复, 用户就离开了页面
        answerLate(() -> Robolectric.buildActivity(WorkerActivity.class, open).setup().pause().stop().destroy());
        WorkerActivity worker = Robolectric.buildActivity(WorkerActivity.class, open).setup().get();
        await("worker", () -> texts(worker).contains("李阿姨"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * A request form for category 2. A worker can be chosen only after an address has been set,
     * and only from that category.
     */
    @Test
    public void requestFormChoosesAWorkerOfItsCategory() {
        loginAs("13800000003");
        FindHelpActivity form = Robolectric.buildActivity(FindHelpActivity.class,
                new Intent(app, FindHelpActivity.class).putExtra("classId", "2")).setup().get();
        // Before an address is picked, the worker row shows a toast and starts nothing.
        form.findViewById(R.id.getworker_ll).performClick();
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.location_ll).performClick();
        Intent pickPlace = shadowOf(form).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pickPlace).setup().get();
        // The map's click handler is called directly. The address text starts with a pending
        // prefix until the address lookup answers, and the wait passes once it no longer does.
        map.onMapClick(new LatLng(34.79, 113.66));
        await("address", () -> !((TextView) map.findViewById(R.id.address_tv)).getText().toString().startsWith("正在"));
        map.findViewById(R.id.sure_tv).performClick();
        // The map's result goes back to the form by hand, which then lets the worker row open the
        // picker.
        shadowOf(form).receiveResult(pickPlace, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        form.findViewById(R.id.getworker_ll).performClick();
        Intent pickWorker = shadowOf(form).getNextStartedActivity();
        NewWorkerActivity workers = Robolectric.buildActivity(NewWorkerActivity.class, pickWorker).setup().get();
        RecyclerView list = workers.findViewById(R.id.recyclerview);
        await("workers", () -> texts(list).contains("王建国"));
        // A row shows the store name, the category and the tags, and a worker of the other
        // category must not be listed.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("王师傅家电维修", "空调维修", "准时守约", "技术精湛", "价格公道"))
                && !texts(list).contains("李秀英"));
        ((SmartRefreshLayout) workers.findViewById(R.id.refreshLayout)).autoRefresh(); // 刷新的回复未到, 点仍显示的那行
        clickRow(list, "王建国");
        // After the pick, the form shows the worker's name and hides its price row.
        shadowOf(form).receiveResult(pickWorker, shadowOf(workers).getResultCode(), shadowOf(workers).getResultIntent());
        assertEquals("王建国", ((TextView) form.findViewById(R.id.getworker_tv)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.price_ll).getVisibility());
    }

    @Test
    public void orderingNeedsLoginAndAnExistingService() {
        // Logged out: the order button leads to SMS login before anything else.
        ServiceAndEvalutionActivity activity = openService("3");
        activity.findViewById(R.id.makeorder_tv).performClick();
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // For an id the server does not know, the order button is disabled at once, and the
        // server's not-found answer arrives later as a toast.
        ServiceAndEvalutionActivity gone = openService("900000001");
        assertTrue(!gone.findViewById(R.id.makeorder_tv).isEnabled());
        await("server's answer", () -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
        // Since no worker phone was loaded, the call row only shows a toast and no confirm dialog
        // is created, so the latest dialog stays null.
        gone.findViewById(R.id.phone_ll).performClick();
        assertEquals("未取到技师电话,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void evaluationTabsFilterByGrade() {
        // Goods 1's evaluations: the bad-grade tab must drop the known good comment, and the
        // good-grade tab must show it again.
        View evaluations = tab(openService("1"), 1).getView();
        RecyclerView list = evaluations.findViewById(R.id.recyclerview);
        await("evaluations", () -> texts(list).contains("阿姨很细心, 打扫得很干净"));
        evaluations.findViewById(R.id.bad_evalution).performClick();
        await("bad ones", () -> !texts(list).contains("阿姨很细心, 打扫得很干净"));
        evaluations.findViewById(R.id.good_evalution).performClick();
        await("good ones", () -> texts(list).contains("阿姨很细心, 打扫得很干净"));
    }

    @Test
    public void workerFiltersNarrowTheListByDayAndPrice() {
        // Worker list for category 2. The day and price filters each requery, and the list must
        // lose and regain the worker accordingly.
        NewWorkerActivity workers = Robolectric.buildActivity(NewWorkerActivity.class, new Intent(app, NewWorkerActivity.class)
                .putExtra("id", "2").putExtra("lat", "34.79").putExtra("lng", "113.66")).setup().get();
        RecyclerView list = workers.findViewById(R.id.recyclerview), filter = workers.findViewById(R.id.recyclerview_filter);
        await("workers", () -> texts(list).contains("王建国"));
        workers.findViewById(R.id.time_ll).performClick();
        // The day list fills in after time_ll is opened. Sunday leaves the worker out, and opening
        // it again and choosing Saturday brings him back.
        await("days", () -> texts(filter).contains("周日"));
        clickRow(filter, "周日");
        await("no one on Sunday", () -> !texts(list).contains("王建国"));
        workers.findViewById(R.id.time_ll).performClick();
        await("days", () -> texts(filter).contains("周六"));
        clickRow(filter, "周六");
        await("Saturday", () -> texts(list).contains("王建国"));

        // Only the upper bound is typed. After commit the label reads "0~50", the lower side shown
        // as 0, and the worker priced above it drops out.
        workers.findViewById(R.id.price_ll).performClick();
        ((EditText) workers.findViewById(R.id.maxprice_tv)).setText("50");
        workers.findViewById(R.id.commit_tv).performClick();
        await("none up to 50", () -> !texts(list).contains("王建国"));
        assertEquals("0~50", ((TextView) workers.findViewById(R.id.price_tv)).getText().toString());
    }

    @Test
    public void aRecycledWorkerCardShowsOnlyItsOwnTagsAndPictures() {
        // With an empty category id, the list holds the workers of both categories that the tests
        // use.
        NewWorkerActivity workers = Robolectric.buildActivity(NewWorkerActivity.class, new Intent(app, NewWorkerActivity.class)
                .putExtra("id", "").putExtra("lat", "34.79").putExtra("lng", "113.66")).setup().get();
        RecyclerView list = workers.findViewById(R.id.recyclerview);
        await("workers", () -> texts(list).containsAll(Arrays.asList("王建国", "李秀英")));
        // rebind is given both workers' names. On the card it returns, the first tag and the
        // second picture must be hidden, so no view state from the earlier binding carries over.
        View card = rebind(list, "王建国", "李秀英");
        assertEquals(View.GONE, card.findViewById(R.id.style1_tv).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.two_iv).getVisibility());
    }

    @Test
    public void workerProfileWithAnExpiredLoginAsksToLogInAgain() {
        loginAs("13800000003");
        // The stored token is overwritten with a value the server rejects. The profile must then
        // clear the token to "" and open SMS login, after the login-first toast.
        ShareprefaceUtils.writeToken(app, "expired");
        WorkerActivity worker = Robolectric.buildActivity(WorkerActivity.class, new Intent(app, WorkerActivity.class)
                .putExtra("workerId", "4").putExtra("orderId", "")).setup().get();
        await("server's answer", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ShareprefaceUtils.readToken(app));
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(worker).getNextStartedActivity().getComponent().getClassName());
    }
}
