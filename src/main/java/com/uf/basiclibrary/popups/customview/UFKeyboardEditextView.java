/*
 * Bottom sheet that pairs an on-screen digit keyboard with a PayEditText. Key presses add or
 * remove characters, and when the field reports that input is finished, the text goes to the
 * caller's UFOnInputFinishedListener. An optional message line sits above the field, and the
 * cancel and OK buttons use the click listeners the caller supplied. All setters except removeAll
 * must run before the sheet is shown, because bindView reads them once.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.customview.keyboard.Keyboard;
import com.uf.basiclibrary.customview.keyboard.PayEditText;
import com.uf.basiclibrary.popups.listeners.UFOnInputFinishedListener;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFKeyboardEditextView extends BaseBottomDialog {
    private Keyboard mKeyboard;
    private PayEditText mPayEditText;
    private Button mCancle, mOk;
    private TextView mContent;
    private View.OnClickListener mCancleListener;
    private View.OnClickListener mOkListener;
    private UFOnInputFinishedListener inputFinishedListener;
    private String content;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_keyboard_editext;
    }

    @Override
    public void bindView(View root) {
        mCancle = (Button) root.findViewById(R.id.item_cancel);
        mOk = (Button) root.findViewById(R.id.item_submit);
        mContent = (TextView) root.findViewById(R.id.content);
        mPayEditText = (PayEditText) root.findViewById(R.id.PayEditText_pay);
        mKeyboard = (Keyboard) root.findViewById(R.id.KeyboardView_pay);
        mKeyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {
                // Position 11 deletes the last character and position 10 adds its value. Of the
                // other positions, only those up to 8 add a value, so position 9 is ignored.
                switch (position) {
                    case 11: {
                        mPayEditText.remove();
                        break;
                    }
                    case 10: {
                        mPayEditText.add(value);
                        break;
                    }
                    default: {
                        if (position > 8) break;
                        mPayEditText.add(value);
                        break;
                    }
                }
            }
        });
        mPayEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener() {
            @Override
            public void onInputFinished(String password) {
                // Called without a null check, so setInputFinishedListener must be called before
                // the user can complete the input.
                inputFinishedListener.onInputFinished(password);
            }
        });
        mCancle.setOnClickListener(mCancleListener);
        mOk.setOnClickListener(mOkListener);
        // An empty or null message hides the line entirely rather than leaving a blank gap.
        if (TextUtils.isEmpty(content)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(content);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInputFinishedListener(UFOnInputFinishedListener inputFinishedListener) {
        this.inputFinishedListener = inputFinishedListener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancleListener = listener;
    }

    public void setOkListener(View.OnClickListener listener) {
        mOkListener = listener;
    }


    /**
     * 删除全部密码输入框内容
     */
    public void removeAll() {
        // The field exists only after bindView, so calling this before the sheet is shown does
        // nothing.
        if (mPayEditText != null) {
            mPayEditText.removeAll();
        }
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        if (!isAdded()) {
            super.show(fragmentManager);
        }
    }
}
