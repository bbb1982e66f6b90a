/*
 * Wraps one full-screen, focusable PopupWindow shown at the bottom of an anchor view. A caller
 * binds an anchor and a content view with setViews or bindView, then calls show or showPopup, and
 * closes it with dismiss or hidePopup. The window's dismiss listener resets the host window's
 * alpha to 1 and clears the dim-behind flag. The Context passed in must be an Activity, because
 * that reset casts it.
 */
package com.uf.basiclibrary.popups;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.uf.basiclibrary.R;

/**
 * Description :自定义popupwindow
 */

public class PopupWindowHelper {
    private PopupWindow popupWindow;
    private Context context;
    private View anchorView,contentView;

    public PopupWindowHelper(Context context,boolean animation) {
        this.context = context;
        popupWindow = new PopupWindow(this.context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);// 外部不可触摸
        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (animation)
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // With adjust-resize soft input mode, the popup's layout shrinks when the keyboard opens
        // instead of being covered by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
            }
        });
    }

    public void setViews(View anchorView,View contentView)
    {
        this.anchorView = anchorView ;
        this.contentView = contentView ;
    }

    /**
     * A value of 1 clears FLAG_DIM_BEHIND and any other value adds it; within this class it is
     * only called with 1, from the dismiss listener.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        Activity mActivity = (Activity) context;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * setViews must run first. The content view is set again on every call, and the anchor only
     * supplies the window to attach to, with the popup placed at Gravity.BOTTOM with offset 0, 0.
     */
    public void show( ) {
        this.popupWindow.setContentView(contentView);
        this.popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        // Returns early when the popup is not showing, so it can be called repeatedly.
        if (this.popupWindow == null || !this.popupWindow.isShowing()) {
            return;
        }
        this.popupWindow.dismiss();
    }

    /**
     * Replaces the listener set in the constructor, so the alpha reset no longer runs on dismiss
     * unless the new listener does it.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
    }

    /**
     * bindView, showPopup, hidePopup and setDismissListener only forward to setViews, show,
     * dismiss and setOnDismissListener.
     */
    public void bindView(View anchorView, View contentView) {
        setViews(anchorView, contentView);
    }

    public void showPopup() {
        show();
    }

    public void hidePopup() {
        dismiss();
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

}
