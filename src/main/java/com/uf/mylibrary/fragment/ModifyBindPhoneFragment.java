/*
 * Drives a three-step phone-rebinding screen: verify the old phone, enter the new phone, then
 * enter a code and bind. A single input field and button are reused throughout. mStep picks which
 * presenter call the button makes, and the presenter moves the screen forward by calling
 * toInputNewPhone (step 2) and then toSendCode (step 3). The code button asks the presenter to
 * send a code, and the presenter calls back sendCode to start a countdown that reports its ticks
 * through callBack. On success the new phone is posted on the Rxbus and the fragment closes.
 */
package com.uf.mylibrary.fragment;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.event.ModifyBindPhoneEvent;
import com.uf.basiclibrary.interfaces.GetCodeTimerCallBack;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.GetCodeTimer;
import com.uf.basiclibrary.utils.Toast;
import com.uf.mylibrary.R;
import com.uf.mylibrary.contract.IModifyBindPhoneContract;
import com.uf.mylibrary.contract.presenter.ModifyBindPhonePresenter;

public class ModifyBindPhoneFragment extends SwipeBackBaseFragment implements GetCodeTimerCallBack,IModifyBindPhoneContract.View{

    private ImageView mBackIcon;
    private TextView mTitle;
    private TextView mCheckOldPhoneText;
    private TextView mInputNewPhoneText;
    private TextView mChekcBindText;
    private EditText mInput;
    private View mLine;
    private Button mGetCode;
    private Button mBtn;

    /**
     * Countdown behind the get-code button; created in initViews and stopped in onDestroy if it is
     * still running.
     */
    private GetCodeTimer timer;
    private IModifyBindPhoneContract.Presenter mPresenter;

    public static ModifyBindPhoneFragment newInstance() {
        ModifyBindPhoneFragment fragment = new ModifyBindPhoneFragment();
        return fragment;
    }

    @Override
    protected void init() {
        // Created in init so the presenter already exists when the listeners attached in initViews
        // fire.
        mPresenter = new ModifyBindPhonePresenter(this,this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_bindphone;
    }

    /**
     * Current step, from 1 to 3. Only toInputNewPhone and toSendCode change it, each setting a
     * higher value.
     */
    private int mStep = 1;

    @Override
    protected void initViews() {
        timer = new GetCodeTimer(this);
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mCheckOldPhoneText = (TextView) rootView.findViewById(R.id.check_old_phone_text);
        mInputNewPhoneText = (TextView) rootView.findViewById(R.id.input_new_phone_text);
        mChekcBindText = (TextView) rootView.findViewById(R.id.chekc_bind_text);
        mInput = (EditText) rootView.findViewById(R.id.input);
        mLine = rootView.findViewById(R.id.line);
        mGetCode = (Button) rootView.findViewById(R.id.get_code);
        mBtn = (Button) rootView.findViewById(R.id.btn);

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed to the presenter untrimmed. A step value outside 1 to 3 makes the button
                // do nothing.
                String input = mInput.getText().toString();
                if(mStep == 1) {
                    mPresenter.checkOldPhone(input);
                } else if (mStep==2){
                    mPresenter.checkNewPhone(input);
                } else if (mStep==3){
                    mPresenter.bind(input);
                }
            }
        });

        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the presenter; the countdown starts when the presenter calls back
                // sendCode.
                mPresenter.sendCode();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void callBack(boolean isStop, String time) {
        // isStop restores the get-code label at 14sp in the fixed blue; each tick instead shows
        // the time text at 12sp in the grey colour.
        if (isStop) {
            mGetCode.setText(getString(R.string.get_code));
            mGetCode.setTextColor(Color.parseColor("#507DAF"));
            mGetCode.setTextSize(14);
        } else {
            mGetCode.setText(time);
            mGetCode.setTextColor(getResources().getColor(R.color.nine_two));
            mGetCode.setTextSize(12);
        }
    }

    @Override
    public void toInputNewPhone() {
        mCheckOldPhoneText.setTextColor(ContextCompat.getColor(getActivity(),R.color.nine_two));
        mInputNewPhoneText.setTextColor(ContextCompat.getColor(getActivity(),R.color.three));
        mInput.setHint(getString(R.string.input_new_hint));
        // Cleared so the old phone just checked is not resubmitted as the new one.
        mInput.setText("");
        mStep = 2;
    }

    @Override
    public void toSendCode() {
        mCheckOldPhoneText.setTextColor(ContextCompat.getColor(getActivity(),R.color.nine_two));
        mInputNewPhoneText.setTextColor(ContextCompat.getColor(getActivity(),R.color.nine_two));
        mChekcBindText.setTextColor(ContextCompat.getColor(getActivity(),R.color.three));
        mInput.setHint(getString(R.string.input_code_hint));
        mLine.setVisibility(View.VISIBLE);
        mGetCode.setVisibility(View.VISIBLE);
        // Cleared again so the new phone number is not sent to bind as the code.
        mInput.setText("");
        mBtn.setText(getString(R.string.bind));
        mStep = 3;
    }

    @Override
    public void sendCode() {
        // Prevents restarting a countdown that is already running; a repeated request is only
        // logged.
        if (!timer.timerIsRunning()) {
            timer.RunTimer();
        } else {
            KLog.e("timer is running");
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.showShort(getActivity(),message);
    }

    @Override
    public void bindSuccessful(String phone) {
        // Posted before pop so subscribers on other screens receive the new phone number.
        Rxbus.getDefault().post(new ModifyBindPhoneEvent(phone));
        pop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initViews created the timer.
        if(timer != null && timer.timerIsRunning()){
            timer.stop();
        }
    }
}
