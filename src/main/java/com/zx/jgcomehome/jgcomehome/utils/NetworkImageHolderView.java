/*
 * Holder for banner pages. createView builds one ImageView per page, and UpdateUI then loads that
 * page's image into it.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.zx.jgcomehome.jgcomehome.R;

/*
*   轮播图的每一页: 图片地址是服务器的相对路径
* */
public class NetworkImageHolderView implements Holder<String> {

    /**
     * Set in createView; UpdateUI relies on createView having already run for this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // data is appended directly to the fixed host prefix, so it must begin with a slash. The
        // same image serves as placeholder and as error fallback.
        GlideApp.with(context)
                .load("https://api.homeservice.example" + data)
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView);
    }
}
