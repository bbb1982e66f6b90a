/*
 * Static getters that all return UFToken.getToken(); getParams and create are further names for
 * the same stored value.
 */
package com.uf.basiclibrary.http.param;

import com.uf.basiclibrary.http.token.UFToken;

/**
 * Other version's token store (second copy): reads the one stored token through UFToken, like
 * http.params.HttpParams, so both versions see one login.
 */
public class HttpParams {

    public static String getToken() {
        return UFToken.getToken();
    }

    public static String getParams() {
        return getToken();
    }

    public static String create() {
        return getToken();
    }
}
