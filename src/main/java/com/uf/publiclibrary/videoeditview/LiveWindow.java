/*
 * A playback view that keeps the full display width and, after the normal measure, overrides the
 * size it was given with a 16:9 height.
 */
package com.uf.publiclibrary.videoeditview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.meicam.sdk.NvsLiveWindow;

//播放窗口
public class LiveWindow extends NvsLiveWindow {

    public LiveWindow(Context context) {
        super(context);
    }

    public LiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Integer arithmetic truncates: a width of 1080 gives 9720 / 16 = 607.
        int height = displayMetrics.widthPixels* 9 / 16;
        setMeasuredDimension(width, height);
    }
}
