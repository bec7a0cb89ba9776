// 替身：Android-PickerView 3.x 的 TimePickerView（com.bigkoo.pickerview）。只含本项目调用的成员：
// 一个对话框，按 setType 打开的字段（年 月 日 时 分 秒）各放一个 NumberPicker，点“确定”把选中的时间回调给监听器。
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Opens a plain AlertDialog with one NumberPicker per shown field, unlike the library, which shows
 * its own scrolling wheel views in a popup.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        //年 月 日 时 分 秒 是否显示
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public void show() {
        Context context = builder.context;
        final LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                continue;
            }
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(MIN[i]);
            pickers[i].setMaxValue(MAX[i]);
            pickers[i].setValue(date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            layout.addView(pickers[i]);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            layout.addView(label);
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] v = new int[FIELDS.length];
                        for (int i = 0; i < FIELDS.length; i++) {
                            v[i] = pickers[i] == null ? date.get(FIELDS[i])
                                    : pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                        }
                        Calendar c = (Calendar) date.clone();
                        c.set(v[0], v[1], 1, v[3], v[4], v[5]);
                        //日不超过当月天数
                        c.set(Calendar.DAY_OF_MONTH, Math.min(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        builder.listener.onTimeSelect(c.getTime(), layout);
                    }
                })
                .show();
    }
}
