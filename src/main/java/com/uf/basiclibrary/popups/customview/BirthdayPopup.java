/*
 * Bottom-sheet dialog for picking a year and a month on two wheels and reporting them as one
 * dash-joined string. Callers fill the year and month lists with setYearRange, and may set a
 * default date and listeners, before the dialog is shown. bindView then wires the wheels, hands
 * them the lists and applies the default. Each wheel selection overwrites selectedYear or
 * selectedMonth, and submit joins those two fields with a dash and passes the result to the submit
 * callback.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.uf.basiclibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BirthdayPopup extends me.shaohui.bottomdialog.BaseBottomDialog {

    /**
     * Filled only by setYearRange and handed to the year wheel when the view is bound, so it must
     * be filled before the dialog is shown.
     */
    List<String> years = new ArrayList<>();
    List<String> months = new ArrayList<>();

    private com.uf.basiclibrary.popups.callback.AbstractStringCallback submitListener;

    private String defaultDate;

    private View.OnClickListener cancelListener;


    public BirthdayPopup() {

    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_birthday;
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

    private WheelView yearWheel;
    private WheelView monthWheel;
    private Button submitButton;
    private Button cancelButton;

    private void initViews(View contentView) {
        yearWheel = contentView.findViewById(R.id.item_year);
        monthWheel = contentView.findViewById(R.id.item_month);
        cancelButton = contentView.findViewById(R.id.item_cancel);
        submitButton = contentView.findViewById(R.id.item_submit);

        yearWheel.setOnWheelViewListener(new WheelView.AbstractOnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                selectedYear = item;
            }
        });

        monthWheel.setOnWheelViewListener(new WheelView.AbstractOnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                selectedMonth = item;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The result uses the latest wheel picks, which start at the first year and month
                // from setYearRange, or at the default date when one matched; for example 1992 and
                // 05 give "1992-05".
                if (submitListener != null) {
                    submitListener.onResult(selectedYear + "-" + selectedMonth);
                }
            }
        });
        // The cancel button gets a listener only if one was set before the view was built; a later
        // setOnCancelListener call does not reach the button.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }

        yearWheel.setOffset(2);
        monthWheel.setOffset(2);

        yearWheel.setItems(years);
        monthWheel.setItems(months);


        // The default must be a year and a two-digit month joined by a dash, as in "1992-05". Each
        // part is selected only if it is found in its list, so "1992-5" leaves the month
        // unchanged. A value with no dash makes dates[1] throw.
        if (!TextUtils.isEmpty(defaultDate)) {
            String[] dates = defaultDate.split("-");
            if (years.indexOf(dates[0]) != -1) {
                yearWheel.setSeletion(years.indexOf(dates[0]));
                selectedYear = dates[0];
            }
            if (months.indexOf(dates[1]) != -1) {
                monthWheel.setSeletion(months.indexOf(dates[1]));
                selectedMonth = dates[1];
            }
        }

    }

    private String selectedYear;
    private String selectedMonth;

    /**
     * Builds the years in ascending order from fromYear up to toYear - 1, and the months "01" to
     * "12", then preselects the first of each. For (1990, 1993) the loop adds 1992, 1991 and 1990,
     * and the reverse gives 1990, 1991, 1992, so toYear itself is excluded. If fromYear is not
     * below toYear, the year list stays empty and years.get(0) throws.
     */
    public void setYearRange(int fromYear, int toYear) {
        for (int i = toYear - 1; i >= fromYear; i--) {
            years.add(String.valueOf(i));
        }
        Collections.reverse(years);
        for (int j = 1; j <= 12; j++) {
            // Single-digit months get a leading zero, so 5 becomes "05"; this is the form a
            // default date's month must match.
            if (j <= 9) {
                months.add("0" + j);
            } else {
                months.add(String.valueOf(j));
            }
        }
        selectedYear = years.get(0);
        selectedMonth = months.get(0);
    }


    /**
     * The date is only stored here and is applied in initViews, so it must be set before the
     * dialog's view is bound.
     */
    public void setDefaultDate(String date) {
        this.defaultDate = date;

    }


    public void setOnSubmitListener(com.uf.basiclibrary.popups.callback.AbstractStringCallback abstractStringCallback) {
        this.submitListener = abstractStringCallback;
    }

    public void setOnCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
