/*
 * Checks what three StringUtils helpers return for fixed inputs: splitting a score, reading a
 * missing number or blank text, and formatting a long duration.
 */
package com.uf.basiclibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void aFinishedGamesScoreSplitsIntoBothSides() {
        assertArrayEquals(new String[]{"3", "1"}, StringUtils.parseScore("3:1"));
        assertArrayEquals(new String[]{"10", "0"}, StringUtils.parseScore("10:0"));
        // Empty text and a score split by a dash both give null, so only the colon form is split
        // into two sides.
        assertNull(StringUtils.parseScore(""));
        assertNull(StringUtils.parseScore("3-1"));
    }

    @Test
    public void aMissingNumberReadsAsZeroAndABlankTextAsEmpty() {
        assertEquals(0, StringUtils.toInt(null));
        assertEquals(2, StringUtils.toInt(Integer.valueOf(2)));
        assertTrue(StringUtils.isEmpty((String) null));
        assertTrue(StringUtils.isEmpty("  "));
        assertFalse(StringUtils.isEmpty("闪电队"));
    }

    @Test
    public void aVideoOfMoreThanHalfAnHourKeepsItsMinutesAndHours() {
        // durations in microseconds, past what an int holds
        assertEquals("40:00", StringUtils.formatDuration(2400000000L));
        // 3,725,000,000 µs is 3725 s, which is 1 h 2 min 5 s, and it prints with an hour field.
        // The 2400 s case above, 40 min, prints as minutes and seconds only.
        assertEquals("01:02:05", StringUtils.formatDuration(3725000000L));
    }
}
