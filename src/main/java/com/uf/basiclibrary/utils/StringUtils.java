/*
 * Small null-tolerant helpers for strings, Integers and durations. Most methods are aliases that
 * forward to isBlank, nullToZero, splitTime or formatDuration.
 */
package com.uf.basiclibrary.utils;

public class StringUtils {

    /**
     * Whitespace-only text counts as blank, since trim removes it.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static Integer nullToZero(Integer value) {
        return value == null ? Integer.valueOf(0) : value;
    }

    public static String[] splitTime(String timeStr) {
        // Returns null when the text is blank or has no ':'. "12:30" gives {"12", "30"}, and split
        // drops trailing empty parts, so "12:" gives {"12"}.
        return (StringUtils.isBlank(timeStr) || !timeStr.contains(":")) ? null : timeStr.split(":");
    }

    public static boolean isEmpty(String str) {
        return isBlank(str);
    }

    public static Integer toInteger(Integer value) {
        return nullToZero(value);
    }

    public static Integer safeInteger(Integer value) {
        return nullToZero(value);
    }

    public static Integer safeInt(Integer value) {
        return nullToZero(value);
    }

    /**
     * For Integer codes: null reads as 0.
     */
    public static int toInt(Integer value) {
        return nullToZero(value);
    }

    public static Integer orZero(Integer value) {
        return nullToZero(value);
    }

    public static Integer orDefault(Integer value) {
        return nullToZero(value);
    }

    /**
     * A score "2:1" gives {"2", "1"}; see splitTime.
     */
    public static String[] parseScore(String score) {
        return splitTime(score);
    }

    public static String[] splitScore(String score) {
        return splitTime(score);
    }

    public static String formatDuration(long duration) {
        // Divides by 1,000,000 and rounds half up to whole seconds; the hour field appears only
        // from one hour up. 3,725,600,000 gives 3726 s and "01:02:06", while 90,000,000 gives
        // "01:30".
        int durationSec = (int) (duration / 1000000.0 + .5);
        int hours = durationSec / 3600;
        int minutes = durationSec % 3600 / 60;
        int seconds = durationSec % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    public static String formatTime(long duration) {
        return formatDuration(duration);
    }

}
