/*
 * Shows a confirm and cancel dialog whose title and button labels can be replaced. Views are built
 * in the constructor, so the setters work before show. Cancel dismisses first and then notifies an
 * optional CancelListener. Confirm calls the OkListener, or logs an error when none is set, and
 * does not dismiss the dialog itself.
 */
package com.uf.basiclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uf.basiclibrary.R;
import com.socks.library.KLog;

public class TwoButtonDialog extends Dialog {

    private TextView titleView;
    private Button cancelButton, okButton;

    private Context context;
    private OkListener okListener;
    private CancelListener cancelListener;

    /**
     * 双按钮对话框
     * @param context 上下文
     */
    public TwoButtonDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.basic_dialog, null);
        setContentView(rootView);

        titleView = (TextView) findViewById(R.id.signature_title);
        cancelButton = (Button) findViewById(R.id.signature_cancle);
        okButton = (Button) findViewById(R.id.signature_ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is called before the callback, so the listener runs after the dialog has
                // been told to close.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(v);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if condition always holds when it is reached, so the listener runs
                // whenever one is set.
                if (okListener == null) {
                    KLog.e("Error", "DialogInterface没有初始化");
                } else if (okListener != null) {
                    okListener.onOk(v);
                }
            }
        });
    }
    /**
     * A null or empty title keeps the layout's existing title.
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
        	titleView.setText(title);
        }
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * A null or empty label keeps the button's current text; setCancelText below follows the same
     * rule.
     */
    public void setOkText (String okText) {
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
    }

    public void setCancelText (String cancelText) {
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }

    /**
     * Receives the confirm button view that was clicked.
     */
    public interface OkListener {
        public void onOk(View view);
    }

    /**
     * Receives the cancel button view, after dismiss has already been called.
     */
    public interface CancelListener {
        public void onCancel(View view);
    }
}
