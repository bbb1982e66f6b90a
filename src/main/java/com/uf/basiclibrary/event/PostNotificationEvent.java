/*
 * Carries one message string set at construction and read-only afterwards, since there is no
 * setter.
 */
package com.uf.basiclibrary.event;

public class PostNotificationEvent {
    private String message;

    public PostNotificationEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
