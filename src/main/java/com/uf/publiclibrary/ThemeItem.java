/*
 * One entry of the theme list. Its fields come from the constructor and never change, and only
 * selected moves as the user picks.
 */
package com.uf.publiclibrary;

/**
 * A video theme: an opening clip (videoPath) with its picture, the built-in transition put
 * between the clips, an optional packaged fx for the clips and the theme's music. Id 0 is the
 * "no theme" entry, which has nothing else.
 */
public class ThemeItem {
    private int id;
    private int imageResId;
    private String videoPath;
    private String transitionName;
    private String fxPackageId;
    private String musicPath;
    private boolean selected;

    /**
     * Builds an entry with only an id, leaving every String null and imageResId at 0. Code that
     * reads a theme built this way must allow for null paths and names.
     */
    public ThemeItem(int id) {
        this.id = id;
    }

    public ThemeItem(int id, int imageResId, String videoPath, String transitionName, String fxPackageId, String musicPath) {
        this.id = id;
        this.imageResId = imageResId;
        this.videoPath = videoPath;
        this.transitionName = transitionName;
        this.fxPackageId = fxPackageId;
        this.musicPath = musicPath;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the same value as getId, so the two getters are interchangeable.
     */
    public int getThemeId() {
        return id;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getTransitionName() {
        return transitionName;
    }

    public String getFxPackageId() {
        return fxPackageId;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
