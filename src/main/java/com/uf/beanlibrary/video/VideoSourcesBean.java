package com.uf.beanlibrary.video;

import java.util.List;

/**
 * Background music and stickers offered by the video editor.
 */
public class VideoSourcesBean {
    /**
     * Either list may be null, and the getters return the lists themselves, not copies.
     */
    private List<AudiosBean> audios;
    private List<PicsBean> pics;

    public List<AudiosBean> getAudios() {
        return audios;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    public static class AudiosBean {
        private String name;
        private String picUrl;
        private String url;

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class PicsBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
