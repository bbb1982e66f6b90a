/*
 * The read-only result of a phone login: the token and user id strings.
 */
package com.uf.beanlibrary.login;

public class PhoneLogin {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
