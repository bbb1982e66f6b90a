/*
 * Runs a two-step password change. The first button press sends the trimmed input to the
 * presenter's checkOldPhone. When the presenter calls toInputCode, the same field is cleared and
 * becomes a masked new-password field with an eye toggle, after which the button calls modifyPwd.
 * The presenter reports back through showMessage for toasts and through modifySuccess, which
 * closes the screen.
 */
package com.uf.mylibrary.fragment;

import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.utils.Toast;
import com.uf.mylibrary.R;
import com.uf.mylibrary.contract.IModifyPassWordContract;
import com.uf.mylibrary.contract.presenter.ModifyPassWordPresenter;

public class ModifyPassWordFragment extends SwipeBackBaseFragment implements IModifyPassWordContract.View{

    private ImageView mBackIcon;
    private TextView mTitle;
    private TextView mCheckOldPhoneText;
    private TextView mSetNewPass;
    private EditText mInput;
    private View mLine;
    private ImageView mEye;
    private Button mBtn;

    private IModifyPassWordContract.Presenter mPresenter;

    public static ModifyPassWordFragment newInstance() {
        ModifyPassWordFragment fragment = new ModifyPassWordFragment();
        return fragment;
    }

    @Override
    protected void init() {
        mPresenter = new ModifyPassWordPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_password;
    }

    /**
     * Stays at 1 until toInputCode sets it to 2; the button ignores any other value.
     */
    private int mStep = 1;

    @Override
    protected void initViews() {
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mCheckOldPhoneText = (TextView) rootView.findViewById(R.id.check_old_phone_text);
        mSetNewPass = (TextView) rootView.findViewById(R.id.set_new_pass);
        mInput = (EditText) rootView.findViewById(R.id.input);
        mLine = rootView.findViewById(R.id.line);
        mEye = (ImageView) rootView.findViewById(R.id.eye);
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
                // Trimmed, so leading and trailing spaces never reach the presenter in either
                // step.
                String input = mInput.getText().toString().trim();
                if(mStep == 1) {
                    mPresenter.checkOldPhone(input);
                } else if (mStep==2){
                    mPresenter.modifyPwd(input);
                }
            }
        });

        mEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and plain display. mPassIsShow and the eye icon are
                // updated together, so the icon always matches the current mode.
                if(mPassIsShow){
                    mPassIsShow = false;
                    mEye.setImageResource(R.drawable.login_icon_eye);
                    mInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    mInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPassIsShow = true;
                    mEye.setImageResource(R.drawable.login_icon_eye_see);
                }
            }
        });
    }

    /**
     * Starts false, matching the masked mode that toInputCode applies when the eye first becomes
     * visible.
     */
    private boolean mPassIsShow = false;

    @Override
    protected void initDataBind() {

    }

    @Override
    public void toInputCode() {
        mCheckOldPhoneText.setTextColor(ContextCompat.getColor(getActivity(),R.color.nine_two));
        mSetNewPass.setTextColor(ContextCompat.getColor(getActivity(),R.color.three));
        mInput.setText("");
        mInput.setHint(getString(R.string.newpass_hint));
        // The input type and the transformation method are both set, so the new password is masked
        // from the first character typed.
        mInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mLine.setVisibility(View.VISIBLE);
        mEye.setVisibility(View.VISIBLE);
        mBtn.setText(getString(R.string.ok));
        // From here on the button calls modifyPwd instead of checkOldPhone.
        mStep = 2;
    }

    @Override
    public void modifySuccess() {
        pop();
    }

    @Override
    public void showMessage(String message) {
        Toast.showShort(getActivity(),message);
    }


}
