/*
 * Bottom dialog listing share targets. bindView looks up four platform views and a cancel button,
 * hides qqView when a fixed package is not installed, and makes each platform view report its
 * Platform value to the PlatformCallback held in listener. The cancel button and taps on the root
 * view dismiss the dialog, while platform taps leave it open. A listener must be set through
 * setShareListener, setPlatformCallback or setOnShareItemClickListener before any platform view is
 * tapped, because the click handlers call it without a null check.
 */
package com.uf.basiclibrary.popups;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.common.loginlibrary.entity.Platform;
import com.uf.basiclibrary.R;
import com.uf.basiclibrary.callback.PlatformCallback;
import com.uf.basiclibrary.interfaces.OnShareItemClickListener;

import java.util.List;

/**
 * Description :自定义popupwindow（分享）
 */

public class SharePopup extends me.shaohui.bottomdialog.BaseBottomDialog {
    private Context activity;
    private Button cancelButton;
    View wechatView;
    View wechatCircleView;
    View sinaView;
    View qqView;
    private PlatformCallback listener;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_share_view;
    }

    /**
     * The 0.5 value returned here is the float this popup reports from getDimAmount().
     */
    @Override
    public float getDimAmount() {
        return .5f;
    }

    @Override
    public void bindView(View view) {
        activity = getActivity();

        cancelButton = (Button) view.findViewById(R.id.cancel);
        wechatView = view.findViewById(R.id.wechat_view);
        wechatCircleView = view.findViewById(R.id.wechat_circle_view);
        sinaView = view.findViewById(R.id.sina_view);
        qqView = view.findViewById(R.id.qq_view);
        // The installed-package check runs on every bind, so qqView reflects the device state each
        // time the dialog's view is created.
        if (!isQqInstalled(getActivity())) {
            qqView.setVisibility(View.GONE);
        } else {
            qqView.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopup.this.dismiss();
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlatform(Platform.WX);
            }
        });
        wechatCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlatform(Platform.WXCIRCLE);
            }
        });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlatform(Platform.QQ);
            }
        });
        sinaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlatform(Platform.Sina);
            }
        });

        // A click on the root view dismisses the dialog; clicks on child views that have their own
        // listeners are handled by those views instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopup.this.dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager) {
        // isAdded keeps show from adding the same fragment a second time while it is already
        // attached.
        if (!this.isAdded()) {
            super.show(manager);
        }
    }

    public void setShareListener(PlatformCallback listener) {
        // A null argument is ignored, so the previous listener stays in place.
        if (null != listener)
            this.listener = listener;
    }

    public void setPlatformCallback(PlatformCallback listener) {
        setShareListener(listener);
    }

    /**
     * Adapts an OnShareItemClickListener into a PlatformCallback that forwards the Platform
     * unchanged. It replaces any listener set earlier, and a null argument is ignored.
     */
    public void setOnShareItemClickListener(final OnShareItemClickListener itemListener) {
        if (null != itemListener)
            this.listener = new PlatformCallback() {
                @Override
                public void onPlatform(Platform plat) {
                    itemListener.onItemClick(plat);
                }
            };
    }

    /**
     * Compares each installed package's name against one fixed name and returns true on the first
     * match; a null list or no match returns false.
     */
    private boolean isQqInstalled(Context context) {
        PackageManager manager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                String packageName = packageInfo.packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }

        return false;
    }
}
