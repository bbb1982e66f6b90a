/*
 * Checks that SizeFormatter steps up by 1024 per unit and prints bytes whole but larger units with
 * two decimals; for example, 1536 / 1024 gives 1.50KB.
 */
package com.uf.basiclibrary.http.down.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A download's size as the update screens write it. */
public class SizeFormatterTest {

    @Test
    public void eachSizeShowsInItsOwnUnit() {
        assertEquals("512bytes", SizeFormatter.format(512));
        assertEquals("1.50KB", SizeFormatter.format(1536));
        assertEquals("25.00MB", SizeFormatter.format(25L * 1024 * 1024));
        assertEquals("2.00GB", SizeFormatter.format(2L * 1024 * 1024 * 1024));
    }
}
