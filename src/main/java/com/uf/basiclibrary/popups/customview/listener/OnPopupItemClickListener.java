package com.uf.basiclibrary.popups.customview.listener;

import com.uf.basiclibrary.popups.customview.ListPopupAdapter;

/**
 * Item click of ListPopup: onItemClick(anchorView, anchor position, item view, item index).
 */
public interface OnPopupItemClickListener extends ListPopupAdapter.OnItemClickListener {
}
