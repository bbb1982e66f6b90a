/*
 * Measures and deletes cached files. getCacheSize and clearImageDiskCache work on Glide's disk
 * cache, while getFolderSize and deleteFolderFile walk any file tree recursively; FileUtils2 uses
 * deleteFolderFile to empty its trans folder. getFormatSize turns byte counts into short text. One
 * shared instance serves every caller and holds no state.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes and clears the app's caches: Glide's picture cache on disk and any folder.
 */
public class ImageCacheUtils {

    private static final ImageCacheUtils instance = new ImageCacheUtils();

    /**
     * Protected rather than private, so subclasses can still be made while ordinary callers go
     * through getInstance.
     */
    protected ImageCacheUtils() {
    }

    public static ImageCacheUtils getInstance() {
        return instance;
    }

    /**
     * Bytes held by Glide's picture cache on disk.
     */
    public long getCacheSize(Context context) {
        return getFolderSize(Glide.getPhotoCacheDir(context));
    }

    /**
     * Clears Glide's picture cache on disk. Glide does this only off the main thread, so from the
     * main thread it runs on a new thread.
     */
    public void clearImageDiskCache(Context context) {
        final Glide glide = Glide.get(context);
        // Comparing loopers tells whether this call is running on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
        } else {
            glide.clearDiskCache();
        }
    }

    /**
     * Bytes of all files under a folder (or of one file); 0 for null or a missing path.
     */
    public long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a folder cannot be read, and that folder then counts as 0
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything under a folder; with deleteThisPath the folder itself goes too.
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are removed with true, depth first, so nested folders disappear
                    // before their parent is tried.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // By this point a folder's contents are gone, which a directory needs before delete can
        // remove it.
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /**
     * A byte count as text with two decimals: "512.00B", "1.50KB", "3.20MB", "1.00GB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // 1536 bytes divide once to 1.5 with unit 1, giving "1.50KB". The unit stops at TB however
        // large the size is.
        while (size >= 1024 && unit < units.length - 1) {
            size = size / 1024;
            unit++;
        }
        // HALF_UP rounds to two places, and toPlainString avoids exponent notation.
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
