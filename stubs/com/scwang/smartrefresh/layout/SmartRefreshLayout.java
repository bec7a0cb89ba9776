// 替身: SmartRefreshLayout 1.0.x 的 SmartRefreshLayout: 包住一个内容视图 (如 RecyclerView),
// 内容到顶时下拉松手刷新, 到底时上拉松手加载更多 (设了加载监听才有); autoRefresh/autoLoadmore 为库本身的公开触发方法.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final int slop;
    private final int trigger;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int state = IDLE;
    private float downY;
    private int direction;   // 1 下拉, -1 上拉, 0 未拖动

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(Gravity.TOP);
        footer = label(Gravity.BOTTOM);
    }

    // 头部和尾部文字放在内容下面, 内容移开时露出来
    private TextView label(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, gravity));
        return view;
    }

    private View content() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            move(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (state == LOADING) {
            state = IDLE;
            move(0);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE || refreshListener == null) {
            return false;
        }
        state = REFRESHING;
        move(trigger);
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (state != IDLE || loadmoreListener == null) {
            return false;
        }
        state = LOADING;
        move(-trigger);
        loadmoreListener.onLoadmore(this);
        return true;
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
            // The offset is simply half the finger's travel with no upper bound, unlike the
            // library, which damps the drag and limits it to a multiple of the header height.
            float dy = (ev.getY() - downY) / 2;
            move(direction > 0 ? Math.max(0, dy) : Math.min(0, dy));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float offset = content().getTranslationY();
            int pulled = direction;
            direction = 0;
            if (pulled > 0 && offset >= trigger) {
                autoRefresh();
            } else if (pulled < 0 && -offset >= trigger) {
                autoLoadmore();
            } else {
                move(0);
            }
        }
        return true;
    }

    // 记下按下位置, 并在越过滑动阈值时判断拉动方向; 正在刷新或加载时不处理手势
    private boolean track(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            direction = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0) {
            float dy = ev.getY() - downY;
            if (dy > slop && refreshListener != null && !content.canScrollVertically(-1)) {
                direction = 1;
            } else if (dy < -slop && loadmoreListener != null && !content.canScrollVertically(1)) {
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
        // The content jumps straight to the offset with no animation, unlike the library, which
        // animates the rebound and the move to the refreshing position.
        content.setTranslationY(offset);
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        header.setText(state == REFRESHING ? "正在刷新..." : offset >= trigger ? "释放立即刷新" : "下拉刷新");
        footer.setText(state == LOADING ? "正在加载..." : -offset >= trigger ? "释放立即加载" : "上拉加载更多");
    }
}
