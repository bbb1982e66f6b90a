/*
 * Builds File locations on external storage for timestamp-named photos, public picture and video
 * folders, and the app cache, creating folders along the way. It also has two helpers: one reads
 * an InputStream into a String and one pulls a bare file name out of a URL. The path methods
 * create directories, never the file itself. Names come from System.currentTimeMillis(), so two
 * calls in the same millisecond give the same path.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description: 文件操作
 */

public class FileUtils {


    /**
     * 当前选择照片 返回的File  根据时间戳生成的文件名称
     *
     * @return
     */
    public static File getFile(String folderName) {
        // The result has the form <external storage>/<folderName>/<millis>.jpg, and only its
        // parent folder is created here.
        File file = new File(Environment.getExternalStorageDirectory(), "/"
                + folderName + "/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) { // 判断文件父目录是否存在
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * 返回文件目录
     */
    public static File getFilePath(String folderName) {
        File file = new File(Environment.getExternalStorageDirectory(), "/"
                + folderName);
        // Only the parent of the returned folder is created, so the folder itself may not exist
        // yet; callers must mkdirs() it before writing into it.
        if (!file.getParentFile().exists()) { // 判断文件父目录是否存在
            file.getParentFile().mkdirs();
        }

        return file;
    }

    /**
     * 保存压缩图片
     */
    public static File getFile(Context context) {
        // getExternalFilesDir can return null when storage is unavailable. The File is then a bare
        // relative name with no parent, and the null check below skips mkdirs.
        File file = new File(context.getExternalFilesDir("photo"), System.currentTimeMillis() + ".jpg");
        if (file.getParentFile() != null && !file.getParentFile().exists()) { // 判断文件父目录是否存在
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * 返回文件
     */
    public static File getPhotoFile(String photoName) {
        // Resolves to <public Pictures>/UFball/UFimage/<photoName> and creates the whole folder
        // chain if it is missing.
        String FOLDER_NAME = "UFball" + File.separator + "UFimage";
        File picturesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        File appDir = new File(picturesDir, FOLDER_NAME);
        if (!appDir.exists()) {
            appDir.mkdirs();

        }
        File currentFile = new File(appDir, photoName);
        return currentFile;
    }

    /**
     * 返回文件
     */
    public static File getVideoFile(String fileName) {
        File moviesDir = null;
        // Uses the same layout as getPhotoFile, but under the public Movies directory.
        String FOLDER_NAME = "UFball" + File.separator + "UFvideo";
        moviesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).getAbsoluteFile();

        File appDir = new File(moviesDir, FOLDER_NAME);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File currentFile = new File(appDir, fileName);
        return currentFile;
    }


    /**
     * 获取应用程序缓存文件夹路径
     *
     * @param context
     * @return
     */
    public static String getCacheDirectory(Context context) {
        String appCacheDir;
        // When external storage is mounted, the app's external cache directory is preferred.
        // Otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // A null external cache directory leaves appCacheDir null, so the fallback below runs.
            File externalCacheDir = context.getExternalCacheDir();
            appCacheDir = externalCacheDir == null ? null : externalCacheDir.getAbsolutePath();
            if (appCacheDir == null) {
                appCacheDir = Environment.getExternalStorageDirectory() + "Android" +
                        context.getPackageName() + "cache";
            }
        } else {
            appCacheDir = context.getCacheDir().getAbsolutePath();
            if (appCacheDir == null) {
                appCacheDir = "/data/data/" + context.getPackageName() + "/cache/";
            }
        }
        return appCacheDir;
    }

    //inputStream 转换为字符串
    public static String inStreamToString(InputStream inputStream) {
        ByteArrayOutputStream outputStream = null;
        try {
            //实例化输出流
            outputStream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            inputStream.close();
            // The bytes are decoded with the platform default charset.
            return new String(outputStream.toByteArray());//转为字符串
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * The name of the file a URL points at, without folders, query and extension:
     * "http://host/v/abc.mp4?x=1" gives "abc". Null gives "".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        // The query is cut off first, so a '/' or '.' inside it cannot change the name.
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a leading-dot name such as ".hidden" whole. Only the last
        // extension is dropped, so "a.b.mp4" gives "a.b".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name;
    }

    /**
     * Where a downloaded video of this name is kept (the app's video folder, see getVideoFile).
     */
    public static File getDownloadFile(String fileName) {
        // Gives the same path as getVideoFile, and also creates the video folder.
        return getVideoFile(fileName);
    }

}
