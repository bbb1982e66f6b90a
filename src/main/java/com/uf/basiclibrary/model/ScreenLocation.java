/*
 * Holds a computed location array and an up flag; getLocation returns the stored array itself, not
 * a copy.
 */
package com.uf.basiclibrary.model;

public class ScreenLocation {
    private int[] location;
    private  boolean up;

    public ScreenLocation(int[] location,boolean up) {
        this.location = location;
        this.up = up;
    }

    public int[] getLocation() {
        return location;
    }

    public boolean isUp() {
        return up;
    }
}
