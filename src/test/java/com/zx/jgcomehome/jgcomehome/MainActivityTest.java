package com.zx.jgcomehome.jgcomehome;

import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsFromLauncherWithHomeFeedTabsAndPublishPopup() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("home feed from the server", () -> texts(activity).contains("空调维修上门"));

        activity.findViewById(R.id.mine_ll).performClick();
        await("mine tab", () -> activity.getSupportFragmentManager().getFragments().get(3).isVisible());
        assertTrue(!activity.getSupportFragmentManager().getFragments().get(0).isVisible());

        activity.findViewById(R.id.publish_ll).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
    }
}
