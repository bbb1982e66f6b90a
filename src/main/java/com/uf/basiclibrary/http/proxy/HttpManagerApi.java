/*
 * Callback that the proxy handler runs to end the session when a stream fails with an invalid
 * token.
 */
package com.uf.basiclibrary.http.proxy;

/**
 * What ServiceProxyHandler needs from the HTTP manager: ending the session when the server says
 * the token is no longer valid.
 */
public interface HttpManagerApi {

    void logoutAndRedirect();
}
