/*
 * Message-less unchecked exception that ExceptionMapper maps to the token-invalid code and a
 * re-login message.
 */
package com.uf.basiclibrary.http.exception;

public class TokenNotExistException extends RuntimeException {

    public TokenNotExistException() {
        super();
    }
}
