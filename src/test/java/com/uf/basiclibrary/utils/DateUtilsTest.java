package com.uf.basiclibrary.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

/** DateUtils' own formatters, as the lists use them: epoch seconds in text. */
public class DateUtilsTest {
    /** 2016-03-07 14:30 in China. */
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
    public void aServerTimeInSecondsShowsAsItsDateAndTime() {
        assertEquals("2016-03-07", DateUtils.formatDate(SECONDS));
        assertEquals("2016-03-07 14:30", DateUtils.formatDateTime(SECONDS));
        assertEquals("03月07日", DateUtils.formatMonthDay(SECONDS));
        assertEquals("14:30", DateUtils.formatTime(SECONDS));
        assertEquals(201603L, DateUtils.getGroupType(SECONDS));
    }

    @Test
    public void aMissingOrUnreadableTimeShowsNothing() {
        assertEquals("", DateUtils.formatDate(null));
        assertEquals("", DateUtils.formatDateTime("abc"));
        assertEquals(-1L, DateUtils.toYearMonthNumber(""));
    }
}
