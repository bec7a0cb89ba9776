/*
 * A ViewFlipper that cycles through a caller-supplied list of child views on a fixed 4000 ms
 * timer, sliding them with animations loaded from resources, and reports a tap on any child to a
 * registered listener together with its index. The constructor runs init once to set the interval
 * and animations. setViews then replaces the children and starts flipping. The listener is read at
 * tap time, so it may be set before or after setViews.
 */
package com.cysavo.upmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {
    /**
     * While false, the animations keep the durations declared in their resource files and
     * animDuration is not applied.
     */
    private boolean isSetAnimDuration = false;
    private int interval = 4000;
    private int animDuration = 4000;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        setFlipInterval(interval);//文字的切换时间
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }
    public void setViews(final List<View> views) {
        // A null or empty list returns early, leaving the current children and the flipping state
        // untouched.
        if (views == null || views.size() == 0) return;
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own index, for
            // example 2 for the third view.
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, views.get(position));
                    }
                }
            });
            // A view can have only one parent, so addView would throw for an attached view;
            // clearing the old parent also removes every sibling it held.
            ViewGroup parent = (ViewGroup) views.get(i).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            addView(views.get(i));
        }
        startFlipping();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
