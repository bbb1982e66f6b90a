package com.uf.beanlibrary.video;

import java.util.List;

/**
 * The recommended page: official videos first, then other videos.
 */
public class SpecialVideoBean {
    private List<OfficeVideoBean> officeVideoList;
    private List<VideoDetailBean> videoList;

    public List<OfficeVideoBean> getOfficeVideoList() {
        return officeVideoList;
    }

    public List<VideoDetailBean> getVideoList() {
        return videoList;
    }
}
