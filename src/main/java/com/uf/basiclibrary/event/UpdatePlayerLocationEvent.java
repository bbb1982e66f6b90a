package com.uf.basiclibrary.event;

/**
 * 找球员 切换地区通知
 */
public class UpdatePlayerLocationEvent {
}
