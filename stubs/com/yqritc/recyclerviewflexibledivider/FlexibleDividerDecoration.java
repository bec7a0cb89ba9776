// 替身: recyclerview-flexibledivider 两种分割线的共同部分: 条目之间画纯色分割线 (默认不画最后一条).
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private final boolean vertical;
    private final int size;
    private final boolean showLast;
    private final Paint paint = new Paint();

    /** vertical 为 true 时分割线画在条目右侧, 否则画在下方 */
    protected FlexibleDividerDecoration(Builder<?> builder, boolean vertical) {
        this.vertical = vertical;
        size = builder.size;
        showLast = builder.showLast;
        paint.setColor(builder.color);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && (showLast || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int offset = hasDivider(view, parent) ? size : 0;
        outRect.set(0, 0, vertical ? offset : 0, vertical ? 0 : offset);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (vertical) {
                float left = child.getRight() + child.getTranslationX();
                c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            } else {
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {

        private int size = 2;
        /**
         * Light grey is the default colour here, unlike the library, which draws the theme's list
         * divider drawable unless a colour or paint is set.
         */
        private int color = Color.LTGRAY;
        private boolean showLast;

        /**
         * The context is ignored here; the library keeps it to resolve colour and size resource
         * ids.
         */
        public Builder(Context context) {
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T showLastDivider() {
            showLast = true;
            return (T) this;
        }
    }
}
