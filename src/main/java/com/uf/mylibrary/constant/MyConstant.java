/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.uf.mylibrary.constant;

public class MyConstant {
}
