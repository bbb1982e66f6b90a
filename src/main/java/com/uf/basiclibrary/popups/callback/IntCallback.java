/*
 * Callback base class with one abstract method receiving an int result.
 */
package com.uf.basiclibrary.popups.callback;

public abstract class IntCallback {
    public abstract void onResult(int data);
}
