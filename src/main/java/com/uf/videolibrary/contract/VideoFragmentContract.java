/*
 * Declares the presenter requests (the user's teams, a page of recommended videos, one team's
 * match videos). It also declares the view callbacks that receive teams, video lists, a team's
 * match videos, messages and errors.
 */
package com.uf.videolibrary.contract;

import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.video.NewMatchVideoBean;
import com.uf.beanlibrary.video.VideoDetailBean;

import java.util.List;

public interface VideoFragmentContract {

    interface Presenter {
        void loadMyTeam();

        void getRecommendVideos(int page);

        void teamMatchVideo(String teamId);
    }

    interface View {
        void setMyTeamMenuPopup(List<MyTeamBean> myTeamBeanList);

        void showMessage(String msg);

        void RecommendVideos(List<VideoDetailBean> beanList);

        void showError();

        void teamMatchVideos(NewMatchVideoBean newMatchVideoBeanList);
    }
}
