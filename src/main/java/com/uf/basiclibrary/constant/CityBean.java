/*
 * Empty class with no fields or behaviour.
 */
package com.uf.basiclibrary.constant;

public class CityBean {
}
