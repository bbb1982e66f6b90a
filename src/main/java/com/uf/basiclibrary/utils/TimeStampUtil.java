/*
 * Formats server timestamps, given as decimal strings of seconds, into Chinese and numeric date
 * patterns, and parses dates back into seconds. Each formatter multiplies by 1000 to get
 * milliseconds and uses the default time zone. Each one catches any failure (null or non-numeric
 * input) and returns "" for text results or -1 for numeric ones. getDateWeek joins a month-day
 * format with getWeek. Each call builds its own SimpleDateFormat, so no formatter instance is
 * shared between threads.
 */
package com.uf.basiclibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeStampUtil {
    /**
     * /时间戳转换成字符窜(日期)
     *
     * @param timeStamp
     * @return
     */
    public static String getMDate(String timeStamp) {
        // date stays "" when timeStamp is null or not a whole number, because parseLong throws and
        // the catch leaves it unchanged.
        String date = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 时间戳转换成日期时间
     *
     * @param timeStamp
     * @return
     */
    public static String getDateTime(String timeStamp) {
        String date = "";
        try {
            // Uses the same seconds-to-milliseconds conversion as getMDate and appends a 24-hour
            // HH:mm time after a space.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 时间戳转换成 年月日时间
     *
     * @param timeStamp
     * @return
     */
    public static String getYearDateTime(String timeStamp) {
        String date = "";
        try {
            // The four-digit-year version of getDateTime; it returns "" on unparsable input.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * The numeric, dash-separated date with a 24-hour time; it returns "" on unparsable input.
     */
    public static String getYearMonthDateTime(String timeStamp) {
        String date = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    //2016-03-07
    public static String getYearMonthDate(String timeStamp) {
        String date = "";
        try {
            // Dash-separated date only, without a time part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    public static String getDate(String timeStamp) {
        String date = "";
        try {
            // Slash-separated date only.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    public static String getDate_Time(String timeStamp) {
        String date = "";
        try {
            // Slash-separated date plus a 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 时间戳转数字年月
     *
     * @param timeStamp
     * @return
     */
    public static long getYearMonth(String timeStamp) {
        String date = "";
        // -1 marks failure. It is returned when the timestamp cannot be parsed, because the
        // assignments below are skipped.
        long mDate = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
            // The six digits parse as year*100 + month, so months compare in order as plain longs.
            mDate = Long.parseLong(date);
        } catch (Exception e) {

        }
        return mDate;
    }

    /**
     * 时间戳转数字年月日
     *
     * @param timeStamp
     * @return
     */
    public static long getMonthDateTimeStamp(String timeStamp) {
        String date = "";
        long mDate = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
            // Here the digits parse as year*10000 + month*100 + day, so days order numerically.
            mDate = Long.parseLong(date);
        } catch (Exception e) {

        }
        return mDate;
    }

    public static String getYearMonthTwo(String timeStamp) {
        String date = "";
        try {
            // Year and month only, with Chinese unit characters.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 时间戳转换成日期
     *
     * @param timeStamp
     * @return
     */
    public static String getMonthDate(String timeStamp) {
        String date = "";
        try {
            // Month and day only, joined by a dash.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 时间戳转换月份
     *
     * @param timeStamp
     * @return
     */
    public static String getMonth(String timeStamp) {
        String date = "";
        try {
            // A two-digit zero-padded month, so month 3 gives "03".
            SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 时间戳转换成时间
     *
     * @param timeStamp
     * @return
     */
    public static String getTime(String timeStamp) {
        String date = "";
        try {
            // A 24-hour time only; the date part is dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            date = sdf.format(Long.parseLong(timeStamp) * 1000);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 将时间戳转为字符串（当天显示"今天"）加星期
     *
     * @param timeStamp
     * @return
     */
    public static String getDateWeek(String timeStamp) {
        String date = "";
        try {
            String dayText = "今天";
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            // 如果服务器给的就不是为毫秒时间戳的话，就不需要乘以1000
            String serverData = sdf.format(Long.parseLong(timeStamp) * 1000);
            // Both values go through the same MM月dd日 formatter in the device time zone. "今天" is
            // kept only when the formatted month and day equal today's.
            String nowDate = sdf.format(System.currentTimeMillis());
            if (!serverData.equals(nowDate)) {
                dayText = serverData;
            }
            // getWeek is given the raw seconds value and does its own *1000. A timestamp from
            // today gives "今天 " followed by the weekday name.
            date = dayText + " " + getWeek(Long.parseLong(timeStamp));
        } catch (Exception e) {
        }
        return date;
    }
    //将日期换为时间戳

    public static long dateToUnixTimestamp(String time, String format) {
        long timestamp = 0;
        try {
            // The pattern uses the default locale and time zone. Only ParseException is caught: it
            // leaves timestamp at 0, so the method returns 0, while an invalid pattern throws
            // IllegalArgumentException to the caller.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            timestamp = simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Integer division drops the milliseconds, giving the whole seconds the formatters above
        // expect.
        timestamp = timestamp / 1000;
        return timestamp;
    }

    /**
     * 时间戳转星期
     *
     * @param timeStamp
     * @return
     */
    public static String getWeek(long timeStamp) {
        String week = null;
        Calendar cd = Calendar.getInstance();
        // Takes seconds like the rest of the class. Calendar.getInstance uses the default time
        // zone, so the weekday is the local one.
        cd.setTime(new Date(timeStamp * 1000));
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        // 获取指定日期转换成星期几
        if (dayOfWeek == Calendar.SUNDAY) {
            week = "星期日";
        } else if (dayOfWeek == Calendar.MONDAY) {
            week = "星期一";
        } else if (dayOfWeek == Calendar.TUESDAY) {
            week = "星期二";
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            week = "星期三";
        } else if (dayOfWeek == Calendar.THURSDAY) {
            week = "星期四";
        } else if (dayOfWeek == Calendar.FRIDAY) {
            week = "星期五";
        } else if (dayOfWeek == Calendar.SATURDAY) {
            week = "星期六";
        }
        return week;
    }
}
