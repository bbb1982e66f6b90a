/*
 * Turns the audio and video decoded by a KSYMediaPlayer into frames on source pins that downstream
 * modules can consume. start() configures the player and calls setDataSource, which prepares it
 * asynchronously; internalPreparedListener then computes the sync threshold and formats and starts
 * playback. Video reaches texOutput through a SurfaceTexture that the GL thread updates, or
 * reaches yuvOutput through the raw-data listener in fast play mode; PCM audio reaches
 * audioOutput. The audio and video callbacks share videoTimestamp, audioTimestamp and
 * syncCondition so that neither side runs more than maxAvDiff ahead. stop() and playback
 * completion push end-of-stream frames down every pin whose format is known.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.Surface;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.streamer.capture.ImgTexSrcPin;
import com.ksyun.media.streamer.framework.AVConst;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 把Mediaplayer的音视频数据输出为音视频Buffer，可用于输出到流连接器、编解码器或者过滤器做处理
 *
 * usage:
 * <pre class="prettyprint">
 *
 * MediaPlayerCapture mMediaPlayerCapture = new MediaPlayerCapture(context, glRender);
 * mMediaPlayerCapture.start(mVideoPath);
 *
 * ...
 *
 * mMediaPlayerCapture.stop();
 * mMediaPlayerCapture.release();
 *
 * </pre>
 *
 */
public class MediaPlayerCapture implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Tag used by every Log call in this class.
     */
    private static String LOG_TAG = "MediaPlayerCapture";
    // 是否打印调试信息
    private static final boolean DEBUG = false;

    /**
     * A URL with this prefix is opened from the app's assets by setDataSource; the prefix is
     * stripped to get the asset name.
     */
    private static final String ASSETS_PREFIX = "assets://";
    /**
     * Used only as the timeout in milliseconds passed to syncCondition.block, so a callback
     * waiting for the other stream resumes after at most 500 ms.
     */
    private static final int BUFFER_SIZE = 500;

    private Context context;
    private KSYMediaPlayer player;
    private GLRender glRender;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private String dataSource;
    // the timestamp of video frame
    private long videoTimestamp;
    // the timestamp of audio frame
    private long audioTimestamp;
    // the maximum difference of audio and video frame
    private long maxAvDiff = 500;
    // disable audio video sync
    private boolean syncDisabled = false;
    // sync audio with video frame
    private final ConditionVariable syncCondition = new ConditionVariable();
    // whether the capture is stopped
    private volatile boolean stopped = true;
    // fast play mode, video frames come from the raw data listener
    private boolean fastPlayMode = false;
    // player mute mode passed to setPlayerMute
    private int playerMute = 0;
    // auto restart when reached end of stream
    private boolean autoRestart = false;
    // 是否mute
    private boolean muted = false;
    // 控制音量大小
    private float volume = 0.4f;
    // 起播点，用来对齐pts到0开始
    private long firstPts = Long.MIN_VALUE;
    // 可播放区间的起点
    private long rangeStart = firstPts;
    // 可播放区间的终点
    private long rangeEnd = 0;
    // 播放速度
    private float speed = 1.f;
    // 当前播放的进度，单位ms
    private long position = 0;
    // video rotation
    private int rotation;
    // audio format
    private AudioBufFormat audioFormat;
    // video format
    private ImgBufFormat videoFormat;
    // audio buffer
    private ByteBuffer audioBuffer;
    // video direct buffer
    private ByteBuffer yuvBuffer;
    // video texture
    private int textureId;

    /**
     * Receives PCM frames from audioPcmListener, plus an end-of-stream frame from
     * notifyEndOfStream.
     */
    public SrcPin<AudioBufFrame> audioOutput;
    /**
     * Fed by videoRawListener through updateYUVFrame, so it carries video only in fast play mode.
     */
    public ImgTexSrcPin yuvOutput;
    /**
     * In this class it receives a frame only from notifyEndOfStream, and only once rawVideoFormat
     * has been set by a raw video callback.
     */
    public SrcPin<ImgBufFrame> rawVideoOutput;
    /**
     * Carries the OES texture frames produced in onFrameAvailable on the GL thread, and the empty
     * or end-of-stream texture frames sent by stop and notifyEndOfStream.
     */
    public SrcPin<ImgTexFrame> texOutput;
    private ImgTexFormat texFormat;
    private ImgBufFormat rawVideoFormat;

    /**
     * Plain holder for the range set through setPlayableRange; it is exposed by getTimeRange.
     */
    public class TimeRange {
        public long startTime;
        public long endTime;
    }
    /**
     * Stays null until setPlayableRange is first called, so getTimeRange returns null before that.
     */
    private TimeRange timeRange;
    private VideoPtsListener ptsListener;

    /**
     * 视频时间戳监听器
     */
    public interface VideoPtsListener {

        /**
         * 视频播放进度改变时会被调用
         * @param pts 当前播放的进度pts，单位为毫秒
         */
        void onVideoPtsChanged(long pts);
    }

    /**
     * MediaPlayerCapture
     * @param context 上下文
     * @param glRender openGl渲染
     */
    public MediaPlayerCapture(Context context, GLRender glRender) {
        // glRender may be null; the constructor then skips listener registration, and no
        // SurfaceTexture or texture format is ever created.
        this.context = context;
        this.glRender = glRender;

        audioOutput = new SrcPin<>();
        rawVideoOutput = new SrcPin<>();
        yuvOutput = new ImgTexSrcPin(glRender);
        // 强制同步模式
        yuvOutput.setUseSyncMode(true);
        texOutput = new SrcPin<>();

        if (glRender != null) {
            // Registering renderListener lets onReady create the OES texture and the Surface the
            // player renders into once the GL context exists.
            glRender.addListener(renderListener);
        }
    }

    /**
     * 获取播放器
     * @return KSYMediaPlayer
     */
    public KSYMediaPlayer getPlayer() {
        // Builds the player lazily; start calls this, while setMute and setVolume only record
        // their values while it is still null.
        if (player == null) {
            player = new KSYMediaPlayer.Builder(context).build();
        }
        return player;
    }

    /**
     * 视频时间戳监听器
     * @param ptsListener {@link VideoPtsListener}
     */
    public void setPtsListener(VideoPtsListener ptsListener) {
        this.ptsListener = ptsListener;
    }

    /**
     * 禁用音画同步
     * @param disabled 是否禁用音画同步
     */
    public void setSyncDisabled(boolean disabled) {
        syncDisabled = disabled;
    }

    /**
     * mediaplayer准备好了
     * @param preparedListener {@link IMediaPlayer.OnPreparedListener}
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * mediaplayer播放完成
     * @param completionListener {@link IMediaPlayer.OnCompletionListener}
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * 控制播放速度
     * @param speed 播放速度，小于1.0减速播放，大于1.0为加速播放
     */
    public void setSpeed(float speed) {
        // Stored only; the value reaches the player in start, restart and onPrepared, not on a
        // player that is already running.
        this.speed = speed;
    }

    /**
     * 获取播放速度
     * @return 播放速度
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * mediaplayer快速播放模式
     * @param enabled 是否开启
     */
    public void setFastPlayMode(boolean enabled) {
        // Read by start, onPrepared and renderListener.onReady; in fast play mode onReady creates
        // no SurfaceTexture and video comes only through videoRawListener.
        this.fastPlayMode = enabled;
    }

    /**
     * 设置mediaplayer静音
     * @param mute 是否静音
     */
    public void setPlayerMute(int mute) {
        this.playerMute = mute;
    }

    /**
     * 设置播放区间
     * @param start 起点
     * @param end 终点，需要大于起始点
     */
    public void setPlayableRange(long start, long end) {
        // The range is sent to the player in start or restart only when start >= 0 and end >
        // start; the defaults (Long.MIN_VALUE, 0) fail that check, so no range is set.
        rangeStart = start;
        rangeEnd = end;
        // update timerange
        if (timeRange == null) {
            timeRange = new TimeRange();
        }
        timeRange.startTime = rangeStart;
        timeRange.endTime = rangeEnd;
    }

    /**
     * 获取设置的时间范围区间
     * @return {@link TimeRange}
     */
    public TimeRange getTimeRange() {
        return timeRange;
    }

    /**
     * 播放完成后是否自动重新开始播放
     * @param autoRestart 是否重新开始
     */
    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    /**
     * 设置是否Mute
     * @param mute 是否mute
     */
    public void setMute(boolean mute) {
        // Muting sets the player volume to 0 without touching the stored volume, so unmuting
        // restores the last value set through setVolume.
        muted = mute;
        if (player != null) {
            if (muted) {
                player.setVolume(0, 0);
            } else {
                player.setVolume(volume, volume);
            }
        }
    }

    /**
     * 设置播放的音量大小
     * @param volume 音量
     */
    public void setVolume(float volume) {
        // Applied at once to an existing player; the muted flag is not consulted here.
        this.volume = volume;
        if (player != null) {
            player.setVolume(this.volume, this.volume);
        }
    }

    /**
     * 获取播放进度
     * @return 当前播放进度ms
     */
    public long getPosition() {
        return position;
    }

    /**
     * 开始播放
     * @param url 播放源url
     */
    public void start(String url) {
        // Each start rebases timestamps: firstPts goes back to Long.MIN_VALUE so the next audio or
        // video callback becomes the new origin, and audioFormat is cleared so a format change is
        // announced again.
        Log.d(LOG_TAG, "start " + url);
        dataSource = url;
        audioFormat = null;
        firstPts = Long.MIN_VALUE;
        getPlayer();
        // reset clears the previous source and settings before the player is reconfigured; the
        // settings below then reapply every stored option.
        player.reset();
        player.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        setMute(muted);
        player.setSpeed(speed);
        player.shouldAutoPlay(false);
        player.setLooping(false);
        player.enableFastPlayMode(fastPlayMode);
        player.setPlayerMute(playerMute);
        player.setBufferTimeMax(1.0f);
        // For example, setPlayableRange(1000, 5000) passes here, while the untouched defaults or
        // an end not greater than the start leave the player unrestricted.
        if (rangeStart >= 0 && rangeEnd > rangeStart) {
            player.setPlayableRanges(rangeStart, rangeEnd);
        }
        player.setOnAudioPCMAvailableListener(audioPcmListener);
        // The raw listener is attached only in fast play mode; otherwise video comes through the
        // Surface given to the player in onPrepared.
        if (fastPlayMode) {
            player.setVideoRawDataListener(videoRawListener);
        }
        player.setOnPreparedListener(internalPreparedListener);
        player.setOnCompletionListener(internalCompletionListener);
        player.setOnInfoListener(infoListener);
        // Preparation is asynchronous; internalPreparedListener finishes the setup and calls
        // player.start().
        setDataSource(url);
        stopped = false;
        rotation = 0;
    }

    /**
     * 播放停止
     */
    public void stop() {
        // Does nothing if start or getPlayer was never called.
        if (player != null) {
            Log.d(LOG_TAG, "stop called");
            // The flag is set before the condition is opened, so a callback released from block
            // sees stopped and skips its frame.
            stopped = true;
            // avoid deadlock on stop
            syncCondition.open();
            if (surface != null) {
                // The Surface is detached before player.stop so the player no longer renders into
                // the SurfaceTexture that is torn down below.
                player.setSurface(null);
            }
            player.setVideoRawDataListener(null);
            player.setOnVideoTextureListener(null);
            player.setOnAudioPCMAvailableListener(null);
            player.stop();
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);
            }
            // Send an empty texture frame
            if (glRender != null) {
                // The frame is queued on the GL thread, which also produces the normal texture
                // frames; its texture id is -1 and it has no matrix.
                glRender.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ImgTexFrame texFrame = new ImgTexFrame(texFormat, -1, null, 0);
                        texOutput.onFrameAvailable(texFrame);
                    }
                });
            }

            // Sends the end-of-stream frames; this runs on the caller's thread, not through the GL
            // queue.
            notifyEndOfStream();
        }
    }

    /**
     * 重新开始
     */
    public void restart() {
        // Repeats the player setup of start for the stored dataSource, but leaves firstPts,
        // audioFormat and stopped as they are; internalCompletionListener calls it when
        // autoRestart is set.
        if (player != null) {
            player.stop();
            player.reset();
            player.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
            setMute(muted);
            player.setSpeed(speed);
            player.shouldAutoPlay(false);
            player.setLooping(false);
            player.enableFastPlayMode(fastPlayMode);
            player.setPlayerMute(playerMute);
            player.setBufferTimeMax(1.0f);
            if (rangeStart >= 0 && rangeEnd > rangeStart) {
                player.setPlayableRanges(rangeStart, rangeEnd);
            }
            player.setOnAudioPCMAvailableListener(audioPcmListener);
            if (fastPlayMode) {
                player.setVideoRawDataListener(videoRawListener);
            }
            player.setOnPreparedListener(internalPreparedListener);
            player.setOnCompletionListener(internalCompletionListener);
            player.setOnInfoListener(infoListener);
            setDataSource(dataSource);
        }
    }

    /**
     * 释放采集器
     */
    public void release() {
        // All four pins are disconnected; the player is released and set to null, so a later start
        // builds a new one through getPlayer.
        audioOutput.disconnect(true);
        texOutput.disconnect(true);
        yuvOutput.disconnect(true);
        rawVideoOutput.disconnect(true);
        if (yuvOutput != null) {
            yuvOutput.release();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (glRender != null) {
            glRender.removeListener(renderListener);
        }
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * A pin receives an end-of-stream frame only if its format has been set; the texture frame
     * goes to both texOutput and yuvOutput.
     */
    private void notifyEndOfStream() {
        // avoid deadlock on stop
        syncCondition.open();
        // flag 4 marks end of stream
        if (rawVideoFormat != null) {
            ImgBufFrame frame = new ImgBufFrame(rawVideoFormat, null, 0);
            frame.flags |= 4;
            rawVideoOutput.onFrameAvailable(frame);
        }
        if (texFormat != null) {
            ImgTexFrame frame = new ImgTexFrame(texFormat, -1, null, 0);
            frame.flags |= 4;
            texOutput.onFrameAvailable(frame);
            yuvOutput.onFrameAvailable(frame);
        }
        if (audioFormat != null) {
            AudioBufFrame frame = new AudioBufFrame(audioFormat, null, 0);
            frame.flags |= 4;
            audioOutput.onFrameAvailable(frame);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // The first frame after start fixes the origin; SurfaceTexture timestamps are nanoseconds,
        // and dividing twice by 1000 gives milliseconds.
        if (firstPts == Long.MIN_VALUE) {
            firstPts = texture.getTimestamp() / 1000 / 1000;
        }
        // For example, a timestamp of 2,500,000,000 ns with firstPts 2000 gives pts 500 ms.
        final long pts = texture.getTimestamp() / 1000 / 1000 - firstPts;
        synchronized (syncCondition) {
            if (!syncDisabled) {
                videoTimestamp = pts;
                // Video waits when it leads audio by more than maxAvDiff: with audioTimestamp
                // 1000, pts 1600 and maxAvDiff 533, the lead is 600, so the condition is closed
                // and the thread blocks for up to 500 ms or until another path opens it.
                if (audioTimestamp > 0 && pts > 0 && pts - audioTimestamp > maxAvDiff && !stopped) {
                    syncCondition.close();
                    syncCondition.block(BUFFER_SIZE);
                }
                // Once audio has caught up with or passed video, the condition is opened so that a
                // blocked audio callback can continue.
                if (audioTimestamp - videoTimestamp <= 0) {
                    syncCondition.open();
                }
            }
        }

        if (!stopped) {
            // Adding firstPts back turns the relative pts into the absolute stream time in ms
            // reported by getPosition.
            position = firstPts + pts;
            // updateTexImage must run on the thread that owns the GL context, so the texture
            // update and the hand-off to texOutput are queued on the GL thread.
            glRender.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (glRender != null) {
                        glRender.requestRender();
                    }
                    // update surface texture
                    surfaceTexture.updateTexImage();
                    // The transform matrix is copied per frame because it can change with each
                    // updated image; it travels with the frame to downstream modules.
                    float[] matrix = new float[16];
                    surfaceTexture.getTransformMatrix(matrix);
                    ImgTexFrame texFrame = new ImgTexFrame(texFormat, textureId, matrix, pts);
                    // pass the video frame to the next module
                    try {
                        texOutput.onFrameAvailable(texFrame);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(LOG_TAG, "Draw player frame failed, ignore");
                    }
                }
            });
        }
    }

    private void setDataSource(String url) {
        try {
            if (url.startsWith(ASSETS_PREFIX) && context != null) {
                // set data source for assets file
                String name = url.substring(ASSETS_PREFIX.length());
                AssetFileDescriptor fileDescriptor = context.getAssets().openFd(name);
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            } else {
                // set data source for normal file
                player.setDataSource(url);
            }
            // On success, preparation continues in internalPreparedListener.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only what 10001, the rotation info, is handled; every other info code is ignored,
            // and returning false leaves the event unconsumed.
            switch (what) {
                // video rotation info
                case 10001:
                    // Quarter turns are inverted: extra 90 gives rotation 270 and extra 270 gives
                    // 90, while 0 and 180 are kept as they are.
                    if (extra % 180 != 0) {
                        rotation = 360 - (extra % 360);
                    } else {
                        rotation = extra;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The Surface from renderListener.onReady is attached only now, after preparation, in
            // the surface path.
            if (surface != null) {
                player.setSurface(surface);
            }
            // the maximum difference of video and audio timestamp
            maxAvDiff = 500;
            // calculate the maximum difference of video and audio timestamp from the framerate
            KSYMediaMeta meta = player.getMediaInfo().mMeta;
            if (meta.mVideoStream != null) {
                int fps_den = meta.mVideoStream.getInt("fps_den", 0);
                int fps_num = meta.mVideoStream.getInt("fps_num", 0);
                final float fps;
                // Missing or zero fps fields leave fps at 0, so the threshold stays at 500.
                if (fps_den != 0 && fps_num != 0) {
                    fps = (float) fps_num / fps_den;
                } else {
                    fps = 0;
                }

                if (fps > 0) {
                    // For example, 30000/1001 fps gives 1000/29.97 = 33 (truncated), so maxAvDiff
                    // becomes 533; 25 fps gives 540.
                    maxAvDiff = (long)(1000/fps) + maxAvDiff;
                }
            }
            Log.d(LOG_TAG, "AVMaxDiff=" + maxAvDiff);
            final int mediaWidth = player.getVideoWidth();
            final int mediaHeight = player.getVideoHeight();
            Log.d(LOG_TAG, "video prepared, " + mediaWidth + "x" + mediaHeight + " rotation: " + rotation);
            // The buffer size is set to the decoded video size so the texture matches it; the
            // frame listener is registered here again because stop cleared it.
            if (surfaceTexture != null && !fastPlayMode) {
                // set the buffer size of surfaceTexture
                surfaceTexture.setDefaultBufferSize(mediaWidth, mediaHeight);
                // register OnFrameAvailableListener
                surfaceTexture.setOnFrameAvailableListener(MediaPlayerCapture.this);
            }
            // ImgBufFormat of the video
            if (videoFormat == null || videoFormat.width != mediaWidth || videoFormat.height != mediaHeight) {
                // The stride holds four bytes per pixel for each row.
                int[] stride = {mediaWidth * 4};
                videoFormat = new ImgBufFormat(5, mediaWidth, mediaHeight, 0, stride);
            }
            if (glRender != null) {
                int width, height;
                // Rotated video swaps the texture size: 1920x1080 with rotation 90 gives a
                // 1080x1920 texture format.
                if (rotation % 180 != 0) {
                    width = mediaHeight;
                    height = mediaWidth;
                } else {
                    width = mediaWidth;
                    height = mediaHeight;
                }
                // texture format, with width and height swapped for rotated video
                texFormat = new ImgTexFormat(3, width, height);
                // notify the output pin
                texOutput.onFormatChanged(texFormat);
            }

            // Both timestamps start at 0; each wait condition needs the other timestamp to be
            // greater than 0, so no wait happens until both streams have delivered a frame.
            videoTimestamp = 0;
            audioTimestamp = 0;
            // Cleared so the raw callback builds a new format from the new source's frame size.
            rawVideoFormat = null;

            // 为onVideoRawDataAvailable回调提供raw buffer
            int stride = mediaWidth + 15 & -16;
            int uvStride = (stride / 2 + 15) & ~15;
            int size = stride * mediaHeight + uvStride * mediaHeight;
            byte[] array = new byte[size];
            Log.d(LOG_TAG, "array size: " + size);
            // The player fills this array and passes it to onVideoRawDataAvailable, which hands it
            // back after each frame.
            player.addVideoRawBuffer(array);
            player.setSpeed(speed);
            // The user listener runs before player.start(), so it sees a prepared player that is
            // not yet playing.
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            player.start();
        }
    };

    // video data callback
    private KSYMediaPlayer.OnVideoRawDataListener videoRawListener = new KSYMediaPlayer.OnVideoRawDataListener() {

        @Override
        public void onVideoRawDataAvailable(IMediaPlayer iMediaPlayer, byte[] data, int size, int width,
                                            int height, int angle, long pts) {
            // An empty buffer is dropped without being handed back to the player.
            if (data == null || data.length == 0) {
                return;
            }
            if (stopped) return;

            // Raw pts is kept without rebasing, and the first frame sets firstPts if audio has not
            // set it already.
            if (firstPts == Long.MIN_VALUE) {
                firstPts = pts;
            }
            if (rawVideoFormat == null) {
                rawVideoFormat = new ImgBufFormat(5, width, height, rotation);
            }

            // Same wait rule as onFrameAvailable, based on the raw pts.
            synchronized (syncCondition) {
                if (!syncDisabled) {
                    videoTimestamp = pts;
                    if (audioTimestamp > 0 && pts > 0 && pts - audioTimestamp > maxAvDiff && !stopped) {
                        syncCondition.close();
                        syncCondition.block(BUFFER_SIZE);
                    }
                    if (audioTimestamp - videoTimestamp <= 0) {
                        syncCondition.open();
                    }
                }
            }

            int length = size;
            // Checked again because stop may have opened the condition while this thread was
            // blocked; the array is still returned to the player.
            if (stopped) {
                // hand the buffer back to the player
                player.addVideoRawBuffer(data);
                return;
            }

            // The direct buffer only grows, so a smaller frame reuses the larger allocation.
            if (yuvBuffer == null || yuvBuffer.capacity() < length) {
                // create direct buffer
                yuvBuffer = ByteBuffer.allocateDirect(length);
                yuvBuffer.order(ByteOrder.nativeOrder());
            }
            // clear, put and flip leave position at 0 and limit at the frame length, ready for
            // updateYUVFrame to read.
            yuvBuffer.clear();
            yuvBuffer.put(data, 0, length);
            yuvBuffer.flip();

            position = firstPts + pts;
            // The size comes from videoFormat, which is rebuilt on prepare when the video size
            // changes. 360 - (rotation % 360) turns rotation back the other way, so rotation 0
            // passes 360.
            yuvOutput.updateYUVFrame(yuvBuffer, null, videoFormat.width, videoFormat.height, 360 - (rotation % 360) , pts);
            // The array goes back to the player only after its data has been copied into
            // yuvBuffer.
            player.addVideoRawBuffer(data);
            if (ptsListener != null) {
                ptsListener.onVideoPtsChanged(pts);
            }
        }
    };

    // audio data callback
    private KSYMediaPlayer.OnAudioPCMListener audioPcmListener = new KSYMediaPlayer.OnAudioPCMListener() {

        @Override
        public void onAudioPCMAvailable(IMediaPlayer iMediaPlayer, ByteBuffer byteBuffer, long pts,
                                        int channel, int sampleRate, int sampleFmt) {
            // Audio always passes through this listener, whatever the fast play mode.
            if (byteBuffer == null) {
                return;
            }
            if (stopped) return;
            // 播放区间从0开始时，忽略pts为0的音频回调
            if (rangeStart == 0 && pts == 0) {
                return;
            }
            // Audio and video share firstPts, so whichever stream delivers first sets the common
            // origin.
            if (firstPts == Long.MIN_VALUE){
                firstPts = pts;
            }
            // The format comes from the first buffer after start and is sent to audioOutput once.
            if (audioFormat == null) {
                audioFormat = new AudioBufFormat(sampleFmt, sampleRate, channel);
                audioOutput.onFormatChanged(audioFormat);
            }
            // The buffer's duration in ms is subtracted from pts: 4096 bytes of stereo audio at 2
            // bytes per sample is 1024 samples, 1024*1000/44100 = 23, so pts 1000 gives 977;
            // negative results are clamped to 0.
            long ptsUs = pts - byteBuffer.limit() / AVConst.getBytesPerSample(sampleFmt) / channel * 1000L / sampleRate;
            ptsUs = ptsUs < 0 ? 0 : ptsUs;
            synchronized (syncCondition) {
                if (!syncDisabled) {
                    audioTimestamp = ptsUs;
                    // This mirrors the video rule: audio waits when it leads video by more than
                    // maxAvDiff, and once video has caught up it opens the condition for a waiting
                    // video callback.
                    if (videoTimestamp > 0 && ptsUs > 0 && ptsUs - videoTimestamp > maxAvDiff && !stopped) {
                        syncCondition.close();
                        syncCondition.block(BUFFER_SIZE);
                    }
                    if (videoTimestamp - audioTimestamp <= 0) {
                        syncCondition.open();
                    }
                }
            }
            // Checked again because stop may have released this thread from block.
            if (stopped) return;
            // copy a non-direct buffer into a direct buffer
            if (!byteBuffer.isDirect()) {
                int length = byteBuffer.limit();
                if (audioBuffer == null || audioBuffer.capacity() < length) {
                    // create direct buffer
                    audioBuffer = ByteBuffer.allocateDirect(length);
                    audioBuffer.order(ByteOrder.nativeOrder());
                }
                audioBuffer.clear();
                audioBuffer.put(byteBuffer);
                audioBuffer.flip();
                byteBuffer = audioBuffer;
            }
            if (audioFormat != null) {
                AudioBufFrame bufFrame = new AudioBufFrame(audioFormat, byteBuffer, ptsUs);
                audioOutput.onFrameAvailable(bufFrame);
            }
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(LOG_TAG, "onCompletion");
            // The user listener runs before the capture either stops or restarts.
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
            // Without auto restart the capture is marked stopped and downstream gets end-of-stream
            // frames; with it, restart reloads the same source.
            if (!autoRestart) {
                stopped = true;
                notifyEndOfStream();
            } else {
                restart();
            }
        }
    };

    // openGL listener
    public GLRender.GLRenderListener renderListener = new GLRender.GLRenderListener() {
        @Override
        public void onReady() {
            // Runs on the GL thread; a new OES texture is created each time, and any earlier
            // SurfaceTexture and Surface are released first.
            textureId = GlUtil.createOESTextureObject();
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            if (surface != null) {
                surface.release();
            }
            // In fast play mode only the texture id is created, because video comes from the raw
            // listener.
            if (!fastPlayMode) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(MediaPlayerCapture.this);
                surface = new Surface(surfaceTexture);
                if (player != null) {
                    player.setSurface(surface);
                    // If the player is already playing, onPrepared has already passed, so the
                    // buffer size is set here instead.
                    if (player.isPlaying()) {
                        int videoWidth = player.getVideoWidth();
                        int videoHeight = player.getVideoHeight();
                        Log.d(LOG_TAG, "onReady " + videoWidth + "x" + videoHeight);
                        surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
                    }
                }

            }
        }

        @Override
        public void onSizeChanged(int width, int height) {

        }

        @Override
        public void onDrawFrame() {
        }

        @Override
        public void onReleased() {
            // The player is detached first so it stops rendering into the Surface that is released
            // next; both references are set to null so onReady builds new ones.
            if (player != null) {
                player.setSurface(null);
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
    };
}
