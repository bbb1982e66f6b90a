/*
 * Shows a confirm dialog with a title and cancel and OK buttons, and reports clicks through two
 * optional callback interfaces. The constructor inflates the layout and wires both buttons, so the
 * setters for title, button text and callbacks can be called at any time after construction.
 * Cancel dismisses the dialog before it notifies its callback. OK leaves the dialog open and only
 * calls its callback, so that callback decides whether to dismiss it.
 */
package com.uf.basiclibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import basic.android.withball.com.basiclibrary.R;

import com.socks.library.KLog;

/**
 * 文件描述：基础弹框
 */

public class BasicDialog extends Dialog {

    private Context context;

    private TextView mTitle;
    private Button mCancle;
    private Button mOk;

    private DialogInterface mDialogInterface;
    private DialogDissInterface mDialogDissInterface;

    public BasicDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.basic_dialog, null);
        setContentView(view);

        mTitle = (TextView) findViewById(R.id.signature_title);
        mCancle = (Button) findViewById(R.id.signature_cancle);
        mOk = (Button) findViewById(R.id.signature_ok);

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the callback runs after the dialog has closed;
                // with no callback set, the click just closes it.
                dismiss();
                if (mDialogDissInterface != null) {
                    mDialogDissInterface.dialogDiss(v);
                }
            }
        });

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no OK callback the click is only logged and the dialog stays open.
                if (mDialogInterface == null) {
                    KLog.e("Error", "DialogInterface没有初始化");
                } else {
                    if (mDialogInterface != null) {
                        mDialogInterface.dialogOk(v);
                    }
                }
            }
        });

    }

    /**
     * A null or empty title is ignored so the layout's own text stays; the two button text setters
     * follow the same rule.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public interface DialogInterface {
        void dialogOk(View v);
    }

    public interface DialogDissInterface {
        void dialogDiss(View v);
    }


    /**
     * Replaces any earlier OK callback; passing null makes later OK clicks only log an error.
     */
    public void setDialogInterface(DialogInterface mDialogInterface) {
        this.mDialogInterface = mDialogInterface;
    }

    public void setDialogDissInterface(DialogDissInterface mDialogDissInterface) {
        this.mDialogDissInterface = mDialogDissInterface;
    }

    public void setOkText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mOk.setText(text);
        }
    }

    public void setCancleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mCancle.setText(text);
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
