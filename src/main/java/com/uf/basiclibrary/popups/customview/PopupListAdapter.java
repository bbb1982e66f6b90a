/*
 * Subclass of ListPopupAdapter that renames two setters, forwarding setContextView to
 * setAnchorView and setContextPosition to setPosition; the item strings go straight to the parent
 * constructor.
 */
package com.uf.basiclibrary.popups.customview;

import android.view.View;

import java.util.List;

/**
 * The list adapter PopupList uses; ListPopupAdapter does the work, this gives it the names
 * PopupList calls (the item click listener is ListPopupAdapter.OnItemClickListener).
 */
public class PopupListAdapter extends ListPopupAdapter {

    public PopupListAdapter(List<String> items) {
        super(items);
    }

    public void setContextView(View contextView) {
        setAnchorView(contextView);
    }

    public void setContextPosition(int contextPosition) {
        setPosition(contextPosition);
    }
}
