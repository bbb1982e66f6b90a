/*
 * A subclass of SPUtil that adds nothing; its constructor opens the named store through SPUtil.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

/**
 * Other version's name for SPUtil: the same named SharedPreferences store and members.
 */
public class PreferenceHelper extends SPUtil {

    public PreferenceHelper(Context context, String name) {
        super(context, name);
    }
}
