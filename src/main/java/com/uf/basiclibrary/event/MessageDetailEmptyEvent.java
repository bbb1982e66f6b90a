package com.uf.basiclibrary.event;

/**
 * The last message of a conversation was deleted.
 */
public class MessageDetailEmptyEvent {
}
