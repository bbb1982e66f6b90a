/*
 * InvocationHandler for a java.lang.reflect.Proxy over a service: each call runs on the real
 * service object, and any Observable it returns gets an error side effect attached before it goes
 * back to the caller.
 */
package com.uf.basiclibrary.http.proxy;

import com.uf.basiclibrary.http.exception.TokenNotExistException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.functions.Action1;

/**
 * Calls the wrapped service; when a returned Observable fails with TokenNotExistException (the
 * server's "token invalid" answer, see ApiConverterFactory) it has the manager log out and open the
 * login screen, and passes the error on to the subscriber.
 */
public class ServiceProxyHandler implements InvocationHandler {

    private final Object service;
    private final HttpManagerApi api;

    public ServiceProxyHandler(Object service, HttpManagerApi api) {
        this.service = service;
        this.api = api;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        try {
            result = method.invoke(service, args);
        } catch (InvocationTargetException e) {
            // Rethrows the exception the service method itself threw instead of the reflection
            // wrapper, so callers see the same exception as from a direct call.
            throw e.getCause();
        }
        if (result instanceof Observable) {
            // doOnError runs the action before the error travels on, so logoutAndRedirect happens
            // and the subscriber still receives the failure; it runs again for each failing
            // subscription.
            return ((Observable<?>) result).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (throwable instanceof TokenNotExistException) {
                        api.logoutAndRedirect();
                    }
                }
            });
        }
        // Results that are not Observables, null included, are returned untouched.
        return result;
    }
}
