/*
 * Checks each formatter on one fixed epoch-seconds value. The default zone is pinned to
 * Asia/Shanghai before each test and restored after it, so results neither depend on the machine's
 * zone nor leak into other tests. getYearMonth packs the year and month into a six-digit long, and
 * getMonthDateTimeStamp appends the day as two more digits.
 */
package com.uf.basiclibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

/** The server sends times as epoch seconds in text; the lists show them in the phone's zone. */
public class TimeStampUtilTest {
    /** 2016-03-07 14:30 in China (a Monday). */
    private static final String SECONDS = "1457332200";

    private TimeZone zone;

    @Before
    public void inChina() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aServerTimeInSecondsShowsAsItsDateTimeAndWeekday() {
        assertEquals("2016/03/07", TimeStampUtil.getDate(SECONDS));
        assertEquals("14:30", TimeStampUtil.getTime(SECONDS));
        assertEquals("2016-03-07 14:30", TimeStampUtil.getYearMonthDateTime(SECONDS));
        assertEquals("2016/03/07 14:30", TimeStampUtil.getDate_Time(SECONDS));
        assertEquals("2016年03月", TimeStampUtil.getYearMonthTwo(SECONDS));
        assertEquals(201603L, TimeStampUtil.getYearMonth(SECONDS));
        assertEquals(20160307L, TimeStampUtil.getMonthDateTimeStamp(SECONDS));
        assertEquals("星期一", TimeStampUtil.getWeek(Long.parseLong(SECONDS)));
    }

    @Test
    public void aMissingOrUnreadableTimeShowsNothing() {
        assertEquals("", TimeStampUtil.getDate(null));
        assertEquals("", TimeStampUtil.getYearMonthDateTime(""));
        // Text that is not a number gives -1 from getYearMonth, which returns a long, while the
        // String formatters give an empty string.
        assertEquals(-1L, TimeStampUtil.getYearMonth("abc"));
    }

    @Test
    public void todaysDateShowsAsTodayWithItsWeekday() {
        // currentTimeMillis / 1000 turns milliseconds into the seconds these methods expect.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("今天 " + TimeStampUtil.getWeek(now), TimeStampUtil.getDateWeek(String.valueOf(now)));
        assertEquals("03月07日 星期一", TimeStampUtil.getDateWeek(SECONDS));
    }
}
