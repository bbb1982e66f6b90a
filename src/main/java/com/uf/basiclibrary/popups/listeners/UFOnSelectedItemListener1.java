package com.uf.basiclibrary.popups.listeners;

import com.uf.beanlibrary.KeyValue;

/**
 * Description: 底部选择器 选择内容时的回调
 */

public abstract class UFOnSelectedItemListener1 {
    /**
     * 选择内容的回调方法
     * @param value 选择的keyValue
     */
    public abstract void onSelected(KeyValue value);
}
