/*
 * Blocking helpers that fetch a URL over HttpURLConnection and either decode the body into a
 * Bitmap or copy its bytes to a caller's stream. Each call opens its own connection and wraps the
 * input in an 8 KB buffer. In a finally block, each call closes the streams and disconnects
 * whatever it opened. Failures are printed and returned as null or false rather than thrown. Both
 * methods do network I/O on the calling thread, so on Android they must run off the main thread.
 */
package com.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader2 {

    /**
     * Handler bound to the main looper, created when the class loads, for posting work back to the
     * UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Bitmap fetchBitmap(String url) {
        HttpURLConnection conn = null;
        BufferedInputStream in = null;
        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            InputStream is = conn.getInputStream();
            in = new BufferedInputStream(is, 8192);
            // decodeStream returns null when the bytes are not a decodable image, so a null result
            // can also follow a successful download.
            Bitmap bitmap = BitmapFactory.decodeStream(in);

            return bitmap;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean downloadToStream(String url, OutputStream os) {

        HttpURLConnection conn = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            InputStream is = conn.getInputStream();
            in = new BufferedInputStream(is, 8192);
            out = new BufferedOutputStream(os, 8192);


            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }

            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {

            if (conn != null) {
                conn.disconnect();
            }

            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered wrapper flushes its remaining bytes and also closes the
                    // OutputStream the caller passed in.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
