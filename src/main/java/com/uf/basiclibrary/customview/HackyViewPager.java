/*
 * Both touch entry points call ViewPager as usual and only swallow IllegalArgumentException; any
 * other exception still propagates.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a multi-touch gesture handed over by a page can make ViewPager's
 * touch handling throw IllegalArgumentException (pointer index out of range); such an event is
 * dropped instead.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false means the pager does not take the gesture, so the child keeps receiving it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The dropped event is reported as not handled.
            return false;
        }
    }
}
