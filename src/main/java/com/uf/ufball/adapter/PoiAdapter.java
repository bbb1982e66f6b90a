/*
 * Adds one public setter that passes a row position to the parent's setSelected; the listing and
 * binding are all the parent's.
 */
package com.uf.ufball.adapter;

import android.content.Context;

/**
 * The place lists of MapActivity (nearby places with the selected row marked, and search results):
 * the same list as {@link AddressNearByAdapter}, name and address per row.
 */
public class PoiAdapter extends AddressNearByAdapter {

    public PoiAdapter(Context context, boolean showSelection) {
        super(context, showSelection);
    }

    /** Marks the row at this data position as selected (shown on the next bind). */
    public void setSelectedPosition(int position) {
        setSelected(position);
    }
}
