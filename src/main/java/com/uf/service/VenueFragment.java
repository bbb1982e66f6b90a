/*
 * Shows a swipe-back screen with a routed web tile, a back icon and two tiles that launch
 * separately installed companion apps. A launch first checks whether the app is installed. If it
 * is not, a dialog offers to install it. The install path fetches the app's info by a fixed server
 * id on an IO thread, then handles the result on the main thread. It installs an APK that is
 * already on disk, or hands the model to the download service.
 */
package com.uf.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.basiclibrary.http.down.service.DownloadFileService;
import com.uf.basiclibrary.http.down.util.ApkFileUtils;
import com.uf.basiclibrary.http.down.utils.ApkInstallUtils;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;

import java.io.File;

public class VenueFragment extends SwipeBackBaseFragment {

    private ImageView backIcon;
    private RelativeLayout matchManageView;
    private RelativeLayout statisticsServiceView;
    private RelativeLayout statisticsVideoView;

    public static VenueFragment newInstance() {
        return new VenueFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_venue;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        matchManageView = (RelativeLayout) rootView.findViewById(R.id.match_manage_view);
        statisticsServiceView = (RelativeLayout) rootView.findViewById(R.id.statistics_service_view);
        statisticsVideoView = (RelativeLayout) rootView.findViewById(R.id.statistics_video_view);
        matchManageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes to the shared web page; the webType value is passed through as it is.
                Routers.open(getActivity(), "uf://publicweb?webType=0x14");
            }
        });

        statisticsServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openServiceApp();
            }
        });

        statisticsVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideoApp();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the screen that pushed it.
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * getPackageInfo serves as the installed check: it throws NameNotFoundException when the
     * package is absent, so the launch lines are skipped and the install dialog is shown. The
     * flags start the app in its own task, and if that task already exists they bring it forward
     * with activities above the launcher activity cleared.
     */
    private void openServiceApp() {
        Intent intent = new Intent();
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo("com.uf.ssp", 0);
            intent = packageManager.getLaunchIntentForPackage("com.uf.ssp");
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            showServiceAppInstallDialog();
        }
    }

    /**
     * Only the OK button gets a listener here. The id string identifies the app to the server's
     * app-info endpoint.
     */
    private void showServiceAppInstallDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitleText("您的设备未安装Acme技统APP");
        dialog.setOkText("去安装");
        dialog.setCancelText("不安装");
        dialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                dialog.dismiss();
                fetchAppInfo("834287167273574400");
            }
        });
        dialog.show();
    }

    /**
     * Follows the same install check and launch flags as openServiceApp, using a different package
     * and a different install dialog.
     */
    private void openVideoApp() {
        Intent intent = new Intent();
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo("com.uf.video", 0);
            intent = packageManager.getLaunchIntentForPackage("com.uf.video");
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            showVideoAppInstallDialog();
        }
    }

    /**
     * Matches the service app dialog, except for its title and the server id it requests.
     */
    private void showVideoAppInstallDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitleText("您的设备未安装Acme视频APP");
        dialog.setOkText("去安装");
        dialog.setCancelText("不安装");
        dialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                dialog.dismiss();
                fetchAppInfo("867565307751960576");
            }
        });
        dialog.show();
    }

    /**
     * The request runs on the RxJava IO scheduler, and the result is delivered on the Android main
     * thread so the toast and dialog-related UI calls are legal. API failures surface only as a
     * toast of the exception's display message.
     */
    private void fetchAppInfo(String appId) {
        HttpManager.getInstance().getApiService().loadAppUrl(appId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<AppInfoModel>>() {
                    @Override
                    public void onNext(ApiModel<AppInfoModel> appInfoModel) {
                        handleResult(appInfoModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.showToast(getActivity(), e.getDisplayMessage());
                    }

                    public void handleResult(ApiModel<AppInfoModel> appInfoModel) {
                        installOrDownload(appInfoModel.getData());
                    }
                });

    }

    /**
     * The APK path is derived from the model. An existing file is installed straight away and this
     * screen is popped. Otherwise the download service is started, and the screen stays open.
     */
    private void installOrDownload(AppInfoModel appInfoModel) {
        File apkFile = ApkFileUtils.getApkFile(appInfoModel);
        if (apkFile.exists()) {
            ApkInstallUtils.install(getActivity(), ApkFileUtils.getApkFile(appInfoModel));
            pop();
        } else {
            DownloadFileService.startDownload(getActivity(), appInfoModel);
        }
    }
}
