/*
 * Adapter interface whose default methods forward the three AppUpdateListener result calls to the
 * renamed ones. An implementation therefore writes onStart, onError, onComplete and both onResult
 * overloads.
 */
package com.uf.basiclibrary.http.down.listener;

import com.uf.basiclibrary.http.down.model.AppInfoModel;

/**
 * AppUpdateListener under the names UpdateManager's callers use: onComplete = onCompleted,
 * onResult = onNext.
 */
public interface UpdateCallback extends AppUpdateListener {
    void onComplete();

    void onResult(AppInfoModel appInfoModel);

    void onResult(AppInfoModel appInfoModel, int state);

    @Override
    default void onCompleted() {
        onComplete();
    }

    @Override
    default void onNext(AppInfoModel appInfoModel) {
        onResult(appInfoModel);
    }

    @Override
    default void onNext(AppInfoModel appInfoModel, int state) {
        onResult(appInfoModel, state);
    }
}
