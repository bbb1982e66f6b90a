package com.uf.beanlibrary.video;

/**
 * An officially published video; copied field by field into a VideoDetailBean for the lists.
 */
public class OfficeVideoBean {
    private String videoId;
    private String title;
    private String description;
    private String logoUrl;
    private String picUrl;
    private String videoUrl;
    private String tagType;
    private String tagName;
    private String createDate;
    /**
     * This class has no viewCount, team or city fields to copy from.
     */
    private String praiseCount;
    private String hotCount;
    /**
     * Primitive int, so it is 0 when unset. VideoDetailBean uses 1 for collected and 2 for not, so
     * 0 fits neither.
     */
    private int collectionStatus;
    private String collectionCount;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getHotCount() {
        return hotCount;
    }

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public String getCollectionCount() {
        return collectionCount;
    }
}
