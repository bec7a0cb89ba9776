/*
 * Shows a loading dialog with a message and closes it again. Callers keep the returned Dialog and
 * later pass it to closeDialog.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zx.jgcomehome.jgcomehome.R;

/*
*   加载框
* */
public class LoadingUtils {

    //创建并显示加载框
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.loading_tv);
        textView.setText(msg);
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps are ignored, but the back key can still cancel because the dialog stays
        // cancelable.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        // A transparent window background leaves only the inflated layout visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        return loadingDialog;
    }

    //关闭加载框
    public static void closeDialog(Dialog dialog) {
        // Accepts null and skips a dialog that is no longer showing, so calling it twice does no
        // harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
