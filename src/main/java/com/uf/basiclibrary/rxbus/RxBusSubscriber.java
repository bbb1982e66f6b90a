package com.uf.basiclibrary.rxbus;

import com.uf.basiclibrary.bus.EventSubscriber;

/**
 * The running screens' name for a bus listener; it is {@link EventSubscriber}.
 */
public abstract class RxBusSubscriber<T> extends EventSubscriber<T> {
}
