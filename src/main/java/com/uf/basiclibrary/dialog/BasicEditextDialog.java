/*
 * Shows a dialog with a title, a text field filled in with a given string, and cancel and OK
 * buttons, and on OK passes the trimmed text to an optional callback. Each edit is checked against
 * WBStringFilterUtils.stringFilter, and text that fails the check is cut back to its first
 * character. Focusing the field asks for the soft keyboard, and both buttons hide it before doing
 * anything else. Cancel dismisses the dialog, while OK leaves it open and hands the text to the
 * callback.
 */
package com.uf.basiclibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import basic.android.withball.com.basiclibrary.R;

import com.socks.library.KLog;
import com.uf.basiclibrary.utils.WBStringFilterUtils;

/**
 * 文件描述：基础输入框弹窗
 */

public class BasicEditextDialog extends Dialog {

    private Context context;

    private TextView mTitle;
    private Button mCancle;
    private Button mOk;
    private EditText mEditText;

    private String mClothNo;
    private DialogInterface mDialogInterface;

    /**
     * clothNo becomes the starting text of the field, and init reads it, so it is stored before
     * init runs.
     */
    public BasicEditextDialog(Context context, String clothNo) {
        super(context, R.style.Dialog);
        this.context = context;
        mClothNo = clothNo;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.basic_editext_dialog, null);
        setContentView(view);

        mTitle = (TextView) findViewById(R.id.signature_title);
        mCancle = (Button) findViewById(R.id.signature_cancle);
        mOk = (Button) findViewById(R.id.signature_ok);

        mEditText = (EditText) findViewById(R.id.editext);
        mEditText.setText(mClothNo);
        // The cursor moves to the end only for text that is not blank and is at most two
        // characters long; for "12" it lands at position 2, while longer text keeps the default
        // cursor position.
        if (mClothNo != null &&
                mClothNo.trim().length() != 0 &&
                mClothNo.length() <= 2) {
            mEditText.setSelection(mClothNo.length());
        }

        //输入不符合过滤规则时只保留第一个字符
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so the check always covers
                // the full string.
                String text = mEditText.getText().toString();
                // Blank text skips the check, which also keeps substring(0, 1) below from running
                // on an empty string.
                if (!text.trim().equals("")) {
                    boolean isMatch = WBStringFilterUtils.stringFilter(text.toString());
                    if (!isMatch) {
                        // If "1a" fails the filter, the field becomes "1" with the cursor after
                        // it; setText here fires this listener again with the shortened text.
                        String firstChar = text.substring(0, 1);
                        mEditText.setText(firstChar);
                        mEditText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //获得焦点时弹出软键盘
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    // Switches the window's soft input mode so the keyboard shows while the field
                    // has focus; losing focus changes nothing.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the dialog closes.
                hideKeyboard();
                dismiss();
            }
        });

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The keyboard is hidden even when no callback is set and the click is only
                // logged.
                if (mDialogInterface == null) {
                    KLog.e("Error", "DialogInterface没有初始化");
                } else {
                    // Passes the text trimmed at both ends, so "  ab " arrives as "ab".
                    mDialogInterface.dialogOk(v, mEditText.getText().toString().trim());
                }
            }
        });

    }

    private void hideKeyboard() {
        // Gets the input method service through the stored context and hides the keyboard tied to
        // the field's window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
    }


    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public interface DialogInterface {
        void dialogOk(View v, String str);
    }

    public void setDialogInterface(DialogInterface mDialogInterface) {
        this.mDialogInterface = mDialogInterface;
    }

    public void setOkText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mOk.setText(text);
        }
    }


    /**
     * On a 1080 by 1920 display the window becomes 972 pixels wide and 1440 pixels high.
     */
    private void setDialogSize() {
        Window dialogWindow = getWindow();

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams params = dialogWindow.getAttributes();  //获取对话框当前的参数值
        params.height = (int) (display.getHeight() * 0.75);   //高度设置为屏幕的0.75
        params.width = (int) (display.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        dialogWindow.setAttributes(params);     //设置生效
    }


}
