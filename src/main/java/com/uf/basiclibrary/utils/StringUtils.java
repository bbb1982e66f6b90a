package com.uf.basiclibrary.utils;

public class StringUtils {

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank.
        return str == null || str.trim().length() == 0;
    }

    public static Integer nullToZero(Integer value) {
        return value == null ? Integer.valueOf(0) : value;
    }

    public static String[] splitTime(String timeStr) {
        // Returns null for blank input or input without a colon; "12:30" gives {"12", "30"}.
        return (StringUtils.isBlank(timeStr) || !timeStr.contains(":")) ? null : timeStr.split(":");
    }

    public static String formatDuration(int duration) {
        // Input is in microseconds, rounded to the nearest second: 61,400,000 gives 61.9, which
        // becomes 61, shown as "01:01".
        int durationSec = (int) (duration / 1000000.0 + .5);
        int hours = durationSec / 3600;
        int minutes = durationSec % 3600 / 60;
        int seconds = durationSec % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

}
