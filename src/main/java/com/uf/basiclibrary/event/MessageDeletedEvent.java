package com.uf.basiclibrary.event;

/**
 * A message was deleted from a conversation; the message list reloads.
 */
public class MessageDeletedEvent {
}
