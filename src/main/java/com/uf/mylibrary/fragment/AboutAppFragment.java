/*
 * Fragment for the about screen. It shows the installed app's version name and code, lets the user
 * start a manual update check, and opens the usage agreement page through the router. The loading
 * dialog is created in initViews, and the click handlers set up in initDataBind later show it. Of
 * the update callbacks, onStart shows the dialog, and each of the others closes it once a result,
 * completion or error arrives.
 */
package com.uf.mylibrary.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.down.UpdateApk;
import com.uf.basiclibrary.http.down.listener.AppUpdateListener;
import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.basiclibrary.utils.Toast;
import com.uf.mylibrary.R;

public class AboutAppFragment extends SwipeBackBaseFragment {
    private ImageView mBackIcon;
    private TextView mAboutVersion;
    private RelativeLayout mVersionView;
    private TextView mNewVersionIcon;
    private TextView mAgreementUsage;
    private TextView mCopyright;

    /**
     * The update callbacks share this dialog and null-check it before use.
     */
    private LoadingDialog dialog;
    public static AboutAppFragment newInstance() {
        AboutAppFragment fragment = new AboutAppFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews() {
        dialog = new LoadingDialog(getActivity());
        dialog.setLoadingText("加载中...");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mAboutVersion = (TextView) rootView.findViewById(R.id.about_version);
        mVersionView = (RelativeLayout) rootView.findViewById(R.id.version_view);
        mNewVersionIcon = (TextView) rootView.findViewById(R.id.new_version_iv);
        mAgreementUsage = (TextView) rootView.findViewById(R.id.agreement_usage);
        mCopyright = (TextView) rootView.findViewById(R.id.copyright);

        // This runs only after the views are found, because it writes into mAboutVersion.
        getVersionText();
    }

    @Override
    protected void initDataBind() {
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        mVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual-update listener is registered on the UpdateApk obtained for this
                // activity, and a second init call then starts checkVersion. The listener is
                // therefore set before the check runs.
                UpdateApk.init(getActivity()).setmManualUpdate(true, new AppUpdateListener() {
                    @Override
                    public void onStart() {
                        if(dialog != null){
                            dialog.show();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        KLog.d();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is logged and also shown to the user as a short toast with the
                        // exception's message.
                        KLog.e(e.toString());
                        Toast.showShort(getActivity(),e.getMessage());
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(AppInfoModel appInfoModel) {
                        KLog.d(appInfoModel.toString());
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(AppInfoModel appInfoModel, int state) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        KLog.d(appInfoModel.toString());
                    }
                });
                UpdateApk.init(getActivity()).checkVersion();
            }
        });

        mAgreementUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement page is opened by a router URI, so the target screen is resolved
                // by the routing library rather than by a fragment transaction here.
                Routers.open(getActivity(),"uf://publicweb?webType=0x17");
            }
        });
    }

    /**
     * Reads versionName and versionCode for this package and shows them after the app name. For
     * example, versionName N and versionCode 5 display as "城市传奇 VN (5)". Any exception, including
     * a missing package or a null activity, is only logged and leaves the label's text from the
     * layout.
     */
    private void getVersionText() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = info.versionName;
            int versionCode = info.versionCode;
            mAboutVersion.setText("城市传奇 V"+versionName + " ("+versionCode+")");
        } catch (Exception e) {
            KLog.e("VersionInfo", "Exception", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
