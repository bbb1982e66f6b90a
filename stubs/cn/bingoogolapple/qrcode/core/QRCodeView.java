/* Stand-in for BGAQRCode's scanner view (cn.bingoogolapple:bga-qrcode-zxing, not served): a plain
 * view with the scanner's calls. The stand-in has no camera: startCamera reports that the camera
 * could not be opened, and no code is ever scanned. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the back camera: there is none here, so the delegate hears of the failure. */
    public void startCamera() {
        if (delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    /** Opens the camera with this id: there is none here either. */
    public void startCamera(int cameraFacing) {
        startCamera();
    }

    public void stopCamera() {
    }

    public void startSpot() {
    }

    /**
     * Empty here: no scan box is drawn, unlike the library, which shows its framing rectangle over
     * the preview.
     */
    public void showScanRect() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
