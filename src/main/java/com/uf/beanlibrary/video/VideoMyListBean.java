package com.uf.beanlibrary.video;

public class VideoMyListBean {
    private String videoId;
    private int videoType;
    private String title;
    private String tagName;
    private String logoUrl;
    private String picUrl;
    private String videoUrl;
    /**
     * videoType and collectionStatus are primitive ints, so both read 0 when unset, and downLoad
     * starts false.
     */
    private int collectionStatus;
    private boolean downLoad;

    public String getVideoId() {
        return videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getTitle() {
        return title;
    }

    public String getTagName() {
        return tagName;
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

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public boolean isDownLoad() {
        return downLoad;
    }

    public void setDownLoad(boolean downLoad) {
        this.downLoad = downLoad;
    }
}
