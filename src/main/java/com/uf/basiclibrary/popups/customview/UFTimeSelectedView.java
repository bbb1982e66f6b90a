/*
 * Bottom sheet for picking a time of day from an hour wheel and a minute wheel, with a fixed ":"
 * wheel between them. setDataSource builds the lists when the view is bound, so setBeginTime and
 * setInitial must be called before showing. The wheel listeners keep selectedHour and selectedMin
 * current, and submit reports them joined as hour:minute text.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.popups.listeners.UFOnSelectedItemListener;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFTimeSelectedView extends BaseBottomDialog {
    private WheelView hourView;
    private WheelView minView;
    private WheelView spilt;
    private Button cancelBtn;
    private Button submitBtn;
    private UFOnSelectedItemListener listener;
    private String selectedHour, selectedMin;
    private String defaultHours;
    private List<String> hours;
    private int mBegin, mEnd;
    private View.OnClickListener cancelClickListener;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_time;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    private void initView(View root) {
        hourView = (WheelView) root.findViewById(R.id.item_hour);
        minView = (WheelView) root.findViewById(R.id.item_min);
        spilt = (WheelView) root.findViewById(R.id.item_spilt);
        // Must run after the three wheels are found, since it fills them.
        setDataSource();
        cancelBtn = (Button) root.findViewById(R.id.item_cancel);
        submitBtn = (Button) root.findViewById(R.id.item_submit);

        hourView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                selectedHour = item;
            }
        });

        minView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                selectedMin = item;
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For example, "08:30". Without scrolling, the result is the first or initial
                    // hour followed by "00".
                    listener.onSelected(selectedHour + ":" + selectedMin);
                }
            }
        });

        // Uses whatever listener setCancelClickListener supplied before binding.
        cancelBtn.setOnClickListener(cancelClickListener);
    }

    private void setDataSource() {
        hours = new ArrayList<>();
        List<String> mins = new ArrayList<>();
        List<String> separators = new ArrayList<>();
        // A reversed range falls back to the full day, so setBeginTime(20, 8) gives hours 00 to
        // 23. Equal values give a single hour. If neither is set, both are 0 and the only hour is
        // "00".
        if (mBegin > mEnd) {
            mBegin = 0;
            mEnd = 23;
        }
        for (int i = mBegin; i <= mEnd; i++) {
            // Pads single digits so every entry has two characters, so 7 becomes "07".
            if (i <= 9) {
                hours.add("0" + i);
            } else {
                hours.add(String.valueOf(i));
            }
        }

        for (int i = 0; i <= 59; i++) {
            if (i <= 9) {
                mins.add("0" + i);
            } else {
                mins.add(String.valueOf(i));
            }
        }

        separators.add(":");
        hourView.setOffset(2);
        minView.setOffset(2);
        spilt.setOffset(2);
        // Starts the reported time at the first entries, matching the wheels' initial position.
        selectedHour = hours.get(0);
        selectedMin = mins.get(0);
        hourView.setItems(hours);
        minView.setItems(mins);
        spilt.setItems(separators);

        // The initial hour must match an entry exactly. With range 8 to 20, setInitial("10")
        // selects index 2, while "9" is ignored because the entry is "09".
        if (!TextUtils.isEmpty(defaultHours) && hours != null && hours.indexOf(defaultHours) != -1) {
            hourView.setSeletion(hours.indexOf(defaultHours));
            selectedHour = hours.get(hours.indexOf(defaultHours));
        }
    }


    public void setSubmitClickListener(UFOnSelectedItemListener listener) {
        this.listener = listener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Inclusive hour range, read when the view is bound.
     */
    public void setBeginTime(int begin, int end) {
        mBegin = begin;
        mEnd = end;
    }

    public void setInitial(String defaultHours) {
        this.defaultHours = defaultHours;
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
