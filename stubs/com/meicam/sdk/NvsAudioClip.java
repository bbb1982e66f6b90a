/* Stand-in for the Meicam SDK's NvsAudioClip (com.meicam.sdk, vendor jar, not served): a clip of an
 * audio track. */
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {

    NvsAudioClip(NvsTrack track, String filePath, long fileDuration) {
        super(track, filePath, fileDuration);
    }
}
