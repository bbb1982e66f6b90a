/*
 * Each click that gets past NoDoubleClickListener's filter is handed on to onViewClick, which
 * subclasses implement.
 */
package com.uf.basiclibrary.utils;

import android.view.View;

/**
 * A click listener that drops clicks coming within 1000 ms of the last one it let through; it is
 * {@link NoDoubleClickListener} with the handler named onViewClick.
 */
public abstract class OnViewClickListener extends NoDoubleClickListener {

    @Override
    public void onNoDoubleClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
