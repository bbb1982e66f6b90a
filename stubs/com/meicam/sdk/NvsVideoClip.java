/* Stand-in for the Meicam SDK's NvsVideoClip (com.meicam.sdk, vendor jar, not served): a clip of a
 * video track; keeps its reverse flag, its packaged effects (by package id) and the transition that
 * follows it. Nothing is rendered. */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip extends NvsClip {

    private boolean playInReverse;
    private final List<String> packagedFx = new ArrayList<String>();
    NvsVideoTransition transition;

    NvsVideoClip(NvsTrack track, String filePath, long fileDuration) {
        super(track, filePath, fileDuration);
    }

    public void setPlayInReverse(boolean playInReverse) {
        // The flag is only stored and nothing reads it; in the SDK it makes the clip play
        // backwards.
        this.playInReverse = playInReverse;
    }

    /** Adds the effect of an installed asset package; false for an empty id. */
    public boolean appendPackagedFx(String fxPackageId) {
        if (fxPackageId == null || fxPackageId.length() == 0) {
            return false;
        }
        packagedFx.add(fxPackageId);
        return true;
    }

    public boolean removeAllFx() {
        packagedFx.clear();
        return true;
    }
}
