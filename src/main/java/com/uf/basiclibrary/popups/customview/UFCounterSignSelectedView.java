/*
 * Lets the user pick a four-digit code on four side-by-side wheels, each offering the digits 0 to
 * 9. Each wheel's selection listener writes its digit into its own field. Submit joins the four
 * fields in order and passes the string to the submit listener. The cancel listener must be set
 * before the sheet is shown, since initView wires the cancel button only when the view is bound.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.popups.listeners.UFOnSelectedItemListener;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFCounterSignSelectedView extends BaseBottomDialog {
    private View.OnClickListener cancelListener;
    private Button cancelBtn;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_countersign;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    private WheelView firstView;
    private WheelView secondView;
    private WheelView thirdView;
    private WheelView fourthView;
    private UFOnSelectedItemListener listener;
    /**
     * loadData clears this list and fills it with 0 to 9, so if initView runs again on the same
     * instance, codes still holds exactly ten entries.
     */
    List<String> codes = new ArrayList<>();
    private View root;
    /**
     * Current digit of each wheel, reset to "0" whenever the view is bound.
     */
    String firstCode;
    String secondCode;
    String thirdCode;
    String fourthCode;

    private void loadData() {
        codes.clear();
        for (int i = 0; i < 10; i++) {
            codes.add(String.valueOf(i));
        }
    }

    private void initView(View root) {
        firstView = (WheelView) root.findViewById(R.id.first_code);
        secondView = (WheelView) root.findViewById(R.id.second_code);
        thirdView = (WheelView) root.findViewById(R.id.third_code);
        fourthView = (WheelView) root.findViewById(R.id.fourth_code);
        cancelBtn = (Button) root.findViewById(R.id.item_cancel);
        Button submit = (Button) root.findViewById(R.id.item_submit);
        loadData();
        // Starts all four digits at "0", so submitting without scrolling yields "0000".
        firstCode = secondCode = thirdCode = fourthCode = codes.get(0);
        firstView.setOffset(2);
        // All four wheels are given the same codes list.
        firstView.setItems(codes);
        secondView.setOffset(2);
        secondView.setItems(codes);
        thirdView.setOffset(2);
        thirdView.setItems(codes);
        fourthView.setOffset(2);
        fourthView.setItems(codes);

        firstView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                firstCode = item;
            }
        });

        secondView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                secondCode = item;
            }
        });

        thirdView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                thirdCode = item;
            }
        });

        fourthView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                fourthCode = item;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Joins the digits left to right: wheels resting on 3, 0, 7 and 1 give "3071".
                    // With no listener set, submit does nothing.
                    listener.onSelected(firstCode + secondCode + thirdCode + fourthCode);
                }
            }
        });
        // The cancel button gets a handler only if one was set before binding. Otherwise tapping
        // it does nothing here.
        if(cancelListener != null){
            cancelBtn.setOnClickListener(cancelListener);
        }

    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnSubmitListener(UFOnSelectedItemListener listener) {
        this.listener = listener;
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
