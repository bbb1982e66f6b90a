package com.uf.basiclibrary.http.down.util;

import android.os.Environment;

import com.uf.basiclibrary.http.down.DownloadConfig;
import com.uf.basiclibrary.http.down.model.AppInfoModel;

import java.io.File;

public class ApkFileUtils {

    /**
     * Returns 0 for a missing file or a directory, so a caller cannot tell "absent" from "empty".
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists() && file.isFile()) {
            size = file.length();
        }
        return size;
    }

    /**
     * 根据AppInfoModel创建apk的文件
     *
     * @param appInfo 封装Apk的信息 用于获取应用名称和版本号
     * @return 创建好的文件（位于下载目录），appInfo为空时返回null
     */
    public static File getApkFile(AppInfoModel appInfo) {
        File file = null;
        if (appInfo == null) {
            return file;
        }

        // A non-empty DownloadConfig.fileName takes priority over the app name; the version is
        // always appended, e.g. "demo_1.2.apk".
        String apkFileName = DownloadConfig.fileName != null && !"".equals(DownloadConfig.fileName)
                ? String.format("%s_%s.apk", DownloadConfig.fileName, appInfo.getVersion())
                : String.format("%s_%s.apk", appInfo.getAppName(), appInfo.getVersion());
        // Only builds the path in the Download folder of the external storage (the folder the
        // FileProvider's external-path names); nothing is created on disk here.
        file = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), apkFileName);
        return file;
    }

}
