/*
 * Walks the ordering, help-request, payment, order-list and evaluation screens through
 * Robolectric, running real activities against the test server and checking results both on screen
 * and through server queries. Each test logs in, builds its first screen and then follows the
 * app's own navigation. start waits for the next activity a screen launches and builds it, while
 * returnFrom plays a startActivityForResult picker and hands its result back. Form validation is
 * checked step by step by submitting early and reading the latest toast. Tests that need payments
 * to count as done set StubServer.billingPaid before logging in.
 */
package com.zx.jgcomehome.jgcomehome;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zx.jgcomehome.jgcomehome.activity.AddressListActivity;
import com.zx.jgcomehome.jgcomehome.activity.CountDownctivity;
import com.zx.jgcomehome.jgcomehome.activity.CouponListActivity;
import com.zx.jgcomehome.jgcomehome.activity.EvalutionActivity;
import com.zx.jgcomehome.jgcomehome.activity.FindHelpActivity;
import com.zx.jgcomehome.jgcomehome.activity.MakeOrderActivity;
import com.zx.jgcomehome.jgcomehome.activity.MapActivity;
import com.zx.jgcomehome.jgcomehome.activity.NewWorkerActivity;
import com.zx.jgcomehome.jgcomehome.activity.OrderActivity;
import com.zx.jgcomehome.jgcomehome.activity.OrderInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.PayActivity;
import com.zx.jgcomehome.jgcomehome.activity.RechargeActivity;
import com.zx.jgcomehome.jgcomehome.activity.SelectStoreActivity;
import com.zx.jgcomehome.jgcomehome.activity.ServiceAndEvalutionActivity;
import com.zx.jgcomehome.jgcomehome.activity.WorkerActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Builds on AppTestBase, which supplies app, loginAs, await, texts, click, post, get, next, rebind
 * and answerLate used throughout.
 */
public class OrderJobsTest extends AppTestBase {

    @Test
    public void orderAtHomeWithAddressTimeAndCouponOpensPayWithLoweredPrice() {
        // user keeps the login reply whose token info and balance use to query the server.
        JSONObject user = loginAs("13800000003");
        ServiceAndEvalutionActivity service = service();
        // Ordering from the goods page launches MakeOrderActivity; start waits for that launch and
        // builds the screen.
        service.findViewById(R.id.makeorder_tv).performClick();
        MakeOrderActivity order = start(MakeOrderActivity.class, service);
        await("goods from the server", () -> texts(order).contains("空调维修上门"));

        // Submitting before anything is filled fails on the contact first.
        order.findViewById(R.id.pay_tv).performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.address_ll).performClick();
        // Choosing an address also settles the contact, since the next submit fails on the time
        // instead.
        returnFrom(order, AddressListActivity.class, "河南省 郑州市 金水区 经三路20号");
        order.findViewById(R.id.pay_tv).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.time_ll).performClick();
        pickTime();
        order.findViewById(R.id.coupon_ll).performClick();
        returnFrom(order, CouponListActivity.class, "全场通用券");
        // The chosen coupon is worth 5.00, which lowers the 60.00 price of goods 3 to the 55.00
        // asserted on the pay screen.
        assertEquals("5.00元", text(order, R.id.coupon_tv));

        order.findViewById(R.id.pay_tv).performClick();
        PayActivity pay = start(PayActivity.class, order);
        assertEquals("￥ 55.00", text(pay, R.id.price_tv));
        // The pay screen receives the new order's id as the orderId extra; the server's copy then
        // confirms the unpaid status and the chosen address.
        JSONObject placed = info(user, pay.getIntent().getStringExtra("orderId"));
        assertEquals("待付款", placed.getJSONObject("order").getString("order_status_zn"));
        assertEquals("经三路20号", placed.getJSONObject("address").getString("address"));
    }

    @Test
    public void orderInStoreChecksPhoneAndStoreThenTheOrderIsAtTheStore() {
        JSONObject user = loginAs("13800000003");
        // Goods 2 is opened directly, without the goods page, and its in-store option is picked
        // before the form is filled.
        MakeOrderActivity order = Robolectric.buildActivity(MakeOrderActivity.class,
                new Intent(app, MakeOrderActivity.class).putExtra("id", "2")).setup().get();
        await("goods from the server", () -> texts(order).contains("到店服务"));
        order.findViewById(R.id.ddservice_tv).performClick();
        ((EditText) order.findViewById(R.id.name_et)).setText("小张");
        // With only the name filled, the submit fails on the phone; after phone and time are set
        // it fails on the missing store.
        order.findViewById(R.id.pay_tv).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.phone_et)).setText("13800000003");
        order.findViewById(R.id.time_ll).performClick();
        pickTime();
        order.findViewById(R.id.pay_tv).performClick();
        assertEquals("请选择店铺", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.store_ll).performClick();
        returnFrom(order, SelectStoreActivity.class, "明洁家政金水店");
        order.findViewById(R.id.pay_tv).performClick();
        // The stored money is 120.00 for this goods, with no coupon chosen.
        JSONObject placed = info(user, start(PayActivity.class, order).getIntent().getStringExtra("orderId"));
        assertEquals("明洁家政金水店", placed.getJSONObject("order").getString("store_name"));
        assertEquals("120.00", placed.getJSONObject("order").getString("money"));
    }

    @Test
    public void publishHelpRequestWithImageUnitPlaceAndTimeOpensPay() throws Exception {
        JSONObject user = loginAs("13800000003");
        // help fills the title and description for category 211.
        FindHelpActivity help = help("空调不制冷");
        EditText price = help.findViewById(R.id.price_et);
        // A price with three decimals is refused and leaves the field empty; 66.5 is accepted and
        // later shows on the pay screen as ￥ 66.50.
        price.setText("12.345");
        assertEquals("", price.getText().toString());
        price.setText("66.5");
        // With title, description and price set, the first missing field reported is the address.
        help.findViewById(R.id.publish_tv).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // Units come from the server, so the unit row is clicked again on each poll until its
        // dialog exists.
        await("units from the server", () -> {
            help.findViewById(R.id.unit_ll).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Item 1 is the unit the server later stores on the order as 小时.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ViewGroup picker = help.findViewById(R.id.it_picker_view);
        ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
        File image = new File(app.getCacheDir(), "ac.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // request consumes the album launch, and the result hands back a small file written to the
        // cache dir as the picked image.
        shadowOf(help).receiveResult(request(help), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The picker's inner group grows from one child to two once the upload finishes and the
        // image is shown.
        await("uploaded image shown", () -> ((ViewGroup) picker.getChildAt(0)).getChildCount() == 2);

        placeAndTime(help);

        help.findViewById(R.id.publish_tv).performClick();
        PayActivity pay = start(PayActivity.class, help);
        assertEquals("￥ 66.50", text(pay, R.id.price_tv));
        JSONObject order = info(user, pay.getIntent().getStringExtra("orderId")).getJSONObject("order");
        assertEquals("空调不制冷", order.getString("name"));
        assertEquals("小时", order.getString("units"));
        // The server stored the uploaded image under a name ending in .jpg.
        assertTrue(order.getJSONArray("image").getString(0).endsWith(".jpg"));
    }

    @Test
    public void helpRequestWithAChosenWorkerTakesTheWorkersPrice() {
        JSONObject user = loginAs("13800000003");
        FindHelpActivity help = help("空调加氟");
        // Asking for a worker before an address is set is refused with a toast.
        help.findViewById(R.id.getworker_ll).performClick();
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
        placeAndTime(help);
        // The style row is clicked before the worker row, which then opens NewWorkerActivity for a
        // result.
        help.findViewById(R.id.select_style_ll).performClick();
        help.findViewById(R.id.getworker_ll).performClick();
        returnFrom(help, NewWorkerActivity.class, "王建国");
        help.findViewById(R.id.publish_tv).performClick();
        PayActivity pay = start(PayActivity.class, help);
        // With a worker chosen the price is that worker's 60.00, and the server records the worker
        // on the order's tech section.
        assertEquals("￥ 60.00", text(pay, R.id.price_tv));
        assertEquals("王建国", info(user, pay.getIntent().getStringExtra("orderId")).getJSONObject("tech").getString("card_name"));
    }

    @Test
    public void alipayFailsAndTheOrderStaysUnpaidInItsTab() {
        JSONObject user = loginAs("13800000003");
        // payScreen opens the pay screen for a fresh 60.00 order without going through ordering.
        PayActivity pay = payScreen(unpaidOrder(user));
        // Submitting without choosing WeChat takes the other payment path, which fails here and
        // opens the order list.
        pay.findViewById(R.id.commite_tv).performClick();
        OrderActivity orders = start(OrderActivity.class, pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The list opens on the unpaid tab, where the order still appears.
        await("unpaid tab", () -> tab(orders).contains("空调维修上门"));
        assertTrue(tab(orders).contains("待付款"));
    }

    @Test
    public void wechatCancelledLeadsToUnpaidTab() {
        JSONObject user = loginAs("13800000003");
        PayActivity pay = payScreen(unpaidOrder(user));
        pay.findViewById(R.id.wechatpay_ll).performClick();
        pay.findViewById(R.id.commite_tv).performClick();
        // The await's label ties readRorP returning "p" to the pay request going out; the
        // simulated answer is delivered only after that.
        await("WeChat pay request", () -> "p".equals(ShareprefaceUtils.readRorP(app)));
        WXPayEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled answer finishes the entry activity and opens the order list.
        assertTrue(entry.isFinishing());
        OrderActivity orders = start(OrderActivity.class, entry);
        await("unpaid tab", () -> tab(orders).contains("空调维修上门"));
        assertTrue(tab(orders).contains("待付款"));
    }

    @Test
    public void wechatPaidRunsCountdownThenThePaidTabShowsTheOrder() {
        // Makes the stub server report billing as paid, so the order can reach the paid tab.
        StubServer.billingPaid = true;
        JSONObject user = loginAs("13800000003");
        PayActivity pay = payScreen(unpaidOrder(user));
        pay.findViewById(R.id.wechatpay_ll).performClick();
        pay.findViewById(R.id.commite_tv).performClick();
        await("WeChat pay request", () -> "p".equals(ShareprefaceUtils.readRorP(app)));
        WXPayEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK);
        // A successful answer goes through the countdown screen before the order list opens.
        CountDownctivity countdown = start(CountDownctivity.class, entry);
        OrderActivity orders = start(OrderActivity.class, countdown);
        await("paid tab", () -> tab(orders).contains("空调维修上门"));
        assertTrue(tab(orders).contains("已付款"));
    }

    @Test
    public void wechatRechargeAnswerJustClosesAndTheBalanceComesFromBilling() {
        // The recharge is billed as paid, so the server balance rises.
        StubServer.billingPaid = true;
        JSONObject user = loginAs("13800000003");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) recharge.findViewById(R.id.money_et)).setText("50");
        recharge.findViewById(R.id.wechatpay_ll).performClick();
        recharge.findViewById(R.id.commite_tv).performClick();
        // Here the stored marker reads "r", and with it a successful answer finishes the entry
        // activity without starting another screen.
        await("WeChat recharge request", () -> "r".equals(ShareprefaceUtils.readRorP(app)));
        WXPayEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        // The balance is read from the server and reads 150.00 after the 50 recharge is billed.
        assertEquals("150.00", balance(user));
    }

    @Test
    public void unpaidTabPagesOnLoadMoreAndCancelRemovesTheRow() throws Exception {
        JSONObject user = loginAs("13800000003");
        // Eleven unpaid orders are one more than the first page holds, as the 10-row wait below
        // shows.
        for (int i = 0; i < 11; i++) {
            unpaidOrder(user);
        }
        OrderActivity orders = orders(1);
        await("first page", () -> rows(orders) == 10 && tab(orders).contains("待付款"));
        ((SmartRefreshLayout) page(orders).findViewById(R.id.refreshLayout)).autoLoadmore();
        await("second page", () -> rows(orders) == 11);
        // Cancelling one row removes it from the list without a reload, leaving 10.
        click(page(orders), "取消订单");
        await("cancelled row leaves", () -> rows(orders) == 10);
        // Opening the top row after the cancel must show an order that is still unpaid.
        click(page(orders), "空调维修上门");
        OrderInfoActivity info = start(OrderInfoActivity.class, orders);
        await("detail of the row now first", () -> texts(info).contains("待付款"));
        // Asking the server for up to 20 orders with status 10 returns 10, so the cancel reached
        // the server and not only the list.
        assertEquals(10, get("/port/order_user?token=" + user.getString("token") + "&order_status=10&page=1&num=20")
                .getJSONObject("data").getJSONArray("data").size());
        // 订单页关掉之后才到的回答不再回调到已离开的标签页
        answerLate(() -> Robolectric.buildActivity(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("type", 1)).setup().pause().stop().destroy());
    }

    @Test
    public void aRecycledOrderRowShowsTheNextOrdersPicture() {
        JSONObject user = loginAs("13800000003");
        unpaidOrder(user);
        // The second order is inserted with an empty image field, unlike the goods order from
        // unpaidOrder.
        post("/port/order_user/insert", "token=" + user.getString("token") + "&name=修水龙头&class_id=2&desc=漏水&image=&money=30"
                + "&true_name=小张&mob_phone=13800000003&maketime=2030-01-01 10:00:00&address=经三路20号");
        OrderActivity orders = orders(1);
        await("both orders", () -> tab(orders).containsAll(Arrays.asList("修水龙头", "空调维修上门")));
        // rebind is given the recycler and both order names; the row it returns must keep its
        // image view visible.
        View row = rebind(page(orders).findViewById(R.id.recyclerview), "修水龙头", "空调维修上门");
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview).getVisibility());
    }

    @Test
    public void startThenConfirmMoveTheOrderToTheNextTabs() {
        loginAs("13800000003");
        // Tab 3 lists accepted orders, where seeded order 2 is found before any change.
        OrderActivity orders = orders(3);
        await("accepted tab", () -> tab(orders).contains("已接单"));
        click(page(orders), "开始服务");
        // Once the only row is started, the tab falls back to its empty text.
        await("started row leaves", () -> tab(orders).contains("暂无订单"));
        // Tab 4 holds orders in service and tab 5 those awaiting evaluation; each is refreshed on
        // arrival.
        showTab(orders, 4);
        await("started tab", () -> tab(orders).contains("服务中"));
        click(page(orders), "确认完成");
        await("confirmed row leaves", () -> tab(orders).contains("暂无订单"));
        showTab(orders, 5);
        await("awaiting evaluation tab", () -> tab(orders).contains("去评价"));
    }

    @Test
    public void refundOfAPaidOrderLeavesThePaidTabAndReturnsTheMoney() {
        StubServer.billingPaid = true;
        JSONObject user = loginAs("13800000003");
        // Pays a fresh 60.00 order straight through the server; with billingPaid set it lands in
        // the paid tab.
        post("/port/payment_wechat/getPay", "token=" + user.getString("token") + "&order_id=" + unpaidOrder(user));
        OrderActivity orders = orders(2);
        await("paid tab", () -> tab(orders).contains("已付款"));
        click(page(orders), "申请退款");
        await("refunded row leaves", () -> tab(orders).contains("暂无订单"));
        // The refund returns the order's 60.00 to the balance, which then reads 160.00.
        assertEquals("160.00", balance(user));
    }

    @Test
    public void orderDetailFromTheListShowsServerDataAndStartsTheService() {
        JSONObject user = loginAs("13800000003");
        OrderActivity orders = orders(3);
        await("accepted tab", () -> tab(orders).contains("已接单"));
        click(page(orders), "空调维修上门");
        OrderInfoActivity info = start(OrderInfoActivity.class, orders);
        // The worker's name only appears after the server detail has loaded.
        await("detail", () -> texts(info).contains("王建国"));
        // An accepted order offers start and refund, but neither cancel nor pay.
        assertTrue(texts(info).containsAll(Arrays.asList("已接单", "¥60.00", "河南省 郑州市 金水区 经三路20号", "开始服务", "申请退款")));
        assertFalse(texts(info).contains("取消订单") || texts(info).contains("去支付"));
        // Starting from the detail closes the screen, after which the server lists order 2 as in
        // service.
        info.findViewById(R.id.start_tv).performClick();
        await("started", info::isFinishing);
        // info takes any id object, here the seeded order number as an int.
        assertEquals("服务中", info(user, 2).getJSONObject("order").getString("order_status_zn"));
    }

    @Test
    public void unpaidOrderDetailPaysTheServersMoneyOrCancels() {
        JSONObject user = loginAs("13800000003");
        String id = unpaidOrder(user);
        // detail builds the screen from an int id parsed out of the server's string id.
        OrderInfoActivity info = detail(Integer.parseInt(id));
        await("detail", () -> texts(info).contains("待付款"));
        // An unpaid order shows the not-started state along with cancel and pay actions.
        assertTrue(texts(info).containsAll(Arrays.asList("未开始", "取消订单", "去支付")));
        info.findViewById(R.id.phone_iv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("asks before calling", Manifest.permission.CALL_PHONE, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        info.findViewById(R.id.pay_tv).performClick();
        // Pay opens the pay screen with the server's 60.00 for this order.
        assertEquals("￥ 60.00", text(start(PayActivity.class, info), R.id.price_tv));
        info.findViewById(R.id.cancel_tv).performClick();
        // Cancel closes the detail screen, and the server then marks the order cancelled.
        await("cancelled", info::isFinishing);
        assertEquals("已取消", info(user, id).getJSONObject("order").getString("order_status_zn"));
    }

    @Test
    public void evaluateAFinishedOrderAndTheServiceEvaluationTabShowsIt() {
        // Order 2 is moved to awaiting evaluation on the server before the list opens.
        finishOrder2(loginAs("13800000003"));
        OrderActivity orders = orders(5);
        await("awaiting evaluation tab", () -> tab(orders).contains("去评价"));
        click(page(orders), "去评价");
        EvalutionActivity eval = start(EvalutionActivity.class, orders);
        // Validation checks the text first and the rating second.
        eval.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入评价", ShadowToast.getTextOfLatestToast());
        ((EditText) eval.findViewById(R.id.conent_et)).setText("修得很快");
        eval.findViewById(R.id.commit_tv).performClick();
        assertEquals("请选择等级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) eval.findViewById(R.id.roomRatingBar1)).setRating(4.5f);
        eval.findViewById(R.id.commit_tv).performClick();
        await("evaluation sent", eval::isFinishing);
        ServiceAndEvalutionActivity service = service();
        ((ViewPager) service.findViewById(R.id.viewpager)).setCurrentItem(1);
        await("evaluation tab", () -> texts(service).contains("修得很快"));
    }

    @Test
    public void evaluateTheWorkerWithATagAndTheWorkerScreenShowsIt() {
        finishOrder2(loginAs("13800000003"));
        OrderInfoActivity info = detail(2);
        await("detail", () -> texts(info).contains("王建国"));
        // The worker row in the detail opens WorkerActivity.
        info.findViewById(R.id.persion_ll).performClick();
        WorkerActivity worker = start(WorkerActivity.class, info);
        // The evaluate button starts hidden and turns visible after loading; once rated it is
        // gone.
        await("worker", () -> worker.findViewById(R.id.evalution_tv).getVisibility() == View.VISIBLE);
        worker.findViewById(R.id.evalution_tv).performClick();
        // The evaluation form is a popup window, reached through the app's shadow.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.commit_tv).performClick();
        // Submitting with no stars is refused even before the tags have loaded.
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        await("tags", () -> texts(popup).contains("准时守约"));
        click(popup, "准时守约");
        ((RatingBar) popup.findViewById(R.id.roomRatingBar1)).setRating(5);
        popup.findViewById(R.id.commit_tv).performClick();
        // Success dismisses the popup and shows a toast.
        await("evaluation sent", () -> !shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // A fresh WorkerActivity from the same intent reloads the worker, now with one good rating
        // and no evaluate button.
        WorkerActivity again = Robolectric.buildActivity(WorkerActivity.class, worker.getIntent()).setup().get();
        await("worker again", () -> texts(again).contains("得到您的好评1次"));
        assertEquals(View.GONE, again.findViewById(R.id.evalution_tv).getVisibility());
    }

    // ---------- 帮助 ----------

    /** 在服务端走完种子里已接单的订单 2: 开始, 确认完成 (待评价) */
    private void finishOrder2(JSONObject user) {
        // Same order as the tabs: start moves the order to in service, sure moves it on to
        // awaiting evaluation.
        post("/port/order_user/start", "token=" + user.getString("token") + "&order_id=2");
        post("/port/order_user/sure", "token=" + user.getString("token") + "&order_id=2");
    }

    /** 空调维修分类下的找帮手页, 填好标题与描述 */
    private FindHelpActivity help(String title) {
        // Built directly with classId 211 instead of through the category screens.
        FindHelpActivity help = Robolectric.buildActivity(FindHelpActivity.class,
                new Intent(app, FindHelpActivity.class).putExtra("classId", "211")).setup().get();
        ((EditText) help.findViewById(R.id.title_et)).setText(title);
        ((EditText) help.findViewById(R.id.conent_et)).setText("挂机");
        return help;
    }

    /** 找帮手页: 在地图上点一个位置并确定, 再选预约时间 */
    private void placeAndTime(FindHelpActivity help) {
        help.findViewById(R.id.location_ll).performClick();
        // request returns the map picker's request so its result can be handed back to help.
        Intent request = request(help);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, request).setup().get();
        // Simulates a tap on the map, after which the point's address is fetched and shown.
        map.onMapClick(new LatLng(34.80, 113.66));
        await("address of the point", () -> texts(map).contains("河南省 郑州市 金水区 河南省郑州市金水区"));
        map.findViewById(R.id.sure_tv).performClick();
        // The map's result code and intent go back to help as if the system delivered them.
        shadowOf(help).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        help.findViewById(R.id.selecttime_ll).performClick();
        pickTime();
    }

    /** 替 "下单" 在服务端建一个待付款的订单 (空调维修上门, 60 元), 返回订单 id */
    private String unpaidOrder(JSONObject user) {
        // Buys goods 3 with empty store, coupon and remote fields; the order id is read from
        // data.order_id of the reply.
        return post("/port/order_user/buy", "token=" + user.getString("token") + "&goods_id=3&site_store=&true_name=小张"
                + "&mob_phone=13800000003&maketime=2030-01-01 10:00:00&address=经三路20号&coupons_id=&is_remote=")
                .getJSONObject("data").getString("order_id");
    }

    private PayActivity payScreen(String orderId) {
        // The money extra is fixed at 60.00 to match goods 3.
        Intent intent = new Intent(app, PayActivity.class).putExtra("orderId", orderId).putExtra("money", "60.00");
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** 像微信那样 (SDK 的 PayResp 与 MMessageActV2, 微信的包名) 把支付结果送到 WXPayEntryActivity */
    private WXPayEntryActivity wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response is written into the bundle in the SDK's own format, so the entry activity
        // can read it back.
        resp.toBundle(bundle);
        // These token keys mark the bundle as an SDK message from the platform.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_PLATFORMID_KEY, ConstantsAPI.Token.WX_TOKEN_PLATFORMID_VALUE);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // Only the package name is replaced; startActivity and everything else go to app, so the
        // launched intent is read from app's shadow.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // The send must succeed, or there is no intent to build the entry activity from.
        assertTrue(MMessageActV2.send(wechat, args));
        return Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private OrderActivity orders(int type) {
        // type picks the starting tab; the tests use 1 for unpaid, 2 paid, 3 accepted and 5
        // awaiting evaluation.
        return Robolectric.buildActivity(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("type", type)).setup().get();
    }

    /** 空调维修上门 (商品 3) 的详情页 */
    private ServiceAndEvalutionActivity service() {
        Intent intent = new Intent(app, ServiceAndEvalutionActivity.class).putExtra("id", "3");
        return Robolectric.buildActivity(ServiceAndEvalutionActivity.class, intent).setup().get();
    }

    private OrderInfoActivity detail(int id) {
        // The id goes in as an int extra.
        return Robolectric.buildActivity(OrderInfoActivity.class, new Intent(app, OrderInfoActivity.class).putExtra("id", id)).setup().get();
    }

    private JSONObject info(JSONObject user, Object orderId) {
        // Returns the data object of the server detail, whose order, address and tech sections the
        // tests read.
        return get("/port/order_user/info?token=" + user.getString("token") + "&id=" + orderId).getJSONObject("data");
    }

    private String balance(JSONObject user) {
        // Reads available_predeposit as the server formats it, such as 150.00.
        return get("/port/user/info?token=" + user.getString("token")).getJSONObject("data").getJSONObject("userInfo").getString("available_predeposit");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 订单页当前标签 (的页面) */
    private static View page(OrderActivity orders) {
        ViewPager pager = orders.findViewById(R.id.viewpager);
        // getItem is asked for the current position's fragment, whose view can be null before that
        // page exists; tab and rows treat that as empty.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static List<String> tab(OrderActivity orders) {
        // An empty list while the page has no view lets awaits keep polling instead of failing.
        return page(orders) == null ? new ArrayList<>() : texts(page(orders));
    }

    private static int rows(OrderActivity orders) {
        // Counts the adapter's items, so rows not yet laid out still count.
        return page(orders) == null ? 0 : ((RecyclerView) page(orders).findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /** 切到第 index 个标签并下拉刷新 (相邻的标签早已载入) */
    private static void showTab(OrderActivity orders, int index) {
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(index);
        ((SmartRefreshLayout) page(orders).findViewById(R.id.refreshLayout)).autoRefresh();
    }

    /** 等 from 启动下一个页面 (须是 type), 建起来 */
    private <T extends Activity> T start(Class<T> type, Activity from) {
        // peek leaves the intent queued so next can take it.
        await(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        // next also receives the type the started activity is expected to be.
        return next(from, type);
    }

    /** 时间选择框里点 "确定" (按钮的回调经主线程的消息送达) */
    private static void pickTime() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** from 以 startActivityForResult 发出的下一个请求 */
    private static Intent request(Activity from) {
        // startActivityForResult also records the intent as a plain start; taking it here stops a
        // later start from building the picker by mistake.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /** from 以 startActivityForResult 打开的页面里点选写着 text 的一行, 把它的结果交回 from */
    private void returnFrom(Activity from, Class<? extends Activity> type, String text) {
        // The request must target the expected picker class before the picker is built from it.
        Intent request = request(from);
        assertEquals(type.getName(), request.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, request).setup().get();
        await(text, () -> texts(picker).contains(text));
        // Clicking the row makes the picker set its result and finish.
        click(picker.getWindow().getDecorView(), text);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent go back to from as its activity result.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

}
