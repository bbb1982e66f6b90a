/*
 * Shows a signature pad in a dialog sized to the screen, with a confirm button that stays disabled
 * until a stroke is finished. Views are built in onCreate, which runs when the dialog is first
 * shown, so setTitleText needs show to have been called first. Confirm passes the pad's
 * transparent bitmap to the OnSignatureListener, and cancel dismisses the dialog.
 */
package com.uf.basiclibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.uf.basiclibrary.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignatureDialog extends Dialog {

    private TextView titleView;
    private Button cancelButton, okButton;
    private SignaturePad signaturePad;

    private Context context;
    private OnSignatureListener listener;

    /**
     * 签名对话框
     * @param context 上下文
     */
    public SignatureDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(context).inflate(R.layout.signature_dialog, null);
        setContentView(rootView);

        titleView = (TextView) findViewById(R.id.signature_title);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        cancelButton = (Button) findViewById(R.id.signature_cancle);
        okButton = (Button) findViewById(R.id.signature_ok);
        // Disabled at the start so an empty pad cannot be confirmed; the onSigned callback below
        // enables it.
        okButton.setEnabled(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog, and if no listener is set the click does
                // nothing.
                if (listener != null) {
                    listener.onSigned(signaturePad.getTransparentSignatureBitmap());
                }
            }
        });

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // Hides the hint text once drawing starts.
                findViewById(R.id.sign_text).setVisibility(View.GONE);
            }

            @Override
            public void onSigned() {
                // After a stroke ends, confirm is enabled and its text is colored common_red.
                okButton.setEnabled(true);
                okButton.setTextColor(context.getResources().getColor(R.color.common_red));
            }

            @Override
            public void onClear() {

            }
        });
        // Sizing runs after setContentView. context must be an Activity, because setWindowSize
        // casts it.
        setWindowSize();
    }

    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
        	titleView.setText(title);
        }
    }

    public void setSignatureListener(OnSignatureListener listener) {
        this.listener = listener;
    }

    private void setWindowSize() {
        Window win = this.getWindow();
        Activity activity = (Activity) this.context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        // The window is 75% of the display height and 90% of its width; for example, a 1080 by
        // 1920 pixel display gives 972 by 1440.
        lp.height = (int) (display.getHeight() * 0.75);
        lp.width = (int) (display.getWidth() * 0.9);
        win.setAttributes(lp);
    }

    public interface OnSignatureListener {
        public void onSigned(Bitmap signature);
    }
}
