package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;

import java.util.List;

/**
 * Team member contract; removeItem carries the list position so the view can update one row
 * without reloading.
 */
public interface ITeamPlayerContract {
    interface View {

        void setResult(List<TeamPlayerInfoBean> teamList);

        void isShowLoading(boolean isShow);

        void showEmpty();

        void showRetry();

        void removeItem(int position);

        void setPlayerType();

        /**
         * Lets the presenter make the view restart paging from the first page.
         */
        void resetPage();

        void showMessage(String msg);
    }

    interface Presenter {
        void initData(TeamDetailBean team);

        void loadData(int page);

        void removePlayer(String userId, int position);

        void setPlayerType(String userId, int playerType, String nickname);
    }
}
