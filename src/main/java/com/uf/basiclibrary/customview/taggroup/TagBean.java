/*
 * Keeps no fields of its own: each getter and setter forwards to the TagItem property it names, so
 * both sets of names read and write one shared state.
 */
package com.uf.basiclibrary.customview.taggroup;

/**
 * TagItem under the running callers' names: tag = code, common = enabled (the video's own tag),
 * delete = checked.
 */
public class TagBean extends TagItem {

    public String getTag() {
        return getCode();
    }

    public void setTag(String tag) {
        setCode(tag);
    }

    public boolean isCommon() {
        return isEnabled();
    }

    public void setCommon(boolean common) {
        setEnabled(common);
    }

    public boolean isDelete() {
        return isChecked();
    }

    public void setDelete(boolean delete) {
        setChecked(delete);
    }
}
