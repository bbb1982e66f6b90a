package com.uf.basiclibrary.event;

/**
 * 清除所有消息
 */
public class MessageDeleteAllEvent {
}
