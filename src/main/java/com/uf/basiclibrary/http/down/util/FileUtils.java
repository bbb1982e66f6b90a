/*
 * Static pass-through that holds no state; the file's location comes entirely from
 * ApkFileUtils.getApkFile.
 */
package com.uf.basiclibrary.http.down.util;

import com.uf.basiclibrary.http.down.model.AppInfoModel;

import java.io.File;

/**
 * Where an app's APK is downloaded to; ApkFileUtils does the work.
 */
public class FileUtils {

    public static File getFile(AppInfoModel appInfo) {
        return ApkFileUtils.getApkFile(appInfo);
    }
}
