package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.video.VideoDetailBean;

import java.util.List;

/**
 * Contract for the video list, search, comments and likes. The year is passed as a String.
 */
public class VideoContract {
    public interface Presenter {
        void loadVideoList(String year, int id);

        void searchVideo(String keyword, String year);

        void loadVideoPage(String year, String keyword, int page);

        void loadVideoComments(String videoId, int page);

        void loadVideoCommentPage(String videoId, String year, int page);

        void shareVideo(int videoId);

        void likeVideo(int videoId);

        void unlikeVideo(int videoId);
    }

    public interface View2 {
        void showVideos(List<VideoDetailBean> list);

        void showError(String message);
    }
}
