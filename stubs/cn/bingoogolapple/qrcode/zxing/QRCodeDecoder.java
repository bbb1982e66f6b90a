/* Stand-in for BGAQRCode's picture decoder (cn.bingoogolapple:bga-qrcode-zxing, not served): the
 * stand-in has no decoder, so no code is found in any picture (null, as the library answers for a
 * picture without one). */
package cn.bingoogolapple.qrcode.zxing;

public class QRCodeDecoder {

    private QRCodeDecoder() {
    }

    /** The text of the QR code in the picture at picturePath, or null when none is found. */
    public static String syncDecodeQRCode(String picturePath) {
        return null;
    }
}
