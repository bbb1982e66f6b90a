/*
 * Enables nested scrolling in each of the three constructors, so it is on whether the view is
 * built in code or inflated from XML. Nothing else is changed from WebView.
 */
package com.uf.basiclibrary.customview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling, so it scrolls inside CoordinatorLayout / refresh
 * layouts with its parent.
 */
public class NestedWebView extends WebView {

    public NestedWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
