package com.zx.jgcomehome.jgcomehome;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zx.jgcomehome.jgcomehome.activity.AuthenticationActivity;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.fragment.BuildingFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MainFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MessageFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 首页, 服务大厅, 分类与搜索的各项工作 (issue 9), 每项从 App 自己的画面走一遍 */
public class HomeJobsTest extends AppTestBase {

    /** 主页的四个页面是进程内的单例; 每个测试像新进程一样从头建 */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{MainFragment.class, BuildingFragment.class, MessageFragment.class, MineFragment.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("home feed", () -> texts(activity).contains("活动专区"));
        return activity;
    }

    @Test
    public void tabsMarkChosenTabAndBackTwiceExits() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.building_ll).performClick();
        Fragment hall = activity.getSupportFragmentManager().getFragments().get(1);
        await("hall tab", hall::isVisible);
        assertEquals(R.mipmap.building_btn_press1, shadowOf(((ImageView) activity.findViewById(R.id.building_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.main_btn_unpress1, shadowOf(((ImageView) activity.findViewById(R.id.main_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.mainbottom_blue), ((TextView) activity.findViewById(R.id.building_tv)).getCurrentTextColor());
        activity.findViewById(R.id.message_ll).performClick();
        await("messages tab", () -> activity.getSupportFragmentManager().getFragments().get(2).isVisible());
        assertFalse(hall.isVisible());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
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
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publishPopupEntriesFollowLoginAndServerAuthentication() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.publish_ll).performClick();
        await("logged-out user sent to login", () -> nextStarted(activity) != null);
        assertEquals(SmsLoginActivity.class.getName(), last.getComponent().getClassName());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.help_ll).performClick();
        assertEquals("您还未登录,请前往登录", ShadowToast.getTextOfLatestToast());
        assertEquals(SmsLoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        loginAs("13800000003");
        View customer = openPopup(activity);
        customer.findViewById(R.id.publishservice_ll).performClick();
        assertEquals("您还未认证,请前往认证", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
        customer.findViewById(R.id.help_ll).performClick();
        assertEquals("findhelp", nextStarted(activity).getStringExtra("from"));
        assertEquals(ClassifyActivity.class.getName(), last.getComponent().getClassName());
        customer.findViewById(R.id.rz_tv).performClick();
        assertEquals(AuthenticationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // 认证记录在服务端生成后, 再打开弹窗就可以发布服务
        post("/port/user_auth/update", "token=" + readToken() + "&type=1&card_name=张三&card_code=4101&card_true_camera=a.png&cart_person_camera=b.png");
        View certified = openPopup(activity);
        await("the server's record", () -> certified.findViewById(R.id.rz_tv).getVisibility() == View.INVISIBLE);
        certified.findViewById(R.id.publishservice_ll).performClick();
        assertEquals("publish", nextStarted(activity).getStringExtra("from"));
    }

    private Intent last;

    private Intent nextStarted(MainActivity activity) {
        last = shadowOf(activity).getNextStartedActivity();
        return last;
    }

    private String readToken() {
        return com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils.readToken(app);
    }

    /** 点中间的发布按钮 */
    private View openPopup(MainActivity activity) {
        PopupWindow old = shadowOf(app).getLatestPopupWindow();
        activity.findViewById(R.id.publish_ll).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup != old && popup.isShowing());
        return popup.getContentView();
    }
}
