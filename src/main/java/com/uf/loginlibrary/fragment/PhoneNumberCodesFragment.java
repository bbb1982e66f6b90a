/*
 * Drives the verification-code step that PhoneNumberFragment opens, and hands its argument bundle
 * to the presenter in initViews. Typing goes to the presenter, which toggles the next button
 * through setNextButtonClick. The next button sends the trimmed code to checkCode, after which the
 * presenter routes through toSetPassWord, toCompleteInfo, toMain or toSelectedCity. Asking for a
 * new code starts a 60-second countdown on the get-code label, run by a Handler. The get-code
 * click, the runnable and updateTime share the isStop and secondNumber state.
 */
package com.uf.loginlibrary.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.utils.Toast;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.IPhoneNumberCodesContract;
import com.uf.loginlibrary.contract.presenters.PhoneNumberCodePresenterImpl;

public class PhoneNumberCodesFragment extends BaseFragment implements
        IPhoneNumberCodesContract.View {
    private ImageView mBackBtn;
    private TextView mTitleTv;
    private TextView mPhoneNumberTv;
    private EditText mPhoneCodesEd;
    private TextView mGetCode;
    private TextView mCodeNumber;
    private Button mNextBtn;
    private LoadingDialog mDialog;
    private IPhoneNumberCodesContract.Presenter mPresenter;
    /**
     * Seconds left in the resend countdown. updateTime decrements it and resets it to 60 when the
     * countdown ends.
     */
    private int secondNumber = 60;

    public static PhoneNumberCodesFragment newInstance(Bundle bundle) {
        PhoneNumberCodesFragment fragment = new PhoneNumberCodesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        mPresenter = new PhoneNumberCodePresenterImpl(this, getActivity());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_phone_codes;
    }

    @Override
    protected void initDataBind() {
        // Uses mTitleTv, which is assigned in initViews.
        mTitleTv.setText("请输入验证码");
    }

    @Override
    protected void initViews() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("发送中...");
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        mPhoneNumberTv = (TextView) rootView.findViewById(R.id.phone_number_tv);
        mPhoneCodesEd = (EditText) rootView.findViewById(R.id.phone_codes_ed);
        mGetCode = (TextView) rootView.findViewById(R.id.get_code);
        mCodeNumber = (TextView) rootView.findViewById(R.id.code_number);
        mNextBtn = (Button) rootView.findViewById(R.id.next_btn);
        mBackBtn = (ImageView) rootView.findViewById(R.id.title_back);
        mPhoneCodesEd.addTextChangedListener(watcher);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = mPhoneCodesEd.getText().toString().trim();
                mDialog.show();
                mPresenter.checkCode(input);
            }
        });

        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only when the presenter allows a send. The label is disabled so it cannot
                // be tapped again mid-countdown. A delay of 0 runs the first tick at once, taking
                // 60 to 59 and showing "59s".
                if (mPresenter.isSendCode()) {
                    mDialog.show();
                    mPresenter.sendCode();
                    mGetCode.setEnabled(false);
                    isStop = false;
                    handler.postDelayed(runnable, 0);
                }

            }
        });
        // Called after every view and listener is set up, so setMobileText and setBlanceCount find
        // their views in place.
        mPresenter.initData(getArguments());
    }

    @Override
    public void setMobileText(String mobile) {
        mPhoneNumberTv.setText(getString(R.string.phone_number_tv, mobile));
    }

    @Override
    public void setBlanceCount(int count) {
        mCodeNumber.setText(getString(R.string.get_codes_number, count));
    }

    @Override
    public void setNextButtonClick(boolean isClick) {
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
    public void codeTipsMessage(int min) {
        BasicDialog dialog = new BasicDialog(getActivity());
        dialog.setTitle(getString(R.string.sendcode_tip, min));
        dialog.show();
    }

    @Override
    public void showToastMessage(String message) {
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void toSetPassWord(Bundle bundle) {
        start(SetPasswordFragment.newInstance(bundle));
    }

    @Override
    public void toMain() {
        Routers.open(getActivity(), "uf://main");
        getActivity().finish();
    }

    @Override
    public void toSelectedCity() {
        Routers.open(getActivity(), "uf://selectcity?isback=0");
        getActivity().finish();
    }

    @Override
    public void toCompleteInfo(Bundle bundle) {
        start(ImprovingInformationFragment.newInstance(bundle));
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        // Each tick with at least one second left decrements and shows the value, so starting from
        // 60 the label reads 59s, 58s, down to 0s. The tick after 0s takes the else branch, which
        // ends the countdown, resets to 60 and re-enables the label, about 60 seconds after the
        // click.
        if (secondNumber >= 1) {
            secondNumber--;
            mGetCode.setText(secondNumber + "s");
            mGetCode.setTextColor(getResources().getColor(R.color.nine_two));
        } else {
            // This runs inside run(), which reposts itself right after updateTime returns, so
            // removeCallbacks alone does not stop that last post. Setting isStop makes the queued
            // run do nothing.
            isStop = true;
            handler.removeCallbacks(runnable);
            secondNumber = 60;
            mGetCode.setEnabled(true);
            mGetCode.setText(getResources().getText(R.string.get_codes));
            mGetCode.setTextColor(getResources().getColor(R.color.login_text_color));
        }
    }

    @Override
    public void loadingDismiss() {
        mDialog.dismiss();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String input = mPhoneCodesEd.getText().toString().trim();
            mPresenter.watchInput(input);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
     * fragment, and ticks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Each run updates the label once and schedules the next tick one second later, unless isStop
     * is set.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isStop) {
                updateTime();
                handler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable stops updating views after destruction.
        handler.removeCallbacks(runnable);
    }

    /**
     * False while a countdown runs. It is cleared by the get-code click and set by updateTime when
     * the count runs out.
     */
    private boolean isStop;

}
