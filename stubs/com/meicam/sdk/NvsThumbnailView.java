/* Stand-in for the Meicam SDK's NvsThumbnailView (com.meicam.sdk, vendor jar, not served): shows one
 * frame of a media file. It keeps the path and draws no frame. */
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NvsThumbnailView extends View {

    private String mediaFilePath;

    public NvsThumbnailView(Context context) {
        super(context);
    }

    public NvsThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
        invalidate();
    }
}
