/*
 * Wraps a full-screen, focusable PopupWindow that is shown anchored to the bottom of a root view.
 * setViews must run before show, because show installs the stored content view and anchors it to
 * the stored root view. By default, dismissing the popup resets the host window's alpha to 1 and
 * clears its dim flag. Replacing that listener through setOnDismiss drops the reset.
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

import basic.android.withball.com.basiclibrary.R;

public class UFBottomPopup {

	private Context mContext;
	private PopupWindow popupWindow;
	private View contentView;
	private View rootView;
	public UFBottomPopup(Context context, boolean isAnima){
		mContext = context;
		popupWindow = new PopupWindow(mContext);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Touches outside are not delivered as outside touches, while focusable lets the popup
		// take key input such as back.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// A transparent background drawable so that the full-screen window shows only the content
		// view.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		if (isAnima) {
			popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		}
		// Lets the soft keyboard resize the popup instead of covering its content.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(1.0f);
			}
		});
	}

	public void setViews(View root,View content){
		rootView = root;
		contentView = content;
	}

	private void setAlpha(float alpha) {
		// The cast throws ClassCastException unless the constructor was given an Activity.
		Activity activity = (Activity) mContext;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		// Any alpha of 1 clears the dim flag, and any other value turns it on.
		if(alpha == 1.0f){
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}else{
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}

	public void show(){
		popupWindow.setContentView(contentView);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The null and isShowing checks make repeated or early calls do nothing.
	 */
	public void dismiss(){
		if(popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	/**
	 * Replaces the default listener, so the alpha and dim reset no longer runs on dismiss.
	 */
	public void setOnDismiss(PopupWindow.OnDismissListener listener){
		popupWindow.setOnDismissListener(listener);
	}

}
