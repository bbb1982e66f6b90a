/*
 * Bottom sheet offering male, female and cancel, each reported to one listener as a UFConstants
 * value. None of its handlers dismisses the sheet; the listener decides what happens after each
 * choice. Without a listener, every tap is ignored.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.popups.UFConstants;
import com.uf.basiclibrary.popups.listeners.UFOnSelectedTypeListener;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFGenderSelectedView extends BaseBottomDialog {
    private Button maleButton;
    private Button femaleButton;
    private Button cancelButton;
    private UFOnSelectedTypeListener onSelectedListener;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_gender;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    private void initView(View root) {
        maleButton = (Button) root.findViewById(R.id.item_male);
        femaleButton = (Button) root.findViewById(R.id.item_female);
        cancelButton = (Button) root.findViewById(R.id.item_cancel);
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.GENDER_MALE);
                }
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.GENDER_FEMALE);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.CANCEL);
                }
            }
        });
        // A tap on the root view outside the buttons is reported as CANCEL, the same as the cancel
        // button.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(UFConstants.CANCEL);
                }
            }
        });
    }
    /**
     * The listener is read at click time, so it may be set before or after the sheet is shown.
     */
    public void setOnSelectedListener(UFOnSelectedTypeListener selectedListener) {
        this.onSelectedListener = selectedListener;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // Shows only when the fragment is not already added, so a repeat call while the sheet is
        // up does nothing.
        if (!isAdded()) {
            super.show(fragmentManager);
        }
    }
}
