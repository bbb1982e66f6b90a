/*
 * Callback that reports an outcome as a success flag together with a message string.
 */
package com.uf.basiclibrary.callback;

public interface ResultCallback {

    /**
     * 返回结果
     */
    void onResult(boolean success, String msg);
}
