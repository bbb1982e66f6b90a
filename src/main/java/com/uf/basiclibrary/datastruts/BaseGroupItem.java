/*
 * Holds one entry of a grouped list: a payload object, a number and a type code that is one of the
 * ITEM, ONE or SECTION constants.
 */
package com.uf.basiclibrary.datastruts;

public class BaseGroupItem {

    public BaseGroupItem(int type, int number, Object object) {
        this.type = type;
        this.number = number;
        this.object = object;
    }

    /**
     * Leaves type at its default 0, which equals ITEM.
     */
    public BaseGroupItem(int number, Object object) {
        this.number = number;
        this.object = object;
    }

    public Object object;
    public int number;
    public int type;

    public final static int ITEM = 0;
    public final static int SECTION = 2;
    public final static int ONE = 1;

}
