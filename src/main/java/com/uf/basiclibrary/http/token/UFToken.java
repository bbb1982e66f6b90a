/*
 * Persists one token string and reads it back through SPUtil, built on each call from
 * InitContext.context and the preference file BaseConstant.SPNAME under key BaseConstant.TOKEN.
 */
package com.uf.basiclibrary.http.token;

import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.constant.BaseConstant;
import com.uf.basiclibrary.utils.SPUtil;

public class UFToken {

    /**
     * Synchronized on the class, so concurrent updates run one at a time; getToken is not
     * synchronized and may run alongside an update.
     */
    public synchronized static void updateToken(String token) {
        SPUtil spUtil = new SPUtil(InitContext.context, BaseConstant.SPNAME);
        spUtil.putString(BaseConstant.TOKEN, token);
    }

    public static String getToken() {
        SPUtil spUtil = new SPUtil(InitContext.context, BaseConstant.SPNAME);
        // The empty string is passed as the value to use when no token is stored.
        String token = spUtil.getString(BaseConstant.TOKEN, "");
        return token;
    }
}
