/* Stand-in for BGAQRCode's encoder (cn.bingoogolapple:bga-qrcode-zxing, not served): the stand-in
 * has no QR encoder; it answers a plain square bitmap of the size asked, filled with the
 * foreground colour (with the logo drawn in its middle when one is given), so callers get a
 * picture to show and save. */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class QRCodeEncoder {

    private QRCodeEncoder() {
    }

    /** A size x size bitmap standing for the QR code of content; null for empty content or size. */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor) {
        return syncEncodeQRCode(content, size, foregroundColor, null);
    }

    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor, Bitmap logo) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(foregroundColor);
        if (logo != null) {
            int side = size / 5;
            int left = (size - side) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
        }
        return bitmap;
    }
}
