/*
 * Shows a ViewGroup as a focusable popup below an anchor, sized to its content, and closes it when
 * a child present at construction is released. Each release first closes the popup and then passes
 * the released child to the listener when one is set.
 */
package com.uf.basiclibrary.customview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class DismissPopupWindow extends PopupWindow {
    private ViewGroup parent;
    private int initialOffset = -1;
    private int dimColor = 0xFFEDECED;
    private OnChildTouchListener listener;

    public DismissPopupWindow(ViewGroup parent) {
        super(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        this.parent = parent;

        setupTouchListeners();

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }



    private void setupTouchListeners() {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Handlers go only on the children present now; the popup does not track views added
            // later.
            parent.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            dismiss();

                            if (listener != null) {
                                listener.onChildTouched(view);
                            }
                            break;
                    }
                    // Consuming every event keeps the child's own click listeners from firing, so
                    // the release handling here is the only reaction to a touch.
                    return true;
                }
            });
        }
    }

    /**
     * Offsets are in pixels, relative to the anchor's bottom-left corner, as with
     * PopupWindow.showAsDropDown.
     */
    public void showDropDownWithOffset(View mAnchor, int xPos, int yPos) {
        super.showAsDropDown(mAnchor, xPos, yPos);
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

    @Override
    public boolean isShowing(){
        return super.isShowing();
    }


    public interface OnChildTouchListener {
        void onChildTouched(View touchedView);
    }
}
