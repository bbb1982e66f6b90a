/* Stand-in for the Meicam SDK's NvsVideoFrameRetriever (com.meicam.sdk, vendor jar, not served):
 * takes a frame of a video file through android.media.MediaMetadataRetriever (null when the frame
 * cannot be had). */
package com.meicam.sdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class NvsVideoFrameRetriever {

    public static final int VIDEO_FRAME_HEIGHT_GRADE_360 = 0;
    public static final int VIDEO_FRAME_HEIGHT_GRADE_480 = 1;
    public static final int VIDEO_FRAME_HEIGHT_GRADE_720 = 2;
    public static final int VIDEO_FRAME_HEIGHT_GRADE_1080 = 3;

    private final Context context;
    private final String videoFilePath;

    NvsVideoFrameRetriever(Context context, String videoFilePath) {
        this.context = context;
        this.videoFilePath = videoFilePath;
    }

    /** The frame at timestamp (microseconds of the file), or null. */
    public Bitmap getFrameAtTime(long timestamp, int videoFrameHeightGrade) {
        if (videoFilePath == null || videoFilePath.length() == 0) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        AssetFileDescriptor afd = null;
        try {
            if (NvsStreamingContext.isAssetPath(videoFilePath)) {
                afd = context.getAssets().openFd(NvsStreamingContext.assetName(videoFilePath));
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else {
                retriever.setDataSource(videoFilePath);
            }
            // The height grade is ignored here, so the frame comes back at the file's own size;
            // the SDK scales the frame it returns to the height the grade names.
            return retriever.getFrameAtTime(timestamp, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to do
            }
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Does nothing in this stub; the SDK's release frees the retriever's resources.
     */
    public void release() {
    }
}
