/*
 * Keeps the entered code in a StringBuilder and redraws all six boxes from it after each change.
 * add, remove and clear are the only ways to change the code, and only add reports to the
 * listener. An empty value is ignored, so the empty string from Keyboard's blank key has no effect
 * if it is passed to add.
 */
package com.uf.basiclibrary.customview.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a 6-digit pay code, each filled digit shown as a dot. When the sixth digit is
 * added the whole code is reported.
 */
public class PayEditText extends LinearLayout {
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    private final StringBuilder input = new StringBuilder();
    private OnInputFinishedListener listener;

    public PayEditText(Context context) {
        this(context, null);
    }

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFBDBDBD);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(0xFF212121);
            box.setBackgroundColor(0xFFFFFFFF);
            LayoutParams lp = new LayoutParams(0, (int) (44 * density), 1);
            lp.setMargins(1, 1, 1, 1);
            addView(box, lp);
            boxes[i] = box;
        }
    }

    public void add(String value) {
        // Input is ignored once six digits are held, and null or empty values never count. Each
        // accepted call appends the whole string it is given.
        if (input.length() >= LENGTH || value == null || value.length() == 0) {
            return;
        }
        input.append(value);
        refresh();
        // Reports only on the call that brings the length to exactly six, for example add("7")
        // with five digits already held. Further adds are then ignored until remove or clear is
        // called.
        if (input.length() == LENGTH && listener != null) {
            listener.onInputFinished(input.toString());
        }
    }

    /**
     * Drops the last digit; on empty input nothing changes and nothing is redrawn.
     */
    public void remove() {
        if (input.length() > 0) {
            input.deleteCharAt(input.length() - 1);
            refresh();
        }
    }

    /**
     * Empties the code and blanks all boxes without telling the listener.
     */
    public void clear() {
        input.setLength(0);
        refresh();
    }

    public void removeAll() {
        clear();
    }

    public String getText() {
        return input.toString();
    }

    private void refresh() {
        for (int i = 0; i < LENGTH; i++) {
            // Boxes before the current length show a dot and the rest are blank, so the digits
            // themselves never appear on screen.
            boxes[i].setText(i < input.length() ? "●" : "");
        }
    }

    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnInputFinishedListener {
        void onInputFinished(String value);
    }
}
