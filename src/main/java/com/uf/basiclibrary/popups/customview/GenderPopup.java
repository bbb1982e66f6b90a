/*
 * Bottom-sheet dialog that reports a gender choice as an int code through one callback. The male
 * and female buttons send their UFConstants codes. The cancel button and a tap on the content view
 * itself both send UFConstants.CANCEL, so the caller handles three outcomes in the same onResult.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.popups.UFConstants;
import com.uf.basiclibrary.popups.callback.IntCallback;

public class GenderPopup extends me.shaohui.bottomdialog.BaseBottomDialog {

    private Button maleButton;
    private Button femaleButton;
    private Button cancelButton;

    private IntCallback listener;

    public GenderPopup() {
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_gender;
    }

    @Override
    public void bindView(View contentView) {
        initViews(contentView);
    }


    @Override
    public void show(FragmentManager manager) {
        //解决频繁点击弹出重复多次的问题
        if (!isAdded()) {
            super.show(manager);
        }
    }

    public void showPopup(FragmentManager manager) {
        show(manager);
    }


    private void initViews(View contentView) {
        maleButton = contentView.findViewById(R.id.item_male);
        femaleButton = contentView.findViewById(R.id.item_female);
        cancelButton = contentView.findViewById(R.id.item_cancel);

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set before or after the view is
                // bound; while it is null, clicks have no effect.
                if (listener != null) {
                    listener.onResult(UFConstants.GENDER_MALE);
                }
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(UFConstants.GENDER_FEMALE);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(UFConstants.CANCEL);
                }
            }
        });

        // A tap that lands on the root view rather than on a button is reported exactly like the
        // cancel button.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(UFConstants.CANCEL);
                }
            }
        });

    }


    /**
     * Replaces any earlier listener; only one receives results.
     */
    public void setOnGenderSelectedListener(IntCallback listener) {
        this.listener = listener;
    }
}
