package com.uf.beanlibrary.video;

import java.util.List;

/**
 * One video of the "best" feed; kind of a special tag picks how the tag is shown.
 */
public class VideoBestBean {
    private String videoId;
    private int videoType;
    private String title;
    private String description;
    private String matchName;
    private String homeTeamName;
    private String guestTeamName;
    private String city;
    private String createDate;
    private String logoUrl;
    private String picUrl;
    private String videoUrl;
    private String outUrl;
    private String frontAdUrl;
    private String backAdUrl;
    private String tagType;
    private String tagName;
    private Integer browseCount;
    /**
     * likeCount and hotCount are strings while browseCount is an Integer, so the counters need
     * different handling before they can be compared or added.
     */
    private String likeCount;
    private String hotCount;
    /**
     * collectionStatus, videoType and videoIndex are primitive ints and read 0 when unset, while
     * browseCount is boxed and may be null.
     */
    private int collectionStatus;
    private int videoIndex;
    /**
     * May be null or empty. The getter hands back the list itself, not a copy.
     */
    private List<SpecialTagListBean> specialTagList;
    /**
     * downLoad and play start false and change only through their setters.
     */
    private boolean downLoad;
    private boolean play;

    public String getVideoId() {
        return videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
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

    public String getCity() {
        return city;
    }

    public String getCreateDate() {
        return createDate;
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

    public String getOutUrl() {
        return outUrl;
    }

    public String getFrontAdUrl() {
        return frontAdUrl;
    }

    public String getBackAdUrl() {
        return backAdUrl;
    }

    public String getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }

    public Integer getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(Integer browseCount) {
        this.browseCount = browseCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getHotCount() {
        return hotCount;
    }

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(int collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public List<SpecialTagListBean> getSpecialTagList() {
        return specialTagList;
    }

    public boolean isDownLoad() {
        return downLoad;
    }

    public void setDownLoad(boolean downLoad) {
        this.downLoad = downLoad;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    /**
     * Static nested type with the same fields as VideoDetailBean.SpecialTagListBean, but it is not
     * Serializable and can't be used in its place. kind reads 0 when unset.
     */
    public static class SpecialTagListBean {
        private String tagType;
        private String tagName;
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
