/*
 * Outcome callbacks that QQShare and WeChatShare invoke when a share completes, fails or is
 * cancelled.
 */
package com.common.sharelibrary.core;

public interface ShareListener {
    public void onSuccess();

    public void onFailure();

    public void onCancel();
}
