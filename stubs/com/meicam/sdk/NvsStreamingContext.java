/* Stand-in for the Meicam (Meishe) video SDK's NvsStreamingContext (com.meicam.sdk, vendor jar, not
 * served). No rendering engine: timelines, tracks, clips, captions and stickers are kept as data
 * (durations, trims, positions), playback moves no frames, and compiling produces no file.
 *
 * Licence: init(context, licencePath) reads the licence file ("assets:/..." = an asset of the app,
 * else a file path). A missing, empty or unreadable licence leaves the SDK unlicensed; init still
 * returns the context (so getSdkVersion works), but compileTimeline refuses. With a readable licence
 * compileTimeline fails too, as the stand-in has no encoder: it returns false and the compile
 * callback gets onCompileFailed (posted to the main thread) in both cases.
 *
 * Playback: playbackTimeline sets the engine state to STREAMING_ENGINE_STATE_PLAYBACK and the
 * timeline's current position to the start; nothing advances, so no position/EOF callbacks come.
 * stop() (and a seek while playing) sets STREAMING_ENGINE_STATE_STOPPED and posts onPlaybackStopped. */
package com.meicam.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class NvsStreamingContext {

    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    public static final int STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER = 2;
    public static final int STREAMING_CONTEXT_SEEK_FLAG_SHOW_ANIMATED_STICKER_POSTER = 4;

    public static final int VIDEO_PREVIEW_SIZEMODE_FULLSIZE = 0;
    public static final int VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE = 1;

    private static final String TAG = "NvsStreamingContext";
    private static final String ASSETS_PREFIX = "assets:/";

    private static NvsStreamingContext instance;

    /** Version of the SDK, as getSdkVersion() reports it. */
    public static class SdkVersion {
        public int majorVersion;
        public int minorVersion;
        public int revisionNumber;
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    private final Context context;
    private final boolean licensed;
    private final NvsAssetPackageManager assetPackageManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int engineState = STREAMING_ENGINE_STATE_STOPPED;
    private NvsTimeline activeTimeline;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private CompileCallback compileCallback;
    private Hashtable<String, Object> compileConfigurations;
    private float compileVideoBitrateMultiplier = 1.0f;

    private NvsStreamingContext(Context context, boolean licensed) {
        this.context = context;
        this.licensed = licensed;
        this.assetPackageManager = new NvsAssetPackageManager(context);
    }

    /** Starts the SDK with the licence at licencePath; later calls return the same context. */
    public static synchronized NvsStreamingContext init(Context context, String licencePath) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            boolean licensed = readLicence(app, licencePath);
            if (!licensed) {
                Log.w(TAG, "no readable licence at " + licencePath + ": unlicensed");
            }
            instance = new NvsStreamingContext(app, licensed);
        }
        return instance;
    }

    /** The context made by init, or null before init. */
    public static NvsStreamingContext getInstance() {
        return instance;
    }

    /**
     * Only the reference is dropped, so the next init builds a new context and reads the licence
     * again; no engine is torn down.
     */
    public static synchronized void close() {
        instance = null;
    }

    /**
     * This stub always reports 1.0.0, whereas the SDK reports its own version.
     */
    public SdkVersion getSdkVersion() {
        SdkVersion version = new SdkVersion();
        version.majorVersion = 1;
        version.minorVersion = 0;
        version.revisionNumber = 0;
        return version;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
        if (videoEditRes == null || videoFps == null || audioEditRes == null) {
            return null;
        }
        return new NvsTimeline(context, videoEditRes, videoFps, audioEditRes);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == null) {
            return false;
        }
        if (timeline == activeTimeline) {
            stop();
            activeTimeline = null;
        }
        return true;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        liveWindow.connectTimeline(timeline);
        return true;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    /**
     * endTime, videoSizeMode, preload and flags are ignored, and onPlaybackPreloadingCompletion is
     * never sent.
     */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode, boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        if (engineState != STREAMING_ENGINE_STATE_STOPPED) {
            stop();
        }
        timeline.setCurrentPosition(clamp(startTime, timeline.getDuration()));
        activeTimeline = timeline;
        engineState = STREAMING_ENGINE_STATE_PLAYBACK;
        return true;
    }

    /**
     * videoSizeMode and flags are ignored, the state never becomes STREAMING_ENGINE_STATE_SEEKING,
     * and no frame is shown.
     */
    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null) {
            return false;
        }
        if (engineState != STREAMING_ENGINE_STATE_STOPPED) {
            stop();
        }
        timeline.setCurrentPosition(clamp(timestamp, timeline.getDuration()));
        activeTimeline = timeline;
        return true;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == null ? 0 : timeline.getCurrentPosition();
    }

    public int getStreamingEngineState() {
        return engineState;
    }

    public void stop() {
        if (engineState == STREAMING_ENGINE_STATE_STOPPED) {
            return;
        }
        engineState = STREAMING_ENGINE_STATE_STOPPED;
        final NvsTimeline timeline = activeTimeline;
        final PlaybackCallback callback = playbackCallback;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPlaybackStopped(timeline);
                }
            });
        }
    }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        // Kept but read by nothing in this stub, because compileTimeline never encodes.
        compileConfigurations = configurations;
    }

    public void setCompileVideoBitrateMultiplier(float multiplier) {
        // Stored only, for the same reason: no bitrate is ever applied.
        compileVideoBitrateMultiplier = multiplier;
    }

    /** Refused without a licence; with one there is still no encoder. False, and onCompileFailed. */
    public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (!licensed) {
            Log.w(TAG, "compileTimeline refused: the SDK is unlicensed");
        } else {
            Log.w(TAG, "compileTimeline: no encoder in this build, nothing written to " + outputFilePath);
        }
        final CompileCallback callback = compileCallback;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompileFailed(timeline);
                }
            });
        }
        return false;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
        return new NvsVideoFrameRetriever(context, videoFilePath);
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    private static long clamp(long position, long duration) {
        if (position < 0) {
            return 0;
        }
        return duration > 0 && position > duration ? duration : position;
    }

    /** True when the licence file can be read and is not empty. */
    private static boolean readLicence(Context context, String licencePath) {
        if (licencePath == null || licencePath.length() == 0) {
            return false;
        }
        InputStream in = null;
        try {
            in = open(context, licencePath);
            return in.read() != -1;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /** Opens "assets:/x" from the app's assets, anything else as a file path. */
    static InputStream open(Context context, String path) throws IOException {
        if (path.startsWith(ASSETS_PREFIX)) {
            return context.getAssets().open(path.substring(ASSETS_PREFIX.length()));
        }
        return new FileInputStream(new File(path));
    }

    static boolean isAssetPath(String path) {
        return path != null && path.startsWith(ASSETS_PREFIX);
    }

    static String assetName(String path) {
        return path.substring(ASSETS_PREFIX.length());
    }

    static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
