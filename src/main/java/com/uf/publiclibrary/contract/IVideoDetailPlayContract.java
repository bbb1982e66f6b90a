/*
 * Declares the presenter and view for a video playback list. Each presenter method requests videos
 * from a different source: tags, interests, recommendations, a team, a team event, a city, the
 * user's collection or the user's uploads. All of them report results to the view through
 * videoList.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.video.VideoDetailBean;

import java.util.List;

public class IVideoDetailPlayContract {
    public interface Presenter
    {
        void interestingVideo(String tagType,int page);

        void getRecommendVideos(int page);

        void teamVideos(String matchGroupId, String teamId, int page);

        void sameCityVideo(String teamId, String cityId, int page);

        void myCollectionVideo(int page);

        void myPublishVideoList(int page);

        void teamEventVideos(String eventId, String teamId);

        void getTagVideos(String tagType, int page);
    }

    public interface View
    {
        void videoList(List<VideoDetailBean> videoDetailBeanList);

        void showMessage(String s);
    }
}
