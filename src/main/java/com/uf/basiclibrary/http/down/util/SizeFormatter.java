/*
 * Turns a byte count into a short string with a unit, using two decimals for KB and above.
 */
package com.uf.basiclibrary.http.down.util;

import java.text.DecimalFormat;

public class SizeFormatter {

    // 把字节数转成带单位的字符串
    public static String format(long fileSize) {
        // The ###.00 pattern always prints two decimals: 1536 bytes gives 1536 / 1024 = 1.5, shown
        // as 1.50KB, and 1024 gives 1.00KB.
        DecimalFormat df = new DecimalFormat("###.00");
        String fileSizeString = "";
        // Thresholds are powers of 1024: below 1024 is bytes, below 1048576 is KB, below
        // 1073741824 is MB, below 1099511627776 is GB.
        if (fileSize < 1024) {
            fileSizeString = fileSize + "bytes";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format(fileSize / 1024.0F) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format(fileSize / 1024.0F / 1024.0F) + "MB";
        } else if (fileSize < 1099511627776L) {
            fileSizeString = df.format(fileSize / 1024.0F / 1024.0F / 1024.0F) + "GB";
        } else {
            // Counts of 1099511627776 bytes or more return the text error instead of a size.
            fileSizeString = "error";
        }
        return fileSizeString;
    }

}
