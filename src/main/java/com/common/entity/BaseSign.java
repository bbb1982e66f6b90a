package com.common.entity;

/**
 * A pay platform's registration, kept by PayRegister under its PayType.
 */
public class BaseSign {
}
