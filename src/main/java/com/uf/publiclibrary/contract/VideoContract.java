package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.video.VideoDetailBean;

import java.util.List;

/**
 * Contract for the video lists: by tag, by team, by team event, by city, recommended, collected,
 * interesting and published videos.
 */
public class VideoContract {
    public interface Presenter {
        void getTagVideos(String tagType, int page);

        void teamEventVideos(String eventId, String teamId);

        void teamVideos(String matchGroupId, String teamId, int page);

        void interestingVideo(String tagType, int page);

        void sameCityVideo(String teamId, String cityId, int page);

        void myPublishVideoList(int page);

        void getRecommendVideos(int page);

        void myCollectionVideo(int page);
    }

    public interface View2 {
        void showVideos(List<VideoDetailBean> list);

        void showError(String message);
    }
}
