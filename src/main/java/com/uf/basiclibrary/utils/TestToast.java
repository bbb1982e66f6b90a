/*
 * Shows one shared custom toast, inflated from R.layout.test_toast and placed at the top of the
 * screen 100 px down. Its text view is stretched to the display width. The toast is built on the
 * first call from InitContext.context and reused afterwards, while oneTime and twoTime track call
 * times.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.InitContext;

public class TestToast {
    private static android.widget.Toast toast = null;

    private static String oldMsg;
    private static long oneTime = 0;
    private static long twoTime = 0;

    public static void show() {
        if (toast == null) {
            toast = new android.widget.Toast(InitContext.context);
            View view = LayoutInflater.from(InitContext.context).inflate(R.layout.test_toast, null);

            WindowManager wm = (WindowManager) InitContext.context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();

            toast.setGravity(Gravity.TOP, 0, 100);
            toast.setView(view);

            TextView text = (TextView) view.findViewById(R.id.test);
            ViewGroup.LayoutParams params = text.getLayoutParams();
            // The width is written into the LayoutParams object the view already holds, so no
            // setLayoutParams call is needed.
            params.width = width;
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // A repeat call shows the toast again only if the clock moved past oneTime. Two calls
            // in the same millisecond show it once.
            if(twoTime - oneTime > 0){
                toast.show();
            }
        }
        // On the first call this resets oneTime to twoTime, which is still 0, so the second call
        // always shows.
        oneTime = twoTime;
    }
}
