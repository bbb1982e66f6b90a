/*
 * Transcodes a media file by demuxing, decoding, resampling or scaling, re-encoding and writing
 * the result to a file. The constructor builds two chains, demuxer audio through decoder,
 * AudioResampleFilter and AVCodecAudioEncoder, and demuxer video through decoder,
 * ImgBufScaleFilter and AVCodecVideoEncoder, both ending in a FilePublisher; setVideoEncodeMethod
 * can rewire the video chain onto a GL texture path with a surface encoder. Setters store output
 * settings that the format-detection callbacks merge with the source's values when configuring the
 * encoders. start() waits for an AuthInfoManager check before the demuxer runs, and every
 * component event reaches callers as one of this class's codes posted to the main thread.
 */
package com.ksyun.media.shortvideo.kit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.shortvideo.utils.ImgBufToTex;
import com.ksyun.media.streamer.decoder.AVCodecAudioDecoder;
import com.ksyun.media.streamer.decoder.AVCodecVideoDecoder;
import com.ksyun.media.streamer.decoder.Decoder;
import com.ksyun.media.streamer.demuxer.AVDemuxerCapture;
import com.ksyun.media.streamer.encoder.AVCodecAudioEncoder;
import com.ksyun.media.streamer.encoder.AVCodecVideoEncoder;
import com.ksyun.media.streamer.encoder.AudioEncodeFormat;
import com.ksyun.media.streamer.encoder.Encoder;
import com.ksyun.media.streamer.encoder.MediaCodecSurfaceEncoder;
import com.ksyun.media.streamer.encoder.VideoEncodeFormat;
import com.ksyun.media.streamer.filter.audio.AudioResampleFilter;
import com.ksyun.media.streamer.filter.imgbuf.ImgBufScaleFilter;
import com.ksyun.media.streamer.filter.imgbuf.ImgPreProcessWrap;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYTranscodeKit implements AVDemuxerCapture.OnMuxerFormatDetected {
    private static final String LOG_TAG = "KSYTranscodeKit";

    /**
     * Info codes for OnInfoListener; INFO_PUBLISHER_COMPLETED carries the destination path as its
     * string, every other code carries null.
     */
    public static final int INFO_DEMUXER_STARTED     = 0x00000064;
    public static final int INFO_DEMUXER_STOPPED     = 0x00000065;

    public static final int INFO_DECODER_STARTED     = 0x000003E8;
    public static final int INFO_DECODER_STOPPED     = 0x000003E9;

    public static final int INFO_PUBLISHER_STARTED   = 0x000007D0;
    public static final int INFO_PUBLISHER_COMPLETED = 0x000007D1;
    public static final int INFO_PUBLISHER_ABORTED   = 0x000007D2;

    /**
     * Error codes for OnErrorListener; the long argument holds the component's own code, except
     * publisher errors, whose code is folded into -4000 to -4004.
     */
    public static final int ERROR_DEMUXER_FAILED     = -0x00000064;
    public static final int ERROR_DECODER_FAILED     = -0x000003E8;
    public static final int ERROR_PUBLISHER_FAILED   = -0x000007D0;

    public static final float DEFAULT_IFRAME_INTERVAL         = 1.0f;

    /**
     * Output settings: a zero bitrate, size, sample rate or channel count means the source's value
     * is used when its format is detected.
     */
    private float iframeInterval = DEFAULT_IFRAME_INTERVAL;
    private int videoCodecId;
    private int videoEncodeProfile;
    private int audioProfile;
    private int videoEncodeMethod;
    private float videoFps;
    private int videoBitrate;
    private int audioBitrate;

    private int targetWidth;
    private int targetHeight;
    private int audioSampleRate;
    /**
     * Set to 24 by the constructor and passed to every video encode format; no setter changes it.
     */
    private int crf;
    protected int audioChannels;
    private String srcUrl;
    private String desUrl;
    /**
     * Set by stop() and read by the publisher's code 4 callback to tell an abort from a normal
     * finish; cleared there once consumed.
     */
    private boolean stopRequested;

    /**
     * These three exist only after the video path has been switched to the surface encoder; on the
     * default buffer path they stay null.
     */
    private ImgBufToTex imgBufToTex;
    private GLRender glRender;
    private ImgTexScaleFilter imgTexScaleFilter;

    public interface OnInfoListener {
        void onInfo(KSYTranscodeKit ksyTranscodeKit, int what, String arg2);
    }

    public interface OnErrorListener {
        void onError(KSYTranscodeKit ksyTranscodeKit, int what, long arg2);
    }

    private Handler handler;

    private AVDemuxerCapture demuxer;
    private AVCodecAudioDecoder audioDecoder;
    private AVCodecVideoDecoder videoDecoder;
    private AVCodecAudioEncoder audioEncoder;
    private Encoder videoEncoder;
    private FilePublisher publisher;
    private ImgBufScaleFilter imgBufScaleFilter;
    private ImgPreProcessWrap imgPreProcessWrap;
    private AudioResampleFilter audioResampleFilter;

    private OnInfoListener infoListener;
    private OnErrorListener errorListener;

    public Publisher.PubListener mFilePublisherListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int i, long l) {
            switch (i) {
                case 1:
                    notifyInfo(INFO_PUBLISHER_STARTED, null);
                    break;
                case 4:
                    // After stop() the same publisher code is treated as an abort: the flag is
                    // reset for the next run and the partial output at desUrl is deleted.
                    if (!stopRequested) {
                        notifyInfo(INFO_PUBLISHER_COMPLETED, desUrl);
                    } else {
                        stopRequested = false;
                        notifyInfo(INFO_PUBLISHER_ABORTED, null);
                        FileUtils.deleteFile(desUrl);
                    }
                    break;
                case 2:

                    // Code 2 starts the encoder only on the surface path; the buffer encoder is
                    // not started here.
                    if (videoEncoder instanceof MediaCodecSurfaceEncoder) {
                        videoEncoder.start();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int i, final long l) {
            // Any nonzero error stops the transcode, which also sets stopRequested, so a later
            // publisher code 4 is reported as an abort and deletes the output.
            if (i != 0) {
                stop();
            }

            if (errorListener != null) {
                int error;
                // Codes -4001 to -4004 pass through and any other becomes -4000; for example -7 is
                // reported as -4000 under ERROR_PUBLISHER_FAILED.
                switch (i) {
                    case -4004:
                        error = -4004;
                        break;
                    case -4003:
                        error = -4003;
                        break;
                    case -4002:
                        error = -4002;
                        break;
                    case -4001:
                        error = -4001;
                        break;
                    default:
                        error = -4000;
                        break;
                }
                notifyError(ERROR_PUBLISHER_FAILED, error);
            }
        }
    };

    private AVDemuxerCapture.OnInfoListener demuxerInfoListener = new AVDemuxerCapture.OnInfoListener() {

        @Override
        public void onInfo(AVDemuxerCapture avd, int what, String msg) {

            if (what == 0) {
                notifyInfo(INFO_DEMUXER_STARTED, null);
            } else if (what == 1) {
                notifyInfo(INFO_DEMUXER_STOPPED, null);
            }
        }
    };

    private AVDemuxerCapture.OnErrorListener demuxerErrorListener = new AVDemuxerCapture.OnErrorListener() {

        @Override
        public void onError(AVDemuxerCapture avd, int what, long msg) {

            // The demuxer's what code is forwarded as the long argument; its msg value is dropped.
            notifyError(ERROR_DEMUXER_FAILED, what);
        }
    };

    private Decoder.DecoderInfoListener audioDecoderInfoListener = new Decoder.DecoderInfoListener() {
        @Override
        public void onInfo(Decoder decoder, int what, int arg) {
            // Decoder codes 1 and 2 map to STARTED and STOPPED; both decoders report the same info
            // codes, so a listener cannot tell which decoder sent them.
            if (what == 1) {
                notifyInfo(INFO_DECODER_STARTED, null);
            } else if (what == 2) {
                notifyInfo(INFO_DECODER_STOPPED, null);
            }
        }
    };

    private Decoder.DecoderErrorListener audioDecoderErrorListener = new Decoder.DecoderErrorListener() {

        @Override
        public void onError(Decoder decoder, int what) {

            notifyError(ERROR_DECODER_FAILED, what);
        }
    };

    private Decoder.DecoderInfoListener videoDecoderInfoListener = new Decoder.DecoderInfoListener() {
        @Override
        public void onInfo(Decoder decoder, int what, int arg) {
            if (what == 1) {
                notifyInfo(INFO_DECODER_STARTED, null);
            } else if (what == 2) {
                notifyInfo(INFO_DECODER_STOPPED, null);
            }
        }
    };

    private Decoder.DecoderErrorListener videoDecoderErrorListener = new Decoder.DecoderErrorListener() {

        @Override
        public void onError(Decoder decoder, int what) {

            notifyError(ERROR_DECODER_FAILED, what);
        }
    };

    public KSYTranscodeKit(){
        // Defaults: codec id 1, profile 2, audio profile 1, encode method 3 (the buffer encoder
        // path) and 15 fps; zero bitrates, size, sample rate and channels defer to the source.
        iframeInterval = DEFAULT_IFRAME_INTERVAL;
        videoCodecId = 1;
        videoEncodeProfile = 2;
        audioProfile = 1;
        videoEncodeMethod = 3;
        videoFps = 15;

        videoBitrate = 0;
        audioBitrate = 0;

        targetWidth = 0;
        targetHeight = 0;
        audioSampleRate = 0;
        crf = 24;
        audioChannels = 0;

        handler = new Handler(Looper.getMainLooper());

        imgPreProcessWrap = new ImgPreProcessWrap();
        imgBufScaleFilter = new ImgBufScaleFilter(imgPreProcessWrap);
        audioResampleFilter = new AudioResampleFilter();
        demuxer = new AVDemuxerCapture();
        demuxer.setOnInfoListener(demuxerInfoListener);
        demuxer.setOnErrorListener(demuxerErrorListener);
        audioDecoder = new AVCodecAudioDecoder();
        // Decoders and encoders all get auto work enabled, and both encoders also use sync mode; a
        // replacement video encoder built in setVideoEncodeMethod repeats these calls.
        audioDecoder.setAutoWork(true);
        audioDecoder.setDecoderInfoListener(audioDecoderInfoListener);
        audioDecoder.setDecoderErrorListener(audioDecoderErrorListener);
        videoDecoder = new AVCodecVideoDecoder();
        videoDecoder.setAutoWork(true);
        videoDecoder.setDecoderInfoListener(videoDecoderInfoListener);
        videoDecoder.setDecoderErrorListener(videoDecoderErrorListener);
        audioEncoder = new AVCodecAudioEncoder();
        audioEncoder.setAutoWork(true);
        audioEncoder.setUseSyncMode(true);
        videoEncoder = new AVCodecVideoEncoder();
        videoEncoder.setAutoWork(true);
        videoEncoder.setUseSyncMode(true);
        publisher = new FilePublisher();
        publisher.setPubListener(mFilePublisherListener);
        demuxer.setOnMuxerFormatListener(this);

        // setVideoEncodeMethod disconnects and reconnects exactly these video pins, so a change to
        // the wiring here must be mirrored there.
        demuxer.getAudioSrcPin().connect(audioDecoder.mSinkPin);
        demuxer.getVideoSrcPin().connect(videoDecoder.mSinkPin);
        audioDecoder.mSrcPin.connect(audioResampleFilter.getSinkPin());
        audioResampleFilter.getSrcPin().connect(audioEncoder.mSinkPin);
        videoDecoder.mSrcPin.connect(imgBufScaleFilter.getSinkPin());
        imgBufScaleFilter.getSrcPin().connect(videoEncoder.mSinkPin);
        audioEncoder.mSrcPin.connect(publisher.getAudioSink());
        videoEncoder.mSrcPin.connect(publisher.getVideoSink());
    }

    /**
     * Each cast holds only while the matching encoder is installed: the buffer encoder while
     * videoEncodeMethod is 3, the surface encoder after switching to 1 or 2.
     */
    private AVCodecVideoEncoder getVideoEncoderCast() {
        return (AVCodecVideoEncoder)videoEncoder;
    }

    private MediaCodecSurfaceEncoder getSurfaceEncoder() {
        return (MediaCodecSurfaceEncoder)videoEncoder;
    }

    public void release() {
        // Clearing the handler first drops any later notifications; the auth listener is removed
        // in case a check is still pending when release is called.
        if( null != handler ) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        AuthInfoManager.getInstance().removeAuthResultListener(authResultListener);

        imgBufScaleFilter.release();
        demuxer.release();
        publisher.release();
        // The GL renderer exists only if the surface path was selected at some point.
        if (glRender != null) {
            glRender.release();
        }
    }

    public void start(String srcUrl, String desUrl) {
        // Both URLs must be non-empty and the source must pass FileUtils.isSupportedFile,
        // otherwise IllegalArgumentException is thrown before any field changes.
        if( TextUtils.isEmpty(srcUrl) || TextUtils.isEmpty(desUrl) )
            throw new IllegalArgumentException("srcUrl or desUrl can not be null");

        if(!FileUtils.isSupportedFile(srcUrl))
            throw new IllegalArgumentException("the file must be mp4 or 3gpp or mov");

        this.srcUrl = srcUrl;
        this.desUrl = desUrl;

        // Nothing starts here: the demuxer is started from authResultListener once the check
        // reports back.
        AuthInfoManager.getInstance().addAuthResultListener(authResultListener);
        AuthInfoManager.getInstance().checkAuth();
    }

    private AuthInfoManager.CheckAuthResultListener authResultListener = new AuthInfoManager.CheckAuthResultListener() {
        @Override
        public void onAuthResult(int result) {
            // The listener removes itself, so each start() leads to one transcode; on success the
            // destination is set before the demuxer begins, and on failure code -1 with argument 0
            // is reported.
            AuthInfoManager.getInstance().removeAuthResultListener(authResultListener);
            if(AuthInfoManager.getInstance().getAuthState()){
                Log.d( LOG_TAG, "auth success start transcode:" +srcUrl );
                publisher.setUrl(desUrl);
                demuxer.start(srcUrl);
            }else{
                Log.e( LOG_TAG, "auth failed" );
                notifyError(-1, 0);
            }
        }
    };

    private void notifyInfo(final int info, final String msg) {
        // A null handler means release() has run, so the event is dropped; the listener is read
        // when the posted task runs, not when it is posted.
        if (handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onInfo(KSYTranscodeKit.this, info, msg);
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
                    errorListener.onError(KSYTranscodeKit.this, error, msg);
                }
            }
        });
    }

    public void stop() {

        // The flag is set before the demuxer stops so that a later publisher code 4 callback sees
        // it and reports an abort.
        stopRequested = true;
        demuxer.stop();
    }

    public void setVideoFps(float mVideoFps){
        videoFps = mVideoFps;
    }

    public float getVideoFps(){
        return videoFps;
    }

    public void setVideoBitrate(int mVideoBitrate){
        // The value must be positive; the source bitrate is used only while the field still holds
        // its constructor default of 0.
        if (mVideoBitrate <= 0)
            throw new IllegalArgumentException("the VideoBitrate must > 0");
        videoBitrate = mVideoBitrate;
    }

    public int getVideoBitrate(){
        return videoBitrate;
    }

    public void setVideoKBitrate(int mVideoBitrate){
        // Kilobits to bits: 800 becomes 800000, then validated as above; inputs above 2147483
        // overflow int before that check.
        setVideoBitrate(1000 * mVideoBitrate);
    }

    public void setAudioBitrate(int mAudioBitrate){
        // Zero is allowed and means the source's audio bitrate is used at format detection.
        if (mAudioBitrate < 0)
            throw new IllegalArgumentException("the AudioBitrate must >=0");
        audioBitrate = mAudioBitrate;
    }

    public int getAudioBitrate(){
        return audioBitrate;
    }

    public void setAudioKBitrate(int mAudioBitrate){
        setAudioBitrate(1000 * mAudioBitrate);
    }

    public void setVideoCodecId(int mVideoCodecId){
        // Only ids 1, 2 and 3 are accepted; the id is applied at the next video format detection.
        if (mVideoCodecId != 1
                && mVideoCodecId != 2
                && mVideoCodecId != 3)
            throw new IllegalArgumentException("input video codecid error");
        videoCodecId = mVideoCodecId;
    }

    public int getVideoCodecId(){
        return videoCodecId;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setEncodeMethod(int encodeMethod) {
        // Validates, switches the video path if needed, then validates again; the actual work
        // happens in setVideoEncodeMethod.
        if (!isValidEncodeMethod(encodeMethod)) {
            throw new IllegalArgumentException();
        }
        setVideoEncodeMethod(encodeMethod);
        checkEncodeMethod(encodeMethod);
    }

    private void checkEncodeMethod(int encodeMethod) {
        if (!isValidEncodeMethod(encodeMethod)) {
            throw new IllegalArgumentException();
        }
    }

    public void setVideoEncodeMethod(int videoEncodeMethod) {
        if (!isValidEncodeMethod(videoEncodeMethod)) {
            throw new IllegalArgumentException();
        }
        // Setting the current method is a no-op; a change is refused while the encoder reports it
        // is encoding.
        if (this.videoEncodeMethod != videoEncodeMethod) {
            if (videoEncoder.isEncoding()) {
                throw new IllegalStateException("Cannot set encode method while composing!");
            }

            // Only a move to or from 3 rewires pins; switching between 1 and 2 just records the
            // new value and keeps the surface encoder already built.
            if (this.videoEncodeMethod == 3) {
                // switch from the buffer encoder to the surface encoder
                videoDecoder.mSrcPin.disconnect(imgBufScaleFilter.getSinkPin(), false);
                imgBufScaleFilter.getSrcPin().disconnect(getVideoEncoderCast().mSinkPin, false);
                getVideoEncoderCast().mSrcPin.disconnect(publisher.getVideoSink(), false);

                videoEncoder.release();

                // The GL renderer is created once at 1x1 and reused by later switches, while the
                // scaler and the buffer-to-texture stage are rebuilt on each switch.
                if (glRender == null) {
                    glRender = new GLRender();
                    glRender.init(1, 1);
                }
                imgTexScaleFilter = new ImgTexScaleFilter(glRender);
                imgBufToTex = new ImgBufToTex(glRender);

                videoEncoder = new MediaCodecSurfaceEncoder(glRender);
                videoEncoder.setAutoWork(true);
                videoEncoder.setUseSyncMode(true);
                // Trans work mode is enabled only for the surface encoder.
                videoEncoder.setEnableTransWorkMode(true);

                videoDecoder.mSrcPin.connect(imgBufToTex.getSinkPin());
                imgBufToTex.mSrcPin.connect(imgTexScaleFilter.getSinkPin(0));
                imgTexScaleFilter.getSrcPin().connect(getSurfaceEncoder().mSinkPin);
                getSurfaceEncoder().mSrcPin.connect(publisher.getVideoSink());
            } else if (videoEncodeMethod == 3) {
                // switch from the surface encoder back to the buffer encoder
                videoDecoder.mSrcPin.disconnect(imgBufToTex.getSinkPin(), false);
                getSurfaceEncoder().mSrcPin.disconnect(publisher.getVideoSink(), false);
                imgBufToTex.mSrcPin.disconnect(imgTexScaleFilter.getSinkPin(), true);
                // Returning to 3 builds a fresh buffer encoder and reconnects the existing buffer
                // scaler, so a target size set on it earlier still applies.
                videoEncoder = new AVCodecVideoEncoder();
                videoEncoder.setAutoWork(true);
                videoEncoder.setUseSyncMode(true);

                videoDecoder.mSrcPin.connect(imgBufScaleFilter.getSinkPin());
                imgBufScaleFilter.getSrcPin().connect(getVideoEncoderCast().mSinkPin);
                getVideoEncoderCast().mSrcPin.connect(publisher.getVideoSink());
            }
            this.videoEncodeMethod = videoEncodeMethod;
        }
    }

    public int getVideoEncodeMethod() {
        return videoEncodeMethod;
    }

    public void setVideoEncodeProfile(int profile){
        videoEncodeProfile = profile;
    }

    public int getVideoEncodeProfile(){
        return videoEncodeProfile;
    }

    public void setAudioSampleRate(int mSampleRate){
        // Zero is accepted and means the source rate; the resampler changes only once both rate
        // and channels are nonzero.
        if (mSampleRate < 0)
            throw new IllegalArgumentException("the AudioSampleRate must > 0");
        audioSampleRate = mSampleRate;
        updateAudioFormat();
    }


    public void setAudioChannels(int mChannels){
        // 0 defers to the source's channel count; 1 and 2 are the only explicit values.
        if (mChannels != 0 &&  mChannels != 1 && mChannels != 2)
            throw new IllegalArgumentException("the AudioChannels must be mono or stereo");
        audioChannels = mChannels;
        updateAudioFormat();
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;

        // Applied only when both sides are nonzero, otherwise the size is resolved at video format
        // detection; the texture scaler is updated only if the surface path exists.
        if (targetWidth != 0 && targetHeight != 0) {
            imgBufScaleFilter.setTargetSize(targetWidth, targetHeight);

            if (imgTexScaleFilter != null) {
                imgTexScaleFilter.setTargetSize(targetWidth, targetHeight);
            }
        }
    }

    public float getProgress() {
        // Demuxer progress scaled by 100, so a demuxer value of 0.5 reads as 50.
        return demuxer.getProgress() * 100;
    }

    // rounds i up to a multiple of j
    private int roundUp(int i, int j)
    {
        // Integer ceiling division: roundUp(17, 16) = (17 + 15) / 16 * 16 = 32, while roundUp(32,
        // 16) stays 32; j must be positive.
        return (i + j - 1) / j * j;
    }

    private boolean isValidEncodeMethod(int encodeMethod) {
        return encodeMethod == 3 ||
                encodeMethod == 1 ||
                encodeMethod == 2;
    }

    @Override
    public void onAudioFormatDetected(int index, int sampleRate, int bitrate, int channels, long formatPtr) {
        // The decoder receives the demuxer's native format pointer before the encoder is
        // configured.
        audioDecoder.setFormatPtr(formatPtr);

        int bitrateUsed = (audioBitrate != 0) ? audioBitrate : bitrate;

        // Unset channels and sample rate are filled from the source and written back, so
        // updateAudioFormat can configure the resampler and later runs keep these values; with
        // neither set and a 44100 Hz stereo source, the resampler outputs 44100 Hz, 2 channels.
        int channelsUsed;
        if (audioChannels != 0) {
            channelsUsed = audioChannels;
        } else {
            channelsUsed = channels;
            audioChannels = channels;
        }

        int sampleRateUsed;
        if (audioSampleRate != 0) {
            sampleRateUsed = audioSampleRate;
        } else {
            sampleRateUsed = sampleRate;
            audioSampleRate = sampleRate;
        }
        updateAudioFormat();


        // The encoder format uses the resolved rate, channels and bitrate; with audioBitrate 0 and
        // a source bitrate of 128000, 128000 is used.
        AudioEncodeFormat audioEncodeFormat = new AudioEncodeFormat(256, index, sampleRateUsed, channelsUsed, bitrateUsed);
        audioEncodeFormat.setProfile(audioProfile);
        audioEncoder.configure(audioEncodeFormat);
    }

    @Override
    public void onVideoFormatDetected(int width, int height, int bitrate, int frameRate, long formatPtr) {
        videoDecoder.setFormatPtr(formatPtr);

        // Each setting falls back to the source when zero; targets of 0 by 0 on a 1280x720 source
        // encode at 1280x720, while 640 by 0 encodes at 640x720.
        int bitrateUsed = (videoBitrate != 0) ? videoBitrate: bitrate;
        int encodeWidth = (targetWidth != 0) ? targetWidth: width;
        int encodeHeight = (targetHeight != 0) ? targetHeight: height;

        // videoFps is truncated to int, so 29.97 becomes 29; the source rate is used only when
        // videoFps is 0.
        int fps = (videoFps != 0) ? (int) videoFps : frameRate;

        // Scalers get the source size here only when no target was given; a full target was
        // already applied by setTargetResolution.
        if (targetWidth == 0 && targetHeight == 0) {
            imgBufScaleFilter.setTargetSize(encodeWidth, encodeHeight);
            if (imgTexScaleFilter != null) {
                imgTexScaleFilter.setTargetSize(encodeWidth, encodeHeight);
            }
        }
        VideoEncodeFormat videoEncodeFormat = new VideoEncodeFormat(videoCodecId, encodeWidth, encodeHeight, bitrateUsed);
        videoEncodeFormat.setCrf(crf);
        videoEncodeFormat.setFramerate(fps);
        videoEncodeFormat.setIframeinterval(iframeInterval);
        videoEncodeFormat.setLiveStreaming(false);
        videoEncodeFormat.setScene(0);
        videoEncodeFormat.setProfile(videoEncodeProfile);
        videoEncoder.configure(videoEncodeFormat);
        publisher.setFramerate(videoFps);
    }

    protected void updateAudioFormat() {
        // Until both rate and channels are nonzero the resampler keeps its previous output format.
        if (audioSampleRate != 0 && audioChannels != 0) {
            AudioBufFormat outFormat = new AudioBufFormat(1, audioSampleRate, audioChannels);
            audioResampleFilter.setOutFormat(outFormat);
        }
    }

}
