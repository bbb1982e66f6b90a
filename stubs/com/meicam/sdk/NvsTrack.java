/* Stand-in for the Meicam SDK's NvsTrack (com.meicam.sdk, vendor jar, not served): the clips of one
 * track, kept in timeline order. A clip is made from a file only when its length can be read
 * (android.media.MediaMetadataRetriever; still images count 4 s, as the SDK does); otherwise
 * appendClip/insertClip return null, as the SDK does for a file it cannot open. */
package com.meicam.sdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class NvsTrack {

    static final long IMAGE_DURATION = 4000000L;

    final Context context;
    final List<NvsClip> clips = new ArrayList<NvsClip>();

    NvsTrack(Context context) {
        this.context = context;
    }

    public int getClipCount() {
        return clips.size();
    }

    /** End of the last clip on the timeline, in microseconds. */
    public long getDuration() {
        long end = 0;
        for (NvsClip clip : clips) {
            end = Math.max(end, clip.getOutPoint());
        }
        return end;
    }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }

    /** Removes the clip at index; without keepSpace the clips after it move up to close the gap. */
    public boolean removeClip(int clipIndex, boolean keepSpace) {
        if (clipIndex < 0 || clipIndex >= clips.size()) {
            return false;
        }
        NvsClip removed = clips.remove(clipIndex);
        if (!keepSpace) {
            shiftFrom(clipIndex, -removed.timelineLength());
        }
        return true;
    }

    int indexOf(NvsClip clip) {
        return clips.indexOf(clip);
    }

    NvsClip clipAt(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    /** Puts clip at index (clamped to 0..count), at the place the clip there had; the later clips move on. */
    NvsClip place(NvsClip clip, int index) {
        int at = Math.max(0, Math.min(index, clips.size()));
        long inPoint = at < clips.size() ? clips.get(at).getInPoint() : getDuration();
        clip.setInPoint(inPoint);
        clips.add(at, clip);
        shiftFrom(at + 1, clip.timelineLength());
        return clip;
    }

    /** Called after a clip's length changed: moves the later clips (affectSibling) or refuses a
     *  clip that would run into the next one (returns false). */
    boolean lengthChanged(NvsClip clip, long oldLength, boolean affectSibling) {
        int index = clips.indexOf(clip);
        if (index < 0) {
            return true;
        }
        long delta = clip.timelineLength() - oldLength;
        if (affectSibling) {
            shiftFrom(index + 1, delta);
            return true;
        }
        NvsClip next = clipAt(index + 1);
        return next == null || clip.getOutPoint() <= next.getInPoint();
    }

    private void shiftFrom(int index, long delta) {
        for (int i = index; i < clips.size(); i++) {
            NvsClip c = clips.get(i);
            c.setInPoint(c.getInPoint() + delta);
        }
    }

    /** Length of the media at path in microseconds, or -1 when it cannot be read. */
    long mediaDuration(String path) {
        if (path == null || path.length() == 0) {
            return -1;
        }
        String lower = path.toLowerCase(Locale.US);
        boolean asset = NvsStreamingContext.isAssetPath(path);
        if (!asset && !new File(path).isFile()) {
            return -1;
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".bmp") || lower.endsWith(".webp")) {
            return IMAGE_DURATION;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        AssetFileDescriptor afd = null;
        try {
            if (asset) {
                afd = context.getAssets().openFd(NvsStreamingContext.assetName(path));
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else {
                retriever.setDataSource(path);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms == null) {
                return -1;
            }
            long duration = Long.parseLong(ms.trim()) * 1000L;
            return duration > 0 ? duration : -1;
        } catch (Exception e) {
            return -1;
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
}
