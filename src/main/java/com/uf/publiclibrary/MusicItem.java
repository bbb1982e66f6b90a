/*
 * One choice in the editor's music list. The id and both names are fixed at construction, and
 * selected is the only mutable state, which the list flips to mark the current pick.
 */
package com.uf.publiclibrary;

/**
 * A background music of the editor: its picture and its file, both names in the assets folder
 * video_music. Id 0 with empty names is the "no music" entry.
 */
public class MusicItem {
    private int id;
    private String imageName;
    private String fileName;
    private boolean selected;

    public MusicItem(int id, String imageName, String fileName) {
        this.id = id;
        this.imageName = imageName;
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
