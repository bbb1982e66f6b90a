package com.common.sharelibrary.action;

/**
 * Callbacks a platform handler uses to report success, error or cancellation.
 */
public interface IKHShareListener {
    void onResult();

    void onError();

    void onCancel();
}
