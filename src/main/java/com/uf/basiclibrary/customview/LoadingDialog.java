/*
 * Wraps a styled Dialog that shows a LoadingView. The dialog is built once in the constructor and
 * reused for every show and dismiss. The other show, hide and state methods only call show,
 * dismiss and isShowing, so every route shares the same guarded path.
 */
package com.uf.basiclibrary.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.uf.basiclibrary.R;

public class LoadingDialog {
    private Dialog dialog;
    private View contentView;
    private Context context;
    private LoadingView loadView;
    /**
     * Read only once in initDialog, so a touch outside the dialog never cancels it.
     */
    private boolean cancelOnTouchOutside = false;

    public LoadingDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.custom_dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        loadView = contentView.findViewById(R.id.loadView);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void setLoadingText(CharSequence text) {
        loadView.setLoadingText(text);
    }
    public void show() {
        // The cast requires the context to be an Activity. Showing is skipped while that activity
        // is finishing or while the dialog is already visible, so repeated calls have no further
        // effect.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return  dialog != null ? dialog.isShowing() : false;

    }

    public void setMessage(CharSequence text) {
        setLoadingText(text);
    }

    public void showLoading() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public boolean isLoadingShowing() {
        return isShowing();
    }
}
