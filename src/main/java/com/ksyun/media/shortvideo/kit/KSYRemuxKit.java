/*
 * Remuxes a source into a file without re-encoding: the constructor wires an AVDemuxerCapture's
 * audio and video output pins straight into a FilePublisher's sinks, so demuxed packets reach the
 * writer unchanged. When the demuxer detects stream formats, the video bitrate and frame rate and
 * the audio bitrate are passed on to the publisher. Demuxer and publisher callbacks are translated
 * into this class's INFO_ and ERROR_ codes and posted to the main thread. Callers set listeners,
 * start with a source and a destination, may poll progress or stop, and call release last.
 */
package com.ksyun.media.shortvideo.kit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.streamer.demuxer.AVDemuxerCapture;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;

public class KSYRemuxKit implements AVDemuxerCapture.OnMuxerFormatDetected {
    private static final String LOG_TAG = "KSYRemuxKit";

    /**
     * Info codes passed to OnInfoListener; demuxer codes carry the demuxer's message string and
     * publisher codes carry null.
     */
    public static final int INFO_DEMUXER_STARTED     = 1;
    public static final int INFO_DEMUXER_STOPPED     = 2;

    public static final int INFO_PUBLISHER_STARTED   = 100;
    public static final int INFO_PUBLISHER_STOPPED   = 101;

    /**
     * Error codes passed to OnErrorListener, whose long argument is the value the demuxer or
     * publisher reported with the error.
     */
    public static final int ERROR_DEMUXER_FAILED     = -1;

    public static final int ERROR_PUBLISHER_ERROR    = -100;

    public interface OnInfoListener {
        void onInfo(KSYRemuxKit ksyRemuxKit, int what, String arg2);
    }

    public interface OnErrorListener {
        void onError(KSYRemuxKit ksyRemuxKit, int what, long arg2);
    }

    private Handler handler;

    private AVDemuxerCapture demuxer;
    private FilePublisher publisher;

    private OnInfoListener infoListener;
    private OnErrorListener errorListener;

    private String srcUrl;
    private String desUrl;

    public Publisher.PubListener mFilePublisherListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int i, long l) {
            // Only publisher codes 1 and 4 are forwarded; every other code is dropped.
            switch (i) {
                case 1:
                    notifyInfo(INFO_PUBLISHER_STARTED, null);
                    break;
                case 4:
                    notifyInfo(INFO_PUBLISHER_STOPPED, null);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onError(int i, long l) {
            // The raw code i is only logged; listeners receive ERROR_PUBLISHER_ERROR with the
            // publisher's long value.
            Log.e(LOG_TAG, "Remux failed, Publisher error " + i);
            notifyError(ERROR_PUBLISHER_ERROR, l);
        }
    };

    private AVDemuxerCapture.OnInfoListener demuxerInfoListener = new AVDemuxerCapture.OnInfoListener() {

        @Override
        public void onInfo(AVDemuxerCapture avd, int what, String msg) {

            // Demuxer codes 0 and 1 become the STARTED and STOPPED info codes; any other code is
            // ignored.
            if (what == 0) {
                notifyInfo(INFO_DEMUXER_STARTED, msg);
            } else if (what == 1) {
                notifyInfo(INFO_DEMUXER_STOPPED, msg);
            }
        }
    };

    private AVDemuxerCapture.OnErrorListener demuxerErrorListener = new AVDemuxerCapture.OnErrorListener() {

        @Override
        public void onError(AVDemuxerCapture avd, int what, long msg) {
            Log.e(LOG_TAG, "Remux failed, demux failed " + what);
            notifyError(ERROR_DEMUXER_FAILED, msg);
        }
    };

    public KSYRemuxKit(){
        // Bound to the main looper, so every listener callback runs on the UI thread; release()
        // nulls it, after which notifications are dropped.
        handler = new Handler(Looper.getMainLooper());
        demuxer = new AVDemuxerCapture();
        publisher = new FilePublisher();

        publisher.setPubListener(mFilePublisherListener);
        demuxer.setOnMuxerFormatListener(this);

        // Wired once for the object's lifetime, with no decoder or encoder between demuxer and
        // publisher.
        demuxer.getAudioSrcPin().connect(publisher.getAudioSink());
        demuxer.getVideoSrcPin().connect(publisher.getVideoSink());

        srcUrl = null;
        desUrl = null;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setSrcUrl(final String srcUrl){
        this.srcUrl = srcUrl;
    }

    public void setDesUrl(final String desUrl){
        this.desUrl = desUrl;
    }

    public float getProgress() {
        // Scales the demuxer's progress by 100, so a demuxer value of 0.25 reads as 25.
        return demuxer.getProgress() * 100;
    }

    public void start(){
        // The destination is set before the demuxer starts; an empty source means nothing starts,
        // and an empty destination keeps whatever URL the publisher already had.
        if( !TextUtils.isEmpty(desUrl) )
            publisher.setUrl(desUrl);

        if( !TextUtils.isEmpty(srcUrl) )
            demuxer.start(srcUrl);
    }

    public void start(final String srcUrl, final String desUrl){
        // Unlike start(), this overload also attaches the demuxer's info and error listeners
        // before starting it.
        this.srcUrl = srcUrl;
        this.desUrl = desUrl;

        if( !TextUtils.isEmpty(this.desUrl) )
            publisher.setUrl(this.desUrl);

        demuxer.setOnInfoListener(demuxerInfoListener);
        demuxer.setOnErrorListener(demuxerErrorListener);

        if( !TextUtils.isEmpty(this.srcUrl) )
            demuxer.start(this.srcUrl);
    }

    public void stop(){
        // Only the demuxer is stopped here; the publisher is not called directly.
        demuxer.stop();
    }

    public void release() {
        // Pending callbacks are cleared and the handler nulled first, so no listener fires once
        // release has run.
        if( null != handler ) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        demuxer.setOnInfoListener(null);
        demuxer.setOnErrorListener(null);

        demuxer.release();
        publisher.release();
    }

    @Override
    public void onVideoFormatDetected(int width, int height, int bitrate, int frameRate, long formatPtr) {
        publisher.setVideoBitrate(bitrate);
        publisher.setFramerate(frameRate);
    }

    @Override
    public void onAudioFormatDetected(int index, int sampleRate, int bitrate, int channels, long formatPtr) {
        publisher.setAudioBitrate(bitrate);
    }

    private void notifyInfo(final int info, final String msg) {
        // A null handler means release() has run, so the event is dropped; the listener is read
        // when the posted task runs, so one replaced in between receives it.
        if (handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onInfo(KSYRemuxKit.this, info, msg);
                }
            }
        });
    }

    private void notifyError(final int error, final long msg) {
        if (handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(KSYRemuxKit.this, error, msg);
                }
            }
        });
    }
}
