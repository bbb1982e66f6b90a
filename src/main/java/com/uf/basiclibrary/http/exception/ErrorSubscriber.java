/*
 * Base subscriber that ignores completion. On any error it logs the throwable, prints its stack
 * trace, converts it through ExceptionMapper and passes the ApiException to the subclass's
 * onApiError.
 */
package com.uf.basiclibrary.http.exception;

import rx.Subscriber;

public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        //日志
        com.socks.library.KLog.e(throwable);
        throwable.printStackTrace();
        ApiException apiException = ExceptionMapper.toApiException(throwable);
        onApiError(apiException);
    }
    protected abstract void onApiError(ApiException e);
}
