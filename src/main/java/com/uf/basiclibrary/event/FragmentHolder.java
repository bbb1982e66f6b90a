/*
 * Event wrapping the fragment to open; the field is public and not final, so any holder of the
 * event can replace it.
 */
package com.uf.basiclibrary.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Asks the match page to open a fragment on top of itself.
 */
public class FragmentHolder {
    public SupportFragment fragment;

    public FragmentHolder(SupportFragment fragment) {
        this.fragment = fragment;
    }
}
