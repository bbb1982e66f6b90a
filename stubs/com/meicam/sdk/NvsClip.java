/* Stand-in for the Meicam SDK's NvsClip (com.meicam.sdk, vendor jar, not served): a piece of a
 * media file on a track. trimIn/trimOut are file times, inPoint/outPoint timeline times (all in
 * microseconds); on the timeline the clip lasts (trimOut - trimIn) / speed. */
package com.meicam.sdk;

public class NvsClip {

    final NvsTrack track;
    private final String filePath;
    private final long fileDuration;
    private long trimIn;
    private long trimOut;
    private long inPoint;
    private double speed = 1.0;
    private float leftVolumeGain = 1.0f;
    private float rightVolumeGain = 1.0f;

    NvsClip(NvsTrack track, String filePath, long fileDuration) {
        this.track = track;
        this.filePath = filePath;
        this.fileDuration = fileDuration;
        this.trimIn = 0;
        this.trimOut = fileDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return inPoint + timelineLength();
    }

    /** Moves the trim-in (clamped to 0..trimOut-1); the clip's length on the timeline follows and,
     *  with affectSibling, the clips after it move with its end. Returns the trim-in now in force. */
    public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
        long value = Math.max(0, Math.min(newTrimInPoint, trimOut - 1));
        long oldLength = timelineLength();
        long old = trimIn;
        trimIn = value;
        if (!track.lengthChanged(this, oldLength, affectSibling)) {
            trimIn = old;
        }
        return trimIn;
    }

    /** Moves the trim-out (clamped to trimIn+1..file length); see changeTrimInPoint. */
    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        long value = Math.min(fileDuration, Math.max(newTrimOutPoint, trimIn + 1));
        long oldLength = timelineLength();
        long old = trimOut;
        trimOut = value;
        if (!track.lengthChanged(this, oldLength, affectSibling)) {
            trimOut = old;
        }
        return trimOut;
    }

    /** Plays the clip at speed (> 0); its length on the timeline changes and the clips after it move. */
    public void changeSpeed(double newSpeed) {
        if (newSpeed <= 0) {
            return;
        }
        long oldLength = timelineLength();
        double old = speed;
        speed = newSpeed;
        if (!track.lengthChanged(this, oldLength, true)) {
            speed = old;
        }
    }

    /**
     * The gains are only stored; nothing in this stub plays audio or reads them back.
     */
    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        this.leftVolumeGain = leftVolumeGain;
        this.rightVolumeGain = rightVolumeGain;
    }

    long timelineLength() {
        return (long) ((trimOut - trimIn) / speed);
    }

    void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }
}
