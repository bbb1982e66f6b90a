/*
 * Builds a service menu screen whose tiles open routed pages, a nested venue screen or a QR
 * scanner, and shows two tiles only when loaded data allows it. In onLazyInitView it creates a
 * loading dialog, binds the views, creates a presenter with itself as the ServiceContract.View2,
 * and then requests data. Each of the three view callbacks dismisses the dialog and stops the
 * pull-to-refresh spinner before acting, so whichever one arrives ends the loading state. The scan
 * tile runs a Dexter camera-permission check. A grant is followed by a live camera probe before
 * the QR route opens, and a denial or a failed probe offers the system settings screen.
 */
package com.uf.service;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.log.Logger;
import com.github.mzule.activityrouter.router.Routers;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayout;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayoutDirection;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.service.contract.ServiceContract;
import com.uf.d.a.nav.NavPresenter;

import me.yokeyword.fragmentation.SupportFragment;

public class ServiceFragment extends BaseFragment implements PermissionListener,
        SwipyRefreshLayout.OnRefreshListener, ServiceContract.View2 {

    private RelativeLayout applyMatchView;
    private LinearLayout matchManageView;
    private RelativeLayout serviceScanView;
    private RelativeLayout ufshopView;
    private LinearLayout statisticsServiceView;
    private SwipyRefreshLayout refreshLayout;

    /**
     * Stays null until onLazyInitView creates it, so loadData and onRefresh must not run before
     * then.
     */
    private ServiceContract.Presenter presenter;

    /**
     * Shown only by loadData and dismissed by whichever View2 callback answers first.
     */
    private LoadingDialog loadingDialog;


    /**
     * Returns a fragment with no arguments set.
     */
    public static ServiceFragment newInstance() {
        Bundle args = new Bundle();
        ServiceFragment fragment = new ServiceFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * The steps run in this order because the presenter must exist before loadData calls it. The
     * views must also be bound before any callback touches refreshLayout or the two toggled tiles.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");
        initViews();
        presenter = new NavPresenter(this);
        loadData();
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyView);
        refreshLayout.setColorSchemeResources(R.color.common_red);

        ufshopView = (RelativeLayout) rootView.findViewById(R.id.ufshop_view);
        serviceScanView = (RelativeLayout) rootView.findViewById(R.id.service_scan_view);
        applyMatchView = (RelativeLayout) rootView.findViewById(R.id.apply_match_view);
        matchManageView = (LinearLayout) rootView.findViewById(R.id.match_manage_view);
        statisticsServiceView = (LinearLayout) rootView.findViewById(R.id.statistics_service_view);
        // The spinner is turned on for the first load, alongside the dialog; the View2 callbacks
        // turn it off again.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);
        statisticsServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SupportFragment) getParentFragment()).start(VenueFragment.newInstance());
            }
        });

        ufshopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared web route; the webType query value selects the page and is
                // passed through unchanged.
                Routers.open(getActivity(), "uf://publicweb?webType=0x16");
            }
        });

        serviceScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dexter answers through one of the three PermissionListener methods on this
                // fragment.
                Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA)
                        .withListener(ServiceFragment.this).check();
            }
        });

        matchManageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://publicweb?webType=0x13");
            }
        });

        applyMatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://applymatch");
            }
        });
    }


    /**
     * Used only for the first load. A pull refresh calls the presenter directly, so the dialog
     * does not cover the spinner.
     */
    private void loadData() {
        loadingDialog.show();
        presenter.loadData();
    }

    /**
     * Dismissing the dialog is harmless if it is already closed, so every callback can dismiss it
     * without knowing whether it answers the first load or a refresh.
     */
    @Override
    public void setMatchManageVisible(boolean visible) {
        loadingDialog.dismiss();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (visible) {
            matchManageView.setVisibility(View.VISIBLE);
        } else {
            matchManageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStatisticsVisible(boolean visible) {
        loadingDialog.dismiss();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (visible) {
            statisticsServiceView.setVisibility(View.VISIBLE);
        } else {
            statisticsServiceView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the loading state like the other callbacks, then shows the message as a toast.
     */
    @Override
    public void showError(String message) {
        loadingDialog.dismiss();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        Logger.debug("允许相机权限");
        // A granted permission alone is not enough. If the camera cannot actually be opened, for
        // example because another app holds it, the settings dialog is shown instead of the
        // scanner.
        if (isCameraAvailable()) {
            Logger.debug("true" + isCameraAvailable());
            Routers.open(getActivity(), "uf://qrcode");
        } else {
            Logger.debug("false" + isCameraAvailable());
            showSettingsDialog();
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        Logger.debug("拒绝相机权限");

        showSettingsDialog();
    }

    /**
     * Defers the decision to the user; the token stays pending until the rationale dialog calls
     * continue or cancel on it.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
        Logger.debug("onPermissionRationaleShouldBeShown");
        showRationaleDialog(token);
    }

    private void showSettingsDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("请允许获摄像头权限")
                .setMessage("无法获取此权限，不能正常工作")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the device's general settings screen, not this app's own
                        // permission page.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The positive button continues the Dexter request and the negative one cancels it. The
     * dismiss listener also cancels it, which covers closing the dialog without pressing either
     * button.
     */
    private void showRationaleDialog(final PermissionToken token) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("使用扫描二维码功能需要摄像头权限，不开启将无法正常工作！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The swipe direction is ignored; both directions reload the same data, without the
        // loading dialog.
        presenter.loadData();
    }


    /**
     * Opens the default camera, writes its own parameters back and starts a preview; any exception
     * in these steps counts as unavailable. The camera is released before returning so the scanner
     * screen can open it again. This runs synchronously on the calling thread, which here is the
     * main thread.
     */
    public static boolean isCameraAvailable() {
        boolean available = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            Logger.debug(e);
            available = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
            // returning here also swallows errors thrown while probing the camera
            return available;
        }
    }
}
