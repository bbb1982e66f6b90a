package com.uf.basiclibrary.popups.listeners;

/**
 * Description: 底部选择器 选择内容时的回调
 */

public abstract class UFOnSelectedItemListener {
    /**
     * 选择内容的回调方法
     * @param value 选择的value
     */
    public abstract void onSelected(String value);
}
