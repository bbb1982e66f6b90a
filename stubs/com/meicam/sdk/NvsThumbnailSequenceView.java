/* Stand-in for the Meicam SDK's NvsThumbnailSequenceView (com.meicam.sdk, vendor jar, not served):
 * a strip of frames of one file between a start time and a duration. It keeps these settings and
 * draws no frames. */
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NvsThumbnailSequenceView extends View {

    private String mediaFilePath;
    private boolean stillImageHint;
    private long startTime;
    private long duration;

    public NvsThumbnailSequenceView(Context context) {
        super(context);
    }

    public NvsThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsThumbnailSequenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
        invalidate();
    }

    public void setStillImageHint(boolean stillImageHint) {
        this.stillImageHint = stillImageHint;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }
}
