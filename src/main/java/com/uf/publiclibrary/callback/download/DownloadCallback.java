/*
 * One callback with no arguments; implementers must be ready for it on a background thread.
 */
package com.uf.publiclibrary.callback.download;

/**
 * Told when the download service connects or disconnects, so a download list can refresh its
 * rows (DownLoadManagerFavAdapter.DownloadTaskManager holds it weakly).
 */
public interface DownloadCallback {
    void onDownloadChanged();
}
