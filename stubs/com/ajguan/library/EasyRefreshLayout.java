// 替身: EasyRefreshLayout (com.ajguan.library) 的 EasyRefreshLayout: 包住一个内容视图, 到顶下拉松手刷新 (onRefreshing, refreshComplete 收回),
// 加载方式不是 NONE 时到底上拉松手调用 onLoadMore 后即弹回; autoRefresh 为库本身的公开触发方法.
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EasyRefreshLayout extends FrameLayout {

    private final int slop;
    private final int trigger;
    private final TextView header;
    private LoadModel loadModel = LoadModel.COMMON_MODEL;
    private EasyEvent easyEvent;
    private boolean refreshing;
    private float downY;
    private int direction;   // 1 下拉, -1 上拉, 0 未拖动

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        // 头部文字放在内容下面, 内容下移时露出来
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, Gravity.TOP));
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void setLoadMoreModel(LoadModel loadModel) {
        this.loadModel = loadModel;
    }

    public void addEasyEvent(EasyEvent event) {
        easyEvent = event;
    }

    public void autoRefresh() {
        if (refreshing || easyEvent == null) {
            return;
        }
        refreshing = true;
        move(trigger);
        easyEvent.onRefreshing();
    }

    public void refreshComplete() {
        refreshing = false;
        move(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) && direction != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && direction != 0) {
            float dy = (ev.getY() - downY) / 2;
            move(direction > 0 ? Math.max(0, dy) : Math.min(0, dy));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float offset = content().getTranslationY();
            int pulled = direction;
            direction = 0;
            move(0);
            if (pulled > 0 && offset >= trigger) {
                autoRefresh();
            } else if (pulled < 0 && -offset >= trigger) {
                easyEvent.onLoadMore();
            }
        }
        return true;
    }

    // 记下按下位置, 越过滑动阈值时判断拉动方向; 刷新中不处理手势
    private boolean track(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing || easyEvent == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            direction = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0) {
            float dy = ev.getY() - downY;
            if (dy > slop && !content.canScrollVertically(-1)) {
                direction = 1;
            } else if (dy < -slop && loadModel != LoadModel.NONE && !content.canScrollVertically(1)) {
                direction = -1;
            }
        }
        return true;
    }

    private void move(float offset) {
        View content = content();
        if (content == null) {
            return;
        }
        content.setTranslationY(offset);
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        header.setText(refreshing ? "正在刷新..." : offset >= trigger ? "释放立即刷新" : "下拉刷新");
    }
}
