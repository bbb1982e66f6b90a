package com.uf.basiclibrary.customview.downloadingview;

/**
 * Describe: 进度条接口
 */

public interface OnProgressBarListener {

    /**
     * @param current 当前进度
     * @param max     最大进度
     */
    void onProgressChange(int current, int max);
}
