/*
 * Renames NoDoubleClickListener's handler: the parent decides whether a click passes, and only
 * clicks that pass reach onDebouncedClick.
 */
package com.uf.basiclibrary.utils;

import android.view.View;

/**
 * A click listener that drops clicks coming within 1000 ms of the last one it let through; it is
 * {@link NoDoubleClickListener} with the handler named onDebouncedClick.
 */
public abstract class DebouncedClickListener extends NoDoubleClickListener {

    @Override
    public void onNoDoubleClick(View v) {
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
