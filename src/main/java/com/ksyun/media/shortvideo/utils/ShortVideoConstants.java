/*
 * Shared integer codes for editor and compose events and errors, plus the library version string.
 */
package com.ksyun.media.shortvideo.utils;

public class ShortVideoConstants {
    public static final String SHORTVIDEO_VERSION = "1.2.2";

    /**
     * Positive values report progress events.
     */
    public static final int SHORTVIDEO_EDIT_PREPARED = 1;
    public static final int SHORTVIDEO_COMPOSE_START = 2;
    public static final int SHORTVIDEO_COMPOSE_FINISHED = 3;
    public static final int SHORTVIDEO_COMPOSE_ABORTED = 4;
    public static final int SHORTVIDEO_GET_KS3AUTH = 5;

    /**
     * Negative values are errors; the auth and upload errors use small numbers.
     */
    public static final int SHORTVIDEO_ERROR_SDK_AUTHFAILED = -1;
    public static final int SHORTVIDEO_ERROR_UPLOAD_PARAMS_ERROR = -2;
    public static final int SHORTVIDEO_ERROR_UPLOAD_KS3_TOKEN_ERROR = -3;
    /**
     * Compose failures share the -4000 block: -4000 is the unknown case, and -4001 to -4004 name
     * specific file and format failures.
     */
    public static final int SHORTVIDEO_ERROR_COMPOSE_FAILED_UNKNOWN = -4000;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_OPEN_FAILED = -4001;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_WRITE_FAILED = -4002;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_CLOSE_FAILED = -4003;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_FORMAT_NOT_SUPPORTED = -4004;

}
