package com.zx.jgcomehome.jgcomehome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;
import com.zx.jgcomehome.jgcomehome.activity.MapActivity;
import com.zx.jgcomehome.jgcomehome.activity.RaiseStoreActivity;
import com.zx.jgcomehome.jgcomehome.activity.StoreListActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantJobsTest extends AppTestBase {

    /** 输入框填字 */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 开出的下一个页面 (带着它的 Intent) */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 像用户回到这一页: onPause 再 onResume */
    private static void back(ActivityController<?> controller) {
        controller.pause().resume();
    }

    /** 在地图页点一个位置, 等服务端给出地址, 点确定, 把结果交回开它的页面 */
    private static void pickPlace(Activity from, double lat, double lng) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, request).setup().get();
        map.onMapClick(new LatLng(lat, lng));
        await("place from the server", () -> texts(map).toString().contains("区"));
        map.findViewById(R.id.sure_tv).performClick();
        shadowOf(from).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** 点图片格子的 "添加", 在对话框里选相册, 以一张小图片文件回答相册的 Intent, 等上传完 */
    private void pickImage(Activity activity, ViewGroup picker) {
        ViewGroup row = (ViewGroup) picker.getChildAt(picker.getChildCount() - 1);
        int before = Collections.frequency(texts(picker), "×");
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
        File file = new File(app.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await("image uploaded", () -> Collections.frequency(texts(picker), "×") > before);
    }

    /** 时间选择对话框: 点开, 按确定 */
    private static void pickTime(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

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
        pickPlace(raise, 34.80, 113.66);
        type(raise, R.id.addressinfo_tv, "文化路9号");
        type(raise, R.id.storename_tv, "新开家政店");
        type(raise, R.id.describe_tv, "日常保洁");
        pickTime(raise, R.id.starttime_ll);
        pickTime(raise, R.id.closetime_ll);
        type(raise, R.id.phone_et, "13800000001");
        type(raise, R.id.phoneandcode_et, "0371-12345678");
        pickImage(raise, raise.findViewById(R.id.it_picker_view));
        raise.findViewById(R.id.commite_tv).performClick();
        await("store saved", raise::isFinishing);
        back(list);
        await("new store listed", () -> texts(list.get()).contains("河南省 郑州市 金水区 文化路9号"));

        RecyclerView rows = list.get().findViewById(R.id.recyclerview);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        RaiseStoreActivity edit = next(list.get(), RaiseStoreActivity.class);
        await("store info", () -> texts(edit).contains("新开家政店"));
        type(edit, R.id.storename_tv, "新开家政旗舰店");
        edit.findViewById(R.id.commite_tv).performClick();
        await("store edited", edit::isFinishing);
        back(list);
        await("edited store listed", () -> texts(list.get()).contains("新开家政旗舰店"));

        rows.getChildAt(rows.getChildCount() - 1).performClick();
        RaiseStoreActivity delete = next(list.get(), RaiseStoreActivity.class);
        delete.findViewById(R.id.delete_tv).performClick();
        await("store deleted", delete::isFinishing);
        back(list);
        await("store gone", () -> !texts(list.get()).contains("新开家政旗舰店"));
        assertEquals(2, get("/port/store?token=" + loginAs("13800000001").getString("token")).getJSONObject("data").getJSONArray("store").size());
    }
}
