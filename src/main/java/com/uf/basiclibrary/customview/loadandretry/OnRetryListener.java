/*
 * Adapts OnLoadingAndRetryListener to four hooks that do nothing by default, so a subclass
 * overrides only the one its callers use.
 */
package com.uf.basiclibrary.customview.loadandretry;

import android.view.View;

/**
 * The listener LoadAndRetryManager takes: its callers wire the retry view under one of the names
 * below; setRetryEvent hands the retry view to each of them (only the one overridden does
 * anything).
 */
public abstract class OnRetryListener extends OnLoadingAndRetryListener {

    @Override
    public void setRetryEvent(View retryView) {
        // Calls all four hooks in this order with the same view, so overriding more than one wires
        // the view more than once.
        onRetry(retryView);
        bindRetryView(retryView);
        bindView(retryView);
        onRetryViewCreated(retryView);
    }

    public void onRetry(View retryView) {
    }

    public void bindRetryView(View retryView) {
    }

    public void bindView(View retryView) {
    }

    public void onRetryViewCreated(View retryView) {
    }
}
