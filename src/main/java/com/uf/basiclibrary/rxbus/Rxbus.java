/*
 * Static getDefault() alias for bus.RxBus.getInstance(); nothing is created or stored here.
 */
package com.uf.basiclibrary.rxbus;

/**
 * The running screens' name for the app's one event bus: getDefault() is
 * {@link com.uf.basiclibrary.bus.RxBus#getInstance()}, so events posted here reach listeners
 * of bus.RxBus and back.
 */
public class Rxbus {

    public static com.uf.basiclibrary.bus.RxBus getDefault() {
        return com.uf.basiclibrary.bus.RxBus.getInstance();
    }
}
