/*
 * Holds one process-wide switch in a mutable static field, so a change at runtime applies to every
 * later read.
 */
package com.uf.videolibrary.config;

/**
 * Switches of the video library.
 */
public final class VideoConfig {

    /**
     * Whether a play count reported without a token carries the device code (the phone's IMEI,
     * which needs READ_PHONE_STATE); off, so no device id leaves the phone.
     */
    public static boolean deviceCodeEnabled = false;

    private VideoConfig() {
    }
}
