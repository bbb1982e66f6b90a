package com.uf.basiclibrary.event;

/**
 * 切换城市事件
 */
public class UpdateCityEvent {
}
