/*
 * Finds the target's content view and its parent, swaps a LoadingAndRetryLayout into the content's
 * slot, and moves the content inside it. It then hands the retry view to the listener and shows
 * the content. The show methods only forward to that layout.
 */
package com.uf.basiclibrary.customview.loadandretry;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a loading / retry / empty overlay in the place of a view (or of an activity's content)
 * and switches between them and the content. It starts showing the content.
 */
public class LoadingAndRetryManager {

    public LoadingAndRetryLayout mLoadingAndRetryLayout;

    public LoadingAndRetryManager(Object target, OnLoadingAndRetryListener listener) {
        View content;
        ViewGroup parent;
        if (target instanceof Activity) {
            // For an Activity, the content is the first child of the android.R.id.content frame.
            parent = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
            content = parent.getChildAt(0);
        } else if (target instanceof Fragment) {
            content = ((Fragment) target).getView();
            parent = (ViewGroup) content.getParent();
        } else {
            // Any other target is cast to View; a target of any other type fails here with a
            // ClassCastException.
            content = (View) target;
            parent = (ViewGroup) content.getParent();
        }
        mLoadingAndRetryLayout = new LoadingAndRetryLayout(content.getContext());
        // With no parent, the content is still moved into the overlay, but the overlay is left
        // attached to no hierarchy.
        if (parent != null) {
            // The slot index and params are read before removeView, so the overlay takes the
            // content's exact place and sizing.
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            // The content must leave its parent before setContentView adds it to the overlay,
            // because a view can have only one parent.
            parent.removeView(content);
            parent.addView(mLoadingAndRetryLayout, index, params);
        }
        mLoadingAndRetryLayout.setContentView(content);
        if (listener != null) {
            listener.setRetryEvent(mLoadingAndRetryLayout.getRetryView());
        }
        showContent();
    }

    /**
     * target: an Activity, a support Fragment with its view, or a View that has a parent.
     */
    public static LoadingAndRetryManager generate(Object target, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(target, listener);
    }

    public void showLoading() {
        mLoadingAndRetryLayout.showLoading();
    }

    public void showRetry() {
        mLoadingAndRetryLayout.showRetry();
    }

    public void showEmpty() {
        mLoadingAndRetryLayout.showEmpty();
    }

    public void showContent() {
        mLoadingAndRetryLayout.showContent();
    }
}
