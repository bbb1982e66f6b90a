/*
 * Callback base class with one abstract method receiving a KeyValue result.
 */
package com.uf.basiclibrary.popups.callback;

import com.uf.beanlibrary.KeyValue;

public abstract class KeyValueCallback {
    public abstract void onResult(KeyValue data);
}
