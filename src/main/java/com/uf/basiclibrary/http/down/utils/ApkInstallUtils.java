/*
 * Forwards an install request unchanged to InstallApk.startInstall, so both names open the same
 * installer flow.
 */
package com.uf.basiclibrary.http.down.utils;

import android.content.Context;

import com.uf.basiclibrary.http.down.util.InstallApk;

import java.io.File;

/**
 * The installer call under the other callers' name; InstallApk does the work.
 */
public class ApkInstallUtils {

    public static void install(Context context, File apkFile) {
        InstallApk.startInstall(context, apkFile);
    }
}
