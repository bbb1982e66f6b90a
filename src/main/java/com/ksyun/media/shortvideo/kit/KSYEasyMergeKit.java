/*
 * Merges a list of media files into one output file by feeding an AVDemuxerMultiCapture straight
 * into a FilePublisher. The constructor connects the demuxer's audio and video source pins to the
 * publisher's sinks. It also registers the kit for format detection, so the detected bitrates and
 * frame rate are copied onto the publisher. Demuxer and publisher events are mapped to the kit's
 * own codes and posted to the main looper, so both listeners run on the main thread. After
 * release, any later event is dropped.
 */
package com.ksyun.media.shortvideo.kit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.streamer.demuxer.AVDemuxerMultiCapture;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;

import java.util.List;

/**
 *   简单的封装, 将demuxer与FilePublish组合在一起,
 *  cofing || demuxer + publisher
 */
public class KSYEasyMergeKit  implements AVDemuxerMultiCapture.OnMuxerFormatDetected{

    private static final String TAG = "KSYEasyMergeKit";

    /**
     *   error code 定义
     */
    public static final int ERROR_DEMUXER_FAILED = -1;
    /**
     * Error codes are negative and info codes positive. The demuxer uses -1, 1 and 2 and the
     * publisher uses -100, 100 and 101, so a listener can tell the source apart by magnitude.
     */
    public static final int ERROR_PUBLISHER_ERROR = -100;

    /**
     *   info code 定义
     */
    public static final int INFO_DEMUXER_STARTED = 1;
    public static final int INFO_DEMUXER_STOPPED = 2;
    public static final int INFO_PUBLISHER_STARTED = 100;
    public static final int INFO_PUBLISHER_STOPPED = 101;

    /**
     *   Remux 错误回调监听接口
     */
    public interface OnErrorListener {
        void onError(KSYEasyMergeKit kit, int what, long msg1);
    }

    /**
     *   Remux 信息回调监听接口
     */
    public interface OnInfoListener {
        void onInfo(KSYEasyMergeKit kit, int what, String msg1);
    }

    /**
     *   Publisher 信息回调监听
     */
    public Publisher.PubListener mFilePublisherListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int what, long msg1) {
            // Publisher code 1 becomes INFO_PUBLISHER_STARTED and 4 becomes
            // INFO_PUBLISHER_STOPPED; any other publisher code is not forwarded.
            if (what == 1) {
                postInfo(INFO_PUBLISHER_STARTED, null);
            } else if (what == 4) {
                postInfo(INFO_PUBLISHER_STOPPED, null);
            }
        }

        @Override
        public void onError(int what, long msg1) {
            Log.e(TAG, "Remux failed, Publisher error " + what);
            // The output at mDesUrl is deleted before the error is posted; nothing is deleted if
            // start never stored a path.
            if (!TextUtils.isEmpty(mDesUrl)) {//删除文件
                FileUtils.deleteFile(mDesUrl);
            }
            postError(ERROR_PUBLISHER_ERROR, msg1);
        }
    };

    private Handler mMainHandler;
    private AVDemuxerMultiCapture mDemuxerCapture;//解码
    private FilePublisher mPublisher;//编码
    private OnErrorListener mOnErrorListener;//错误监听
    private OnInfoListener mOnInfoListener;//信息监听
    private String mDesUrl;//输出文件

    public KSYEasyMergeKit() {
        // Bound to the main looper, so postInfo and postError deliver callbacks on the main thread
        // from whatever thread the demuxer or publisher reports on.
        mMainHandler = new Handler(Looper.getMainLooper());
        mDemuxerCapture = new AVDemuxerMultiCapture();
        mPublisher = new FilePublisher();

        mPublisher.setPubListener(mFilePublisherListener);
        mDemuxerCapture.setOnMuxerFormatListener(this);
        // Frames flow from the demuxer pins into the publisher sinks over these connections; the
        // kit's own code handles no media data.
        mDemuxerCapture.getAudioSrcPin().connect(mPublisher.getAudioSink());
        mDemuxerCapture.getVideoSrcPin().connect(mPublisher.getVideoSink());
    }

    /**
     *   设置信息监听
     */
    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    /**
     *   设置错误监听
     */
    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    /**
     *   开始解码合并
     */
    public void start(List<String> srcList, String desPath) {
        // Bad input returns silently, with no error posted, so a null or empty list or an empty
        // destination produces no callback at all.
        if (srcList == null || srcList.size() == 0 || TextUtils.isEmpty(desPath)) {
            return;
        }

        // Kept so the publisher error handler can delete the output file.
        mDesUrl = desPath;
        mPublisher.setUrl(desPath);
        mDemuxerCapture.setOnInfoListener(mOnDemuxerInfoListener);
        mDemuxerCapture.setOnErrorListener(mOnDemuxerErrorListener);
        mDemuxerCapture.start(srcList);
    }

    /**
     *   结束合并
     */
    public void stop() {
        // Only the demuxer is stopped here; no call goes to the publisher.
        mDemuxerCapture.stop();
    }

    /**
     *   释放
     */
    public void release() {
        // Removing pending callbacks and nulling the handler makes postInfo and postError drop any
        // event that arrives during or after release.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        mDemuxerCapture.setOnInfoListener(null);
        mDemuxerCapture.setOnErrorListener(null);
        mDemuxerCapture.release();
        mPublisher.release();
    }

    //回调，解码信息，控制回调
    @Override
    public void onAudioFormatDetected(int codecId, int channels, int bitrate, int sampleRate, long duration) {
        mPublisher.setAudioBitrate(bitrate);
    }

    //回调，解码信息，控制回调
    @Override
    public void onVideoFormatDetected(int codecId, int width, int bitrate, int fps, long duration) {
        // Output video bitrate and frame rate follow the values the demuxer detected in the
        // source.
        mPublisher.setVideoBitrate(bitrate);
        mPublisher.setFramerate(fps);
    }

    //发送监听
    private void postInfo(final int what, final String msg1) {
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, so a listener replaced or
                    // cleared after posting is the one that counts.
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(KSYEasyMergeKit.this, what, msg1);
                    }
                }
            });
        }
    }

    //发送监听
    private void postError(final int what, final long msg1) {
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(KSYEasyMergeKit.this, what, msg1);
                    }
                }
            });
        }
    }

    //解码信息回调
    private AVDemuxerMultiCapture.OnInfoListener mOnDemuxerInfoListener = new AVDemuxerMultiCapture.OnInfoListener() {
        @Override
        public void onInfo(AVDemuxerMultiCapture demuxerMultiCapture, int what, int msg1) {
            // Demuxer code 0 becomes INFO_DEMUXER_STARTED and 1 becomes INFO_DEMUXER_STOPPED;
            // other codes are dropped.
            if (what == 0) {
                postInfo(INFO_DEMUXER_STARTED, null);
            } else if (what == 1) {
                postInfo(INFO_DEMUXER_STOPPED, null);
            }
        }
    };

    //解码错误回调
    private AVDemuxerMultiCapture.OnErrorListener mOnDemuxerErrorListener = new AVDemuxerMultiCapture.OnErrorListener() {
        @Override
        public void onError(AVDemuxerMultiCapture demuxerMultiCapture, int what, long msg1) {
            Log.e(TAG, "Remux failed, demux failed " + what);
            // Unlike the publisher error path, this path leaves the output file in place and
            // forwards the demuxer's msg1 unchanged.
            postError(ERROR_DEMUXER_FAILED, msg1);
        }
    };
}
