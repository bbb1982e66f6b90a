/*
 * Holds a sticker item with its index and selection flag as public mutable fields.
 */
package com.ksyun.media.shortvideo.sticker;

public class StickerSlot
{
    public StickerItem sticker;
    public int index;
    public boolean selected;

    public StickerSlot(StickerItem sticker, int index, boolean selected)
    {
        this.sticker = sticker;
        this.index = index;
        this.selected = selected;
    }
}
