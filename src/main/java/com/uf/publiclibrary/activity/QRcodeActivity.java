package com.uf.publiclibrary.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.common.logger.Logger;
import com.github.mzule.activityrouter.router.Routers;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.publiclibrary.AppResources;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QRcodeActivity extends SwipeBackBaseActivity implements QRCodeView.Delegate, TakePhoto.TakeResultListener, InvokeListener, PermissionListener {

    private QRCodeView scanView;

    private RelativeLayout scanContainer;

    private ImageView backIcon;

    private TextView titleText;

    private TextView rightText;

    /**
     * Shown while a gallery image is decoded, and hidden once the decode result is handled.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_capture);
        initViews();
    }

    private void initViews() {
        loadingDialog  = new LoadingDialog(this);
        loadingDialog.setLoadingText("正在处理");
        scanView = (QRCodeView) findViewById(AppResources.IdRes.capture_scan);
        backIcon = findViewById(AppResources.IdRes.title_back);
        titleText = findViewById(AppResources.IdRes.title_tv);
       rightText = findViewById(AppResources.IdRes.title_tv_right);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery through TakePhoto; the picked image comes back in takeSuccess.
                getTakePhoto().onPickFromGallery();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanView.setDelegate(this);
        startScanning();
    }

    /**
     * The camera is started both with no argument and with CAMERA_FACING_FRONT before spotting
     * begins.
     */
    private void startScanning() {
        scanView.startCamera();
        scanView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // startSpot begins decoding frames, and results arrive in onScanQRCodeSuccess through the
        // delegate set on the view.
        scanView.startSpot();
        scanView.showScanRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch both onCreate and onResume run, so startScanning is called twice.
        startScanning();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the camera while the screen is hidden; onResume starts it again.
        scanView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Scanning is restarted after an empty or non-link result so the camera keeps looking. A
        // link leaves the screen through openScanResult instead.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            scanView.startSpot();
        } else {
            // "http" also matches "https" addresses.
            if (result.startsWith("http")) {
                openScanResult(result);
            } else {
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                scanView.startSpot();
            }

        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void takeSuccess(final TResult result) {
        // Decoding runs in doInBackground off the main thread using the picked file's original
        // path, and onPostExecute handles the result on the main thread. No startSpot call follows
        // here, unlike the live-scan path.
        loadingDialog.showLoading();
        Logger.debug(result);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Logger.debug("二维码图片路径----"+result.getImage().getOriginalPath());
                return QRCodeDecoder.syncDecodeQRCode(result.getImage().getOriginalPath());
            }

            @Override
            protected void onPostExecute(String s) {
                showResult(s);
            }

            private void showResult(String result) {
                loadingDialog.dismissLoading();
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(QRcodeActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.startsWith("http")) {
                        openScanResult(result);
                    } else {
                        Toast.makeText(QRcodeActivity.this, result, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }.execute();
    }


    private void openScanResult(String result) {
        try {
            // The scanned text is URL-encoded so it travels as a single url query value inside the
            // route. UTF-8 is always supported by Java, so the catch is not reached in practice.
            Routers.open(this,"uf://publicweb?webType=0x15&url="+URLEncoder.encode(result,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the qrcodeview layout into scanContainer, then points scanView and its delegate at
     * the new view before starting the camera.
     */
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // permission is granted, open the camera
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(AppResources.LayoutIds.qrcodeview, null);
        scanContainer.addView(view);

        scanView = (QRCodeView) scanContainer.findViewById(AppResources.IdRes.capture_scan);
        scanView.setDelegate(this);

        startScanning();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // "拒绝" closes this screen, because scanning cannot work without the camera. "去设置" opens
        // the general system settings and leaves the screen open.
        showSettingsDialog();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
        // show alert dialog with permission options
        showRationaleDialog(token);
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to the system settings
     */
    private void showSettingsDialog() {
        new AlertDialog.Builder(this).setTitle("请允许获摄像头权限").setMessage("无法获取此权限，不能正常工作")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Explains why the camera permission is needed and lets the user continue or cancel the request
     */
    private void showRationaleDialog(final PermissionToken token) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("使用扫描二维码功能需要摄像头权限，不开启将无法正常工作！").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.cancelPermissionRequest();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Also runs when the dialog is closed by back or by touching outside it, which
                // cancels the permission request.
                token.cancelPermissionRequest();
            }
        }).show();
    }
}
