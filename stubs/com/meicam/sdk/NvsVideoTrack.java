/* Stand-in for the Meicam SDK's NvsVideoTrack (com.meicam.sdk, vendor jar, not served): video clips
 * in timeline order and the built-in transitions between them (see NvsTrack). */
package com.meicam.sdk;

import android.content.Context;

public class NvsVideoTrack extends NvsTrack {

    NvsVideoTrack(Context context) {
        super(context);
    }

    public NvsVideoClip appendClip(String filePath) {
        return insertClip(filePath, clips.size());
    }

    public NvsVideoClip insertClip(String filePath, int clipIndex) {
        long duration = mediaDuration(filePath);
        if (duration <= 0) {
            return null;
        }
        return (NvsVideoClip) place(new NvsVideoClip(this, filePath, duration), clipIndex);
    }

    public NvsVideoClip getClipByIndex(int clipIndex) {
        return (NvsVideoClip) clipAt(clipIndex);
    }

    /** Sets the transition after the clip at srcClipIndex (not after the last clip); an empty name
     *  removes it and returns null. */
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String transitionName) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        if (clip == null || srcClipIndex >= clips.size() - 1) {
            return null;
        }
        if (transitionName == null || transitionName.length() == 0) {
            clip.transition = null;
            return null;
        }
        clip.transition = new NvsVideoTransition(transitionName);
        return clip.transition;
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        if (clip == null || srcClipIndex >= clips.size() - 1) {
            return null;
        }
        return clip.transition;
    }
}
