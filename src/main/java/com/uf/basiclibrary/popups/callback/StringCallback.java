/*
 * Single-method interface that delivers a String result through onResult.
 */
package com.uf.basiclibrary.popups.callback;

public interface StringCallback {
    abstract void onResult(String key);
}
