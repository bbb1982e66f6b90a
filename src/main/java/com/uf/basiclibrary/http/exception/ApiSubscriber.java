/*
 * Subscriber base whose error path prints the stack trace and sends the mapped ApiException
 * through two overridable hooks.
 */
package com.uf.basiclibrary.http.exception;

import rx.Subscriber;

/**
 * Other version's subscriber: a failure is mapped by ExceptionMapper and handed to onApiError,
 * which by default passes it on to onApiException; callers override the one they use.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        onApiError(ExceptionMapper.toApiException(throwable));
    }

    /**
     * Overriding this without calling super stops onApiException from running.
     */
    protected void onApiError(ApiException e) {
        onApiException(e);
    }

    /**
     * Empty by default, so an error nobody handles is only printed.
     */
    protected void onApiException(ApiException e) {
    }
}
