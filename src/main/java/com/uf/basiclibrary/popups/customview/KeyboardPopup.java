/*
 * Bottom-sheet dialog that routes presses on an on-screen Keyboard into a PayEditText and reports
 * the full entry once that field signals the input is finished. bindView wires the key handler,
 * the finish callback, and the cancel and submit buttons from listeners stored beforehand. It
 * shows the title text only when one was given. Several public setters are aliases that forward to
 * the primary setters, so either name sets the same field.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.customview.keyboard.Keyboard;
import com.uf.basiclibrary.customview.keyboard.PayEditText;

public class KeyboardPopup extends me.shaohui.bottomdialog.BaseBottomDialog {

    public KeyboardPopup() {

    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_keyboard_editext;
    }

    @Override
    public void show(FragmentManager manager) {
        //解决频繁点击弹出重复多次的问题
        if (!isAdded()) {
            super.show(manager);
        }
    }

    private Button cancelButton;
    private Button submitButton;
    private TextView contentText;
    private PayEditText payEditText;
    private Keyboard keyboard;

    private String title;
    private View.OnClickListener cancelListener;
    private View.OnClickListener submitListener;
    private com.uf.basiclibrary.popups.callback.StringCallback resultListener;

    @Override
    public void bindView(View contentView) {
        cancelButton = contentView.findViewById(R.id.item_cancel);
        submitButton = contentView.findViewById(R.id.item_submit);
        contentText = contentView.findViewById(R.id.content);
        payEditText = contentView.findViewById(R.id.PayEditText_pay);
        keyboard = contentView.findViewById(R.id.KeyboardView_pay);

        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {
                // positions up to 8 and 10 are input keys, 11 removes the last character
                if (position > 8 && position != 10) {
                    // Of the positions above 8, only 10 and 11 act. For example, position 9 does
                    // nothing, 10 adds its value and 11 deletes one character.
                    if (position == 11) {
                        payEditText.remove();
                    }
                } else {
                    payEditText.add(value);
                }
            }
        });

        payEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener() {
            @Override
            public void onInputFinished(String value) {
                // Invoked with no null check, so resultListener must be set before the entry can
                // complete.
                resultListener.onResult(value);
            }
        });

        // The button listeners are read once here, so they must be set before the view is bound; a
        // null listener leaves its button with no click action.
        cancelButton.setOnClickListener(cancelListener);

        submitButton.setOnClickListener(submitListener);

        // A null or empty title hides the text view completely instead of showing a blank line.
        if (TextUtils.isEmpty(title)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(title);
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setOnInputFinishedListener(com.uf.basiclibrary.popups.callback.StringCallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setOnCancelListener(View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
    }

    public void setOnSubmitListener(View.OnClickListener onClickListener) {
        this.submitListener = onClickListener;
    }


    /**
     * Alias of setTitle: the amount string is displayed as the title.
     */
    public void setAmountText(String amountText) {
        setTitle(amountText);
    }

    /**
     * Alias of setOnInputFinishedListener; the finished entry is passed to this callback.
     */
    public void setPasswordCallback(com.uf.basiclibrary.popups.callback.StringCallback resultListener) {
        setOnInputFinishedListener(resultListener);
    }

    /**
     * Alias of setOnCancelListener.
     */
    public void setOnCloseListener(View.OnClickListener onClickListener) {
        setOnCancelListener(onClickListener);
    }

    /**
     * Alias of setOnSubmitListener.
     */
    public void setOnConfirmListener(View.OnClickListener onClickListener) {
        setOnSubmitListener(onClickListener);
    }

    public void showPopup(FragmentManager manager) {
        show(manager);
    }

    /**
     * Does nothing before the view is bound, since payEditText is null until bindView runs; after
     * that it empties the entry so a new value can be typed.
     */
    public void clearInput() {
        if (payEditText != null) {
            payEditText.clear();
        }
    }
}
