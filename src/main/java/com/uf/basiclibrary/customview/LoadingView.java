/*
 * Built in code: a default spinner stacked above a centred white text line, which stays empty
 * until setLoadingText is called.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Spinner with a line of text under it (LoadingDialog's content).
 */
public class LoadingView extends LinearLayout {
    private TextView loadingText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setTextColor(0xFFFFFFFF);
        loadingText.setGravity(Gravity.CENTER);
        addView(loadingText);
    }

    public void setLoadingText(CharSequence text) {
        loadingText.setText(text);
    }

    /**
     * Returns whatever the TextView holds, so it is empty until setLoadingText is called.
     */
    public CharSequence getLoadingText() {
        return loadingText.getText();
    }
}
