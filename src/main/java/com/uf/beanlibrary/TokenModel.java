/*
 * Holds a single public token string, read and written directly with no accessors.
 */
package com.uf.beanlibrary;

public class TokenModel {
    public String token;

}
