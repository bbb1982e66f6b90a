/*
 * Shows a swipe-back venue page with a back icon, a web route for match management, and two
 * entries that hand off to separate companion apps. Each app entry asks PackageManager whether its
 * package is installed and launches it; when the lookup fails, a BasicDialog offers to install it.
 * Confirming asks the server for the app's download info through RetrofitUtil. installSSP then
 * either installs an already downloaded APK or starts DownloadFileService to fetch it.
 */
package com.uf.serviceibrary;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.basiclibrary.http.down.service.DownloadFileService;
import com.uf.basiclibrary.http.down.util.FileUtils;
import com.uf.basiclibrary.http.down.util.InstallApk;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VenueServiceFragment extends SwipeBackBaseFragment {
    private ImageView mBackIcon;
    private RelativeLayout mMatchManageView, mStatisticsServiceView, mStatisticsVideoView;

    public static VenueServiceFragment newInstance() {
        VenueServiceFragment fragment = new VenueServiceFragment();
        return fragment;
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
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mMatchManageView = (RelativeLayout) rootView.findViewById(R.id.match_manage_view);
        mStatisticsServiceView = (RelativeLayout) rootView.findViewById(R.id.statistics_service_view);
        mStatisticsVideoView = (RelativeLayout) rootView.findViewById(R.id.statistics_video_view);

        mMatchManageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://publicweb?webType=0x14");
            }
        });

        mStatisticsServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toStatisticService();
            }
        });

        mStatisticsVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toStatisticVideo();
            }
        });

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pop removes this fragment from the stack, returning to the fragment that started
                // it.
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * getPackageInfo serves only as an installed check: it throws NameNotFoundException when the
     * package is absent, which routes to the install prompt instead of launching.
     */
    private void toStatisticService() {
        Intent intent = new Intent();
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo("com.uf.ssp", 0);
            intent = packageManager.getLaunchIntentForPackage("com.uf.ssp");
            // The flags start the other app in its own task and reset that task if it is already
            // running, rather than stacking the app onto this app's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            installSSPTip();

        }
    }

    private void installSSPTip() {
        BasicDialog dialog = new BasicDialog(getActivity());
        dialog.setTitle("您的设备未安装UF技统APP");
        dialog.setOkText("去安装");
        dialog.setCancleText("不安装");
        // The anonymous class can read the local dialog because that variable is never reassigned.
        dialog.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View view) {
                dialog.dismiss();
                // The id string is passed unchanged to the app info request and selects which
                // app's download data comes back.
                getInstallUrl("834287167273574400");

            }
        });
        dialog.show();
    }

    /**
     * Same check and launch as toStatisticService, for the second package, with its own install
     * prompt.
     */
    private void toStatisticVideo() {
        Intent intent = new Intent();
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo("com.uf.video", 0);
            intent = packageManager.getLaunchIntentForPackage("com.uf.video");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            installSSPVideoTip();
        }

    }

    private void installSSPVideoTip() {
        BasicDialog dialog = new BasicDialog(getActivity());
        dialog.setTitle("您的设备未安装UF视频APP");
        dialog.setOkText("去安装");
        dialog.setCancleText("不安装");
        dialog.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View view) {
                dialog.dismiss();
                getInstallUrl("867565307751960576");
            }
        });
        dialog.show();
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread, so the
     * toast and install steps can touch the UI; errors surface as the exception's display message.
     */
    private void getInstallUrl(String appId) {
        RetrofitUtil.getInstance()
                .getProxy()
                .getAppUrl(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<AppInfoModel>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<AppInfoModel> apiModel) {
                        // The response can arrive after the fragment is detached, when getActivity
                        // is null; the install is then skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        installSSP(apiModel.getData());
                    }
                });
    }

    /**
     * FileUtils.getFile maps the model to a local APK file. An existing file is installed right
     * away and the page is popped; otherwise the download service fetches it first.
     */
    private void installSSP(AppInfoModel infoModel) {
        if (FileUtils.getFile(infoModel).exists()) {
            InstallApk.startInstall(getActivity(), FileUtils.getFile(infoModel));
            pop();
        } else {
            DownloadFileService.startDownloadFileService(getActivity(), infoModel);
        }
    }
}
