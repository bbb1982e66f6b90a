/*
 * Shows a feedback form with a remaining-character counter, submits the trimmed text through the
 * logged-in HTTP service, and shows the customer-service phone and hours fetched when the views
 * are built. initViews wires the back, submit and phone listeners and then requests the service
 * info; both network calls run on the io scheduler and deliver on the main thread. The phone
 * number from that response is kept in a field that the call intent reads later. Tapping the phone
 * row runs a Dexter check for CALL_PHONE with this fragment as listener, so the outcome arrives in
 * one of the three permission callbacks, which either place the call or open one of two dialogs.
 */
package com.uf.account.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.ServiceInfoBean;
import com.uf.mine.R;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedbackFragment extends SwipeBackBaseFragment implements PermissionListener {
    private ImageView backIcon;
    private TextView titleView;
    private EditText feedbackContent;
    private TextView feedbackCount;
    private Button submitButton;
    private TextView servicePhone;
    private TextView serviceTime;
    private View serviceInfoLayout;
    /**
     * Set only in showServiceInfo, and only when the response carries a non-empty phone;
     * onPermissionGranted builds the tel: URI from it, so it stays null until that response
     * arrives.
     */
    private String servicePhoneNumber;
    private LoadingDialog loadingDialog;
    /**
     * Used only by the counter, which shows this value minus the current text length.
     */
    private int maxFeedbackLength = 200;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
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
        // One dialog instance per view setup; submitFeedback shows it and both the success and the
        // error paths of the submit request dismiss it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");

        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleView = (TextView) rootView.findViewById(R.id.title);
        feedbackContent = (EditText) rootView.findViewById(R.id.feedback_content);
        feedbackCount = (TextView) rootView.findViewById(R.id.feedback_count);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        servicePhone = (TextView) rootView.findViewById(R.id.service_phone);
        serviceTime = (TextView) rootView.findViewById(R.id.service_time);
        serviceInfoLayout = (LinearLayout) rootView.findViewById(R.id.serviceInfo);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        // The watcher updates the counter on each edit; it does not block input past the limit.
        feedbackContent.addTextChangedListener(createTextWatcher());
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is this fragment, so the result is handled by the
                // PermissionListener methods below rather than here.
                Dexter.withActivity(getActivity())
                        .withPermission(android.Manifest.permission.CALL_PHONE)
                        .withListener(FeedbackFragment.this)
                        .check();
            }
        });
        // Runs on each initViews, so recreating the view fetches the service info again.
        requestServiceInfo();
    }

    /**
     * Loads the service phone and hours on the io scheduler and hands the result to
     * showServiceInfo on the main thread.
     */
    private void requestServiceInfo() {
        HttpManager.getInstance().getLoggedService()
                .loadServiceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<ServiceInfoBean>>() {
                    @Override
                    public void onNext(ApiModel<ServiceInfoBean> serviceInfoBean) {
                        showServiceInfo(serviceInfoBean);
                    }

                    // An API error is ignored, so the service block keeps its layout state and the
                    // phone field stays unset.
                    @Override
                    protected void onApiError(ApiException e) {

                    }
                });
    }

    /**
     * The whole block becomes visible on any successful response, but each row is filled and shown
     * only when its value is non-empty; an empty phone also leaves servicePhoneNumber unchanged.
     */
    private void showServiceInfo(ApiModel<ServiceInfoBean> serviceInfoBean) {
        serviceInfoLayout.setVisibility(View.VISIBLE);
        String telephone = serviceInfoBean.getData().getTel();
        String time = serviceInfoBean.getData().getTime();
        if (!StringUtils.isEmpty(telephone)) {
            servicePhoneNumber = telephone;
            servicePhone.setText("客服电话: " + telephone);
            servicePhone.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(time)) {
            serviceTime.setText("服务时间: " + time);
            serviceTime.setVisibility(View.VISIBLE);
        }
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, after 15 characters are typed the counter reads 200 - 15 = 185
                // followed by the character unit.
                int limitNum = charSequence.length();
                feedbackCount.setText((maxFeedbackLength - limitNum + "字"));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Trimming first means text made only of spaces counts as empty and triggers the prompt toast
     * instead of a request.
     */
    private void submitFeedback() {
        String feedback = feedbackContent.getText().toString().trim();
        if (feedback.length() == 0) {
            ToastUtils.show(getActivity(), "请输入反馈内容");
        } else {
            // The dialog is shown before the request starts, and only the success or API-error
            // callback dismisses it.
            loadingDialog.show();
            getSubscriber(feedback);
        }
    }

    /**
     * Sends the feedback with fresh parameters and the fixed argument 3, then routes the result to
     * handleSuccess or to the error toast on the main thread.
     */
    private void getSubscriber(final String feedback) {
        HttpManager.getInstance().getLoggedService()
                .submitFeedback(HttpParams.create(), 3, feedback)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel>() {
                    @Override
                    public void onNext(ApiModel serviceInfoBean) {
                        handleSuccess(serviceInfoBean);

                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // Dismisses the loading dialog before showing the server's display
                        // message, so the form stays open for another attempt.
                        loadingDialog.dismiss();
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                    }
                });
    }

    /**
     * The response body is not read; any successful delivery counts as success, and the fragment
     * closes after the toast.
     */
    private void handleSuccess(ApiModel serviceInfoBean) {
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), "反馈成功");
        pop();
    }

    @Override
    protected void initDataBind() {
    }


    /**
     * Starts a direct call with ACTION_CALL, which needs the CALL_PHONE permission just granted;
     * the number comes from servicePhoneNumber.
     */
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + servicePhoneNumber));
        startActivity(intent);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
//        permission deny
        showPermissionDeniedDialog();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
        // token  用于授权请求
        showPermissionRationaleDialog(token);
    }

    //    权限被拒绝。 若禁止弹窗，提示开启，进行系统设置开启
    private void showPermissionDeniedDialog() {
        // Reached when the permission is denied; the positive button opens the general system
        // settings screen rather than this app's permission page.
        new AlertDialog.Builder(getActivity())
                .setTitle("请允许获拨打电话权限")
                .setMessage("无法获取此权限，不能正常工作")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_SETTINGS opens the top level of system settings, where the user must find
                // the app and enable the phone permission.
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialogInterface.dismiss();
            }
        })
                .show();
    }

    //    权限被拒绝，但没有禁止提示框。 弹出提示框，再次弹出系统获取权限对话框
    private void showPermissionRationaleDialog(final PermissionToken token) {
        // Both buttons and the dismiss listener release the token: cancel calls
        // cancelPermissionRequest() and dismiss calls it again; confirm calls
        // continuePermissionRequest() and then the dismiss listener also calls
        // cancelPermissionRequest().
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("如需拨打客服电话请打开电话权限，不开启将无法正常工作！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Dismissing first triggers the dismiss listener, which also calls
                        // token.cancelPermissionRequest(), so on cancel it runs twice.
                        token.cancelPermissionRequest();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing before continuing also fires the dismiss listener below.
                dialogInterface.dismiss();
                token.continuePermissionRequest();
            }
        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();

    }
}
