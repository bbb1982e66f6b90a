package com.uf.basiclibrary.event;

/**
 * 修改用户信息通知
 *
 */
public class ModifyUserInfoEvent {
}
