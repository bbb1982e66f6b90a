/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.common.loginlibrary.handler;

public abstract class AuthHelper {

}
