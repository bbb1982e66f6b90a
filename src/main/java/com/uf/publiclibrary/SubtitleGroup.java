/*
 * Groups the paths of several subtitle style files under one drawable resource id; the files array
 * may be null, as in the first group getSeniorSubtitles builds.
 */
package com.uf.publiclibrary;

public class SubtitleGroup {
    private StringBuilder[] files;
    private int titleResId;
    public SubtitleGroup() {

    }

    public SubtitleGroup(StringBuilder[] files, int titleResId) {
        this.files = files;
        this.titleResId = titleResId;
    }

    public StringBuilder[] getFiles() {
        return files;
    }

    public void setFiles(StringBuilder[] files) {
        this.files = files;
    }

    public int getTitleRes() {
        return titleResId;
    }
}
