/*
 * Builds an ACTION_VIEW intent that hands an APK file to the package installer and starts it.
 */
package com.uf.basiclibrary.http.down.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer on an APK file. From Android 7 the file is handed on through the
 * app's FileProvider (authority: package name + ".fileprovider").
 */
public class InstallApk {

    public static void startInstall(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException unless the manifest declares a
            // FileProvider under exactly this authority whose paths cover apkFile.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI; from Android 7, passing a file URI to
            // another app throws FileUriExposedException.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context may be a non-activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
