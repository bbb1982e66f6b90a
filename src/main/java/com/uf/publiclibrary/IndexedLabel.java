/*
 * Immutable pair of an integer index and a text label, both fixed at construction.
 */
package com.uf.publiclibrary;

public class IndexedLabel {
    private int index;
    private String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
