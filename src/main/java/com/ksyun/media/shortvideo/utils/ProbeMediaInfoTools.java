/*
 * Probes media metadata off the main thread. Each probeMediaInfo call starts a fresh AsyncTask,
 * whose background step fills a MediaInfo and whose completion step hands it to the listener on
 * the main thread. Thumbnails, by contrast, are read synchronously on the calling thread.
 */
package com.ksyun.media.shortvideo.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ksyun.media.player.misc.KSYProbeMediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProbeMediaInfoTools {

    public void probeMediaInfo(String url, ProbeMediaInfoListener listener) {
        new ProbeTask(listener).execute(url);
    }

    /**
     * Blocks the caller; a new probe object is made per call, so calls share no state.
     */
    public Bitmap getVideoThumbnailAtTime(String url, long timeUs, int width, int height, boolean isForward) {
        return new KSYProbeMediaInfo().getVideoThumbnailAtTime(url, timeUs, width, height, isForward);
    }

    private class ProbeTask extends AsyncTask<String, Void, String> {

        private ProbeMediaInfoListener listener;
        /**
         * The result passes from the background thread to the main thread through this field, not
         * through the task's String result, which is always null. AsyncTask runs doInBackground
         * before onPostExecute, so the field is set before it is read.
         */
        private MediaInfo mediaInfo;

        public ProbeTask(ProbeMediaInfoListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
            return probeInBackground(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            notifyFinished(s);
        }

        protected String probeInBackground(String... strings) {
            String url = strings[0];
            // An empty or null URL skips probing, and the listener then receives null.
            if (!TextUtils.isEmpty(url)) {
                KSYProbeMediaInfo probeMediaInfo = new KSYProbeMediaInfo();
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", "http://www.test.com");
                // Runs synchronously on the worker thread; the getters below read what this call
                // gathered.
                probeMediaInfo.probeMediaInfo(url, 10, headers, true);

                mediaInfo = new MediaInfo();
                mediaInfo.url = url;
                mediaInfo.duration = probeMediaInfo.getMediaDuration();
                mediaInfo.format = probeMediaInfo.getMediaFormat();
                mediaInfo.bitrate = probeMediaInfo.getMediaBitrate();
                mediaInfo.videoStreamNum = probeMediaInfo.getVideoStreamCount();
                mediaInfo.audioStreamNum = probeMediaInfo.getAudioStreamCount();
                mediaInfo.videoStreams = probeMediaInfo.getVideoStreams();
                mediaInfo.audioStreams = probeMediaInfo.getAudioStreams();
            }
            return null;
        }

        protected void notifyFinished(String s) {
            // With a null listener, the probe result is dropped.
            if (listener != null) {
                listener.probeMediaInfoFinished(mediaInfo);
            }
        }
    }

    public interface ProbeMediaInfoListener {
        void probeMediaInfoFinished(MediaInfo mediaInfo);
    }

    /**
     * An inner, non-static class, so instances are created through an enclosing
     * ProbeMediaInfoTools.
     */
    public class MediaInfo {
        public String url;
        public long duration;
        public KSYProbeMediaInfo.KSYMediaFormat format;
        public int bitrate;
        public int videoStreamNum = 0;
        public int audioStreamNum = 0;
        public ArrayList<KSYProbeMediaInfo.KSYProbeMediaData> videoStreams;
        public ArrayList<KSYProbeMediaInfo.KSYProbeMediaData> audioStreams;
    }
}
