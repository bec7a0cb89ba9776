/*
 * Glide-based image loader for the picker view, with one overload for path strings and one for
 * resource ids.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.widget.ImageView;

import com.yzs.imageshowpickerview.ImageLoader;
import com.zx.jgcomehome.jgcomehome.R;

/*
*   选图控件的图片加载方式
* */
public class Loader extends ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Only the path overload shows a placeholder while loading and falls back to it on
        // failure.
        GlideApp.with(context).load(path).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(imageView);
    }

    @Override
    public void displayImage(Context context, Integer resId, ImageView imageView) {
        GlideApp.with(context).load(resId).into(imageView);
    }
}
