/*
 * Static facade over UFToken for reading and replacing the stored login token, plus a lookup of
 * the saved user id.
 */
package com.uf.basiclibrary.http.params;

import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.constant.BaseConstant;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;

/**
 * Other version's token store, the same role as UFToken: it reads and writes the one stored token
 * (UFToken, "token" in the "spName" preferences), so a login made by either version is seen by
 * both. The getters callers pass as the request's "token" field all return that token.
 */
public class HttpParams {

    public static String getToken() {
        return UFToken.getToken();
    }

    /**
     * Writes through UFToken.updateToken, so every getter here returns the new value afterwards.
     */
    public static void setToken(String token) {
        UFToken.updateToken(token);
    }

    /**
     * getCommonParams, getCommonParam, getParams, getInstance and create all return the token
     * itself, not a parameter object.
     */
    public static String getCommonParams() {
        return getToken();
    }

    public static String getCommonParam() {
        return getToken();
    }

    public static String getParams() {
        return getToken();
    }

    public static String getInstance() {
        return getToken();
    }

    public static String create() {
        return getToken();
    }

    /**
     * The logged-in user's id, stored as "userId" in the same preferences at login.
     */
    public static String getUserId() {
        // Builds a new SPUtil from InitContext.context on each call, so that context must be set
        // first; "" is passed as the fallback value.
        return new SPUtil(InitContext.context, BaseConstant.SPNAME).getString(BaseConstant.USERID, "");
    }
}
