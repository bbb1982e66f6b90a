/*
 * Checks the three input checks with boundary values. A mobile number needs exactly eleven digits,
 * starting 13 or 18 but not 12 in these cases, and may carry a +86- prefix. A password's length is
 * taken after trimming. Null and all-blank text count as empty.
 */
package com.uf.basiclibrary.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks the login and registration screens make before calling the server. */
public class DataVerificationTest {

    @Test
    public void aPhoneNumberHasElevenDigitsStartingWithAMobilePrefix() {
        assertTrue(DataVerification.isMobile("13700000000"));
        assertTrue(DataVerification.isMobile("18912345678"));
        assertTrue(DataVerification.isMobile("+86-13700000000"));
        assertFalse(DataVerification.isMobile("1370000000"));
        assertFalse(DataVerification.isMobile("137000000001"));
        assertFalse(DataVerification.isMobile("12700000000"));
        assertFalse(DataVerification.isMobile("1370000000a"));
    }

    @Test
    public void aPasswordHasSixToTwelveCharactersAfterTrimming() {
        assertTrue(DataVerification.isPassWord("123456"));
        assertTrue(DataVerification.isPassWord("123456789012"));
        assertFalse(DataVerification.isPassWord("12345"));
        assertFalse(DataVerification.isPassWord("1234567890123"));
        // Trimming " 12345 " leaves five characters, one short of the minimum, so spaces cannot
        // pad a password to a valid length.
        assertFalse(DataVerification.isPassWord(" 12345 "));
    }

    @Test
    public void aBlankFieldCountsAsEmpty() {
        assertTrue(DataVerification.isEmpty(null));
        assertTrue(DataVerification.isEmpty("   "));
        assertFalse(DataVerification.isEmpty("1"));
    }
}
