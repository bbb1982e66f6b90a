/* Stand-in for KSYProbeMediaInfo of the KSYun player SDK (com.ksyun.media:libksyplayer-java, not
 * served): probes a local or remote media file with Android's MediaMetadataRetriever (duration,
 * bitrate, container, one entry per video/audio track it reports) and grabs a frame as a
 * thumbnail. KSYMediaFormat and KSYProbeMediaData are the types the callers keep. */
package com.ksyun.media.player.misc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Map;

public class KSYProbeMediaInfo {

    public enum KSYMediaFormat {
        UNKNOWN, MP4, OTHER
    }

    /** One probed track: its kind, and for video its size. */
    public static class KSYProbeMediaData {
        public boolean video;
        public int width;
        public int height;
    }

    private long duration;
    private int bitrate;
    private KSYMediaFormat format = KSYMediaFormat.UNKNOWN;
    private final ArrayList<KSYProbeMediaData> videoStreams = new ArrayList<>();
    private final ArrayList<KSYProbeMediaData> audioStreams = new ArrayList<>();

    private static void setSource(MediaMetadataRetriever retriever, String url, Map<String, String> headers) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            retriever.setDataSource(url, headers);
        } else {
            retriever.setDataSource(url);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing left to free
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Probes url (timeout and fast mode are not used by this stand-in); false when it can't be read. */
    public boolean probeMediaInfo(String url, int timeout, Map<String, String> headers, boolean fastMode) {
        videoStreams.clear();
        audioStreams.clear();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setSource(retriever, url, headers);
            duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            bitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            format = mime == null ? KSYMediaFormat.UNKNOWN
                    : mime.equals("video/mp4") ? KSYMediaFormat.MP4 : KSYMediaFormat.OTHER;
            // At most one video entry and one audio entry come out, because the retriever only
            // reports whether each kind is present; the SDK probes the container itself and lists
            // every stream it holds.
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                KSYProbeMediaData data = new KSYProbeMediaData();
                data.video = true;
                data.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                data.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                videoStreams.add(data);
            }
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                // The audio entry carries no details at all; here it only counts toward
                // getAudioStreamCount.
                audioStreams.add(new KSYProbeMediaData());
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            release(retriever);
        }
    }

    /** The frame nearest timeUs (the next key frame when isForward, else the previous), scaled to width x height when both are positive. */
    public Bitmap getVideoThumbnailAtTime(String url, long timeUs, int width, int height, boolean isForward) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setSource(retriever, url, null);
            Bitmap frame = retriever.getFrameAtTime(timeUs, isForward
                    ? MediaMetadataRetriever.OPTION_NEXT_SYNC : MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if (frame != null && width > 0 && height > 0) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    public long getMediaDuration() {
        return duration;
    }

    public KSYMediaFormat getMediaFormat() {
        return format;
    }

    public int getMediaBitrate() {
        return bitrate;
    }

    public int getVideoStreamCount() {
        return videoStreams.size();
    }

    public int getAudioStreamCount() {
        return audioStreams.size();
    }

    public ArrayList<KSYProbeMediaData> getVideoStreams() {
        return videoStreams;
    }

    public ArrayList<KSYProbeMediaData> getAudioStreams() {
        return audioStreams;
    }
}
