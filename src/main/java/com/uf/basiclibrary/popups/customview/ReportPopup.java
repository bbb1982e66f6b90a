/*
 * Bottom-sheet dialog with a report button that notifies an optional listener and a cancel button
 * that dismisses the dialog itself. It keeps the base dialog's show behavior, with no isAdded
 * guard around showing.
 */
package com.uf.basiclibrary.popups.customview;

import android.view.View;
import android.widget.Button;

import com.uf.basiclibrary.R;

public class ReportPopup extends me.shaohui.bottomdialog.BaseBottomDialog {

    private Button cancelButton;
    private Button reportButton;
    private OnReportListener reportListener;

    public ReportPopup() {

    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_report;
    }

    @Override
    public void bindView(View view) {
        initViews(view);
    }

    private void initViews(View view) {
        cancelButton = view.findViewById(R.id.item_cancel);
        reportButton = view.findViewById(R.id.item_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after reporting; only the cancel button calls dismiss.
                if (reportListener != null) {
                    reportListener.onReport();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog directly, so no cancel callback is needed or offered.
                dismiss();
            }
        });
    }

    public void setOnReportListener(OnReportListener listener) {
        this.reportListener = listener;
    }

    /**
     * The callback takes no arguments, so the listener itself must hold any context about what is
     * being reported.
     */
    public interface OnReportListener {
        void onReport();
    }
}
