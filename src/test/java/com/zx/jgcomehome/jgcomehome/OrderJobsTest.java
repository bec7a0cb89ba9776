package com.zx.jgcomehome.jgcomehome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zx.jgcomehome.jgcomehome.activity.AddressListActivity;
import com.zx.jgcomehome.jgcomehome.activity.CouponListActivity;
import com.zx.jgcomehome.jgcomehome.activity.MakeOrderActivity;
import com.zx.jgcomehome.jgcomehome.activity.PayActivity;
import com.zx.jgcomehome.jgcomehome.activity.ServiceAndEvalutionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderJobsTest extends AppTestBase {

    @Test
    public void orderAtHomeWithAddressTimeAndCouponOpensPayWithLoweredPrice() {
        JSONObject user = loginAs("13800000003");
        Intent detail = new Intent(app, ServiceAndEvalutionActivity.class).putExtra("id", "3");
        ServiceAndEvalutionActivity service = Robolectric.buildActivity(ServiceAndEvalutionActivity.class, detail).setup().get();
        service.findViewById(R.id.makeorder_tv).performClick();
        MakeOrderActivity order = start(MakeOrderActivity.class, service);
        await("goods from the server", () -> texts(order).contains("空调维修上门"));

        order.findViewById(R.id.pay_tv).performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.address_ll).performClick();
        returnFrom(order, AddressListActivity.class, "河南省 郑州市 金水区 经三路20号");
        order.findViewById(R.id.pay_tv).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.time_ll).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        order.findViewById(R.id.coupon_ll).performClick();
        returnFrom(order, CouponListActivity.class, "全场通用券");
        assertEquals("5.00元", ((TextView) order.findViewById(R.id.coupon_tv)).getText().toString());

        order.findViewById(R.id.pay_tv).performClick();
        await("pay screen", () -> shadowOf(order).peekNextStartedActivity() != null);
        PayActivity pay = start(PayActivity.class, order);
        assertEquals("￥ 55.00", ((TextView) pay.findViewById(R.id.price_tv)).getText().toString());
        JSONObject placed = get("/port/order_user/info?token=" + user.getString("token") + "&id="
                + pay.getIntent().getStringExtra("orderId")).getJSONObject("data");
        assertEquals("待付款", placed.getJSONObject("order").getString("order_status_zn"));
        assertEquals("经三路20号", placed.getJSONObject("address").getString("address"));
    }

    // ---------- 帮助 ----------

    /** 取出 from 启动的下一个页面 (须是 type), 建起来 */
    private <T extends Activity> T start(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** from 以 startActivityForResult 打开的页面里点选写着 text 的一行, 把它的结果交回 from */
    private void returnFrom(Activity from, Class<? extends Activity> type, String text) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity picker = start(type, from);
        await(text, () -> texts(picker).contains(text));
        click(picker.getWindow().getDecorView(), text);
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** 点写着 text 的文字, 点击落到它最近的可点的上层 (列表的行) */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
