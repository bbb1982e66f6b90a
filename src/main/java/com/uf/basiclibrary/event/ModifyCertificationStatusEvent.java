package com.uf.basiclibrary.event;

/**
 * 修改认证状态通知
 */
public class ModifyCertificationStatusEvent {
}
