/*
 * Shows the bound WeChat nickname and picture passed in the arguments and lets the user unbind
 * after a confirmation dialog. Confirming calls unbind, which sends the token to the unbind API
 * behind a loading dialog. On success it posts ModifyWeChatBindStatusEvent on Rxbus and pops back.
 * On failure it shows the error text and stays open.
 */
package com.uf.mylibrary.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.event.ModifyWeChatBindStatusEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.mylibrary.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnBindWeChatFragment extends SwipeBackBaseFragment {
    private ImageView mBackIcon;
    private TextView mTitle;
    private Button mUnbind;
    private TextView mWechatName;
    private ImageView mWechatHeader;
    private LoadingDialog mDialog;


    public static UnBindWeChatFragment newInstance(Bundle bundle) {
        UnBindWeChatFragment fragment = new UnBindWeChatFragment();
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
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("请等待...");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mWechatHeader = (ImageView) rootView.findViewById(R.id.wechat_header);
        mWechatName = (TextView) rootView.findViewById(R.id.wechat_name);
        mUnbind = (Button) rootView.findViewById(R.id.unbind);

        // Both values come from the arguments. When either is empty, the layout's own text or
        // image stays.
        String weChatName = getArguments().getString("unionNickname");
        String weChatPic = getArguments().getString("unionPic");

        if (!StringUtils.isEmpty(weChatName)) {
            mWechatName.setText(weChatName);
        }
        if (!StringUtils.isEmpty(weChatPic)) {
            // The default icon shows until the picture loads.
            Glide.with(getActivity()).
                    load(weChatPic)
                    .placeholder(R.drawable.default_icon)
                    .into(mWechatHeader);
        }

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Built once per view setup and captured by the listeners. The unbind button only opens
        // it, and only its OK action dismisses it and calls unbind.
        final BasicDialog dialog = new BasicDialog(getActivity());
        dialog.setTitle(getString(R.string.wechar_unbind_comfir));
        dialog.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View view) {
                dialog.dismiss();
                unbind();
            }
        });

        mUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    private void unbind() {
        // The loading dialog stays up until one of the callbacks dismisses it. The request runs on
        // the io scheduler and results arrive on the main thread, so the callbacks can touch views
        // and show toasts.
        mDialog.show();
        RetrofitUtil.getInstance().getProxy()
                .wechatUnbind(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mDialog.dismiss();
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        mDialog.dismiss();
                        // Posts the new bind status with an empty name and picture before popping,
                        // so subscribers elsewhere can update their bind state.
                        Rxbus.getDefault().post(new ModifyWeChatBindStatusEvent(2, "", ""));
                        pop();
                    }
                });
    }
}
