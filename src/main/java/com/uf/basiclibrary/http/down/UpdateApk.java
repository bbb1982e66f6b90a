/*
 * Checks the server for a newer release and offers it. checkVersion copies the activity, the
 * manual flag and the listener, then resets the stored ones. It requests the release on the io
 * scheduler and handles the answer on the main thread. A newer version (by isNewer) opens the
 * dialog, whose OK button starts DownloadFileService; otherwise the returned model, or one built
 * from the installed version, is reported as the latest. Each init replaces the singleton's
 * activity, so a check uses whichever activity was set last before checkVersion.
 */
package com.uf.basiclibrary.http.down;

import android.app.Activity;
import android.view.View;

import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.down.listener.AppUpdateListener;
import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.basiclibrary.http.down.service.DownloadFileService;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.interceptor.AppInfo;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.ufball.BuildConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * App update check: asks the server for the current release (common/app_update.json with this
 * app's id and build number) and, when its version is newer than the installed one, offers it in
 * a dialog; "更新" downloads and installs it. A manual check (setmManualUpdate(true, listener)
 * before checkVersion) also says when the installed version is the newest and reports to its
 * listener; the setting applies to the next check only. init returns the one instance, so
 * init(a).setmManualUpdate(..) followed by init(a).checkVersion() is one manual check.
 */
public class UpdateApk {
    /** state passed to AppUpdateListener.onNext(info, state): the installed version is the newest. */
    public static final int STATE_LATEST = 0;

    /**
     * The single shared instance, created lazily under the class lock in init.
     */
    private static UpdateApk instance;
    private Activity activity;
    private boolean manualUpdate;
    private AppUpdateListener listener;

    private UpdateApk() {
    }

    /**
     * synchronized so that two first calls cannot create two instances. Every call, even on an
     * existing instance, replaces its activity with the one given.
     */
    public static synchronized UpdateApk init(Activity activity) {
        if (instance == null) {
            instance = new UpdateApk();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * The flag and listener stay stored until the next checkVersion reads and clears them; calling
     * this twice keeps only the second pair.
     */
    public UpdateApk setmManualUpdate(boolean manualUpdate, AppUpdateListener listener) {
        this.manualUpdate = manualUpdate;
        this.listener = listener;
        return this;
    }

    public void checkVersion() {
        // These are copied into finals before the reset below, so the asynchronous callbacks keep
        // this check's values even if init or setmManualUpdate runs again meanwhile.
        final Activity activity = this.activity;
        final boolean manual = manualUpdate;
        final AppUpdateListener listener = this.listener;
        // Resetting here limits a manual setting to one check: a later automatic check runs with
        // manual false and no listener.
        manualUpdate = false;
        this.listener = null;
        if (listener != null) {
            // onStart runs on the calling thread, before the request is made.
            listener.onStart();
        }
        RetrofitUtil.getInstance().getProxy()
                .apkUpdate(AppInfo.appId, BuildConfig.VERSION_CODE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<AppInfoModel>>() {
                    // In this error path only onError is called; onCompleted, the dialog and the
                    // toast are all skipped.
                    @Override
                    protected void onRxError(ApiException ex) {
                        if (listener != null) {
                            listener.onError(new Exception(ex.getDisplayMessage(), ex));
                        }
                    }

                    @Override
                    public void onNext(ApiModel<AppInfoModel> apiModel) {
                        AppInfoModel appInfo = apiModel.getData();
                        // Example: a server version of "3.1" against an installed "3.0.22" is
                        // newer, so the dialog shows and the listener gets onNext(info) without a
                        // state.
                        if (appInfo != null && isNewer(appInfo.getVersion(), BuildConfig.VERSION_NAME)) {
                            showUpdateDialog(activity, appInfo);
                            if (listener != null) {
                                listener.onNext(appInfo);
                            }
                        } else {
                            if (appInfo == null) {
                                // An app that is up to date gets no data: the listeners read the
                                // installed release instead.
                                appInfo = new AppInfoModel();
                                appInfo.setVersion(BuildConfig.VERSION_NAME);
                            }
                            // The toast appears only on a manual check, so an automatic check
                            // stays silent when nothing is new.
                            if (manual && activity != null) {
                                Toast.showShort(activity, "当前已是最新版本");
                            }
                            if (listener != null) {
                                listener.onNext(appInfo, STATE_LATEST);
                            }
                        }
                        // This is reached on both success branches, so onCompleted always follows
                        // the onNext call.
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }
                });
    }

    private void showUpdateDialog(final Activity activity, final AppInfoModel appInfo) {
        // With no activity, or one that is finishing, no dialog is shown, but checkVersion still
        // calls the listener's onNext(info).
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final BasicDialog dialog = new BasicDialog(activity);
        dialog.setTitle("发现新版本 V" + appInfo.getVersion() + "，是否更新？");
        dialog.setOkText("更新");
        dialog.setCancleText("以后再说");
        dialog.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View v) {
                dialog.dismiss();
                // The service receives the model's name, version and URL; the OK button is the
                // only path to a download here.
                DownloadFileService.startDownloadFileService(activity, appInfo);
            }
        });
        dialog.show();
    }

    /**
     * Compares dotted version names number by number ("3.0.22" is newer than "3.0.21"); a part
     * that is no number counts as 0.
     */
    static boolean isNewer(String serverVersion, String installedVersion) {
        // With no server version there is nothing to offer.
        if (serverVersion == null) {
            return false;
        }
        String[] server = serverVersion.trim().split("\\.");
        // A null installed version counts as having no parts, so each server part is compared with
        // 0, and the first non-zero part makes the server version newer.
        String[] installed = installedVersion == null ? new String[0] : installedVersion.trim().split("\\.");
        // The loop runs to the longer length and pads the shorter side with 0. For example, "3.0"
        // against "3.0.0" compares 3=3, 0=0 and 0=0, then returns false.
        for (int i = 0; i < Math.max(server.length, installed.length); i++) {
            int serverPart = i < server.length ? toNumber(server[i]) : 0;
            int installedPart = i < installed.length ? toNumber(installed[i]) : 0;
            if (serverPart != installedPart) {
                // The first unequal part decides. For example, "3.0.22" against "3.0.21" stops at
                // 22>21, and "2.9" against "3.0" stops at 2<3.
                return serverPart > installedPart;
            }
        }
        // All parts are equal, so the versions are the same and the server version is not newer.
        return false;
    }

    private static int toNumber(String part) {
        try {
            // Non-digits are removed before parsing, so "22-beta" counts as 22 and "1a2" as 12.
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            // This is reached when nothing is left to parse, as with "beta" or an empty part, or
            // when the digits exceed the int range; the part then counts as 0.
            return 0;
        }
    }
}
