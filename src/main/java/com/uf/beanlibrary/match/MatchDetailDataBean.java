/*
 * Gathers detail data: a MatchDetailMatchGroupBean, a list of MatchDetailPhotoBean, three Integer
 * status values and an order id string. Every field starts null, and the accessors pass values
 * through unchanged.
 */
package com.uf.beanlibrary.match;

import java.util.List;

public class MatchDetailDataBean {

    private MatchDetailMatchGroupBean matchGroup;
    private List<MatchDetailPhotoBean> albumList;
    /**
     * The three status fields are boxed Integer, so each may be null; unboxing one into an int
     * before it has been set throws NullPointerException.
     */
    private Integer navPicStatus;
    private Integer isPublishStatus;
    private Integer operateStatus;
    /**
     * Stored as text; no format is checked here.
     */
    private String orderId;

    public MatchDetailMatchGroupBean getMatchGroup() {
        return matchGroup;
    }

    public void setMatchGroup(MatchDetailMatchGroupBean matchGroup) {
        this.matchGroup = matchGroup;
    }

    public List<MatchDetailPhotoBean> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<MatchDetailPhotoBean> albumList) {
        this.albumList = albumList;
    }

    public Integer getNavPicStatus() {
        return navPicStatus;
    }

    public void setNavPicStatus(Integer navPicStatus) {
        this.navPicStatus = navPicStatus;
    }


    public Integer getIsPublishStatus() {
        return isPublishStatus;
    }

    public void setIsPublishStatus(Integer isPublishStatus) {
        this.isPublishStatus = isPublishStatus;
    }

    public Integer getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(Integer operateStatus) {
        this.operateStatus = operateStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
