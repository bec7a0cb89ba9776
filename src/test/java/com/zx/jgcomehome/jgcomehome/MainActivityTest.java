/*
 * Robolectric tests for the main screen: launching it, switching tabs, the publish popup, a denied
 * location permission, and recreation. Each test builds MainActivity through Robolectric's full
 * setup lifecycle. It then clicks the tab views and checks the support FragmentManager's fragment
 * list or the latest toast and popup.
 */
package com.zx.jgcomehome.jgcomehome;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.zx.jgcomehome.jgcomehome.fragment.BuildingFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MainFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MessageFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsFromLauncherWithHomeFeedTabsAndPublishPopup() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed text arrives from the server after setup returns, so the test waits for it
        // instead of asserting at once.
        await("home feed from the server", () -> texts(activity).contains("空调维修上门"));

        activity.findViewById(R.id.mine_ll).performClick();
        // The fragment list is read by position: index 3 must be visible after the mine click, and
        // index 0 must no longer be.
        await("mine tab", () -> activity.getSupportFragmentManager().getFragments().get(3).isVisible());
        assertTrue(!activity.getSupportFragmentManager().getFragments().get(0).isVisible());

        activity.findViewById(R.id.publish_ll).performClick();
        // The shadow application records the most recent popup shown; null here means the publish
        // click showed none.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
    }

    @Test
    public void withLocationDeniedTheTabsDoNothing() {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Denied before the activity is built, so its setup already finds both location
        // permissions missing.
        shadowOf(app).denyPermissions(location);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric shows no system permission dialog, so the test calls the result callback
        // itself, with code 100 and both grants denied.
        activity.onRequestPermissionsResult(100, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝定位权限,暂时无法使用济公道家。", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.mine_ll).performClick();
        // An empty fragment list shows the tab click added no page at all.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void recreatedMainScreenHoldsOneFreshSetOfPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The page at index 2 before recreation is kept to compare identity with its counterpart
        // afterwards.
        Fragment before = controller.get().getSupportFragmentManager().getFragments().get(2);
        controller.recreate();
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // Only the four page types are counted, so any other fragment the manager holds cannot
            // change the total.
            if (fragment instanceof MainFragment || fragment instanceof BuildingFragment || fragment instanceof MessageFragment || fragment instanceof MineFragment) {
                pages.add(fragment);
            }
        }
        assertEquals(4, pages.size());
        // Not the same instance, so recreation built a fresh page rather than reusing the old one.
        assertNotSame(before, pages.get(2));
        await("home feed from the server", () -> texts(controller.get()).contains("空调维修上门"));
    }
}
