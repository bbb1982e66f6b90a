/*
 * Holds the values for placing a popup: an int array of locations and a flag for whether it opens
 * upward, with plain getters and setters.
 */
package com.uf.basiclibrary.datastruts;

/**
 *  文件描述：公共类
 */

public class PopupBean {

    private int[] locaitons;
    private boolean isUp;

    public PopupBean(int[] locaitons, boolean isUp) {
        // Stores the caller's array itself, so later changes to that array show here.
        this.locaitons = locaitons;
        this.isUp = isUp;
    }

    public int[] getLocaitons() {
        return locaitons;
    }

    public void setLocaitons(int[] locaitons) {
        this.locaitons = locaitons;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

}
