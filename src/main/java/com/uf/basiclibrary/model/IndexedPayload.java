/*
 * Carries an arbitrary payload together with an index and a size, all in public fields.
 */
package com.uf.basiclibrary.model;

public class IndexedPayload {
    public int index;
    public int size;
    public Object payload;

    public IndexedPayload(int index,int  size, Object payload) {
        this.index = index;
        this.size = size;
        this.payload = payload;
    }
}
