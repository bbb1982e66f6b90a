/*
 * Builds a service tab with entry points to web pages, match applications, venue statistics and a
 * QR scanner, and shows some of them based on presenter results. Views are wired in initViews, but
 * the loading dialog and the ServicePresenterImpl are only created in onLazyInitView, which then
 * starts the first load. Pull to refresh repeats the presenter load. The presenter answers through
 * the IServiceContract.View callbacks, and each of them closes the dialog and stops the refresh
 * spinner. The scan entry asks for the camera permission through Dexter, with this fragment as
 * listener, and opens the QR route only when the camera can actually be opened.
 */
package com.uf.serviceibrary;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mzule.activityrouter.router.Routers;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.socks.library.KLog;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayout;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayoutDirection;
import com.uf.basiclibrary.utils.Toast;
import com.uf.serviceibrary.contract.IServiceContract;
import com.uf.serviceibrary.contract.presenter.ServicePresenterImpl;

import me.yokeyword.fragmentation.SupportFragment;

public class ServiceLazyFragment extends BaseFragment implements IServiceContract.View, PermissionListener, SwipyRefreshLayout.OnRefreshListener {

    private SwipyRefreshLayout mSwipyView;
    private RelativeLayout mUfshopView, mServiceScanView, mApplyMatchView;
    private LinearLayout mMatchManageView, mStatisticsServiceView;
    /**
     * Created in onLazyInitView, so it is null until the fragment is first lazily initialised.
     */
    private IServiceContract.Presenter mPresenter;

    private LoadingDialog mDialog;

    /**
     * Returns a fragment without arguments; all content is loaded by the presenter after lazy
     * init.
     */
    public static ServiceLazyFragment newInstance() {
        Bundle args = new Bundle();
        ServiceLazyFragment fragment = new ServiceLazyFragment();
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

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Dialog and presenter are built here rather than in init, so the first load waits for
        // lazy initialisation; loadData needs both to exist.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("加载中...");
        mPresenter = new ServicePresenterImpl(this);
        loadData();
    }

    @Override
    protected void initViews() {

        mSwipyView = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyView);
        mSwipyView.setColorSchemeResources(R.color.common_red);
        mUfshopView = (RelativeLayout) rootView.findViewById(R.id.ufshop_view);
        mServiceScanView = (RelativeLayout) rootView.findViewById(R.id.service_scan_view);
        mApplyMatchView = (RelativeLayout) rootView.findViewById(R.id.apply_match_view);
        mMatchManageView = (LinearLayout) rootView.findViewById(R.id.match_manage_view);
        mStatisticsServiceView = (LinearLayout) rootView.findViewById(R.id.statistics_service_view);
        // Starts the spinner right away, so the screen looks busy until the first presenter
        // callback turns it off.
        mSwipyView.setRefreshing(true);
        mSwipyView.setOnRefreshListener(this);
        // getParentFragment is cast to SupportFragment so the venue screen is pushed onto the
        // parent's fragment stack; this requires the tab to be hosted inside such a fragment.
        mStatisticsServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SupportFragment) getParentFragment())
                        .start(VenueServiceFragment.newInstance());
            }
        });
        mUfshopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://publicweb?webType=0x16");
            }
        });

        mServiceScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dexter reports the outcome back to this fragment through the PermissionListener
                // methods below.
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(ServiceLazyFragment.this).check();
            }
        });
        mMatchManageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://publicweb?webType=0x13");

            }
        });

        mApplyMatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://applymatch");
            }
        });
    }

    /**
     * Shows the blocking dialog only for this first load; onRefresh calls the presenter directly
     * and relies on the swipe spinner instead.
     */
    private void loadData() {
        mDialog.show();
        mPresenter.loadData();
    }

    /**
     * Each view callback first closes the dialog and the spinner, since any of them may be the one
     * that ends a load; the isRefreshing check keeps later callbacks from touching a spinner that
     * is already stopped.
     */
    @Override
    public void setMatchManagerVisibily(boolean isVisibily) {
        mDialog.dismiss();
        if(mSwipyView.isRefreshing()){
            mSwipyView.setRefreshing(false);
        }
        // GONE rather than INVISIBLE, so a hidden entry takes no space in the layout.
        if (isVisibily) {
            mMatchManageView.setVisibility(View.VISIBLE);
        } else {
            mMatchManageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAppointMemberVisibily(boolean isVisibily) {
        mDialog.dismiss();
        if(mSwipyView.isRefreshing()){
            mSwipyView.setRefreshing(false);
        }
        if (isVisibily) {
            mStatisticsServiceView.setVisibility(View.VISIBLE);
        } else {
            mStatisticsServiceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        mDialog.dismiss();
        if(mSwipyView.isRefreshing()){
            mSwipyView.setRefreshing(false);
        }
        Toast.showShort(getActivity(), message);
    }

    /**
     * A granted permission does not guarantee the camera opens, so it is test opened first. The QR
     * route is opened only if that succeeds; otherwise the settings dialog is shown.
     */
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        KLog.e("允许相机权限");
        if (isCameraCanUse()) {
            KLog.e("true" + isCameraCanUse());
            //可以使用相机
            Routers.open(getActivity(), "uf://qrcode");
        } else {
            KLog.e("false" + isCameraCanUse());
            //不能使用相机
            showDeniedDialog();
        }

    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        KLog.e("拒绝相机权限");
        showDeniedDialog();
    }

    /**
     * Called when an explanation should come first; the dialog below resolves the token either by
     * continuing or by cancelling the request.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        KLog.e("onPermissionRationaleShouldBeShown");
        showRationaleShouldBeShownDialog(token);
    }

    private void showDeniedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("请允许获摄像头权限")
                .setMessage("无法获取此权限，不能正常工作")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the general system settings screen, not this app's detail page, so
                        // the user has to find the permission there.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();
    }


    private void showRationaleShouldBeShownDialog(final PermissionToken token) {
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
        mPresenter.loadData();
    }

    /**
     * Test opens the default camera, applies its own parameters and starts a preview. Any
     * exception along the way yields false, including the one raised when Camera.open returns null
     * on a device without a back camera. The finally block always releases a camera that was
     * opened, so the scanner can open it afterwards.
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            mCamera.startPreview();
        } catch (Exception e) {
            KLog.e(e);
            canUse = false;
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return canUse;
    }
}
