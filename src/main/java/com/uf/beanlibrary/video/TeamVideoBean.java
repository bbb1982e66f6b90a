package com.uf.beanlibrary.video;

import java.util.List;

public class TeamVideoBean {
    private String matchGroupId;
    private String matchName;
    private List<VideosBean> videos;

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public String getMatchName() {
        return matchName;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    /**
     * Has the same three fields as MyTeamVideosBean.VideosBean but is a distinct type, so a list
     * of one can't be assigned to a list of the other without copying.
     */
    public static class VideosBean {
        private String picUrl;
        private String hotCount;
        private String tagName;

        public String getPicUrl() {
            return picUrl;
        }

        public String getHotCount() {
            return hotCount;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
