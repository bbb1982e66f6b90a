package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.video.VideoDetailBean;

import java.util.List;

/**
 * Video list contract; every loader delivers its result through the same videoList callback.
 */
public class IVideoDetailPlayContract {
    public interface Presenter
    {
        void interestingVideo(String uId,int status);

        void getRecommendVideos(int page);

        void teamVideos(String teamId, String matchId, int page);

        void sameCityVideo(String cityId, String matchId, int page);

        void myCollectionVideo(int page);

        void myPublishVideoList(int page);

        void teamEventVideos(String teamId, String matchId);

        void getTagVideos(String tagName, int page);
    }

    public interface View
    {
        void videoList(List<VideoDetailBean> videoDetailBeanList);

        void showMessage(String s);
    }
}
