/*
 * Turns epoch-second strings into display text or numeric day and month keys, and turns formatted
 * text back into seconds. Each formatter multiplies the parsed seconds by 1000 and formats with a
 * fresh SimpleDateFormat in the Chinese locale and the device's default time zone. Failures are
 * swallowed, so null or non-numeric input returns "" (or -1 for the numeric keys). The methods
 * after getWeekdayName pass the same seconds strings on to TimeStampUtil under other names.
 */
package com.uf.basiclibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Input is seconds, not milliseconds: "1457308800" becomes 1457308800000 ms, which formats as
     * "03月07日" in a UTC+8 default zone. Non-numeric, null or empty input is caught and leaves the
     * "" default.
     */
    public static String formatMonthDay(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    public static String formatMonthDayTime(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    /**
     * With yyyy the year is part of the text, whereas the month-day-only patterns repeat every
     * year.
     */
    public static String formatChineseDateTime(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    public static String formatDateTime(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    public static String formatDate(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    public static String formatSlashDate(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    public static String formatSlashDateTime(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    /**
     * Formats as yyyyMM and reparses that text as a long, so months compare and sort as numbers:
     * "1457308800" in UTC+8 gives 201603. Any failure leaves the -1 default.
     */
    public static long toYearMonthNumber(String timeSeconds) {
        long time = 0;
        long day = -1;
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = Long.parseLong(new SimpleDateFormat("yyyyMM", Locale.CHINA).format(time));
        } catch (Exception e1) {

        }
        return day;
    }

    /**
     * Uses the same scheme at day level: the example above gives 20160307, and a failure gives -1.
     * Dividing a day number by 100 gives the month number from toYearMonthNumber.
     */
    public static long toYearMonthDayNumber(String timeSeconds) {
        long time = 0;
        long day = -1;
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(time));
        } catch (Exception e1) {

        }
        return day;
    }

    public static String formatChineseYearMonth(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    public static String formatMonthDashDay(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("MM-dd", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    /**
     * Only the clock time is kept, so times on different days can give the same text.
     */
    public static String formatClock(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            time = Long.parseLong(timeSeconds) * 1000;
            day = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        } catch (Exception e1) {

        }
        return day;
    }

    /**
     * Joins the month-day text, or "今天" when it equals the current month-day, with getWeekdayName
     * of the same seconds.
     */
    public static String formatRelativeDateTime(String timeSeconds) {
        long time = 0;
        String day = "";
        try {
            SimpleDateFormat form = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            time = Long.parseLong(timeSeconds) * 1000;
            day = form.format(time);

            long nowTime = System.currentTimeMillis();
            String dayNow = form.format(nowTime);
            // Both strings come from the same pattern, so only month and day are compared; the
            // year is not part of either string.
            if (day.equals(dayNow)) {
                day = "今天";
            }
            // This line runs only when parsing succeeded. A failure skips it and returns the ""
            // default below, without any weekday.
            return day + " " + getWeekdayName(Long.parseLong(timeSeconds));
        } catch (Exception e1) {

        }
        return day;
    }

    /**
     * Parses with the default locale and zone, not the fixed Chinese locale of the formatters. A
     * ParseException is printed and gives 0; other exceptions, such as a null argument or an
     * invalid pattern, propagate. The division truncates the milliseconds: "2016-03-07 08:00" with
     * "yyyy-MM-dd HH:mm" in UTC+8 gives 1457308800.
     */
    public static long parseSeconds(String formatedDateTime, String format) {
        long time = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            time = simpleDateFormat.parse(formatedDateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time / 1000;
    }

    /**
     * Takes seconds as a long and reads them through a default-zone Calendar, so the weekday
     * follows the device's zone. The chain maps each DAY_OF_WEEK constant to its Chinese name.
     */
    public static String getWeekdayName(long time) {
        String day = null;
        Calendar c = Calendar.getInstance();
        Date dateToday = new Date(time * 1000);
        c.setTime(dateToday);
        int dayInt = c.get(Calendar.DAY_OF_WEEK);
        if (dayInt == Calendar.SUNDAY) {
            day = "星期日";
        } else if (dayInt == Calendar.MONDAY) {
            day = "星期一";
        } else if (dayInt == Calendar.TUESDAY) {
            day = "星期二";
        } else if (dayInt == Calendar.WEDNESDAY) {
            day = "星期三";
        } else if (dayInt == Calendar.THURSDAY) {
            day = "星期四";
        } else if (dayInt == Calendar.FRIDAY) {
            day = "星期五";
        } else if (dayInt == Calendar.SATURDAY) {
            day = "星期六";
        }

        return day;
    }

    // The names below are the same formats as TimeStampUtil's, under the names these callers use.

    /**
     * "HH:mm".
     */
    public static String formatTime(String timeSeconds) {
        return TimeStampUtil.getTime(timeSeconds);
    }

    /**
     * "yyyy/MM/dd", used to tell whether two times fall on the same day.
     */
    public static String toDayString(String timeSeconds) {
        return TimeStampUtil.getDate(timeSeconds);
    }

    /**
     * "MM月dd日 HH:mm".
     */
    public static String formatDateInYear(String timeSeconds) {
        return TimeStampUtil.getDateTime(timeSeconds);
    }

    /**
     * "yyyy年MM月dd日 HH:mm".
     */
    public static String formatFullDate(String timeSeconds) {
        return TimeStampUtil.getYearDateTime(timeSeconds);
    }

    /**
     * "MM-dd".
     */
    public static String getDate(String timeSeconds) {
        return TimeStampUtil.getMonthDate(timeSeconds);
    }

    /**
     * This alias takes seconds as a long, unlike the string-taking aliases around it.
     */
    public static String getWeek(long timeSeconds) {
        return TimeStampUtil.getWeek(timeSeconds);
    }

    /**
     * "yyyy年MM月", the month header of a list.
     */
    public static String getYearMonth(String timeSeconds) {
        return TimeStampUtil.getYearMonthTwo(timeSeconds);
    }

    /**
     * The month as a number, e.g. 201603, to group list rows by month; -1 if unparsable.
     */
    public static long getGroupType(String timeSeconds) {
        return TimeStampUtil.getYearMonth(timeSeconds);
    }

    /**
     * The day as a number, e.g. 20160307, to group list rows by day; -1 if unparsable.
     */
    public static long getDateGroup(String timeSeconds) {
        return TimeStampUtil.getMonthDateTimeStamp(timeSeconds);
    }

    /**
     * "MM月dd日" (or "今天") and the weekday, the day header of a list.
     */
    public static String formatDateGroup(String timeSeconds) {
        return TimeStampUtil.getDateWeek(timeSeconds);
    }

    /**
     * "yyyy/MM/dd".
     */
    public static String formatMatchTime(String timeSeconds) {
        return TimeStampUtil.getDate(timeSeconds);
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String formatShareDate(String timeSeconds) {
        return TimeStampUtil.getYearMonthDate(timeSeconds);
    }

    /**
     * "yyyy/MM/dd HH:mm".
     */
    public static String formatCreateDate(String timeSeconds) {
        return TimeStampUtil.getDate_Time(timeSeconds);
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String toDateOnly(String timeSeconds) {
        return TimeStampUtil.getYearMonthDate(timeSeconds);
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String toDisplayDate(String timeSeconds) {
        return TimeStampUtil.getYearMonthDateTime(timeSeconds);
    }

    /**
     * Parses a formatted date into epoch seconds, the unit of every date the server sends and
     * takes (see parseSeconds).
     */
    public static long toEpochSeconds(String formatedDateTime, String format) {
        // Text that doesn't match the pattern gives 0, as in parseSeconds.
        return parseSeconds(formatedDateTime, format);
    }

}
