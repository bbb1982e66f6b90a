/*
 * Loads the teams for the current token and caches them for the video screen. loadMyTeam sends the
 * request on an IO thread, delivers the result on the main thread, and drops callbacks once the
 * fragment is destroyed. On success the cached list is replaced and the view is told to rebuild
 * its team menu, which then reads the teams back through getMyTeams.
 */
package com.uf.videolibrary.contract.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.videolibrary.contract.IVideoContract;
import com.uf.videolibrary.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoPresenterImpl implements IVideoContract.Presenter {
    private VideoFragment fragment;

    private IVideoContract.View mView;

    private List<MyTeamBean> mMyTeams = new ArrayList<>();

    public VideoPresenterImpl(VideoFragment fragment, IVideoContract.View mView) {
        this.fragment = fragment;
        this.mView = mView;
    }

    @Override
    public void loadMyTeam() {
        RetrofitUtil.getInstance().getProxy().getMatchMyTeam(UFToken.getToken(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<ApiModel<List<MyTeamBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<MyTeamBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Failures only show a message; the cached teams are left unchanged.
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<MyTeamBean>> listApiModel) {
                        // The cache is replaced before setMyTeamMenuPopup runs, so a getMyTeams
                        // call made inside that callback sees the new teams.
                        mMyTeams = listApiModel.getData();
                        mView.setMyTeamMenuPopup();
                    }
                });
    }

    @Override
    public List<MyTeamBean> getMyTeams() {
        return mMyTeams;
    }
}
