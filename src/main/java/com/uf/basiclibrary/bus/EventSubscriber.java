/*
 * Narrows Subscriber to a single onEvent hook, and completion does nothing, so subclasses only
 * implement onEvent.
 */
package com.uf.basiclibrary.bus;

import android.util.Log;

import rx.Subscriber;

/**
 * Listener for one event type on the bus: each event arrives in onEvent. An error ends the
 * subscription and is logged.
 */
public abstract class EventSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        onEvent(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Logged under the RxBus tag; after onError this subscriber receives no more events.
        Log.e("RxBus", "event subscriber error", e);
    }

    protected abstract void onEvent(T t);
}
