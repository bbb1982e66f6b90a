/*
 * Message-less unchecked exception; ExceptionMapper gives it the generic code 1000.
 */
package com.uf.basiclibrary.http.exception;

public class TokenInvalidException extends RuntimeException {

    public TokenInvalidException() {
        super();
    }
}
