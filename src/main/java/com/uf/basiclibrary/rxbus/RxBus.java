/*
 * Static accessor returning the same singleton as bus.RxBus.getInstance(), so events and
 * subscribers are shared.
 */
package com.uf.basiclibrary.rxbus;

/**
 * Another name for the app's one event bus: getInstance() is
 * {@link com.uf.basiclibrary.bus.RxBus#getInstance()}.
 */
public class RxBus {

    public static com.uf.basiclibrary.bus.RxBus getInstance() {
        return com.uf.basiclibrary.bus.RxBus.getInstance();
    }
}
