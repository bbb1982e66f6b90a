/*
 * Holds no state of its own; every call just forwards to RxBus.getInstance.
 */
package com.uf.basiclibrary.bus;

/**
 * Another name for the app's one event bus: getInstance() is {@link RxBus#getInstance()}.
 */
public class EventBusManager {

    public static RxBus getInstance() {
        return RxBus.getInstance();
    }
}
