/*
 * Adds nothing to MatchHomePhotoAdapter: the constructor passes the context and root view straight
 * through, so all behaviour is the parent's.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;

/**
 * The match home tab's list adapter under the name MatchHomeLazyFragment declares its unused
 * mHomeAdapter field with; the tab's list is the album feed of {@link MatchHomePhotoAdapter}.
 */
public class MatchHomeAdapter extends MatchHomePhotoAdapter {

    public MatchHomeAdapter(Context context, View root) {
        super(context, root);
    }
}
