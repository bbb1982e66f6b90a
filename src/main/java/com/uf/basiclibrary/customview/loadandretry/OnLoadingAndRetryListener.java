/*
 * Callback that receives the retry view so its click can be wired to a reload.
 */
package com.uf.basiclibrary.customview.loadandretry;

import android.view.View;

/**
 * Gets the retry view once, when the manager is generated, to wire its retry button
 * (id_btn_retry).
 */
public abstract class OnLoadingAndRetryListener {

    public abstract void setRetryEvent(View retryView);
}
