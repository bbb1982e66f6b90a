/*
 * Shows a dialog with a text field and cancel and confirm buttons, starting from the given initial
 * text. A watcher keeps the field to text that StringUtils2.isValid accepts and cuts rejected
 * input back to its first character. Confirm hides the keyboard and passes the trimmed text to the
 * InputListener but leaves the dialog open. Cancel hides the keyboard and dismisses.
 */
package com.uf.basiclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.uf.basiclibrary.R;
import com.socks.library.KLog;
import com.uf.basiclibrary.utils.StringUtils2;

public class InputDialog extends Dialog {

    private TextView titleView;
    private Button cancelButton, okButton;
    private EditText editText;

    private Context context;
    private String initialText;
    private InputListener listener;

    /**
     * Views are built in the constructor, so the initial text is in place before show.
     */
    public InputDialog(Context context, String initialText) {
        super(context, R.style.Dialog);
        this.context = context;
        this.initialText = initialText;
        setupViews();
    }

    private void setupViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.basic_editext_dialog, null);
        setContentView(rootView);

        titleView = (TextView) findViewById(R.id.signature_title);
        cancelButton = (Button) findViewById(R.id.signature_cancle);
        okButton = (Button) findViewById(R.id.signature_ok);
        editText = (EditText) findViewById(R.id.editext);

        editText.setText(initialText);
        // The cursor is moved to the end only when the initial text is not blank and is at most
        // two characters long; otherwise it stays where setText left it.
        if (initialText != null && initialText.trim().length() != 0 && initialText.length() <= 2) {
            editText.setSelection(initialText.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String inputText = editText.getText().toString();
                // Blank or whitespace-only text skips the validity check.
                if (!("".equals(inputText.trim()))) {
                    // 输入不合规时只保留第一个字符
                    if (!StringUtils2.isValid(inputText.toString())) {
                        // For example, if "ab" is rejected, the field becomes "a" with the cursor
                        // after it. Calling setText here fires this watcher again on the shortened
                        // text.
                        inputText = inputText.substring(0, 1);
                        editText.setText(inputText);
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When the field gains focus, the window asks for the soft keyboard to stay
                    // visible.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // With no listener set, the click only logs an error; in both cases the dialog
                // stays open.
                if (listener == null) {
                    KLog.e("Error", "DialogInterface没有初始化");
                } else {
                    listener.onConfirm(v, editText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Hides the soft keyboard using the window token of the edit field.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked button view and the field's text with leading and trailing whitespace
     * removed.
     */
    public interface InputListener {
        public void onConfirm(View view, String inputText);
    }
}
