/*
 * Carries a VideoDetailBean and an optional hot number string; either can be replaced later
 * through its setter.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.video.VideoDetailBean;

/**
 * 刷新收藏的热门视频列表
 */
public class RefreshVideoCollectionEvent {

    private VideoDetailBean bean;
    private String hotNumber;

    public RefreshVideoCollectionEvent(VideoDetailBean bean, String hotNumber) {
        this.bean = bean;
        this.hotNumber = hotNumber;
    }

    /**
     * Leaves hotNumber null, so code reading getHotNumber must handle a missing value.
     */
    public RefreshVideoCollectionEvent(VideoDetailBean bean) {
        this.bean = bean;
    }

    public VideoDetailBean getBean() {
        return bean;
    }

    public void setBean(VideoDetailBean bean) {
        this.bean = bean;
    }

    public String getHotNumber() {
        return hotNumber;
    }

    public void setHotNumber(String hotNumber) {
        this.hotNumber = hotNumber;
    }
}
