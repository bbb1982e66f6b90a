/*
 * Bottom-sheet dialog where the user spins four digit wheels to build a four-digit code, which is
 * delivered as one string on submit. initViews fills one shared list with the digits 0 to 9 and
 * gives that list to all four wheels. It then resets every code field to "0" and attaches
 * listeners that keep each field in step with its wheel. Submit joins the four fields in wheel
 * order, so picks of 3, 0, 7 and 1 give "3071".
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.uf.basiclibrary.R;

import java.util.ArrayList;
import java.util.List;

public class CountersignPopup extends me.shaohui.bottomdialog.BaseBottomDialog {


    private WheelView firstWheel;
    private WheelView secondWheel;
    private WheelView thirdWheel;
    private WheelView fourthWheel;

    private com.uf.basiclibrary.popups.callback.AbstractStringCallback submitListener;

    //region 数据集
    private View.OnClickListener cancelListener;
    /**
     * The same list instance goes to all four wheels, so any change to it affects every wheel at
     * once.
     */
    List<String> digits;
    //endregion

    String firstCode;
    /**
     * Together with firstCode, these hold each wheel's current digit as text. They are reset to
     * "0" on every view build, so a reopened dialog submits "0000" until a wheel is moved.
     */
    String secondCode;
    String thirdCode;
    String fourthCode;

    private Button cancelButton;

    public CountersignPopup() {
        digits = new ArrayList<>();
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_countersign;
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

    /**
     * This clears digits and fills it with 0 to 9, so each time the view is rebuilt the list holds
     * exactly ten.
     */
    private void fillDigits() {
        digits.clear();
        for (int i = 0; i < 10; i++) {
            digits.add(String.valueOf(i));
        }
    }

    private void initViews(View contentView) {
        firstWheel = contentView.findViewById(R.id.first_code);
        secondWheel = contentView.findViewById(R.id.second_code);
        thirdWheel = contentView.findViewById(R.id.third_code);
        fourthWheel = contentView.findViewById(R.id.fourth_code);
        cancelButton = contentView.findViewById(R.id.item_cancel);
        Button submitButton = contentView.findViewById(R.id.item_submit);

        // The digits must be in place before the defaults below read digits.get(0) and before the
        // wheels receive the list.
        fillDigits();

        firstCode = digits.get(0);
        secondCode = digits.get(0);
        thirdCode = digits.get(0);
        fourthCode = digits.get(0);
        firstWheel.setOffset(2);
        firstWheel.setItems(digits);
        secondWheel.setOffset(2);
        secondWheel.setItems(digits);
        thirdWheel.setOffset(2);
        thirdWheel.setItems(digits);
        fourthWheel.setOffset(2);
        fourthWheel.setItems(digits);


        // Each listener writes only its own field, so the order in which the wheels are turned
        // does not affect the result.
        firstWheel.setOnWheelViewListener(new WheelView.AbstractOnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                firstCode = item;
            }
        });

        secondWheel.setOnWheelViewListener(new WheelView.AbstractOnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                secondCode = item;
            }
        });

        thirdWheel.setOnWheelViewListener(new WheelView.AbstractOnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                thirdCode = item;
            }
        });

        fourthWheel.setOnWheelViewListener(new WheelView.AbstractOnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                fourthCode = item;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no submit listener the button does nothing; the four digits are joined with
                // no separator.
                if (submitListener != null) {
                    submitListener.onResult(firstCode + secondCode + thirdCode + fourthCode);
                }
            }
        });
        // The cancel action is attached only if it was registered before the view was built.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }


    }


    /**
     * initViews reads this field once, so it must be set before the dialog is shown.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnSubmitListener(com.uf.basiclibrary.popups.callback.AbstractStringCallback callback) {
        this.submitListener = callback;
    }
}
