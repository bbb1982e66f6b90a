/*
 * Interface for supplying the View shown at a given item position.
 */
package com.github.mzule.ninegridlayout;

import android.view.View;

public interface ViewGetter {
    View getView(int position);
}
