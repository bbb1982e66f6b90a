/*
 * Adds alias factories and names on top of LoadingAndRetryManager. The OnRetryListener passed in
 * reaches the base constructor, whose setRetryEvent call fans out to that listener's retry hooks.
 */
package com.uf.basiclibrary.customview.loadandretry;

/**
 * LoadingAndRetryManager under the names its other callers use: generate, create and bind all
 * build one, target is its overlay layout and showError shows the retry view.
 */
public class LoadAndRetryManager extends LoadingAndRetryManager {

    /**
     * Set after the base constructor runs, so it holds the same layout as mLoadingAndRetryLayout.
     */
    public LoadingAndRetryLayout target;

    public LoadAndRetryManager(Object target, OnRetryListener listener) {
        super(target, listener);
        this.target = mLoadingAndRetryLayout;
    }

    public static LoadAndRetryManager generate(Object target, OnRetryListener listener) {
        return new LoadAndRetryManager(target, listener);
    }

    public static LoadAndRetryManager create(Object target, OnRetryListener listener) {
        return new LoadAndRetryManager(target, listener);
    }

    public static LoadAndRetryManager bind(Object target, OnRetryListener listener) {
        return new LoadAndRetryManager(target, listener);
    }

    public void showError() {
        showRetry();
    }
}
