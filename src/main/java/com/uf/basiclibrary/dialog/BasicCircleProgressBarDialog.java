/*
 * Shows a square dialog that cannot be cancelled, holding a circular text progress bar and an
 * optional tip line. The constructor inflates the layout, sizes the window and styles the bar at
 * once, so setProgressBar, setProgressBarText and setTipMessage can be called right after
 * construction. The progress value and the text inside the bar are set separately, so the caller
 * keeps them in step.
 */
package com.uf.basiclibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.customview.CircleTextProgressbar;

import java.util.Timer;

/**
 * 文件描述：进度条弹窗
 */

public class BasicCircleProgressBarDialog extends Dialog {

    private Context context;

    private CircleTextProgressbar mProgressBar;
    private TextView mTip;
    private Timer mTimer;

    /**
     * The context must be an Activity, because sizing the window casts it to one to reach its
     * window manager.
     */
    public BasicCircleProgressBarDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.basic_circleprogressbar_dialog, null);
        setContentView(view);
        setDialogSize();
        //设置为false，按返回键不能退出
        setCancelable(false);

        // The views are looked up only after setContentView, which findViewById needs in order to
        // find them.
        mProgressBar = (CircleTextProgressbar) findViewById(R.id.circle_view);
        mTip = (TextView) findViewById(R.id.tip);

        mProgressBar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        mProgressBar.setOutLineColor(Color.parseColor("#33ffffff"));
        mProgressBar.setOutLineWidth(1);
        mProgressBar.setProgressColor(Color.parseColor("#ef5350"));

    }

    /**
     * 设置进度
     * @param value
     */
    public void setProgressBar(int value) {
        mProgressBar.setProgress(value);
    }

    /**
     * 设置进度条内的文字
     * @param value
     */
    public void setProgressBarText(int value) {
        // Appends a percent sign, so a value of 40 shows as 40%.
        mProgressBar.setText(value + "%");
    }

    private void setDialogSize() {
        Window dialogWindow = getWindow();

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams params = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // On a 1080-pixel-wide display this gives a width of 432 pixels, and the height copies it
        // so the window is square.
        params.width = (int) (display.getWidth() * 0.4);    //宽度设置为屏幕的0.4
        params.height = params.width;   //高度与宽度相同
        dialogWindow.setAttributes(params);     //设置生效
    }

    public void setTipMessage(String tipMessage) {
        // The tip line is made visible the first time a message is set.
        mTip.setVisibility(View.VISIBLE);
        mTip.setText(tipMessage);
    }
}
