/*
 * Mutable record for one material entry: display name, file path, thumbnail Bitmap and a checked
 * flag. With only the default constructor, every field starts null or false until its setter is
 * called.
 */
package com.uf.publiclibrary;

import android.graphics.Bitmap;

public class MaterialItem {
    private boolean checked;
    private String name;
    private Bitmap thumbnail;
    private String path;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
