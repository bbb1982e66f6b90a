/*
 * Holds two static strings shared across the process, both starting empty; nothing in this class
 * sets them.
 */
package com.uf.basiclibrary;

public class GlobalData {
    public static String primary = "";
    public static String secondary = "";
}
