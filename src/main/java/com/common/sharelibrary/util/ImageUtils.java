/*
 * Writes a bitmap to a fixed folder on external storage and returns the file path, which QQShare
 * hands to the QQ SDK as a local image. saveBitmap returns null when external storage is not
 * mounted, and write errors are printed rather than thrown.
 */
package com.common.sharelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * QQShare passes a hash of the image URL as name, so sharing the same URL again overwrites the
     * same file.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        String filename = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File imageFile = createFile("/sdcard/picture/", name + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            filename = "/sdcard/picture/" + name + ".jpg";
        }
        return filename;
    }

    /**
     * path and name are joined directly, so path must end with a separator.
     */
    public static File createFile(String path, String name) {
        ensureDir(path);

        File file = null;
        try {
            file = new File(path + name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void ensureDir(String path) {
        try {
            File fileDirectory = new File(path);
            if (!fileDirectory.exists()) {
                // mkdir creates only the last directory level, and any failure is silently
                // ignored.
                fileDirectory.mkdir();
            }
        } catch (Exception e) {
        }
    }
}
