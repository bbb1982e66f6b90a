package com.uf.basiclibrary.popups.listeners;

/**
 * Description: 输入结束的listener
 */

public interface UFOnInputFinishedListener {
    /**
     * 输入结束的回调
     * @param input 输入的内容
     */
    public void onInputFinished(String input);
}
