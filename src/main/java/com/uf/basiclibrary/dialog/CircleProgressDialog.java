/*
 * Shows a square dialog that cannot be cancelled, holding a circular progress bar and an optional
 * tip line. The constructor inflates the layout and styles the bar right away. Because of this,
 * setProgress, setProgressText and setTip can be called as soon as the dialog is constructed,
 * before show.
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

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.customview.CircleTextProgressbar;

/**
 * 带圆形进度条的对话框
 */
public class CircleProgressDialog extends Dialog {


    private CircleTextProgressbar progressBar;
    private Context context;
    private TextView tipView;

    /**
     * context must be an Activity, because setWindowSize casts it to read the display width.
     */
    public CircleProgressDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.basic_circleprogressbar_dialog, null);
        setContentView(rootView);
        setWindowSize();
        // The back key does not close the dialog; it closes when dismiss is called.
        setCancelable(false);

        progressBar = (CircleTextProgressbar) findViewById(R.id.circle_view);
        tipView = (TextView) findViewById(R.id.tip);

        progressBar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        progressBar.setOutLineColor(Color.parseColor("#33ffffff"));
        progressBar.setOutLineWidth(1);
        progressBar.setProgressColor(Color.parseColor("#ef5350"));
    }

    public void setProgress (int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Sets only the label; for example, 42 shows "42%". The bar's progress is set separately
     * through setProgress.
     */
    public void setProgressText (int progress) {
        progressBar.setText(progress + "%");
    }

    private void setWindowSize() {
        Window win = this.getWindow();
        Activity activity = (Activity) this.context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Width is 40% of the display width and the height is set equal to it; for example, a
        // display 1080 pixels wide gives a window of 432 by 432.
        lp.width = (int) (display.getWidth() * 0.4);
        lp.height = lp.width;

        win.setAttributes(lp);
    }

    public void setTip(String tip) {
        // Makes the tip view visible each time a tip is set.
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tip);
    }
}
