package com.uf.basiclibrary.event;

/**
 * The last conversation of the message list was deleted.
 */
public class MessageListEmptyEvent {
}
