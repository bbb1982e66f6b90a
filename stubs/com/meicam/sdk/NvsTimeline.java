/* Stand-in for the Meicam SDK's NvsTimeline (com.meicam.sdk, vendor jar, not served): video and
 * audio tracks, captions and animated stickers (each kept in in-point order), and the playback
 * position the streaming context left it at. Nothing is rendered. */
package com.meicam.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {

    private final Context context;
    private final NvsVideoResolution videoRes;
    private final NvsRational videoFps;
    private final NvsAudioResolution audioRes;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<NvsVideoTrack>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<NvsAudioTrack>();
    private final List<NvsTimelineCaption> captions = new ArrayList<NvsTimelineCaption>();
    private final List<NvsTimelineAnimatedSticker> stickers = new ArrayList<NvsTimelineAnimatedSticker>();
    private long currentPosition;

    NvsTimeline(Context context, NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        this.context = context;
        this.videoRes = videoRes;
        this.videoFps = videoFps;
        this.audioRes = audioRes;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack(context);
        videoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack(context);
        audioTracks.add(track);
        return track;
    }

    public NvsVideoTrack getVideoTrackByIndex(int trackIndex) {
        return trackIndex >= 0 && trackIndex < videoTracks.size() ? videoTracks.get(trackIndex) : null;
    }

    /** The end of the longest track, in microseconds. */
    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        for (NvsAudioTrack track : audioTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    // ---- captions ----

    public NvsTimelineCaption addCaption(String captionText, long inPoint, long duration, String captionStylePackageId) {
        if (inPoint < 0 || duration <= 0) {
            return null;
        }
        NvsTimelineCaption caption = new NvsTimelineCaption(captionText, inPoint, inPoint + duration, captionStylePackageId);
        insertByInPoint(captions, caption);
        return caption;
    }

    /** Removes the caption and returns the one after it (null if none). */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int index = captions.indexOf(caption);
        if (index < 0) {
            return null;
        }
        captions.remove(index);
        return index < captions.size() ? captions.get(index) : null;
    }

    public NvsTimelineCaption getFirstCaption() {
        return captions.isEmpty() ? null : captions.get(0);
    }

    public NvsTimelineCaption getLastCaption() {
        return captions.isEmpty() ? null : captions.get(captions.size() - 1);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        int index = captions.indexOf(caption);
        return index >= 0 && index + 1 < captions.size() ? captions.get(index + 1) : null;
    }

    /** Captions showing at the position: inPoint <= position < outPoint. */
    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long timelinePos) {
        List<NvsTimelineCaption> result = new ArrayList<NvsTimelineCaption>();
        for (NvsTimelineCaption caption : captions) {
            if (caption.getInPoint() <= timelinePos && timelinePos < caption.getOutPoint()) {
                result.add(caption);
            }
        }
        return result;
    }

    // ---- animated stickers ----

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId) {
        if (inPoint < 0 || duration <= 0 || animatedStickerPackageId == null || animatedStickerPackageId.length() == 0) {
            return null;
        }
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(inPoint, inPoint + duration, animatedStickerPackageId);
        insertByInPoint(stickers, sticker);
        return sticker;
    }

    /** Removes the sticker and returns the one after it (null if none). */
    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int index = stickers.indexOf(sticker);
        if (index < 0) {
            return null;
        }
        stickers.remove(index);
        return index < stickers.size() ? stickers.get(index) : null;
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return stickers.isEmpty() ? null : stickers.get(0);
    }

    public NvsTimelineAnimatedSticker getLastAnimatedSticker() {
        return stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
    }

    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int index = stickers.indexOf(sticker);
        return index >= 0 && index + 1 < stickers.size() ? stickers.get(index + 1) : null;
    }

    /** Stickers showing at the position: inPoint <= position < outPoint. */
    public List<NvsTimelineAnimatedSticker> getAnimatedStickersByTimelinePosition(long timelinePos) {
        List<NvsTimelineAnimatedSticker> result = new ArrayList<NvsTimelineAnimatedSticker>();
        for (NvsTimelineAnimatedSticker sticker : stickers) {
            if (sticker.getInPoint() <= timelinePos && timelinePos < sticker.getOutPoint()) {
                result.add(sticker);
            }
        }
        return result;
    }

    // ---- for the streaming context ----

    long getCurrentPosition() {
        return currentPosition;
    }

    void setCurrentPosition(long position) {
        currentPosition = position;
    }

    /** Keeps list in in-point order; an item goes after those with the same in point. */
    private static <T extends NvsTimelineObject> void insertByInPoint(List<T> list, T item) {
        int at = list.size();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getInPoint() > item.getInPoint()) {
                at = i;
                break;
            }
        }
        list.add(at, item);
    }
}
