/*
 * Renames NoDoubleItemClickListener's handler: the parent decides whether an item click passes,
 * and only clicks that pass reach onDebouncedItemClick with their position.
 */
package com.uf.basiclibrary.utils;

/**
 * A list item click listener that drops clicks coming within 1000 ms of the last one it let
 * through; it is {@link NoDoubleItemClickListener} with the handler named onDebouncedItemClick.
 */
public abstract class DebouncedItemClickListener extends NoDoubleItemClickListener {

    @Override
    public void onNoDoubleItemClick(int position) {
        onDebouncedItemClick(position);
    }

    public abstract void onDebouncedItemClick(int position);
}
