/*
 * One interlude choice, Serializable so it can travel back as a result. id, icon and path are
 * fixed, while the caption text can be edited and the length set once the clip is placed.
 */
package com.uf.publiclibrary;

import java.io.Serializable;

/**
 * An interlude (过场) clip: its id, picture and file, the caption text and caption style it
 * carries (id 6 only) and, once put on a timeline, its length in microseconds. Handed back to the
 * clip order screen as the fragment result "interlude".
 */
public class VideoInterludeBean implements Serializable {
    private int id;
    private int icon;
    private String path;
    private String text;
    private String textStyle;
    /**
     * Stays 0 until setTimeLong is called.
     */
    private long timeLong;

    public VideoInterludeBean(int id, int icon, String path) {
        this.id = id;
        this.icon = icon;
        this.path = path;
    }

    /**
     * Chains to the three-argument constructor and then adds the caption text and style. With the
     * shorter constructor, both stay null.
     */
    public VideoInterludeBean(int id, int icon, String path, String text, String textStyle) {
        this(id, icon, path);
        this.text = text;
        this.textStyle = textStyle;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }
}
