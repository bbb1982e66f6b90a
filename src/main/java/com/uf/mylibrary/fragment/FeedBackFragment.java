/*
 * Runs a feedback screen where the user types text, watches a remaining-character counter and
 * submits it, alongside a customer-service panel loaded from the server whose phone number can be
 * dialled. initViews wires every listener and starts the service-info request; that response fills
 * mPhone, which the permission-granted callback later uses to place the call. Tapping the phone
 * starts a Dexter CALL_PHONE check with this fragment as listener, so the three PermissionListener
 * callbacks choose between calling, a denied dialog and a rationale dialog. Submitting shows a
 * loading dialog that both result callbacks dismiss.
 */
package com.uf.mylibrary.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.ServiceInfoBean;
import com.uf.mylibrary.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own Dexter PermissionListener, so the permission callbacks below belong to the
 * call-phone flow started from mServicePhone.
 */
public class FeedBackFragment extends SwipeBackBaseFragment  implements PermissionListener {

    private ImageView mBackIcon;
    private TextView mTitle;
    private EditText mFeedbackContent;
    private TextView mFeedbackCount;
    private Button mSubmit;
    private TextView mServicePhone;
    private TextView mServiceTime;
    /**
     * Typed as a plain View although the layout element is cast to LinearLayout; only its
     * visibility is ever changed.
     */
    private View mServiceInfo;

    /**
     * Base of the counter: the text shown is MAX_LENGTH minus the current length of the input.
     */
    private int MAX_LENGTH = 200;
    /**
     * Shared by submit: it is shown before the request and dismissed in both onRxError and onNext,
     * so it does not stay on screen after either result.
     */
    private LoadingDialog mDialog;

    public static FeedBackFragment newInstance() {
        return new FeedBackFragment();
    }

    @Override
    protected void init() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initViews() {
        // Built here, before any listener is attached, so it already exists when the submit button
        // is first pressed.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("请等待...");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mFeedbackContent = (EditText) rootView.findViewById(R.id.feedback_content);
        mFeedbackCount = (TextView) rootView.findViewById(R.id.feedback_count);
        mSubmit = (Button) rootView.findViewById(R.id.submit);
        mServicePhone = (TextView) rootView.findViewById(R.id.service_phone);
        mServiceTime = (TextView) rootView.findViewById(R.id.service_time);
        mServiceInfo = (LinearLayout) rootView.findViewById(R.id.serviceInfo);

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // The counter changes only when the text changes, so before the first edit it shows
        // whatever the layout sets.
        mFeedbackContent.addTextChangedListener(feedbackCountWatcher());

        mServicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dexter checks or requests CALL_PHONE and answers through onPermissionGranted,
                // onPermissionDenied or onPermissionRationaleShouldBeShown on this fragment.
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.CALL_PHONE)
                        .withListener(FeedBackFragment.this)
                        .check();
            }
        });

        // Started on every initViews, so each time the views are built the service info is fetched
        // again.
        loadServiceInfo();
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread so onNext can touch
     * views. onRxError is empty, so a failed request changes nothing on screen and mPhone stays
     * unset.
     */
    private void loadServiceInfo(){
        RetrofitUtil.getInstance().getProxy().getServiceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<ServiceInfoBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {

                    }

                    @Override
                    public void onNext(ApiModel<ServiceInfoBean> serviceInfoBeanApiModel) {
                        // The container is shown as soon as any response arrives; each line inside
                        // is then shown only when its value is non-empty.
                        mServiceInfo.setVisibility(View.VISIBLE);
                        String phone = serviceInfoBeanApiModel.getData().getTel();
                        String time = serviceInfoBeanApiModel.getData().getTime();
                        if(!StringUtils.isEmpty(phone)){
                            // mPhone is assigned only here, so it holds the last non-empty number
                            // received.
                            mPhone = phone;
                            mServicePhone.setText("客服电话: "+phone);
                            mServicePhone.setVisibility(View.VISIBLE);
                        }
                        if(!StringUtils.isEmpty(time)){
                            mServiceTime.setText("服务时间: "+time);
                            mServiceTime.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private TextWatcher feedbackCountWatcher(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Worked example: 150 characters typed gives 200 - 150 = 50, shown as "50字".
                // Spaces count because the text is not trimmed here.
                int length  = s.length();
                mFeedbackCount.setText(MAX_LENGTH - length+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private void submit() {
        // Trimmed first, so input made only of whitespace counts as empty: it gets the prompt
        // toast and no request is sent.
        String input = mFeedbackContent.getText().toString().trim();
        if(input.length() == 0){
            Toast.showShort(getActivity(),"请输入反馈内容");
        } else {
            mDialog.show();
            // Sends the current token, the fixed value 3 and the trimmed text.
            RetrofitUtil.getInstance().getProxy().feedBack(UFToken.getToken(), 3 ,input)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel>() {
                        @Override
                        protected void onRxError(ApiException ex) {
                            mDialog.dismiss();
                            Toast.showShort(getActivity(),ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel apiModel) {
                            mDialog.dismiss();
                            Toast.showShort(getActivity(),"反馈成功");
                            // The screen closes only on success; on error the user stays here with
                            // the typed text intact.
                            pop();
                        }
                    });
        }

    }

    @Override
    protected void initDataBind() {
    }



    /**
     * Written by loadServiceInfo's onNext and read by onPermissionGranted to build the tel: URI.
     */
    private String mPhone;
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE has to be granted before this runs.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mPhone));
        startActivity(intent);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        showDeniedDialog();

    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        showRationaleShouldBeShownDialog(token);
    }


    /**
     * Shown when the permission is denied. The positive button opens the general system settings
     * screen (Settings.ACTION_SETTINGS), not this app's own permission page.
     */
    private void showDeniedDialog(){
        new AlertDialog.Builder(getActivity())
                .setTitle("请允许获拨打电话权限")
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
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Each path through this dialog resolves the Dexter token. Confirming continues the request so
     * the system prompt appears, and cancelling stops it. The dismiss listener also cancels, which
     * covers closing the dialog without pressing either button.
     */
    private void showRationaleShouldBeShownDialog(final PermissionToken token){
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("如需拨打客服电话请打开电话权限，不开启将无法正常工作！")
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
}
