/*
 * Holds one static, unsynchronized setting shared across the app; null means unset.
 */
package com.uf.basiclibrary.http.down;

/**
 * Settings of the APK download: fileName, when set, names the APK file instead of the app name
 * (ApkFileUtils.getApkFile).
 */
public class DownloadConfig {
    public static String fileName;
}
