/*
 * Bottom dialog that picks a year and a month and reports them as "year-month". setDataSource
 * fills the year and month lists, and setSelected stores a preset. Both must run before the view
 * is bound, because initView installs the lists and applies the preset there. The wheel listeners
 * keep selectedYear and selectedMonth current, and submit joins them with "-".
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.popups.listeners.UFOnSelectedItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFBirthdaySelectedView extends BaseBottomDialog {
    private Button cancelBtn, submitBtn;
    private WheelView yearView;
    private WheelView monthView;
    private String selectedMonth, selectedYear;
    private View.OnClickListener mCancleClickListener;
    private UFOnSelectedItemListener listener;
    /**
     * Preset in the same "year-month" form that submit produces, for example "1991-09".
     */
    private String birthMonth;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_birthday;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    /**
     * Filled by setDataSource and never cleared, so calling it twice appends a second copy of
     * every year and month.
     */
    List<String> years = new ArrayList<>(),
            months = new ArrayList<>();

    private void initView(View root) {
        yearView = (WheelView) root.findViewById(R.id.item_year);
        monthView = (WheelView) root.findViewById(R.id.item_month);
        cancelBtn = (Button) root.findViewById(R.id.item_cancel);
        submitBtn = (Button) root.findViewById(R.id.item_submit);

        yearView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                selectedYear = item;
            }
        });

        monthView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                selectedMonth = item;
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(selectedYear + "-" + selectedMonth);
                }
            }
        });
        // Only a listener set before binding is attached to the cancel button.
        if (mCancleClickListener != null) {
            cancelBtn.setOnClickListener(mCancleClickListener);
        }
        yearView.setOffset(2);
        monthView.setOffset(2);

        yearView.setItems(years);
        monthView.setItems(months);
        // The preset is parsed as "year-month". A value with no "-" throws on dateParts[1]. Parts not
        // found in the lists are skipped and keep their defaults.
        if (!TextUtils.isEmpty(birthMonth)) {
            String[] dateParts = birthMonth.split("-");
            if (years.indexOf(dateParts[0]) != -1) {
                yearView.setSeletion(years.indexOf(dateParts[0]));
                selectedYear = dateParts[0];
            }
            if (months.indexOf(dateParts[1]) != -1) {
                monthView.setSeletion(months.indexOf(dateParts[1]));
                selectedMonth = dateParts[1];
            }
        }
    }


    public void setDataSource(int start, int end) {
        // The end value is exclusive. For example, start 1990 and end 1993 add 1992, 1991, 1990,
        // and the reverse turns that into ascending 1990, 1991, 1992.
        for (int i = end - 1; i >= start; i--) {
            years.add(String.valueOf(i));
        }
        Collections.reverse(years);
        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded to two digits, so 9 becomes "09" and 10 stays "10", matching
            // the preset format.
            if (i <= 9)
                months.add("0" + i);
            else months.add(String.valueOf(i));
        }
        // Defaults to the first year and to "01" so that submitting without scrolling still sends
        // a full value, for example "1990-01". If end is not greater than start, the list is empty
        // and get(0) throws.
        selectedYear = years.get(0);
        selectedMonth = months.get(0);
    }

    public void setSelected(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    /**
     * Read when submit is clicked, so it may be set at any time before the click.
     */
    public void setSubmitClickListener(UFOnSelectedItemListener listener) {
        this.listener = listener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        mCancleClickListener = cancelClickListener;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // The isAdded check keeps a second show call from adding the same fragment twice.
        if (!isAdded()) {
            super.show(fragmentManager);
        }
    }
}
