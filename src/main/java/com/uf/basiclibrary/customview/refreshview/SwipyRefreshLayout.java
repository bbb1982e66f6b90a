/*
 * Splits touch handling by the kind of pull. An upward drag from content that cannot scroll
 * further down is intercepted here and tracked in downY and pullingUp. Other gestures go to
 * SwipeRefreshLayout when the direction allows the top. The caller ends either refresh with
 * setRefreshing(false), and until then no pull is intercepted.
 */
package com.uf.basiclibrary.customview.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh for the top and the bottom. The support SwipeRefreshLayout does the top pull;
 * at the bottom, dragging up past 64dp while the content can scroll no further down refreshes
 * (and shows the spinner). The listener is told which end was pulled. Default direction: TOP.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean pullingUp;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
        // Calls the inherited setter that takes the base listener type; replacing that listener
        // from outside would stop TOP reports.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    /**
     * Overloads the inherited setter with this class's own listener type, which both ends report
     * to.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public SwipyRefreshLayoutDirection getDirection() {
        return direction;
    }

    private boolean bottomAllowed() {
        return direction != SwipyRefreshLayoutDirection.TOP;
    }

    private boolean topAllowed() {
        return direction != SwipyRefreshLayoutDirection.BOTTOM;
    }

    private boolean contentAtBottom() {
        // The last child is taken as the scrolling content; with no children a bottom pull never
        // starts.
        View content = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        return content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts a bottom pull once the finger has moved up more than the touch slop from
                // the down point while the content cannot scroll further down. Returning true
                // sends the rest of the gesture to onTouchEvent.
                if (bottomAllowed() && downY - ev.getY() > touchSlop && contentAtBottom()) {
                    pullingUp = true;
                    return true;
                }
                break;
            default:
                break;
        }
        // With direction BOTTOM the base class never sees the gesture, so the top pull is off.
        return topAllowed() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullingUp) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                pullingUp = false;
                // The whole drag from the down point must exceed 64dp. At density 2 that is 128px,
                // so a 100px drag ends the pull without a refresh.
                if (downY - ev.getY() > triggerDistance) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                pullingUp = false;
            }
            // Every event of a bottom pull is consumed here, so the base class never sees it.
            return true;
        }
        return topAllowed() && super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }
}
