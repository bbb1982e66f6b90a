/*
 * Static front for the HTTP client that holds no state; every call returns
 * HttpManager.getInstance(), so both names share one client.
 */
package com.uf.basiclibrary.http;

/**
 * The running app's name for the HTTP client: the same role as HttpManager, so it hands out the
 * HttpManager singleton, whose getProxy()/get() give IApiService.
 */
public class RetrofitUtil {

    public static HttpManager getInstance() {
        return HttpManager.getInstance();
    }
}
