/*
 * Callback base class with one abstract method receiving a String result.
 */
package com.uf.basiclibrary.popups.callback;

public abstract class AbstractStringCallback {
    public abstract void onResult(String data);
}
