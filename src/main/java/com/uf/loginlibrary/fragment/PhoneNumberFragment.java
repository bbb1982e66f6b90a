/*
 * Phone-number step shared by the register, forgot-password, shortcut and third-party flows that
 * LoginFragment starts. The argument bundle goes to the presenter, which sets the title and the
 * register-protocol visibility through setTitle and showRegisterProtrol. Typing goes to the
 * presenter, which enables the next button through nextBtnClick. The next button sends a code once
 * checkMobile passes. On sendCodeSuccess the fragment opens PhoneNumberCodesFragment with the
 * number, the type and, for some types, the third-party profile kept by the presenter.
 */
package com.uf.loginlibrary.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.utils.Toast;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.IPhoneNumberContract;
import com.uf.loginlibrary.contract.presenters.PhoneNumberPresenterImpl;

/**
 * 电话输入框
 */
public class PhoneNumberFragment extends BaseFragment implements IPhoneNumberContract.IPhoneNumberView {
    private ImageView mBackBtn;
    private TextView mTitleTv;
    private View mRegisterView;
    private EditText mPhoneNumberEd;
    private Button mNextBtn;
    private LoadingDialog mDialog;
    private IPhoneNumberContract.IPhoneNumberPresenter mPresenter;

    public static PhoneNumberFragment newInstance(Bundle args) {
        PhoneNumberFragment fragment = new PhoneNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        mPresenter = new PhoneNumberPresenterImpl(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_phone_number;
    }

    @Override
    protected void initDataBind() {
    }

    @Override
    protected void initViews() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("请等待...");
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        mPhoneNumberEd = (EditText) rootView
                .findViewById(R.id.phone_number_ed);
        mNextBtn = (Button) rootView.findViewById(R.id.next_btn);
        mBackBtn = (ImageView) rootView.findViewById(R.id.title_back);
        mRegisterView = rootView.findViewById(R.id.register_view);
        // Runs before the watcher is attached, so the presenter sets up title and protocol state
        // before any text-change callback fires.
        mPresenter.initData(getArguments());
        mPhoneNumberEd.addTextChangedListener(watcher);

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMobile();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        mRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://publicweb?webType=0x17");
            }
        });

        // 忘记密码自动填入手机号码
        String phone = getArguments().getString("mobile");
        // Needs a non-null arguments bundle, which every LoginFragment path supplies. The key is
        // present only on the forgot-password path, when the user had typed something.
        if (!TextUtils.isEmpty(phone)) {
            // The watcher is attached by this point, so setText triggers watchInput and the next
            // button reflects the prefilled number. setSelection then puts the cursor at the end.
            mPhoneNumberEd.setText(phone);
            mPhoneNumberEd.setSelection(mPhoneNumberEd.length());
        }
    }

    private void checkMobile() {
        String mobile = mPhoneNumberEd.getText().toString().trim();
        // Unlike LoginFragment there is no length branch here: every entry must pass checkMobile
        // before a code is sent.
        if (!mPresenter.checkMobile(mobile)) {
            Toast.showShort(getActivity(), R.string.check_mobile);
        } else {
            mDialog.show();
            mPresenter.sendMobileCode(mobile);
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            KLog.e(charSequence.toString());
            String input = mPhoneNumberEd.getText().toString().trim();
            mPresenter.watchInput(input);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void sendCodeSuccess(int type) {
        // Reads the field again instead of keeping the number that was sent, so the bundle carries
        // whatever the field holds when the presenter reports success.
        String mobile = mPhoneNumberEd.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("phone", mobile);
        bundle.putInt("phoneTag", type);
        // Types 4, 5 and 6 carry the third-party profile forward. Other types pass only the phone
        // and phoneTag.
        if (type == 6 || type == 5 || type == 4) {
            bundle.putString("weChatUnionId", mPresenter.getWeChatId());
            bundle.putString("weChatNickname", mPresenter.getWeChatNickName());
            bundle.putString("weChatPic", mPresenter.getWeChatPic());
        }

        start(PhoneNumberCodesFragment.newInstance(bundle));
    }

    @Override
    public void nextBtnClick(boolean isClick) {
        if (isClick) {
            mNextBtn.setClickable(true);
            mNextBtn.setEnabled(true);
            mNextBtn.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.white));
        } else {
            mNextBtn.setClickable(false);
            mNextBtn.setEnabled(false);
            mNextBtn.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.btn_unclick));
        }
    }

    @Override
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void showRegisterProtrol(boolean isShow) {
        if (isShow) {
            mRegisterView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the view keeps its space and the layout does not
            // shift between flows.
            mRegisterView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void loadingDismiss() {
        mDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        Toast.showShort(getActivity(), message);
    }
}
