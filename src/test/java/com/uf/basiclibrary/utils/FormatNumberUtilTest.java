/*
 * Checks that amounts given as text come out in yuan with digit grouping and two decimals,
 * whatever the default locale, and that null or empty input gives an empty string.
 */
package com.uf.basiclibrary.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/** Money as the fee and balance views show it. */
public class FormatNumberUtilTest {

    @Test
    public void anAmountShowsInYuanWithTwoDecimalsRoundedHalfUp() {
        assertEquals("¥3.00", FormatNumberUtil.format("3"));
        assertEquals("¥3.46", FormatNumberUtil.format("3.456"));
        assertEquals("¥1,234.50", FormatNumberUtil.format("1234.5"));
        // Half of a ¥100.25 site fee, as the challenge screens split it.
        assertEquals("¥50.13", FormatNumberUtil.format(String.valueOf(100.25 / 2)));
    }

    @Test
    public void anAmountShowsTheSameOnADeviceThatWritesDecimalCommas() {
        Locale device = Locale.getDefault();
        // The locale is switched and restored in finally, so later tests keep the JVM's default.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("¥3.46", FormatNumberUtil.format("3.456"));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void noAmountShowsNothing() {
        assertEquals("", FormatNumberUtil.format(null));
        assertEquals("", FormatNumberUtil.format(""));
    }
}
