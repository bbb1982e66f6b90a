/*
 * Runs as an IntentService, so intents are handled one after another on a single worker thread,
 * and the service stops itself when its queue is empty. The starter copies the model's three
 * fields into extras. onHandleIntent rebuilds the model and asks FileUtils for the target file. It
 * downloads only when that file is absent, then always hands the file to InstallApk.
 */
package com.uf.basiclibrary.http.down.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.basiclibrary.http.down.util.FileUtils;
import com.uf.basiclibrary.http.down.util.InstallApk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an app's APK (AppInfoModel url) to its download file (FileUtils.getFile), through a
 * ".part" file that is renamed when complete, then opens the installer on it. One download at a
 * time, in the service's worker thread.
 */
public class DownloadFileService extends IntentService {
    private static final String EXTRA_APP_NAME = "appName";
    private static final String EXTRA_VERSION = "version";
    private static final String EXTRA_URL = "url";

    public DownloadFileService() {
        super("DownloadFileService");
    }

    /**
     * Only these three strings travel in the intent, so no other AppInfoModel field reaches the
     * service.
     */
    public static void startDownloadFileService(Context context, AppInfoModel appInfo) {
        Intent intent = new Intent(context, DownloadFileService.class);
        intent.putExtra(EXTRA_APP_NAME, appInfo.getAppName());
        intent.putExtra(EXTRA_VERSION, appInfo.getVersion());
        intent.putExtra(EXTRA_URL, appInfo.getUrl());
        context.startService(intent);
    }

    public static void startDownload(Context context, AppInfoModel appInfo) {
        // Another name for startDownloadFileService.
        startDownloadFileService(context, appInfo);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a URL there is nothing to fetch, so the intent is dropped silently.
        if (intent == null || intent.getStringExtra(EXTRA_URL) == null) {
            return;
        }
        AppInfoModel appInfo = new AppInfoModel();
        appInfo.setAppName(intent.getStringExtra(EXTRA_APP_NAME));
        appInfo.setVersion(intent.getStringExtra(EXTRA_VERSION));
        appInfo.setUrl(intent.getStringExtra(EXTRA_URL));
        File apkFile = FileUtils.getFile(appInfo);
        // An existing target is installed as it is. download creates the target only by its final
        // rename, so an interrupted transfer never leaves a file at this name.
        if (!apkFile.exists()) {
            try {
                download(appInfo.getUrl(), apkFile);
            } catch (IOException e) {
                e.printStackTrace();
                // On failure nothing is installed; a leftover .part file is overwritten by the
                // next attempt.
                return;
            }
        }
        InstallApk.startInstall(this, apkFile);
    }

    private void download(String url, File target) throws IOException {
        // Writing to a .part file first keeps a half-written APK away from the target name that
        // the exists check in onHandleIntent relies on.
        File part = new File(target.getPath() + ".part");
        if (target.getParentFile() != null) {
            // If the directories cannot be made, the FileOutputStream below throws and the
            // download fails.
            target.getParentFile().mkdirs();
        }
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every path, including the failure throw below.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status such as 404 fails with its code in the message, before any file
                // is created.
                throw new IOException("download failed: " + response.code());
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(part)) {
                // Copies in 8 KB chunks, so the whole APK is never held in memory.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        // The rename happens only after both streams are closed, so the target either appears
        // complete or does not appear at all.
        if (!part.renameTo(target)) {
            throw new IOException("cannot rename " + part);
        }
    }
}
