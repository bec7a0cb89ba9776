/*
 * Boots the home screen against the stub backend the base class starts and waits until more than
 * twenty strings are visible. It then renders the window into a 720x1280 PNG and prints every
 * visible string to standard output.
 */
package com.zx.jgcomehome.jgcomehome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 启动 App: 后台替身, 然后像用户点开图标一样从启动页 (MyApp, MainActivity) 打开,
 * 打印首页显示的文字, 并把首页画到 target/main-screen.png. 只做宿主这一步, 不做断言以外的事.
 * 运行: mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting on a count rather than on one label lets the launch pass with whatever feed the
        // stub serves; await fails the run if the count never gets past 20 in time.
        await("the home feed", () -> texts(activity).size() > 20);
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exact sizes so the draw below has
        // bounds that match the bitmap; without this the image could come out blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This is a relative path, so it lands under target only when the test runs from the
        // project root.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = texts(activity);
        System.out.println("---- main screen (" + png.getPath() + ") ----");
        for (String text : texts) {
            System.out.println(text);
        }
    }
}
