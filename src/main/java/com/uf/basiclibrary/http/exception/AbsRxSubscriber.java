/*
 * Subscriber base whose completion does nothing and whose error path prints the stack trace, maps
 * the throwable through ExceptionMapper and hands the result to onRxError.
 */
package com.uf.basiclibrary.http.exception;

import rx.Subscriber;

/**
 * The running app's subscriber: every failure reaches onRxError as an ApiException mapped by
 * ExceptionMapper, as in ErrorSubscriber.
 */
public abstract class AbsRxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        onRxError(ExceptionMapper.toApiException(throwable));
    }

    /**
     * Runs once per failed stream with the mapped code and display message.
     */
    protected abstract void onRxError(ApiException ex);
}
