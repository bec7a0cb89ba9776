// 替身：ImageShowPicker 1.0.x 的 ImageShowPickerView（com.yzs.imageshowpickerview）。只含本项目调用的成员：
// 每行 5 格显示已选图片，每张右上角有删除按钮，最后是“添加”格子（最多 9 张），点击分别回调 ImageShowPickerListener。
package com.yzs.imageshowpickerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImageShowPickerView extends LinearLayout {

    private static final int COLUMNS = 5;
    private static final int MAX_NUM = 9;

    private final List<ImageShowPickerBean> list = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private ImageShowPickerListener pickerListener;
    private int mPicSize;

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    //每格边长（px），不设则按宽度平分
    public void setmPicSize(int mPicSize) {
        this.mPicSize = mPicSize;
    }

    public void setImageLoaderInterface(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setPickerListener(ImageShowPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    public <T extends ImageShowPickerBean> void addData(T bean) {
        list.add(bean);
        show();
    }

    //按当前数据重新排列格子
    @SuppressWarnings("unchecked")
    public void show() {
        removeAllViews();
        int count = list.size() < MAX_NUM ? list.size() + 1 : list.size();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            SquareLayout cell = new SquareLayout(getContext());
            View image = imageLoader.createImageView(getContext());
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (i < list.size()) {
                imageLoader.displayImage(getContext(), list.get(i).setImageShowPickerUrl(), image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pickerListener != null) {
                            pickerListener.picOnClickListener(list, position, MAX_NUM - list.size());
                        }
                    }
                });
                cell.addView(deleteButton(position, list.get(i).setImageShowPickerDelRes()),
                        new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));
            } else {
                image.setBackgroundColor(Color.parseColor("#EEEEEE"));
                imageLoader.displayImage(getContext(), android.R.drawable.ic_input_add, image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pickerListener != null) {
                            pickerListener.addOnClickListener(MAX_NUM - list.size());
                        }
                    }
                });
            }
            LayoutParams params = mPicSize > 0 ? new LayoutParams(mPicSize, mPicSize) : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(0, 0, 8, 8);
            row.addView(cell, params);
        }
        //不满一行时用空格子补齐，保持格子大小一致
        if (mPicSize <= 0) {
            for (int i = count; i % COLUMNS != 0; i++) {
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                params.setMargins(0, 0, 8, 8);
                row.addView(new View(getContext()), params);
            }
        }
    }

    private View deleteButton(final int position, int delRes) {
        TextView del = new TextView(getContext());
        del.setGravity(Gravity.CENTER);
        if (delRes != 0) {
            del.setBackgroundResource(delRes);
        } else {
            del.setText("×");
            del.setTextColor(Color.WHITE);
            del.setBackgroundColor(Color.parseColor("#CCE53935"));
        }
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(position);
                show();
                if (pickerListener != null) {
                    pickerListener.delOnClickListener(position, MAX_NUM - list.size());
                }
            }
        });
        return del;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    //高度等于宽度的格子
    private static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
