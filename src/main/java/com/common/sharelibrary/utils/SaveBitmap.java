/*
 * Writes a bitmap into a fixed directory on external storage and returns its path. `savePath`
 * first checks that storage is mounted. It then gets a `File` from `getFilePath`, which creates
 * the directory through `makeRootDirectory`, compresses the bitmap into that file and returns a
 * path string built from the same pieces. Write failures are printed and swallowed.
 */
package com.common.sharelibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmap {

    /**
     * Returns null when external storage is not mounted. name is used as the base name, and ".jpg"
     * is appended.
     */
    public static String savePath(Context context, Bitmap bitmap, String name) {
        String savedPath = null;

        String state = Environment.getExternalStorageState();
        // 判断SD卡是否存在
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(state);
        if (sdCardExist) {
            File imageFile = null;
            String imageSDPath = "/sdcard/picture/";
            imageFile = SaveBitmap.getFilePath(imageSDPath, name + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
                // Encodes as PNG, so the quality value of 100 has no effect.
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
            // Set even when opening or writing the stream threw, so a returned path does not prove
            // the file exists.
            savedPath = imageSDPath + name + ".jpg";
        }
        return savedPath;
    }

    public static File getFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // `mkdir` creates only the last directory level, and its result and any exception
                // are ignored.
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }
}
