/*
 * Event holding three ints, each set once at construction and returned unchanged. None is checked,
 * so the position is only meaningful within the list that type names.
 */
package com.uf.basiclibrary.event;

/**
 * A video at a list position was liked (delta 1) or unliked (delta -1); type tells the list.
 */
public class PraiseEvent {
    private int position;
    private int delta;
    private int type;

    public PraiseEvent(int position, int delta, int type) {
        this.position = position;
        this.delta = delta;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getDelta() {
        return delta;
    }

    public int getType() {
        return type;
    }
}
