/*
 * Keeps one shared platform Toast and reuses it for successive messages by replacing its text
 * instead of queuing new toasts. Each show method first removes any pending cancelTask and reposts
 * it 4000 ms later, so the toast is cancelled a fixed time after the latest call. mHandler binds
 * to the Looper of the thread that first loads the class, and cancelTask runs there. The throwing
 * private constructor leaves the static methods as the only entry points.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 定时取消的Toast，避免快速连续提示时不能立即消失，并支持带图片的提示
 */
public class Toast {
    private static android.widget.Toast toast = null;
    /**
     * Milliseconds from the latest show call to the forced cancel.
     */
    private static int time = 4000;
    private static Handler mHandler = new Handler();
    private static Runnable cancelTask = new Runnable() {
        public void run() {

            if (toast != null) {
                toast.cancel();
            }
        }
    };

    private Toast() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 定时取消Toast控件
     *
     * @param context
     * @param text
     */
    public static void TextToast(Context context, CharSequence text) {
        // Removing the old cancel before reposting restarts the 4 s window on every call. Without
        // this, an earlier cancel could hide a newer message too soon.
        mHandler.removeCallbacks(cancelTask);
        if (toast != null) {
            // Reusing the instance replaces the text in place, so a new message does not queue
            // behind the one already showing.
            toast.setText(text);
        } else {
            toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        mHandler.postDelayed(cancelTask, time);
        toast.show();

    }

    /**
     * 定时取消Toast控件
     *
     * @param context
     * @param res
     */
    public static void TextToast(Context context, int res) {
        mHandler.removeCallbacks(cancelTask);
        if (toast != null) {
            // The int overload reads res as a string resource id.
            toast.setText(res);
        } else {
            toast = android.widget.Toast.makeText(context, res, android.widget.Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        mHandler.postDelayed(cancelTask, time);
        toast.show();
    }

    /**
     * 显示短的提示
     * @param context
     * @param message
     */
    public static void showShort(Context context,CharSequence message){
        mHandler.removeCallbacks(cancelTask);
        if (toast != null) {
            toast.setText(message);
        } else if(context!=null){
            toast = android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT);
        }
        // The cancel is posted even when nothing is shown; cancelTask checks toast for null
        // itself.
        mHandler.postDelayed(cancelTask, time);
        if (toast != null) {
            toast.show();
        }
    }

    public static void showShort(Context context,int message){
        mHandler.removeCallbacks(cancelTask);
        if (toast != null) {
            // message is a string resource id, not a number to display.
            toast.setText(message);
        } else if(context!=null){
            toast = android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT);
        }
        mHandler.postDelayed(cancelTask, time);
        if (toast != null) {
            toast.show();
        }

    }

    /**
     * 定时取消Toast控件（与图片一起）
     *
     * @param context
     * @param ImageResourceId
     * @param text
     */
    public static void ImageToast(Context context, int ImageResourceId, CharSequence text) {
        mHandler.removeCallbacks(cancelTask);
        // A new toast is built on every call so the requested image is always shown.
        if (toast != null) {
            // The previous toast is dismissed before its replacement is built.
            toast.cancel();
        }
        toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The default text view from makeText is placed after the image in a LinearLayout.
        // LinearLayout defaults to horizontal, so the image sits to the left of the text.
        View toastView = toast.getView();
        ImageView img = new ImageView(context);
        img.setImageResource(ImageResourceId);
        LinearLayout ll = new LinearLayout(context);
        ll.addView(img);
        ll.addView(toastView);
        toast.setView(ll);
        mHandler.postDelayed(cancelTask, time);
        toast.show();
    }

}
