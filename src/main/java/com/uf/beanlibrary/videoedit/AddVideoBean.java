/*
 * Holds one clip of a long-video edit, passed between screens through Serializable and copied with
 * clone. The fields are plain state with no range checks, so callers own the meaning of index,
 * trimIn and the interlude fields. The three constructors build an empty bean, a path with its
 * length, or a path with its playing and picked flags.
 */
package com.uf.beanlibrary.videoedit;

import java.io.Serializable;

/**
 * One clip of a long-video edit. duration is in microseconds; index is the selection order
 * (0 = not selected); isSelected 1 = the file was already picked before; interlude marks a
 * title-card clip (text/textStyle); spilt marks the second half of a split clip (trimIn).
 */
public class AddVideoBean implements Serializable, Cloneable {
    private long id;
    private String path;
    private boolean playing;
    private int isSelected;
    /**
     * An int in microseconds tops out at 2,147,483,647, about 35.8 minutes. A clip longer than
     * that cannot be held in this field.
     */
    private int duration;
    private int index;
    private long start;
    private long trimIn;
    private boolean spilt;
    private boolean interlude;
    private String text;
    private String textStyle;
    private long interludeId;
    private String mTranfTypeName;

    public AddVideoBean() {
    }

    public AddVideoBean(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public AddVideoBean(String path, boolean playing, int isSelected, int duration) {
        this.path = path;
        this.playing = playing;
        this.isSelected = isSelected;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStart() {
        return start;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public boolean isSpilt() {
        return spilt;
    }

    public void setSpilt(boolean spilt) {
        this.spilt = spilt;
    }

    public boolean isInterlude() {
        return interlude;
    }

    public void setInterlude(boolean interlude) {
        this.interlude = interlude;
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

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    public void setInterludeId(long interludeId) {
        this.interludeId = interludeId;
    }

    public String getmTranfTypeName() {
        return mTranfTypeName;
    }

    public void setmTranfTypeName(String mTranfTypeName) {
        this.mTranfTypeName = mTranfTypeName;
    }

    /**
     * Object.clone copies every field one to one. The Strings are shared, and that is harmless
     * because String is immutable. The catch never runs, since the class implements Cloneable and
     * the super call is Object's clone.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
