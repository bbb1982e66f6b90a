/* Stand-in for BGAQRCode's helper (cn.bingoogolapple:bga-qrcode-core, not served): only the
 * dp-to-px conversion the app calls. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;

public class BGAQRCodeUtil {

    private BGAQRCodeUtil() {
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
