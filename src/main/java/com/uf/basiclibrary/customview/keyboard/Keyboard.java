/*
 * Builds the pad in code as four horizontal rows of three keys each. Every key's click goes to the
 * one listener, which may be set later or stay null.
 */
package com.uf.basiclibrary.customview.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad of 12 keys in 4 rows: positions 0-8 are "1"-"9", 9 is a blank key, 10 is "0" and
 * 11 deletes. Each key click reports its position and value.
 */
public class Keyboard extends LinearLayout {
    /**
     * Indexed by key position. The text shown and the value reported come from the same entry, so
     * the blank key reports an empty string.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    private OnClickKeyboardListener listener;

    public Keyboard(Context context) {
        this(context, null);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFEEEEEE);
        float density = context.getResources().getDisplayMetrics().density;
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                // Example: row 3, column 1 gives position 10, the "0" key. Each click handler
                // captures its own position.
                final int position = row * 3 + col;
                TextView key = new TextView(context);
                key.setText(KEYS[position]);
                key.setTextSize(22);
                key.setTextColor(0xFF212121);
                key.setGravity(Gravity.CENTER);
                // The blank key and the delete key get a different background from the digit keys.
                key.setBackgroundColor(position == 9 || position == 11 ? 0xFFE0E0E0 : 0xFFFFFFFF);
                // Width 0 with weight 1 splits each row into three equal keys. The 52 height is in
                // dp, converted with the screen density, while the margins of 1 stay in pixels.
                LayoutParams lp = new LayoutParams(0, (int) (52 * density), 1);
                lp.setMargins(1, 1, 1, 1);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it can be set after the keys are
                        // built.
                        if (listener != null) {
                            listener.onKeyClick(position, KEYS[position]);
                        }
                    }
                });
                rowLayout.addView(key, lp);
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener listener) {
        this.listener = listener;
    }

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String value);
    }
}
