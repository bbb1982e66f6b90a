/* Stand-in for the Meicam SDK's NvsAudioTrack (com.meicam.sdk, vendor jar, not served): audio clips
 * in timeline order (see NvsTrack). */
package com.meicam.sdk;

import android.content.Context;

public class NvsAudioTrack extends NvsTrack {

    NvsAudioTrack(Context context) {
        super(context);
    }

    public NvsAudioClip appendClip(String filePath) {
        return insertClip(filePath, clips.size());
    }

    public NvsAudioClip insertClip(String filePath, int clipIndex) {
        long duration = mediaDuration(filePath);
        if (duration <= 0) {
            return null;
        }
        return (NvsAudioClip) place(new NvsAudioClip(this, filePath, duration), clipIndex);
    }

    public NvsAudioClip getClipByIndex(int clipIndex) {
        return (NvsAudioClip) clipAt(clipIndex);
    }
}
