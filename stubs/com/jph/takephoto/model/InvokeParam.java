/* Stand-in for TakePhoto (com.jph.takephoto:takephoto_library 4.x, not served): InvokeParam, one
 * TakePhoto call held by TakePhotoInvocationHandler (the proxy, the method, its arguments) so it can
 * be made again once the permissions it needs are granted. */
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
