/*
 * Shows the linked WeChat account from the arguments and unlinks it after confirmation. The unbind
 * button opens a confirm dialog; OK dismisses it and calls unbindWechat. That shows a loading
 * dialog, sends the request on the io scheduler and handles the reply on the main thread. Success
 * hides loading, posts a WechatBindEvent and pops the fragment; an API error hides loading and
 * shows its message in a toast, leaving the screen open.
 */
package com.uf.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uf.account.R;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.event.WechatBindEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;

public class UnbindWechatFragment extends SwipeBackBaseFragment {

    private ImageView backIcon;

    private TextView titleText;

    private ImageView wechatHeader;

    private TextView wechatName;

    private Button unbindButton;

    private LoadingDialog progressDialog;

    /**
     * The bundle may carry "unionNickname" and "unionPic"; a blank or missing value leaves the
     * layout's default text or image in place.
     */
    public static UnbindWechatFragment newInstance(Bundle bundle) {
        UnbindWechatFragment fragment = new UnbindWechatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_unbind_wechat;
    }

    @Override
    protected void initViews() {

        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setLoadingText("请等待...");

        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleText = (TextView) rootView.findViewById(R.id.title);
        wechatHeader = (ImageView) rootView.findViewById(R.id.wechat_header);
        wechatName = (TextView) rootView.findViewById(R.id.wechat_name);
        unbindButton = (Button) rootView.findViewById(R.id.unbind);

        String unionNickname = getArguments().getString("unionNickname");
        String unionPic = getArguments().getString("unionPic");

        if(!StringUtils.isBlank(unionNickname)) {

            wechatName.setText(unionNickname);
        }

        if(!StringUtils.isBlank(unionPic)) {

            // Glide shows default_icon while the picture loads.
            Glide.with(getActivity()).load(unionPic).placeholder(R.drawable.default_icon).into(wechatHeader);
        }

        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pop();
            }
        });

        // One dialog is built here and reused for every tap on the unbind button.
        final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());

        dialog.setTitleText(getString(R.string.wechar_unbind_comfir));

        dialog.setOkListener(new TwoButtonDialog.OkListener() {

            @Override
            public void onOk(View v) {

                dialog.dismiss();

                unbindWechat();
            }
        });

        unbindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.show();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    private void unbindWechat() {

        // Shown before the request; both onApiError and handleResult hide it again.
        progressDialog.showLoading();

        // The request carries only the params from HttpParams.create(); results are observed on
        // the main thread because the callbacks touch views.
        HttpManager.getInstance().getLoggedService()
                .unbindWechat(HttpParams.create())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {

                    @Override
                    public void onNext(Object response) {

                        // Any onNext counts as success; the response's contents are not read.
                        handleResult((ApiModel) response);
                    }

                    @Override
                    protected void onApiError(ApiException e) {

                        // The fragment stays open, so the user can tap unbind again.
                        progressDialog.hideLoading();

                        ToastUtils.showText(getActivity(), e.getDisplayMessage());
                    }

                    public void handleResult(ApiModel response) {

                        progressDialog.hideLoading();

                        // Tells RxBus subscribers the binding changed before this fragment is
                        // popped; the fields are sent as written.
                        RxBus.getInstance().post(new WechatBindEvent(2, "", ""));

                        pop();
                    }
                });
    }
}
