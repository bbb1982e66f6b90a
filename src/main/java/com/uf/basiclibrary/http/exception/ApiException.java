/*
 * Exception carrying an int code and an optional user-facing message, with the original failure
 * kept as its cause.
 */
package com.uf.basiclibrary.http.exception;

/**
 * The one error type subscribers see: ExceptionMapper turns every failure into it, with a code
 * (the server's ec, or a local code such as 1003 or 402) and a message fit to show the user.
 */
public class ApiException extends Exception {

    private final int code;
    /**
     * Not set by the constructor, so it stays null until setDisplayMessage runs.
     */
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        // Keeps the original failure as the cause, so its stack trace is still available.
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
