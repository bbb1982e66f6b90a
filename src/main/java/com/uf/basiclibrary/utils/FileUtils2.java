/*
 * Gives FileUtils' stream, photo and folder helpers the names other screens call, and adds a
 * working folder for video copies. getTransFile and clearTransDir build the same
 * "withball"/"trans" path under getFilePath, so the files the first hands out are the ones the
 * second removes. saveBitmap writes a picture at full JPEG quality.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link FileUtils} under the names the other screens use, plus the working folder of video
 * transitions.
 */
public class FileUtils2 extends FileUtils {

    public static String readStreamToString(InputStream inputStream) {
        return inStreamToString(inputStream);
    }

    public static File createPhotoFile(Context context) {
        return getFile(context);
    }

    public static File getPicturesFile(String fileName) {
        return getPhotoFile(fileName);
    }

    public static File getExternalFile(String folderName) {
        return getFilePath(folderName);
    }

    /**
     * An edited video or its cover picture, kept in the app's video folder.
     */
    public static File getEditFile(String fileName) {
        return getVideoFile(fileName);
    }

    /**
     * A working copy made from a source video (e.g. played backwards), by the source's file name,
     * in the "trans" folder under the app's "withball" folder.
     */
    public static File getTransFile(String fileName) {
        File dir = new File(getFilePath("withball"), "trans");
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders, and an existing folder is left as it
            // is.
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * Deletes the working copies of getTransFile.
     */
    public static void clearTransDir() {
        // False keeps the trans folder itself and removes only its contents, so later getTransFile
        // calls can write straight into it.
        ImageCacheUtils.getInstance().deleteFolderFile(new File(getFilePath("withball"), "trans").getPath(), false);
    }

    /**
     * Writes the bitmap to the file as a JPEG; false if it could not be written.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality. The method returns compress's own result, so false
            // also covers a bitmap that could not be encoded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs after the return value is taken, so the stream is closed on success and on
            // failure alike. A failing close is ignored and leaves the result unchanged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
