/*
 * Shows a dialog with one message and one button, and closes it on a touch outside the window. The
 * message and listener are set after construction. The button calls the OkListener and does not
 * dismiss the dialog itself.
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

public class MessageDialog extends Dialog {

    private TextView messageView;
    private Button okButton;
    private Context context;
    private OkListener listener;

    /**
     * Views are built in the constructor, so setMessage and setOkListener work before show.
     */
    public MessageDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.basic_message_dialog, null);
        setContentView(rootView);
        // Touches outside the window dismiss the dialog.
        setCanceledOnTouchOutside(true);
        messageView = (TextView) findViewById(R.id.message);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click only logs an error.
                if (listener == null) {
                    KLog.e("Error", "DialogInterface没有初始化");
                } else {
                    listener.onOk(v);
                }
            }
        });
    }

    /**
     * Null or empty messages are ignored, so the view keeps whatever text it already shows.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void setOkListener(OkListener listener) {
        this.listener = listener;
    }

    public interface OkListener {
        public void onOk(View view);
    }
}
