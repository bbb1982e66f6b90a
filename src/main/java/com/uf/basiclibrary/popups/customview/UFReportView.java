/*
 * Bottom sheet with a report action and a cancel button. Report calls the UFReportListener; cancel
 * closes the sheet itself. It keeps the base show behaviour rather than checking isAdded first.
 */
package com.uf.basiclibrary.popups.customview;

import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFReportView extends BaseBottomDialog {
    private Button cancelBtn;
    private Button mItemReport;
    private UFReportListener reportListener;

    @Override
    public int getLayoutRes() {
        return R.layout.popup_report;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    private void initView(View root) {
        cancelBtn = (Button) root.findViewById(R.id.item_cancel);
        mItemReport = (Button) root.findViewById(R.id.item_report);

        mItemReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report does not dismiss the sheet; the listener must close it if needed. With no
                // listener set, the tap does nothing.
                if (reportListener != null) {
                    reportListener.onReportClick();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UFReportView.this.dismiss();
            }
        });
    }

    /**
     * Sets the listener called by the report button.
     */
    public void setOnSelectedListener(UFReportListener reportListener) {
        this.reportListener = reportListener;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    public interface UFReportListener {
        void onReportClick();
    }
}
