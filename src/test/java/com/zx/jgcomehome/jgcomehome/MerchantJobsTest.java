/*
 * Robolectric tests that drive a merchant, and the customer who buys from them, through store
 * setup, service publishing and order handling against a stub server. Helpers log in by phone
 * number, post to or get server endpoints, make a paid order, answer a map or album screen started
 * for a result, and find rows, tabs and buttons in list pages. The tests chain these steps through
 * real screens by clicking views and waiting on server-driven text. StubServer.billingPaid is
 * static state set before payment. mainController carries the main screen from a test to the
 * teardown.
 */
package com.zx.jgcomehome.jgcomehome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyActivity;
import com.zx.jgcomehome.jgcomehome.activity.GoodsEvalutionActivity;
import com.zx.jgcomehome.jgcomehome.activity.GoodsInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.GoodsListActivity;
import com.zx.jgcomehome.jgcomehome.activity.MapActivity;
import com.zx.jgcomehome.jgcomehome.activity.GetMoneyActivity;
import com.zx.jgcomehome.jgcomehome.activity.MyStoreActivity;
import com.zx.jgcomehome.jgcomehome.activity.OrderActivity;
import com.zx.jgcomehome.jgcomehome.activity.PublishActivity;
import com.zx.jgcomehome.jgcomehome.activity.RaiseStoreActivity;
import com.zx.jgcomehome.jgcomehome.activity.ReturnActivity;
import com.zx.jgcomehome.jgcomehome.activity.SearchActivity;
import com.zx.jgcomehome.jgcomehome.activity.StoreListActivity;
import com.zx.jgcomehome.jgcomehome.activity.StoreOrderActivity;
import com.zx.jgcomehome.jgcomehome.activity.StoreOrderInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantJobsTest extends AppTestBase {
    /**
     * Set only by tests that open the main screen; otherwise it stays null and the teardown does
     * nothing.
     */
    private ActivityController<MainActivity> mainController;

    /** 主页的各页是静态单例: 关掉本测试的主页, 下一个测试才能重新放入它们 (如同 App 里主页被销毁) */
    @After
    public void closeMain() {
        if (mainController != null) {
            // Runs pause, stop and destroy in lifecycle order, so the main screen ends as it would
            // when the app closes it.
            mainController.pause().stop().destroy();
        }
    }

    /** 顾客 (13800000003) 上门预约一件商品并付款 (测试里付款成功), 回订单 id */
    private int paidOrder(int goodsId) {
        // The customer's token from this login goes into both the buy and the pay request.
        String token = loginAs("13800000003").getString("token");
        // The order id comes from data.order_id in the buy response; both the payment call and the
        // return value use it.
        int id = post("/port/order_user/buy", "token=" + token + "&goods_id=" + goodsId + "&true_name=小张&mob_phone=13800000003"
                + "&maketime=2030-01-01 09:00:00&address=经三路20号").getJSONObject("data").getIntValue("order_id");
        // Static flag read by the stub, set before the pay request; this method never clears it.
        StubServer.billingPaid = true;
        post("/port/payment_alipay/getPay", "token=" + token + "&order_id=" + id);
        return id;
    }

    /** 像用户回到这一页: onPause 再 onResume */
    private static void back(ActivityController<?> controller) {
        // Only pause and resume run, with no stop or recreate. The views and adapters the tests
        // already hold stay the same objects, and they are read again after the resume.
        controller.pause().resume();
    }

    /** 在地图页点一个位置, 等服务端给出地址, 点确定, 把结果交回开它的页面 */
    private static void pickPlace(Activity from, double lat, double lng) {
        // Takes the intent the caller started for a result; getNextStartedActivityForResult
        // removes it from the queue, so a later call sees the next one.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // The map screen is built from that same request intent, so it sees whatever extras the
        // caller put in it.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, request).setup().get();
        // Calls the click callback directly, as no real map is drawn in the test.
        map.onMapClick(new LatLng(lat, lng));
        // Text containing 区 is taken as the sign that the server's address for the point has come
        // back.
        await("place from the server", () -> texts(map).toString().contains("区"));
        map.findViewById(R.id.sure_tv).performClick();
        // Passes the map's result code and intent to the caller's onActivityResult, matched
        // against the original request.
        shadowOf(from).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** 点图片格子的 "添加", 在对话框里选相册 (chooseAlbum), 以一张小图片文件回答相册的 Intent, 等上传完 */
    private void pickImage(Activity activity, ViewGroup picker, Runnable chooseAlbum) {
        // The add slot is looked for in the last row of the picker.
        ViewGroup row = (ViewGroup) picker.getChildAt(picker.getChildCount() - 1);
        // Each image already added shows one ×, so the count also gives the add slot's column;
        // with five per row, 7 images puts it at 7 % 5 = 2.
        int before = Collections.frequency(texts(picker), "×");
        ((ViewGroup) row.getChildAt(before % 5)).getChildAt(0).performClick();
        // Runs after the add click, because choosing the album in the opened dialog is what starts
        // the activity answered below.
        chooseAlbum.run();
        // The nanoTime suffix gives each picked file its own name in the cache directory across
        // calls.
        File file = new File(app.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Eight fixed bytes, so the file is small but not empty.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        } catch (IOException e) {
            // Rethrown unchecked so the helper needs no throws clause.
            throw new RuntimeException(e);
        }
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers with RESULT_OK and the file's Uri as the data, as an album pick would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload counts as done only when the × count rises above the count taken before the
        // click.
        await("image uploaded", () -> Collections.frequency(texts(picker), "×") > before);
    }

    /** 最近一个列表对话框 (support 库的 AlertDialog.setItems) 里点第 i 项 */
    private static void chooseItem(int i) {
        // Cast to the support library's AlertDialog, which has getListView; a dialog of any other
        // type fails this cast.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // No row view is passed; the position and the id are both i.
        items.performItemClick(null, i, i);
    }

    /** 视图树里第一个某类视图 */
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children: a matching view returns itself before any
        // descendant is checked.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in the subtree has that type; callers wait for non-null before using
        // it.
        return null;
    }

    /** 订单页 (商家或顾客) 当前选中的那一页 */
    private static View tab(Activity orders, int position) {
        ViewPager pager = orders.findViewById(R.id.viewpager);
        // Fails fast if the screen opened on a different tab than the test expects.
        assertEquals(position, pager.getCurrentItem());
        // The cast requires the pager to use a FragmentPagerAdapter; the view of the fragment it
        // returns for that position is used.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** 列表页里含某段文字的那一行 */
    private static View rowWith(View page, String text) {
        // Only the RecyclerView's current child views are searched, not every adapter item, so a
        // row that is not laid out is not found.
        RecyclerView rows = page.findViewById(R.id.recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // Null when no visible row has the text; callers wait for a non-null row before clicking.
        return null;
    }

    /** 顾客 (13800000003) 打开 "全部" 订单, 回这一商品那一行的文字; 之后换回商家登录 */
    private List<String> customerOrderRow(String name) {
        // The customer logs in first so the order list loads under the customer's account.
        loginAs("13800000003");
        // The extra type 0 is checked by tab() to open on page 0, the all-orders page.
        View all = tab(Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("type", 0)).setup().get(), 0);
        await("customer's orders", () -> rowWith(all, name) != null);
        // Switches back to the merchant before returning, so the calling test continues as the
        // merchant; the row was already loaded.
        loginAs("13800000001");
        return texts(rowWith(all, name));
    }

    /** 商家点开订单那一行, 等详情里某个操作按钮出现, 点它 */
    private static StoreOrderInfoActivity act(Activity orders, View page, int button) {
        // The row is always found by this one product name, the goods that paidOrder(2) and the
        // seed orders use.
        rowWith(page, "油烟机深度清洗").performClick();
        StoreOrderInfoActivity info = next(orders, StoreOrderInfoActivity.class);
        // The action buttons only become visible once the detail has loaded, so clicking earlier
        // would hit a hidden view.
        await("order detail", () -> info.findViewById(button).getVisibility() == View.VISIBLE);
        info.findViewById(button).performClick();
        // Returned so the caller can wait for it to finish, or take the screen it started.
        return info;
    }

    /** 时间选择对话框: 点开, 按确定 */
    private static void pickTime(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Accepts the time dialog with whatever value it shows, without changing it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Checks that submitting a store with no place is refused, then creates a store with a map
     * place, times, phones and an image. It then edits its name, deletes it, and confirms the
     * deletion on the server.
     */
    @Test
    public void openStoreShowsInListThenEditAndDelete() {
        loginAs("13800000001");
        ActivityController<StoreListActivity> list = Robolectric.buildActivity(StoreListActivity.class).setup();
        await("my stores", () -> texts(list.get()).contains("明洁家政金水店"));
        list.get().findViewById(R.id.addstore_tv).performClick();
        RaiseStoreActivity raise = next(list.get(), RaiseStoreActivity.class);
        raise.findViewById(R.id.commite_tv).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        raise.findViewById(R.id.map_ll).performClick();
        // Picks a point; the region text the stub returns for it shows up later in the listed
        // address.
        pickPlace(raise, 34.80, 113.66);
        type(raise, R.id.addressinfo_tv, "文化路9号");
        type(raise, R.id.storename_tv, "新开家政店");
        type(raise, R.id.describe_tv, "日常保洁");
        pickTime(raise, R.id.starttime_ll);
        pickTime(raise, R.id.closetime_ll);
        type(raise, R.id.phone_et, "13800000001");
        type(raise, R.id.phoneandcode_et, "0371-12345678");
        pickImage(raise, raise.findViewById(R.id.it_picker_view),
                () -> ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick());
        raise.findViewById(R.id.commite_tv).performClick();
        await("store saved", raise::isFinishing);
        // Resumes the list so it shows the store saved by the finished screen.
        back(list);
        await("new store listed", () -> texts(list.get()).contains("河南省 郑州市 金水区 文化路9号"));

        // These rows stay valid after each resume, since the views are not rebuilt, and are reused
        // for the edit and the delete.
        RecyclerView rows = list.get().findViewById(R.id.recyclerview);
        // The new store is expected as the last row of the list.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        RaiseStoreActivity edit = next(list.get(), RaiseStoreActivity.class);
        await("store info", () -> texts(edit).contains("新开家政店"));
        type(edit, R.id.storename_tv, "新开家政旗舰店");
        edit.findViewById(R.id.commite_tv).performClick();
        await("store edited", edit::isFinishing);
        back(list);
        await("edited store listed", () -> texts(list.get()).contains("新开家政旗舰店"));
        // Renaming the store leaves its address unchanged.
        assertTrue(texts(list.get()).contains("河南省 郑州市 金水区 文化路9号"));

        rows.getChildAt(rows.getChildCount() - 1).performClick();
        RaiseStoreActivity delete = next(list.get(), RaiseStoreActivity.class);
        delete.findViewById(R.id.delete_tv).performClick();
        await("store deleted", delete::isFinishing);
        back(list);
        await("store gone", () -> !texts(list.get()).contains("新开家政旗舰店"));
        // Read from the server itself: two stores are left, so the delete reached the server and
        // did not only change the list.
        assertEquals(2, get("/port/store?token=" + loginAs("13800000001").getString("token")).getJSONObject("data").getJSONArray("store").size());
    }

    /**
     * After one paid order, the store page shows the order dot and an evaluation count of 1. From
     * there it opens paid orders, goods and evaluations.
     */
    @Test
    public void myStoreShowsCountsAndOpensOrdersGoodsAndEvaluations() {
        paidOrder(2);
        loginAs("13800000001");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        mainController.get().findViewById(R.id.mine_ll).performClick();
        mainController.get().findViewById(R.id.mystore_ll).performClick();
        MyStoreActivity store = next(mainController.get(), MyStoreActivity.class);
        await("paid order dot", () -> store.findViewById(R.id.red_circle).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) store.findViewById(R.id.goodsevalution_tv)).getText().toString());

        // This order entry opens the orders screen on page 1, which tab() checks.
        store.findViewById(R.id.order_2).performClick();
        StoreOrderActivity orders = next(store, StoreOrderActivity.class);
        View paidTab = tab(orders, 1);
        await("paid orders tab", () -> texts(paidTab).contains("油烟机深度清洗"));
        // Goods without a paid order stay out of the paid tab.
        assertFalse(texts(paidTab).contains("日常保洁2小时"));

        store.findViewById(R.id.goodslist_ll).performClick();
        GoodsListActivity goods = next(store, GoodsListActivity.class);
        await("goods list", () -> texts(goods).contains("住家保姆(月)"));

        store.findViewById(R.id.storeevalution_ll).performClick();
        GoodsEvalutionActivity evaluations = next(store, GoodsEvalutionActivity.class);
        await("evaluations", () -> texts(evaluations).contains("阿姨很细心, 打扫得很干净"));
        assertTrue(texts(evaluations).contains("1\n好评"));
    }

    /**
     * Publishes a service from the main screen's popup, finds it in the goods list, and edits its
     * price. It then sees it in the hall tab and in search, deletes it, and checks the server.
     */
    @Test
    public void publishServiceListEditFindAndDelete() {
        String token = loginAs("13800000001").getString("token");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.publish_ll).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Clicks again on each poll until an activity start is queued, since clicks before the
        // check finishes start nothing.
        await("authentication checked", () -> {
            popup.getContentView().findViewById(R.id.publishservice_ll).performClick();
            // peek does not remove the intent, so next can still take it.
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        ClassifyActivity classify = next(main, ClassifyActivity.class);
        await("categories", () -> find(classify.findViewById(R.id.right_listview), GridView.class) != null);
        // Picks item 1 of the first grid found in the right-hand list.
        find(classify.findViewById(R.id.right_listview), GridView.class).performItemClick(null, 1, 1);
        PublishActivity publish = next(classify, PublishActivity.class);
        type(publish, R.id.name_et, "抽油烟机清洗套餐");
        type(publish, R.id.describe_et, "两台起洗");
        type(publish, R.id.price_et, "150");
        ((CheckBox) publish.findViewById(R.id.visit_cb)).setChecked(true);
        // Same retry: clicks the unit field until a dialog shows.
        await("units", () -> {
            publish.findViewById(R.id.unit_ll).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        chooseItem(4);
        // On this screen the album choice is item 1 of a list dialog, not a view in a custom
        // dialog.
        pickImage(publish, publish.findViewById(R.id.it_picker_view), () -> chooseItem(1));
        publish.findViewById(R.id.commite_tv).performClick();
        await("published", publish::isFinishing);

        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("from", "main")).setup().get();
        await("goods listed", () -> texts(list).contains("抽油烟机清洗套餐"));
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        // The detail screen is built from the intent the list started when its first row was
        // clicked.
        ActivityController<GoodsInfoActivity> info = Robolectric.buildActivity(GoodsInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // The typed price 150 is shown with two decimals as ￥150.00.
        await("goods detail", () -> texts(info.get()).contains("￥150.00"));
        info.get().findViewById(R.id.editgoods_tv).performClick();
        PublishActivity edit = next(info.get(), PublishActivity.class);
        await("goods data", () -> texts(edit).contains("台"));
        assertTrue(texts(edit).contains("抽油烟机清洗套餐"));
        type(edit, R.id.price_et, "160");
        edit.findViewById(R.id.commite_tv).performClick();
        await("edited", edit::isFinishing);
        // Resuming the detail screen is what shows the edited price ￥160.00.
        back(info);
        await("edited detail", () -> texts(info.get()).contains("￥160.00"));

        main.findViewById(R.id.building_ll).performClick();
        await("in the hall", () -> texts(main).contains("抽油烟机清洗套餐"));
        // Empty shop and class ids are passed along with the search.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("shopId", "").putExtra("classId", "")).setup().get();
        type(search, R.id.search_et, "油烟机");
        ((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("found by search", () -> texts(search).contains("抽油烟机清洗套餐"));

        info.get().findViewById(R.id.delete_tv).performClick();
        await("deleted", info.get()::isFinishing);
        // Checked on the server, so the delete did more than close the screen.
        assertFalse(get("/port/goods?token=" + token + "&page=1&num=10").toJSONString().contains("抽油烟机清洗套餐"));
    }

    /**
     * The merchant accepts a paid order, refuses the customer's refund request, and finishes the
     * service. The merchant then refunds it with a reason, and the customer's list and wallet show
     * the result.
     */
    @Test
    public void merchantAgreesRefusesFinishesAndRefundsToCustomerWallet() {
        int id = paidOrder(2);
        String customer = loginAs("13800000003").getString("token");
        loginAs("13800000001");
        StoreOrderActivity orders = Robolectric.buildActivity(StoreOrderActivity.class, new Intent().putExtra("type", 1)).setup().get();
        View paid = tab(orders, 1);
        await("paid order in its tab", () -> rowWith(paid, "油烟机深度清洗") != null);
        rowWith(paid, "油烟机深度清洗").findViewById(R.id.agree_tv).performClick();
        await("agreed", () -> "已接单".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(customerOrderRow("油烟机深度清洗").contains("已接单"));

        // Sent straight to the server as the customer, so the order detail then offers the
        // merchant the refuse button.
        post("/port/order_user/refundPredeposit", "token=" + customer + "&order_id=" + id);
        StoreOrderInfoActivity refused = act(orders, paid, R.id.refuse_tv);
        await("refund refused", refused::isFinishing);
        StoreOrderInfoActivity finished = act(orders, paid, R.id.finish_tv);
        await("finished", finished::isFinishing);
        assertTrue(customerOrderRow("油烟机深度清洗").contains("服务完成"));

        ReturnActivity refund = next(act(orders, paid, R.id.refund_tv), ReturnActivity.class);
        refund.findViewById(R.id.submit_tv).performClick();
        // Submitting with no reason chosen is refused before the reasons have loaded.
        assertEquals("至少选择一个理由", ShadowToast.getTextOfLatestToast());
        await("refund reasons", () -> texts(refund).contains("客户取消预约"));
        ((RecyclerView) refund.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.imageview).performClick();
        type(refund, R.id.other_et, "客户临时有事");
        refund.findViewById(R.id.submit_tv).performClick();
        await("refunded", refund::isFinishing);
        assertTrue(customerOrderRow("油烟机深度清洗").contains("已退款"));
        loginAs("13800000003");
        GetMoneyActivity wallet = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        await("wallet", () -> texts(wallet).contains("¥ 220.00"));
    }

    @Test
    public void merchantOrdersLoadTheSecondPage() throws Exception {
        String token = loginAs("13800000003").getString("token");
        // Ten new orders plus the seeded one make 11, so the first page of 10 leaves one for the
        // second page.
        for (int i = 0; i < 10; i++) {
            post("/port/order_user/buy", "token=" + token + "&goods_id=2&true_name=小张&mob_phone=13800000003&maketime=2030-01-01 09:00:00&address=经三路20号");
        }
        loginAs("13800000001");
        StoreOrderActivity orders = Robolectric.buildActivity(StoreOrderActivity.class).setup().get();
        View all = tab(orders, 0);
        RecyclerView.Adapter<?> rows = ((RecyclerView) all.findViewById(R.id.recyclerview)).getAdapter();
        await("first page", () -> rows.getItemCount() == 10);
        ((SmartRefreshLayout) all.findViewById(R.id.refreshLayout)).autoLoadmore();
        await("second page with the seed order", () -> rows.getItemCount() == 11);
        ((SmartRefreshLayout) all.findViewById(R.id.refreshLayout)).autoRefresh();
        rowWith(all, "油烟机深度清洗").performClick(); // 回答到来之前, 列表仍显示旧行
        next(orders, StoreOrderInfoActivity.class);
        answerLate(() -> Robolectric.buildActivity(StoreOrderActivity.class).setup().pause().stop().destroy());
    }
}
