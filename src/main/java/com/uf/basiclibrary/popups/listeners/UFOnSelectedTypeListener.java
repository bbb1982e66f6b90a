package com.uf.basiclibrary.popups.listeners;

/**
 * Description: 底部选择器 选择内容时的回调
 */

public abstract class UFOnSelectedTypeListener {
    /**
     * 选择内容的回调方法
     * @param value 选择的type
     */
    public abstract void onSelected(int value);
}
