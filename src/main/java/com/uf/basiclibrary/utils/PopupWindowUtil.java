/*
 * Runs PopupLocator.calculatePosition and copies its location and above flag into a PopupBean for
 * callers that expect that type.
 */
package com.uf.basiclibrary.utils;

import android.view.View;

import com.uf.basiclibrary.datastruts.PopupBean;

/**
 * {@link PopupLocator}'s placement as a PopupBean.
 */
public class PopupWindowUtil {

    public static PopupBean calculatePopWindowPos(View anchor, View content) {
        PopupLocator locator = PopupLocator.calculatePosition(anchor, content);
        return new PopupBean(locator.getLocation(), locator.isUp());
    }
}
