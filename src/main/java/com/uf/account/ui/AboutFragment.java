/*
 * Shows an About screen with the installed version name and code, a back button, a row that runs
 * an update check, and a link to the usage agreement. initViews finds the views and creates the
 * loading dialog, and initDataBind attaches click listeners to them, so initDataBind depends on
 * initViews having run first. The update check runs through the UpdateManager singleton. This
 * screen's callback shows the shared loading dialog when the check starts and closes it on
 * completion, on error and on either result.
 */
package com.uf.account.ui;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.github.mzule.activityrouter.router.Routers;
import com.uf.account.R2;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.down.UpdateManager;
import com.uf.basiclibrary.http.down.listener.UpdateCallback;
import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.basiclibrary.utils.ToastUtils;

public class AboutFragment extends SwipeBackBaseFragment {
    private ImageView backIcon;
    private TextView versionText;
    private RelativeLayout versionView;

    /**
     * Shared by all update callbacks: onStart shows it, and onComplete, onError and both onResult
     * overloads dismiss it, each after a null check.
     */
    private LoadingDialog loadingDialog;

    private TextView agreementText, copyrightText, newVersionText;


    /**
     * Takes no arguments, because everything shown comes from the package manager or from fixed
     * routes.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R2.layout.fragment_about;
    }

    @Override
    protected void initViews() {
        // Built before any listener exists, so the update callbacks find it non-null once a check
        // can start.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");

        backIcon = rootView.findViewById(R2.id.back_icon);
        versionText = rootView.findViewById(R2.id.about_version);
        versionView = rootView.findViewById(R2.id.version_view);
        newVersionText = rootView.findViewById(R2.id.new_version_iv);
        agreementText = rootView.findViewById(R2.id.agreement_usage);
        copyrightText = rootView.findViewById(R2.id.copyright);
        // Runs only after versionText has been looked up, because showVersionInfo writes straight
        // into it.
        showVersionInfo();
    }

    @Override
    protected void initDataBind() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Registers this screen's callback on the UpdateManager singleton and then calls
        // checkUpdate, so the check reports to the callbacks configured just above.
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查版本升级
                UpdateManager.getInstance(getActivity())
                        .configure(true, new UpdateCallback() {
                            @Override
                            public void onStart() {
                                if (loadingDialog != null) {
                                    loadingDialog.show();
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                KLog.d();
                            }

                            @Override
                            public void onError(Throwable e) {
                                KLog.d(e.toString());
                                ToastUtils.show(getActivity(), e.getMessage());
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }

                            // Both result overloads only close the dialog and log the model;
                            // nothing about the result is shown to the user here.
                            @Override
                            public void onResult(AppInfoModel appInfoModel) {
                                KLog.d(appInfoModel.toString());
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onResult(AppInfoModel appInfoModel, int i) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                KLog.d(appInfoModel.toString());

                            }
                        });

                UpdateManager.getInstance(getActivity()).checkUpdate();
            }
        });


        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web route by URI; the webType query value is passed through
                // exactly as written.
                Routers.open(getActivity(), "uf://publicweb?webType=0x17");
            }
        });
    }


    /**
     * Reads this app's own versionName and versionCode and renders them after the app-name prefix
     * as "V<name> (<code>)". For example, name 1.2.0 and code 12 give "V1.2.0 (12)". Any
     * exception, such as the package lookup failing, is logged and leaves the label as the layout
     * set it.
     */
    private void showVersionInfo() {
        try {
            //获取版本名称
            PackageInfo packInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = packInfo.versionName;
            //版本号
            int versionCode = packInfo.versionCode;
            versionText.setText("城市传奇 V" + version + " (" + versionCode + ")");
        } catch (Exception e) {
            KLog.e("VersionInfo", "Exception", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
