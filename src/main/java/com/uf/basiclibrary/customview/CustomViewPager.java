/*
 * Maps setPagingEnabled onto NoScrollViewPager's inverted flag: true allows swiping and false
 * blocks it.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * NoScrollViewPager under the other callers' name: setPagingEnabled(false) stops swiping.
 */
public class CustomViewPager extends NoScrollViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        setNoScroll(!enabled);
    }
}
