/*
 * Shows one custom toast, inflated from R.layout.test_toast and placed 100 px below the top of the
 * screen. The toast is built on the first call and the same instance is shown again afterwards.
 * Everything uses the application context from AppGlobals, so callers pass no context.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.AppGlobals;

public class LogUtils {
    private static Toast toast = null;
    private static long lastShowTime = 0;
    private static long currentTime = 0;

    public static void show() {
        if (toast == null) {
            toast = new Toast(AppGlobals.appContext);

            final View layout = LayoutInflater.from(AppGlobals.appContext)
                    .inflate(R.layout.test_toast, null);

            WindowManager wm = (WindowManager) AppGlobals.appContext.getSystemService(Context.WINDOW_SERVICE);
            int displayWidth = wm.getDefaultDisplay().getWidth();

            toast.setGravity(Gravity.TOP, 0, 100);
            toast.setView(layout);
            TextView test = (TextView) layout.findViewById(R.id.test);

            // Changes the TextView's existing layout params in place so the text spans the full
            // display width when the toast lays the view out.
            ViewGroup.LayoutParams lp = test.getLayoutParams();
            lp.width = displayWidth;

            toast.show();

            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (currentTime - lastShowTime > 0) {
                toast.show();
            }
        }

        lastShowTime = currentTime;
    }

}
