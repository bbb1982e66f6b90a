/*
 * Builds and shows a small popup at screen point (x, y). The popup is a vertical LinearLayout
 * holding an arrow image above a horizontal RecyclerView of text items from popup_list, with a
 * ListPopupAdapter and a horizontal DividerItemDecoration. The listener must be set before show,
 * because it is handed to the adapter at that moment. dismiss works only after show has created
 * the window.
 */
package com.uf.basiclibrary.popups.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.utils.DisplayUtils;

import java.util.List;

public class ListPopup {
    private PopupWindow popupWindow;
    ListPopupAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(ListPopupAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param x 展示位置的横坐标
     */
    public void show(Context context, View anchorView, int position, List items,
                     float x, float y) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout addlayout = new LinearLayout(context);
        addlayout.setLayoutParams(layoutParams);
        addlayout.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout
                .popup_list, null);


        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_popup);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        ListPopupAdapter adapter = new ListPopupAdapter(items);
        adapter.setAnchorView(anchorView);
        adapter.setPosition(position);
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.TYPE_HORIZONTAL);
        recyclerView.addItemDecoration(itemDecoration);

        int childCount = recyclerView.getAdapter().getItemCount();
        // Width is 51dp per item and height is a fixed 47dp; for example, 3 items at density 2
        // give 306 by 94 px.
        int popupWindowWidth = childCount * DisplayUtils.dpToPx(context, 51);


        int popupWindowHeight = DisplayUtils.dpToPx(context, 47);

        ImageView arrowImageView = new ImageView(context);
        arrowImageView.setImageResource(R.drawable.popup_arrow);
        // The arrow is 15dp wide, so subtracting 7.5dp centres it on the chosen point. Near the
        // left edge it is centred on x, which fits a window that ends up at screen x 0. Near the
        // right edge it is centred on popupWindowWidth - rightWidth, which fits a window flush
        // with the right edge. Otherwise it sits in the middle. For example, with width 306 px,
        // density 2 and screen 1080: x 100 gives 85, x 1000 gives 211 and x 500 gives 138.
        float rightWidth = DisplayUtils.getScreenWidth(context) - x;
        if (x < popupWindowWidth / 2) {
            arrowImageView.setTranslationX(x - DisplayUtils.dpToPx(context, 7.5f));
        } else if (rightWidth < popupWindowWidth / 2) {
            arrowImageView.setTranslationX(popupWindowWidth - rightWidth - DisplayUtils.dpToPx(context, 7.5f));
        } else {
            arrowImageView.setTranslationX(popupWindowWidth / 2 - DisplayUtils
                    .dpToPx(context, 7.5f));
        }

        addlayout.addView(arrowImageView, new LinearLayout.LayoutParams(DisplayUtils
                .dpToPx(context, 15f), DisplayUtils.dpToPx(context, 7F)));
        addlayout.addView(contentView);
        // A new PopupWindow is created on every show and popupWindow keeps only the latest one, so
        // dismiss closes only that window.
        popupWindow = new PopupWindow(addlayout, popupWindowWidth, popupWindowHeight, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The requested left edge is x minus half the width, using integer halving, so the popup
        // is centred on x when it fits; y is used as the top.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, (int) (x - popupWindowWidth / 2), (int)
                y);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
