/*
 * Shows a ViewGroup as a focusable popup sized to its content, which closes when any of its
 * children is released and then reports that child to an optional listener. The constructor wires
 * the child touch handlers once, so the group's children must already be in place. The show
 * methods place the popup below an anchor, below it with an offset, or at a location computed by
 * PopupLocator.
 */
package com.uf.basiclibrary.customview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.uf.basiclibrary.model.ScreenLocation;
import com.uf.basiclibrary.utils.PopupLocator;

public class AnchoredPopupWindow extends PopupWindow {
    private ViewGroup parent;
    private int initialGravity = -1;
    private int dimColor = 0xFFEDECED;
    private OnChildTouchListener listener;

    public AnchoredPopupWindow(ViewGroup parent) {
        super(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.parent = parent;
        setupTouchListeners();
        // A transparent drawable gives the window a background without changing how the content
        // looks.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }



    public void setListener(OnChildTouchListener listener) {
        this.listener = listener;
    }

    private void setupTouchListeners() {
        // Only children present at construction get a handler; views added to the group later are
        // not wired.
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Dismissing before the callback means the listener always sees the
                            // popup already closed.
                            dismiss();

                            if (listener != null) {
                                listener.onChildTouched(view);
                            }
                            break;
                    }
                    // Returning true for every action consumes the whole gesture, so the child's
                    // own click listener never fires and the release is the only reaction.
                    return true;
                }
            });
        }
    }


    public void showDropDown(View mAnchor) {
        super.showAsDropDown(mAnchor);
    }


    public void showAtPosition(View mAnchor) {
        ScreenLocation sl = PopupLocator.calculatePosition(mAnchor,parent);
        int location[] = sl.getLocation();
        if(sl.isUp()){

            com.socks.library.KLog.e("up------------->");
        }
        setContentView(parent);
        // The y coordinate comes from PopupLocator, while the x offset is fixed; the gravity makes
        // both relative to the top-start corner of the anchor's window.
        showAtLocation(mAnchor, Gravity.START | Gravity.TOP, 80, location[1]);
    }

    public void showDropDownWithOffset(View mAnchor, int xPos, int yPos) {
        super.showAsDropDown(mAnchor, xPos, yPos);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }


    public interface OnChildTouchListener {
        void onChildTouched(View touchedView);
    }
}
