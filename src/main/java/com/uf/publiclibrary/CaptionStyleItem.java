/*
 * Holds one caption style choice for a picker: the style's asset path as a StringBuilder, the name
 * of its preview image, and a selected flag that starts false.
 */
package com.uf.publiclibrary;

public class CaptionStyleItem {
    private boolean selected;
    private StringBuilder url;
    private String imageName;

    public CaptionStyleItem() {
    }

    public CaptionStyleItem(StringBuilder url,String imageName) {
        this.url = url;
        this.imageName = imageName;
    }

    public StringBuilder getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImageName() {
        return imageName;
    }
}
