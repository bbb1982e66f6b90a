/*
 * Holds one card choice for a picker: an animated sticker asset path as a StringBuilder, its
 * preview image name, and a selected flag that starts false.
 */
package com.uf.publiclibrary;

public class CardItem {
    private boolean selected;
    private StringBuilder url;
    private String imageName;

    public CardItem() {
    }

    public CardItem(StringBuilder url, String imageName) {
        this.url = url;
        this.imageName = imageName;
    }


    public StringBuilder getUrl() {
        return url;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
