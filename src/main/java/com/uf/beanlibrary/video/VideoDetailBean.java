package com.uf.beanlibrary.video;

import java.io.Serializable;
import java.util.List;

/**
 * One video as the lists and players use it. videoType 1 official, 3 user-made; collectionStatus
 * 1 collected, 2 not; videoMyType, down and selected are local player/download state.
 */
public class VideoDetailBean implements Serializable {
    private String videoId;
    /**
     * Primitive int, so a bean built without setVideoType reads 0, which is neither of the listed
     * codes.
     */
    private int videoType;
    private String title;
    private String description;
    private String picUrl;
    private String videoUrl;
    private String logoUrl;
    private String teamId;
    private String teamName;
    private String teamPic;
    private String cityId;
    private String cityName;
    private String matchName;
    private String homeTeamName;
    private String guestTeamName;
    private String tagType;
    private String tagName;
    private String createDate;
    private String frontAdUrl;
    private String backAdUrl;
    /**
     * A string, unlike the int videoType. The two are separate, and nothing here keeps them
     * consistent.
     */
    private String videoMyType;
    /**
     * hotCount, praiseCount, viewCount and collectionCount are strings. To change one, parse it,
     * add, and write the string back with its setter; for example, "12" becomes 13 and is set back
     * as "13". viewCount has no setter.
     */
    private String hotCount;
    private String praiseCount;
    private String viewCount;
    private String collectionCount;
    /**
     * Defaults to 0 until set, which matches neither 1 nor 2, so a check for 2 alone won't treat
     * an unset bean as not collected.
     */
    private int collectionStatus;
    /**
     * Primitive int, 0 until setDown is called.
     */
    private int down;
    /**
     * Not transient, so selected and down are written out with the rest of the bean when it is
     * serialized.
     */
    private boolean selected;
    /**
     * No setter. It may be null, and the getter returns the list itself.
     */
    private List<SpecialTagListBean> specialTagList;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getGuestTeamName() {
        return guestTeamName;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFrontAdUrl() {
        return frontAdUrl;
    }

    public String getBackAdUrl() {
        return backAdUrl;
    }

    public String getVideoMyType() {
        return videoMyType;
    }

    public void setVideoMyType(String videoMyType) {
        this.videoMyType = videoMyType;
    }

    public String getHotCount() {
        return hotCount;
    }

    public void setHotCount(String hotCount) {
        this.hotCount = hotCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(int collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<SpecialTagListBean> getSpecialTagList() {
        return specialTagList;
    }

    /**
     * Serializable, so a VideoDetailBean holding these tags can itself be serialized. It has the
     * same fields as VideoBestBean's nested tag type but is a different class.
     */
    public static class SpecialTagListBean implements Serializable {
        private String tagType;
        private String tagName;
        /**
         * Primitive int, 0 when unset.
         */
        private int kind;

        public String getTagType() {
            return tagType;
        }

        public String getTagName() {
            return tagName;
        }

        public int getKind() {
            return kind;
        }
    }
}
