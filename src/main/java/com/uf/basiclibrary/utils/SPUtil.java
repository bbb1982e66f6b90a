/*
 * Wraps one SharedPreferences file opened in the constructor. Every put builds its own editor and
 * applies it, so each write is committed by itself. apply updates memory at once and writes to
 * disk asynchronously, so a get right after a put already sees the new value.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes one named SharedPreferences store; every instance on the same name sees the
 * same values.
 */
public class SPUtil {

    private final SharedPreferences sp;

    public SPUtil(Context context, String name) {
        // MODE_PRIVATE keeps the file readable by this app only.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * A copy the caller may change and put back, or null when nothing is stored.
     */
    public Set<String> getStringSet(String key) {
        Set<String> set = sp.getStringSet(key, null);
        // The set SharedPreferences returns must not be modified, so callers get a fresh HashSet
        // instead.
        return set == null ? null : new HashSet<>(set);
    }

    public void putStringSet(String key, Set<String> values) {
        // Copied so that later changes to values do not reach the store. A null values set throws
        // NullPointerException from the HashSet constructor.
        sp.edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
