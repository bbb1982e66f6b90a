/*
 * Screen where the user sets a password. Every text change and every confirm tap passes the
 * trimmed input to a SetPasswordPresenterImpl, which calls back through the view contract to
 * enable the confirm button, show a toast, return to login or open the information screen. The
 * presenter is built in init from the fragment's arguments, so the Bundle given to newInstance
 * reaches it. Both the title back arrow and the system back key pop to LoginFragment rather than
 * to the previous screen. An eye icon switches the field between masked and plain text.
 */
package com.uf.loginlibrary.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.utils.Toast;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.ISetPasswordContract;
import com.uf.loginlibrary.contract.presenters.SetPasswordPresenterImpl;

public class SetPasswordFragment extends BaseFragment implements ISetPasswordContract.View {

    private Button mDetermineBtn;
    private EditText mPwdEd;
    private ImageView mPwdIv;
    /**
     * Read before it is flipped in the eye handler; it starts as false.
     */
    private boolean isShowPwd;
    private ImageView mBackBtn;
    private TextView mTitleTv;
    private ISetPasswordContract.Presenter mPresenter;

    /**
     * Arguments set here are read later by init and handed to the presenter's initData.
     */
    public static SetPasswordFragment newInstance(Bundle bundle) {
        SetPasswordFragment fragment = new SetPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The presenter keeps this fragment as its view, and the watcher and the confirm button
        // both call into it.
        mPresenter = new SetPasswordPresenterImpl(this);
        mPresenter.initData(getArguments());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_password;
    }


    @Override
    protected void initDataBind() {
        mTitleTv.setText("设置密码");
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        mPwdEd = (EditText) rootView.findViewById(R.id.pwd_ed);
        mPwdIv = (ImageView) rootView.findViewById(R.id.pwd_iv);
        mDetermineBtn = (Button) rootView.findViewById(R.id.determine_btn);
        mBackBtn = (ImageView) rootView.findViewById(R.id.title_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLogin();
            }
        });
        mDetermineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInput();
            }
        });
        mPwdEd.addTextChangedListener(watcher);
        mPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the flag's value from before this tap, and the flag is
                // flipped only at the end. Starting from false, the first tap masks the text, the
                // second shows it, and so on.
                if (isShowPwd) {
                    mPwdIv.setImageResource(R.drawable.login_icon_eye_see);
                    mPwdEd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPwdIv.setImageResource(R.drawable.login_icon_eye);
                    mPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back after
                // the last character.
                mPwdEd.setSelection(mPwdEd.getText().length());
                mPwdEd.postInvalidate();
                isShowPwd = !isShowPwd;
            }
        });
    }

    /**
     * Created together with the fragment instance, so it already exists when initViews registers
     * it on the field.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s and trims it, so input made only of spaces reaches the
            // presenter as an empty string.
            String input = mPwdEd.getText().toString().trim();
            mPresenter.watchInput(input);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 检查密码
     */
    private void checkInput() {
        String input = mPwdEd.getText().toString().trim();
        mPresenter.checkInput(input);
    }

    @Override
    public void setNextButtonClick(boolean inputEmpty) {
        // Clickable, enabled and text colour are switched together, so the button both looks and
        // acts disabled while the presenter reports empty input.
        if (inputEmpty) {
            mDetermineBtn.setClickable(false);
            mDetermineBtn.setEnabled(false);
            mDetermineBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
        } else {
            mDetermineBtn.setClickable(true);
            mDetermineBtn.setEnabled(true);
            mDetermineBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.showShort(getActivity(), message);
    }

    /**
     * Returning true consumes the back press so the default pop does not run; toLogin handles
     * navigation instead.
     */
    @Override
    public boolean onBackPressedSupport() {
        toLogin();
        return true;
    }

    @Override
    public void toLogin() {
        popTo(LoginFragment.class, false);
    }

    @Override
    public void toCompleteInfo(Bundle bundle) {
        // Pushes the information screen on top of this one, carrying the Bundle it was given.
        start(ImprovingInformationFragment.newInstance(bundle));
    }

}
