/*
 * Robolectric tests for the address book, personal and company authentication, coupons, and the
 * wallet (cash-out, top-up and bank card). Each test drives screens against the server the base
 * class reaches: it waits with await for replies, and reads back server state with get or sets it
 * up with post. Screens opened from another one are built from the started intent, and their
 * results are passed back by hand with receiveResult. The helpers at the end read the address list
 * from the server, write a small PNG for photo picks, open a coupon tab page, and read rows and
 * default marks in a list.
 */
package com.zx.jgcomehome.jgcomehome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zx.jgcomehome.jgcomehome.activity.AuthenticationActivity;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyActivity;
import com.zx.jgcomehome.jgcomehome.activity.CouponListActivity;
import com.zx.jgcomehome.jgcomehome.activity.GetCashActivity;
import com.zx.jgcomehome.jgcomehome.activity.GetCouponsActivity;
import com.zx.jgcomehome.jgcomehome.activity.GetMoneyActivity;
import com.zx.jgcomehome.jgcomehome.activity.GetMoneyInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.MyAuthenticationActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zx.jgcomehome.jgcomehome.activity.AddBankCardActivity;
import com.zx.jgcomehome.jgcomehome.activity.AddressListActivity;
import com.zx.jgcomehome.jgcomehome.activity.MakeOrderActivity;
import com.zx.jgcomehome.jgcomehome.activity.NewAddressActivity;
import com.zx.jgcomehome.jgcomehome.activity.RechargeActivity;
import com.zx.jgcomehome.jgcomehome.activity.SearchActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 地址, 认证, 优惠券与钱包的任务 */
public class WalletJobsTest extends AppTestBase {

    /**
     * Adds an address through the area picker, edits it, makes it the default, then deletes both
     * addresses until the empty view shows.
     */
    @Test
    public void addressesAddWithPickedAreaEditSetDefaultDeleteToEmpty() {
        loginAs("13800000003");
        // The controller is kept, not just the activity, so the list can be paused and resumed to
        // reload it later.
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class).setup();
        await("seeded address", () -> texts(list.get()).contains("河南省 郑州市 金水区 经三路20号"));
        list.get().findViewById(R.id.addaddress_tv).performClick();
        // next turns the intent the list started into the given activity.
        NewAddressActivity add = next(list.get(), NewAddressActivity.class);
        type(add, R.id.name_et, "老王");
        type(add, R.id.phone_et, "13900000000");
        type(add, R.id.addressinfo_et, "花园路8号");
        add.findViewById(R.id.commite_tv).performClick();
        // With name, phone and detail filled but no area picked, submit only shows a toast.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.selectaddress_ll).performClick();
        // The area picker moves through three levels. Each level reads the latest popup again and
        // waits for its entry before clicking it.
        for (String area : new String[]{"河南省", "洛阳市", "西工区"}) {
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            await(area, () -> texts(popup).contains(area));
            click(popup, area);
        }
        add.findViewById(R.id.commite_tv).performClick();
        await("added", add::isFinishing);
        // The new address is second in the server's list, with the three area names joined by
        // spaces and the city id 121.
        assertEquals("河南省 洛阳市 西工区", addresses().getJSONObject(1).getString("area_info"));
        assertEquals(121, addresses().getJSONObject(1).getIntValue("city_id"));

        // The list is paused and resumed; the test relies on that to make it ask the server again.
        list.pause().resume();
        await("new address listed", () -> texts(list.get()).contains("河南省 洛阳市 西工区 花园路8号"));
        View row = row(list.get(), 1);
        row.findViewById(R.id.alter_tv).performClick();
        NewAddressActivity edit = next(list.get(), NewAddressActivity.class);
        type(edit, R.id.addressinfo_et, "花园路9号");
        edit.findViewById(R.id.commite_tv).performClick();
        await("edited", edit::isFinishing);
        list.pause().resume();
        await("edited address listed", () -> texts(list.get()).contains("河南省 洛阳市 西工区 花园路9号"));

        // Making row 1 the default moves that address to the front of the server's list, and the
        // check marks on the two rows swap.
        row(list.get(), 1).findViewById(R.id.default_iv).performClick();
        await("default moved", () -> addresses().getJSONObject(0).getString("address").equals("花园路9号"));
        await("old default unmarked", () -> mark(row(list.get(), 0)) == R.mipmap.select_false && mark(row(list.get(), 1)) == R.mipmap.select_true);
        // Clicking the mark of the address that is already the default: the wait is for the
        // progress dialog to close, and the mark stays set.
        row(list.get(), 1).findViewById(R.id.default_iv).performClick();
        await("set again", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.mipmap.select_true, mark(row(list.get(), 1)));

        // Deleting row 0 leaves one address on the server and one row on screen; deleting the last
        // one brings up the empty text.
        row(list.get(), 0).findViewById(R.id.delete_tv).performClick();
        await("deleted", () -> addresses().size() == 1);
        await("deleted row gone", () -> ((ViewGroup) list.get().findViewById(R.id.recyclerview)).getChildCount() == 1);
        row(list.get(), 0).findViewById(R.id.delete_tv).performClick();
        await("empty view", () -> texts(list.get()).contains("暂无收货地址,请新增地址"));
        assertTrue(addresses().isEmpty());
    }

    @Test
    public void makeOrderTakesAddressPickedFromList() {
        loginAs("13800000003");
        Intent intent = new Intent(app, MakeOrderActivity.class).putExtra("id", "1");
        MakeOrderActivity order = Robolectric.buildActivity(MakeOrderActivity.class, intent).setup().get();
        order.findViewById(R.id.address_ll).performClick();
        // The address row is started for a result, so it is read with
        // getNextStartedActivityForResult.
        Intent started = shadowOf(order).getNextStartedActivityForResult().intent;
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, started).setup().get();
        await("address list", () -> texts(list).contains("小张  13800000003"));
        // Clicking a row must finish the list. Its result then fills the order's address field.
        row(list, 0).performClick();
        assertTrue(list.isFinishing());
        shadowOf(order).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("河南省 郑州市 金水区 经三路20号", ((TextView) order.findViewById(R.id.address_tv)).getText().toString());
    }

    /**
     * Personal authentication, with its three photos. Afterwards it must show as approved in the
     * authentication screen, show the store entry in the mine tab, and open the publish menu.
     */
    @Test
    public void personalAuthenticationWithPhotosShowsInMyAuthMineAndPublishGate() throws Exception {
        loginAs("13800000003");
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        // The looper is idled so the tab switch runs. Before authentication, the store entry is
        // not shown.
        main.findViewById(R.id.mine_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.mystore_ll).isShown());
        ActivityController<MyAuthenticationActivity> mine = Robolectric.buildActivity(MyAuthenticationActivity.class).setup();
        mine.get().findViewById(R.id.persion_authentication).performClick();
        AuthenticationActivity auth = next(mine.get(), AuthenticationActivity.class);
        // Checks run in order: the name first, then the ID card's front photo.
        auth.findViewById(R.id.commite_tv).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.cardname_et, "张小");
        type(auth, R.id.cardcode_tet, "410105199001010022");
        auth.findViewById(R.id.commite_tv).performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        // For each of the three photo slots: open the chooser dialog, pick the album, return
        // RESULT_OK with a file URI from image(), then wait for the upload dialog to close.
        for (int photo : new int[]{R.id.photo_two, R.id.photo_three, R.id.photo_four}) {
            auth.findViewById(photo).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
            Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
            shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
            await("upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        auth.findViewById(R.id.commite_tv).performClick();
        await("submitted", auth::isFinishing);
        // The server's record holds the typed name and a person photo path that ends in ".png".
        JSONObject record = get("/port/user_auth/info?token=" + ShareprefaceUtils.readToken(app)).getJSONObject("data").getJSONObject("auth");
        assertEquals("张小", record.getString("card_name"));
        assertTrue(record.getString("cart_person_camera").endsWith(".png"));

        // Both screens are paused and resumed so they reload the new status.
        mine.pause().resume();
        await("my authentication", () -> texts(mine.get()).contains("审核成功"));
        mainCtl.pause().resume();
        await("mine shows my store", () -> main.findViewById(R.id.mystore_ll).isShown());
        main.findViewById(R.id.publish_ll).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // With authentication done, rz_tv in the publish popup is INVISIBLE, and the service entry
        // opens ClassifyActivity.
        await("publish gate open", () -> popup.findViewById(R.id.rz_tv).getVisibility() == View.INVISIBLE);
        popup.findViewById(R.id.publishservice_ll).performClick();
        assertEquals(ClassifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void claimNearbyCouponFoundBySearchFromItsDetail() {
        loginAs("13800000003");
        // The nearby coupon query uses the location stored in preferences, so it is written before
        // the screen opens.
        ShareprefaceUtils.writeLat(app, "34.79");
        ShareprefaceUtils.writeLng(app, "113.66");
        GetCouponsActivity coupons = Robolectric.buildActivity(GetCouponsActivity.class).setup().get();
        await("nearby coupons", () -> texts(coupons).containsAll(Arrays.asList("明洁家政金水店", "王师傅家电维修")));
        // The banner's first child is a ViewPager, which must hold two pages.
        assertEquals(2, ((ViewPager) ((ViewGroup) coupons.findViewById(R.id.convenientbanner)).getChildAt(0)).getAdapter().getCount());
        EditText search = coupons.findViewById(R.id.search_et);
        // A search is started by setting the text and firing the IME search action, as the
        // keyboard's search key does.
        search.setText("王师傅");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        click(coupons.getWindow().getDecorView(), "王师傅家电维修"); // 搜索的回复未到, 点仍显示的那张
        await("its detail", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        View detail = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) detail.findViewById(R.id.num_et)).setText("");
        detail.findViewById(R.id.minus_tv).performClick();
        detail.findViewById(R.id.add_tv).performClick();
        detail.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入领取数量", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.close_iv).performClick();
        // Once the detail closes, the search result shows only the matching store.
        await("search", () -> !texts(coupons).contains("明洁家政金水店"));
        // Two rounds on the same coupon: with 2 left the claim succeeds; then, with 1 left, the
        // server says it was already claimed.
        for (String[] step : new String[][]{{"剩余2张", "领取成功"}, {"剩余1张", "您已领取过该优惠券"}}) {
            String left = step[0], answer = step[1];
            click(coupons.getWindow().getDecorView(), "王师傅家电维修");
            await("detail " + left, () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing()
                    && texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains(left));
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.commit_tv).performClick();
            await(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void myCouponsFromMineInUsableUsedExpiredTabsOpenStoreSearch() throws Exception {
        // The token is posted directly to give this user a claimed coupon and an order that used
        // it, so the coupon lands in the used tab.
        String token = loginAs("13800000003").getString("token");
        post("/port/user_coupons/add", "token=" + token + "&id=1&num=1");
        post("/port/order_user/buy", "token=" + token + "&goods_id=1&true_name=a&mob_phone=1&maketime=2030-01-01 10:00:00&address=x&coupons_id=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_ll).performClick();
        main.findViewById(R.id.coupon_ll).performClick();
        CouponListActivity list = next(main, CouponListActivity.class);
        // couponTab types are 1 usable, 2 used and 3 expired. Each tab must show its own coupon
        // and not the others.
        View usable = couponTab(list, 1);
        await("usable", () -> texts(usable).contains("保洁满80减10") && !texts(usable).contains("全场通用券"));
        View used = couponTab(list, 2);
        await("used", () -> texts(used).containsAll(Arrays.asList("全场通用券", "已使用")));
        View expired = couponTab(list, 3);
        await("expired", () -> texts(expired).containsAll(Arrays.asList("新年红包", "已过期")));

        // 新领的券排在最前; 重建的页面里点的是它显示的那张
        post("/port/user_coupons/add", "token=" + token + "&id=3&num=1");
        // After another coupon is claimed, the usable page is looked up again, so the click goes
        // to the page as it is now.
        View usableAgain = couponTab(list, 1);
        await("usable again", () -> texts(usableAgain).containsAll(Arrays.asList("空调维修减20", "保洁满80减10")));
        // Clicking a coupon opens the search screen for its store, which lists only that store's
        // services.
        click(usableAgain, "保洁满80减10");
        SearchActivity search = next(list, SearchActivity.class);
        await("store's services", () -> texts(search).contains("日常保洁2小时"));
        assertTrue(!texts(search).contains("空调维修上门"));
        // 下拉刷新, 回答到来之前点显示着的券
        ((SmartRefreshLayout) usableAgain.findViewById(R.id.refreshLayout)).autoRefresh();
        click(usableAgain, "保洁满80减10");
        // The click made during the refresh still starts the search with shopId "1".
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("shopId"));
        // A coupon list destroyed before its replies arrive must take the late answers without
        // failing.
        answerLate(() -> Robolectric.buildActivity(CouponListActivity.class).setup().pause().stop().destroy());
    }

    @Test
    public void walletLogLoadsMoreAndCashRequestLowersBalanceWithDetail() {
        // Ten cash-outs of 1 are posted before the wallet opens. From the 100.00 balance checked
        // in the top-up test, that leaves 90.00 and makes 11 log entries, so the first page has 10
        // rows and the next page 1.
        String token = loginAs("13800000003").getString("token");
        for (int i = 0; i < 10; i++) {
            post("/port/money/cash", "token=" + token + "&cash_amount=1&cash_bank_name=工行&cash_bank_user=小张&cash_bank_no=6222");
        }
        ActivityController<GetMoneyActivity> wallet = Robolectric.buildActivity(GetMoneyActivity.class).setup();
        await("balance and first page", () -> texts(wallet.get()).contains("¥ 90.00") && rows(wallet.get()) == 10);
        ((SmartRefreshLayout) wallet.get().findViewById(R.id.refreshLayout)).autoLoadmore();
        await("second page", () -> rows(wallet.get()) == 11);
        ((RecyclerView) wallet.get().findViewById(R.id.recyclerview)).scrollToPosition(10);
        await("oldest entry", () -> texts(wallet.get()).contains("账户充值"));

        wallet.get().findViewById(R.id.getmoney_tv).performClick();
        GetCashActivity cash = next(wallet.get(), GetCashActivity.class);
        cash.findViewById(R.id.commite_tv).performClick();
        assertEquals("请输入价钱", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.bank_ev, "建设银行");
        type(cash, R.id.bankinfo_name, "郑州分行");
        type(cash, R.id.name_et, "小张");
        type(cash, R.id.card_et, "6227000011112222");
        // 1000 is more than the balance and gets the not-enough toast. Then 20 is accepted and the
        // cash screen finishes.
        for (String amount : new String[]{"1000", "20"}) {
            type(cash, R.id.price_et, amount);
            cash.findViewById(R.id.commite_tv).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await("answer to " + amount, () -> ShadowToast.getTextOfLatestToast().equals(amount.equals("20") ? "提现申请已提交" : "余额不足"));
        }
        assertTrue(cash.isFinishing());
        // 下拉刷新的回复到来之前点一行: 打开的是画面上的那一行
        wallet.get().onRefresh(null);
        row(wallet.get(), 0).performClick();
        assertEquals(GetMoneyInfoActivity.class.getName(), shadowOf(wallet.get()).getNextStartedActivity().getComponent().getClassName());
        // Resuming reloads the wallet: 90.00 minus 20 leaves 70.00, and the newest row is the
        // -20.00 cash-out to the typed bank.
        wallet.pause().resume();
        ((RecyclerView) wallet.get().findViewById(R.id.recyclerview)).scrollToPosition(0);
        await("balance lowered", () -> texts(wallet.get()).containsAll(Arrays.asList("¥ 70.00", "提现到建设银行", "-20.00")));
        row(wallet.get(), 0).performClick();
        GetMoneyInfoActivity info = next(wallet.get(), GetMoneyInfoActivity.class);
        // The cash-out detail shows the bank, the amount and the pending state.
        await("cash detail", () -> texts(info).containsAll(Arrays.asList("提现到银行卡—建设银行", "-20.00", "审核中")));
    }

    /**
     * A top-up through either payment choice leaves the balance unchanged, and a bank card saved
     * once is filled in again when the card screen reopens.
     */
    @Test
    public void topUpIsNotPaidByBillingAndBankCardIsKept() {
        String token = loginAs("13800000003").getString("token");
        ActivityController<GetMoneyActivity> wallet = Robolectric.buildActivity(GetMoneyActivity.class).setup();
        wallet.get().findViewById(R.id.recharge_tv).performClick();
        RechargeActivity recharge = next(wallet.get(), RechargeActivity.class);
        recharge.findViewById(R.id.commite_tv).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.money_et, "50");
        // The default payment choice fails with a toast. The WeChat Pay row only gets a payment
        // order back, so the balance stays 100.00.
        recharge.findViewById(R.id.commite_tv).performClick();
        await("alipay fails", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        recharge.findViewById(R.id.wechatpay_ll).performClick();
        recharge.findViewById(R.id.commite_tv).performClick();
        await("wechat order", () -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100.00", get("/port/user/info?token=" + token).getJSONObject("data").getJSONObject("userInfo").getString("available_predeposit"));

        wallet.get().findViewById(R.id.addbank_tv).performClick();
        Intent addCard = shadowOf(wallet.get()).getNextStartedActivity();
        AddBankCardActivity card = Robolectric.buildActivity(AddBankCardActivity.class, addCard).setup().get();
        type(card, R.id.bank_ev, "建设银行");
        type(card, R.id.bankinfo_name, "郑州分行");
        type(card, R.id.name_et, "小张");
        card.findViewById(R.id.commite_tv).performClick();
        // The card number is checked after the bank, branch and name, and is the only field
        // missing here.
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        type(card, R.id.card_et, "6227000011112222");
        card.findViewById(R.id.commite_tv).performClick();
        assertTrue(card.isFinishing());
        // A new card screen built from the same intent comes up with the saved number filled in.
        AddBankCardActivity again = Robolectric.buildActivity(AddBankCardActivity.class, addCard).setup().get();
        assertEquals("6227000011112222", ((EditText) again.findViewById(R.id.card_et)).getText().toString());
    }

    // ---------- 规则与错误分支 ----------

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void companyAuthenticationRecordShowsBothApprovedAndOpensReadOnly() {
        // This account has both company and personal authentication approved. The native graphics
        // mode lets the decoded licence bitmap hold real pixels.
        loginAs("13800000001");
        MyAuthenticationActivity mine = Robolectric.buildActivity(MyAuthenticationActivity.class).setup().get();
        await("approved", () -> "审核成功".equals(((TextView) mine.findViewById(R.id.companystate_tv)).getText().toString())
                && "审核成功".equals(((TextView) mine.findViewById(R.id.persionatate_tv)).getText().toString()));
        mine.findViewById(R.id.enterprise_authentication).performClick();
        AuthenticationActivity record = next(mine, AuthenticationActivity.class);
        await("record", () -> "李明".equals(((EditText) record.findViewById(R.id.cardname_et)).getText().toString()));
        // The company record opens read-only, with its submit button hidden.
        assertEquals(View.GONE, record.findViewById(R.id.commite_tv).getVisibility());
        ImageView licence = record.findViewById(R.id.photo_one);
        // The licence must be a decoded bitmap whose top-left pixel is the colour #FDD835.
        await("the licence in its slot", () -> licence.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) licence.getDrawable()).getBitmap().getPixel(0, 0) == Color.parseColor("#FDD835"));
    }

    @Test
    public void expiredLoginInWalletClearsItAndOpensLogin() {
        loginAs("13800000003");
        // The token is overwritten with a value the server rejects. The wallet must then clear it
        // to "" and open SMS login.
        ShareprefaceUtils.writeToken(app, "expired");
        GetMoneyActivity wallet = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        await("login screen", () -> {
            // peekNextStartedActivity leaves the intent in place, so the check can run again and
            // again while it waits.
            Intent next = shadowOf(wallet).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SmsLoginActivity.class.getName());
        });
        assertEquals("", ShareprefaceUtils.readToken(app));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    // ---------- 帮助 ----------

    private JSONArray addresses() {
        // Reads the user's address list from the server with the stored token, in the server's
        // order; the tests expect the default address at index 0.
        return get("/port/address?token=" + ShareprefaceUtils.readToken(app)).getJSONObject("data").getJSONArray("list");
    }

    /** 相册里的一张小图 */
    private File image() throws Exception {
        // nanoTime makes each file name unique, so files from the three photo picks do not
        // overwrite one another.
        File file = new File(app.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap saved as PNG; the quality of 100 has no effect on PNG output.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** 我的优惠券里某个状态 (1 可使用, 2 已使用, 3 已过期) 的页面 */
    private static View couponTab(CouponListActivity activity, int type) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(type - 1);
        // After setCurrentItem, idling the looper lets the pager create and attach that page's
        // fragment before the search.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by its "type" argument, not its position in the list, because the
        // fragment manager's order need not follow the pager. A fragment without arguments would
        // throw a NullPointerException here.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) {
                return f.getView();
            }
        }
        // Thrown when no fragment with that type is attached.
        throw new AssertionError("no tab " + type);
    }

    /** 列表的第 n 行 */
    private static View row(Activity activity, int n) {
        // Counts only the row views attached at this moment, so n is a position on screen, not an
        // adapter position.
        return ((ViewGroup) activity.findViewById(R.id.recyclerview)).getChildAt(n);
    }

    private static int rows(Activity activity) {
        // Counts every item in the adapter, including rows not laid out.
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private static int mark(View row) {
        // Returns the resource id the drawable was created from, so it can be compared with the
        // select_true and select_false mipmaps.
        return shadowOf(((ImageView) row.findViewById(R.id.default_iv)).getDrawable()).getCreatedFromResId();
    }

}
