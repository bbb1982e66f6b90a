/*
 * Shows a horizontal list of items in a popup, with an arrow image above it pointing at a touch
 * point. showPopupWindow builds a vertical container holding the arrow and the inflated
 * RecyclerView. It sizes the window from the item count and places it at the raw touch
 * coordinates. The click listener must be set before showPopupWindow, because it is copied into
 * the adapter only when the adapter is created.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import basic.android.withball.com.basiclibrary.R;

import com.uf.basiclibrary.utils.ScreenUtils;

import java.util.List;

public class PopupList {
    private PopupWindow popupWindow;
    /**
     * Handed to each new adapter together with the anchor view and position, so later changes do
     * not affect a popup that is already showing.
     */
    PopupListAdapter.OnItemClickListener onItemClickListener;

    public PopupListAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(PopupListAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 显示ListPopupWindow
     */
    public void showPopupWindow(Context context, View parent, int position, List popupList, float rawX, float rawY) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(lp);
        view.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewPop = inflater.inflate(R.layout.popup_list, null);
        RecyclerView recyclerView = (RecyclerView) viewPop.findViewById(R.id.rv_popup);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The raw List is passed to the adapter unchanged, and its size sets the popup width.
        PopupListAdapter popupListAdapter = new PopupListAdapter(popupList);
        popupListAdapter.setContextView(parent);
        popupListAdapter.setContextPosition(position);
        popupListAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(popupListAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));

        // Each item takes 51dp of width and the height is fixed at 47dp. For example, at a density
        // of 2, four items give 408px wide and 94px high.
        int PopupWindowWidth = recyclerView.getAdapter().getItemCount() * ScreenUtils.dp2px(context, 51);
        int PopupWindowHeight = ScreenUtils.dp2px(context, 47);

        ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.popup_arrow);
        float leftEdgeOffset = rawX;
        float rightEdgeOffset = ScreenUtils.getScreenWidth(context) - rawX;
        // Places the 15dp arrow so that its centre sits under the touch x within the popup.
        // Example at density 2 with a 408px popup on a 720px screen: rawX 100 is under half of
        // 204, so the arrow goes at 100-15=85, and the window is clamped to x 0. rawX 680 leaves
        // 40 on the right, so the arrow goes at 408-40-15=353, and the window sits at 312, putting
        // the touch at 368. Otherwise the arrow is centred at 189.
        if (leftEdgeOffset < PopupWindowWidth / 2) {
            iv.setTranslationX(leftEdgeOffset - ScreenUtils.dp2px(context, 7.5f));
        } else if (rightEdgeOffset < PopupWindowWidth / 2) {
            iv.setTranslationX((float) PopupWindowWidth - rightEdgeOffset - ScreenUtils.dp2px(context, 7.5f));
        } else {
            iv.setTranslationX(PopupWindowWidth / 2 - ScreenUtils.dp2px(context, 7.5f));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(context, 15), ScreenUtils.dp2px(context, 7));
        view.addView(iv, layoutParams);
        view.addView(viewPop);

        // Each call builds a new window and overwrites the field, so dismiss only closes the most
        // recent one.
        popupWindow = new PopupWindow(view, PopupWindowWidth, PopupWindowHeight, true);
        popupWindow.setTouchable(true);
        // A non-null background drawable, which older platform versions need before touches
        // outside a focusable popup will dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // NO_GRAVITY places the window's top-left corner at the given coordinates: centred on rawX,
        // kept within the screen, and at the raw touch y.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                Math.max(0, Math.min((int) rawX - PopupWindowWidth / 2, ScreenUtils.getScreenWidth(context) - PopupWindowWidth)),
                (int) rawY);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
