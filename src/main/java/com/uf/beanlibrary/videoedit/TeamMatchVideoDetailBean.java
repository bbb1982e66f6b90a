/*
 * Groups a match header (TeamInfoBean) with two sets of video lists, one under homeVideo and one
 * under guestVideo. Each set is split into five lists, first to fifth, that hold VideoBean items.
 * The outer class and its nested classes only store and return values: nothing merges the lists,
 * orders the items or checks that both sides have the same number of entries. Every reference
 * field starts null, so a reader must null-check teamInfo, homeVideo, guestVideo and each of the
 * five lists before use.
 */
package com.uf.beanlibrary.videoedit;

import java.util.List;

public class TeamMatchVideoDetailBean {

    /**
     * Null until setTeamInfo runs; the getter returns the stored instance itself, not a copy.
     */
    private TeamInfoBean teamInfo;

    /**
     * HomeVideoBean and GuestVideoBean have identical fields but are separate classes with no
     * common supertype. Code handling both must either be written twice or copy fields across.
     */
    private HomeVideoBean homeVideo;

    private GuestVideoBean guestVideo;

    public TeamInfoBean getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfoBean teamInfo) {
        this.teamInfo = teamInfo;
    }

    public HomeVideoBean getHomeVideo() {
        return homeVideo;
    }

    public void setHomeVideo(HomeVideoBean homeVideo) {
        this.homeVideo = homeVideo;
    }

    public GuestVideoBean getGuestVideo() {
        return guestVideo;
    }

    public void setGuestVideo(GuestVideoBean guestVideo) {
        this.guestVideo = guestVideo;
    }

    /**
     * The host side and the guest side each have a name, an image string and a score, all Strings.
     * The order in which fields and accessors appear in the source has no effect on behaviour.
     */
    public static class TeamInfoBean {
        private String matchName;
        private String eventDate;
        private String hostName;
        private String hostImg;
        private String hostScore;
        private String guestName;
        private String guestImg;
        private String guestScore;

        public String getMatchName() {
            return matchName;
        }

        public void setMatchName(String matchName) {
            this.matchName = matchName;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getHostImg() {
            return hostImg;
        }

        public void setHostImg(String hostImg) {
            this.hostImg = hostImg;
        }

        public String getHostScore() {
            return hostScore;
        }

        public void setHostScore(String hostScore) {
            this.hostScore = hostScore;
        }

        public String getGuestName() {
            return guestName;
        }

        public void setGuestName(String guestName) {
            this.guestName = guestName;
        }

        public String getGuestImg() {
            return guestImg;
        }

        public void setGuestImg(String guestImg) {
            this.guestImg = guestImg;
        }

        public String getGuestScore() {
            return guestScore;
        }

        public void setGuestScore(String guestScore) {
            this.guestScore = guestScore;
        }

        public String getEventDate() {
            return eventDate;
        }

        public void setEventDate(String eventDate) {
            this.eventDate = eventDate;
        }
    }

    /**
     * Five separate list fields are used instead of one indexed list, so picking a list by number
     * (for example 3 for third) needs a switch or if-chain over the getters. The setters store the
     * caller's list reference without copying it and the getters hand it back, so edits made
     * through either side change the bean.
     */
    public static class HomeVideoBean {
        private List<VideoBean> first;
        private List<VideoBean> second;
        private List<VideoBean> third;
        private List<VideoBean> fourth;
        private List<VideoBean> fifth;


        public List<VideoBean> getFirst() {
            return first;
        }

        public void setFirst(List<VideoBean> first) {
            this.first = first;
        }

        public List<VideoBean> getSecond() {
            return second;
        }

        public void setSecond(List<VideoBean> second) {
            this.second = second;
        }

        public List<VideoBean> getThird() {
            return third;
        }

        public void setThird(List<VideoBean> third) {
            this.third = third;
        }

        public List<VideoBean> getFourth() {
            return fourth;
        }

        public void setFourth(List<VideoBean> fourth) {
            this.fourth = fourth;
        }

        public List<VideoBean> getFifth() {
            return fifth;
        }

        public void setFifth(List<VideoBean> fifth) {
            this.fifth = fifth;
        }
    }

    /**
     * Same shape as HomeVideoBean. For each of first to fifth, a null list and an empty list are
     * both possible and are distinct states.
     */
    public static class GuestVideoBean {
        private List<VideoBean> first;
        private List<VideoBean> second;
        private List<VideoBean> third;
        private List<VideoBean> fourth;
        private List<VideoBean> fifth;

        public List<VideoBean> getFirst() {
            return first;
        }

        public void setFirst(List<VideoBean> first) {
            this.first = first;
        }

        public List<VideoBean> getSecond() {
            return second;
        }

        public void setSecond(List<VideoBean> second) {
            this.second = second;
        }

        public List<VideoBean> getThird() {
            return third;
        }

        public void setThird(List<VideoBean> third) {
            this.third = third;
        }

        public List<VideoBean> getFourth() {
            return fourth;
        }

        public void setFourth(List<VideoBean> fourth) {
            this.fourth = fourth;
        }

        public List<VideoBean> getFifth() {
            return fifth;
        }

        public void setFifth(List<VideoBean> fifth) {
            this.fifth = fifth;
        }
    }

    /**
     * down and videoType are ints, so an unset value reads as 0 rather than null, and that cannot
     * be told apart from an explicit 0. The String fields start as null instead.
     */
    public static class VideoBean {

        private int down;
        private String videoId;
        private int videoType;
        private String videoUrl;
        private String videoImg;
        /**
         * Null until set, with no fixed set of values enforced.
         */
        private String specialTag;

        public int getDown() {
            return down;
        }

        public void setDown(int down) {
            this.down = down;
        }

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

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public void setVideoImg(String videoImg) {
            this.videoImg = videoImg;
        }

        public String getSpecialTag() {
            return specialTag;
        }

        public void setSpecialTag(String specialTag) {
            this.specialTag = specialTag;
        }
    }
}
