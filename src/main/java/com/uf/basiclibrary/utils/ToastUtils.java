/*
 * Shows short toasts through one shared Toast, replacing its text when it already exists. Each
 * call reschedules a single hide task, so the toast is cancelled 4 seconds after the latest call.
 * The context is used only to create the first toast.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast = null;

    /**
     * Created when the class loads, so it binds to the Looper of the thread that first uses this
     * class.
     */
    private static Handler handler = new Handler();

    private static int durationMillis = 4 * 1000;

    private static Runnable hideTask = new Runnable() {
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    };

    public static void showText(Context context, CharSequence text) {
        // Removing the pending hide first stops an earlier call from cancelling the newer text
        // early. With a null context and no toast yet, nothing is shown.
        handler.removeCallbacks(hideTask);
        if (toast != null) {
            toast.setText(text);
        } else if (context != null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(hideTask, durationMillis);
        if (toast != null) {
            toast.show();
        }
    }

    public static void showResId(Context context, int resId) {
        handler.removeCallbacks(hideTask);
        if (toast != null) {
            toast.setText(resId);
        } else if (context != null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(hideTask, durationMillis);
        if (toast != null) {
            toast.show();
        }
    }

    public static void show(Context context, CharSequence text) {
        showText(context, text);
    }

    public static void show(Context context, int resId) {
        showResId(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        showText(context, text);
    }

}
