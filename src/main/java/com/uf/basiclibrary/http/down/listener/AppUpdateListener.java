/*
 * Callback interface with no state. UpdateApk calls onStart on the caller's thread and the result
 * calls on the main thread; a check that fails ends at onError, without onCompleted.
 */
package com.uf.basiclibrary.http.down.listener;

import com.uf.basiclibrary.http.down.model.AppInfoModel;

/**
 * Progress of a version check (UpdateApk): onStart, then onNext(info) when the server has a newer
 * version (the update dialog is shown) or onNext(info, UpdateApk.STATE_LATEST) when the installed
 * one is the newest, then onCompleted; onError when the check fails.
 */
public interface AppUpdateListener {
    void onStart();

    void onCompleted();

    void onError(Throwable e);

    void onNext(AppInfoModel appInfoModel);

    void onNext(AppInfoModel appInfoModel, int state);
}
