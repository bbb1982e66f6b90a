package com.uf.basiclibrary.event;

/**
 * 删除消息标签
 */
public class MessageDeleteEvent {
}
