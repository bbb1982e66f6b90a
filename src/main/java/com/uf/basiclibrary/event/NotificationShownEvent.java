package com.uf.basiclibrary.event;

/**
 * A pushed message was shown as a system notification.
 */
public class NotificationShownEvent {
}
