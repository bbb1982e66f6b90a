/*
 * Read by SwipyRefreshLayout to allow top pulls, bottom pulls or both.
 */
package com.uf.basiclibrary.customview.refreshview;

/**
 * Which pulls of a SwipyRefreshLayout refresh: down at the top, up at the bottom, or both.
 */
public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
