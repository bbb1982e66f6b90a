package com.common.entity;

/**
 * An order to pay, of one pay platform (AlipayBody, WeChatPayBody); PayHandler picks the platform
 * by its type.
 */
public class BaseBody {
}
