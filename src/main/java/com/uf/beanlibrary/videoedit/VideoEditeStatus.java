/*
 * Edit settings for one video clip: source path and id, split and trim ranges, a reverse flag, a
 * filter package id, speed, volume and a progress value. The defaults are speed 1.0, volume 1.0,
 * progress 50 and an empty filter id. clone gives a field-by-field copy through Object.clone. That
 * copy is independent, since every field is a primitive or an immutable String.
 */
package com.uf.beanlibrary.videoedit;

import java.io.Serializable;

public class VideoEditeStatus implements Serializable,Cloneable{
    private long id;
    private String path;
    private long splitIn;//分割开始裁剪范围
    private long splitOut;//分割结束裁剪范围
    /**
     * The trim points are separate from the split range above; no setter checks that in is before
     * out.
     */
    private long mTrimIn;
    private long mTrimOut;
    private boolean mReverse;
    private String mFilterPackageId = "";//微电影风格
    private double mSpeed = 1.0;
    private float mVolume = 1.0f;
    private int mProgress = 50;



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

    public boolean isReverse() {
        return mReverse;
    }

    public void setReverse(boolean reverse) {
        this.mReverse = reverse;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public void setSpeed(double speed) {
        this.mSpeed = speed;
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public void setTrimIn(long trimIn) {
        this.mTrimIn = trimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public void setTrimOut(long trimOut) {
        this.mTrimOut = trimOut;
    }

    public String getFilterPackageId() {
        return mFilterPackageId;
    }

    public void setFilterPackageId(String filterPackageId) {
        this.mFilterPackageId = filterPackageId;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        this.mVolume = volume;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public long getSplitIn() {
        return splitIn;
    }

    public void setSplitIn(long splitIn) {
        this.splitIn = splitIn;
    }

    public long getSplitOut() {
        return splitOut;
    }

    public void setSplitOut(long splitOut) {
        this.splitOut = splitOut;
    }

    @Override
    public Object clone() {
        VideoEditeStatus clonetable = null;
        try {
            // Object.clone copies the fields shallowly. Cloneable is implemented, so the catch is
            // not expected to run; if it did, it would only print the error and return null.
            clonetable = (VideoEditeStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());

        }
        return clonetable;
    }
}
