/*
 * Collects short-video statistics for the stat library's LogClient and echoes each payload as text
 * to an optional ReportCallback. The lazily built singleton starts one background thread once a
 * Context is known. That thread builds the header, registers LogParams, passes the header to the
 * callback and starts the client. setContext supplies the Context if ContextUtil had none. Each
 * report method builds JSON through StatJsonBuilder, stamps it with the time from getServerTime
 * and sends it through reportJson. The other public helpers format numeric settings as strings.
 */
package com.ksyun.media.shortvideo.stat;

import android.content.Context;
import android.util.Log;

import com.ksy.statlibrary.log.LogClient;
import com.ksy.statlibrary.log.LogParams;
import com.ksy.statlibrary.util.ContextUtil;
import com.ksyun.media.streamer.util.StringWrapper;
import com.ksyun.media.streamer.util.TimeDeltaUtil;

import org.json.JSONObject;

/**
 * 日志上报辅助类 <br/>
 * 分为RecordLog,ComposeLog ,PartRecordLog 3类
 */
public class StatLogReporter {

    public static final String LOG_TAG = "SVStatLogReport";

    private static StatLogReporter instance;

    private Context context;

    /**
     * Scratch space shared by sendToCallback and notifyCallback for the text handed to the
     * callback.
     */
    private StringBuffer logBuffer;

    private ReportCallback callback;

    private StringWrapper stringWrapper;

    private String header;

    /**
     * Starts true and is not changed in this class, so every header and report JSON is also
     * written to logcat.
     */
    private boolean debugEnabled = true;

    private Thread initThread;

    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a Context, the client is neither configured nor started and the callback
            // gets no header.
            if (context == null) {
                Log.i(StatLogReporter.LOG_TAG, "init log client failed because the context is null");
            } else {
                Log.i(LOG_TAG, "init log client begin");
                //log设置Header
                JSONObject headerInfo = StatJsonBuilder.buildHeader(context);

                if (debugEnabled) {
                    Log.i(LOG_TAG, "***initLog header : " + headerInfo.toString());
                }

                //必传参数.
                LogParams logInfo = new LogParams(headerInfo
                        , stringWrapper.getStringInfo(StringWrapper.LOG_ACCESS_KEY)
                        , stringWrapper.getStringInfo(StringWrapper.LOG_SECRET_KEY)
                        , "KSYMediaEditor_Android");
                // Parameters are added before start is called, and the header reaches the callback
                // between those two steps.
                LogClient.getInstance(context).addReportParam(logInfo);
                sendToCallback(headerInfo.toString());
                LogClient.getInstance(context).start();
                Log.i(LOG_TAG, "init log client end");
            }
        }
    };

    private StatLogReporter() {
        logBuffer = new StringBuffer();
        // If ContextUtil already holds a Context, the init thread starts right here; otherwise
        // initialization waits for setContext.
        context = ContextUtil.getContext();
        stringWrapper = StringWrapper.getInstance();
        startInitThread();
    }

    public static StatLogReporter getInstance() {
        // The first check skips the lock once the instance exists; the second check stops two
        // racing threads from both constructing it.
        if (instance == null) {
            synchronized (StatLogReporter .class) {
                if (instance == null) {
                    instance = new StatLogReporter();
                }
            }
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        // Only the first non-null Context is taken, and later or null arguments are ignored. When
        // the constructor found no Context, this call is what starts the init thread.
        if (context != null && this.context == null) {
            this.context = context;
            startInitThread();
        }
    }

    public void setCallback (ReportCallback callback) {
        this.callback = callback;
    }

    private void release() {
        callback = null;
        StringWrapper.unInitInstance();
    }

    /**
     *  录制日志上报
     * */
    public void reportRecord(boolean success,
                             int errorCode,
                             long duration,
                             StatJsonBuilder.ExtraInfo extraInfo) {

        // Every report follows the same steps: take the adjusted time, build the JSON, and if it
        // is not null, log it when debugEnabled and pass it to reportJson with force false.
        long serviceTime = getServerTime();
        JSONObject jsonObject = StatJsonBuilder.buildRecordLog(duration
                                    , !success
                                    , errorCode
                                    , extraInfo
                                    , serviceTime );

        if (jsonObject != null) {
            if (debugEnabled) {
                Log.i(LOG_TAG, "***reportRecord: " + jsonObject.toString());
            }
            reportJson(jsonObject,false);
        }
    }

    /**
     *  分段录制日志上报
     * */
    public void reportPartRecord(int errorCode, boolean success, int part) {
        long serviceTime = getServerTime();
        JSONObject jsonObject = StatJsonBuilder.buildPartRecordLog(errorCode,!success,part,serviceTime);
        if (jsonObject != null) {

            if (debugEnabled) {
                Log.i(LOG_TAG, "***reportPartRecord: " + jsonObject.toString());
            }
            reportJson(jsonObject,false);
        }
    }

    /**
     *  合成日志上报
     * */
    public void reportCompose(boolean success, int errorCode, long upLoadTime,
                              long fileSize, StatJsonBuilder.ExtraInfo extraInfo) {
        long serviceTime = getServerTime();
        // Only this report carries the header from setHeader, which is null if setHeader was never
        // called.
        JSONObject jsonObject = StatJsonBuilder.buildComposeLog(!success,errorCode,upLoadTime,fileSize,
                header, extraInfo, serviceTime);

        if (jsonObject != null) {
            if (debugEnabled) {
                Log.i(LOG_TAG, "***reportCompose: " + jsonObject.toString());
            }
            reportJson(jsonObject,false);
        }
    }

    /**
     *  设置日志header, 合成日志会上报
     * */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     *  录制时长，・・・・接口上报ms单位，统计日志中以秒为单位
     * */
    public int toSeconds(int ms) {
        // Integer division truncates: 2999 gives 2, and anything under 1000 gives 0.
        return ms / 1000;
    }

    public String formatResolution(int w, int h) {
        // For example, 1280 and 720 give "1280x720".
        String resolution = String.valueOf(w) + "x" + String.valueOf(h);
        return resolution;
    }

    public String videoCodecName(int recordCodec ,int codecId) {

        String codecName = "UNKNOWN";
        // recordCodec 1 and 3 take the soft names and 2 takes the hard names. Within each, codecId
        // 2 picks the 265 name and any other value keeps 264, so (2, 2) gives "hard265" and (1, 7)
        // gives "soft264". Any other recordCodec returns "UNKNOWN".
        switch (recordCodec) {
            case 1 :
                codecName = "soft264";
                if (codecId == 1) {
                    codecName = "soft264";
                } else if (codecId == 2) {
                    codecName = "soft265";
                }
                break;
            case 3 :
                codecName = "soft264";
                if (codecId == 1) {
                    codecName = "soft264";
                } else if (codecId == 2) {
                    codecName = "soft265";
                }
                break;
            case 2 :
                codecName = "hard264";
                if (codecId == 1) {
                    codecName = "hard264";
                } else if (codecId == 2) {
                    codecName = "hard265";
                }
        }
        return codecName;
    }

    public String audioCodecName(int recordCodec ,int codecInfo) {

        String codecName = "UNKNOWN";
        // recordCodec 1 and 3 use the soft_ prefix and 2 uses at_. Only codecInfo 1, 4 and 28 are
        // named, so (2, 4) gives "at_aac_he" while (1, 2) gives "UNKNOWN".
        switch (recordCodec) {
            case 1 :
                if (codecInfo == 1) {
                    codecName = "soft_aac_lc";
                } else if (codecInfo == 4) {
                    codecName = "soft_aac_he";
                } else if (codecInfo == 28) {
                    codecName = "soft_aac_hev2";
                }
                break;
            case 3 :
                if (codecInfo == 1) {
                    codecName = "soft_aac_lc";
                } else if (codecInfo == 4) {
                    codecName = "soft_aac_he";
                } else if (codecInfo == 28) {
                    codecName = "soft_aac_hev2";
                }
                break;
            case 2 :
                if (codecInfo == 1) {
                    codecName = "at_aac_lc";
                } else if (codecInfo == 4) {
                    codecName = "at_aac_he";
                } else if (codecInfo == 28) {
                    codecName = "at_aac_hev2";
                }
                break;
        }
        return codecName;
    }

    public String powerModeName(int codecID, int modeID) {

        String powerModeName = "UNKNOWN";
        // codecID 2 gives "UNKNOWN"; otherwise modeID 0 to 3 pick a name and any other modeID
        // stays "UNKNOWN".
        if (codecID != 2) {
            if (modeID == 0) {
                powerModeName = "Default";
            } else if (modeID == 1) {
                powerModeName = "HighPerformance";
            } else if (modeID == 2) {
                powerModeName = "Balance";
            } else if (modeID == 3) {
                powerModeName = "LowPower";
            }
        } else {
            powerModeName = "UNKNOWN";
        }
        return powerModeName;
    }

    public String sceneName(int codecID, int sceneID) {
        String sceneName = "UNKNOWN";
        // Same rule as powerModeName: only sceneID 0, 1 and 2 are named, so (1, 1) gives
        // "Showself".
        if (codecID != 2) {
            if (sceneID == 0) {
                sceneName = "Default";
            } else if (sceneID == 1) {
                sceneName = "Showself";
            } else if (sceneID == 2) {
                sceneName = "Game";
            }
        } else {
            sceneName = "UNKNOWN";
        }
        return sceneName;
    }

    private void startInitThread () {
        if (context != null) {
            // The null check means the init thread is created at most once per instance.
            if (initThread == null) {
                initThread = new Thread(initRunnable);
                initThread.start();
            }
        }
    }

    private void sendToCallback(String content) {
        if (this.callback != null && content != null) {

            // The buffer is reset before appending, so the callback sees only the current content.
            // It receives it as a fresh StringBuilder that it can keep or change without affecting
            // logBuffer.
            if (logBuffer == null || logBuffer.length() <= 0) {
                logBuffer = new StringBuffer();
            } else {
                logBuffer.delete(0, logBuffer.length());
            }
            logBuffer.append(content);

            StringBuilder info = new StringBuilder(logBuffer);
            callback.onReport(info);
        }
    }

    private void reportJson(JSONObject jsonObject,boolean force) {
        // The client gets the entry first; an exception from put is caught and printed, so the
        // callback is still notified.
        putToClient(jsonObject, force);
        notifyCallback(jsonObject);
    }

    private void putToClient(JSONObject jsonObject, boolean force) {
        if (jsonObject != null) {
            try {
                LogClient.getInstance(context).put(jsonObject.toString(), "KSYMediaEditor_Android", force);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyCallback(JSONObject jsonObject) {
        if (this.callback != null && jsonObject != null) {

            if (logBuffer == null || logBuffer.length() <= 0) {
                logBuffer = new StringBuffer();
            } else {
                logBuffer.delete(0, logBuffer.length());
            }
            logBuffer.append(jsonObject.toString());

            StringBuilder info = new StringBuilder(logBuffer);
            callback.onReport(info);
        }
    }

    private long getServerTime() {
        long serviceTime = 0;
        long offset = TimeDeltaUtil.getInstance().getTimeDelta();
        // Long.MAX_VALUE means no known delta, so the local clock is used as is. Otherwise the
        // delta is added: a delta of 500 turns local time 1000000 into 1000500.
        if (offset == Long.MAX_VALUE) {
            serviceTime = 0;
        } else {
            serviceTime = offset;
        }
        serviceTime += System.currentTimeMillis();
        return  serviceTime;
    }

    public interface ReportCallback {

        /**
         * Called on the init thread with the header, and on the reporting caller's thread with
         * each report JSON.
         */
        void onReport(StringBuilder info);
    }
}
