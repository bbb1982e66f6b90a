/*
 * Drives the home screen from stored preferences and network calls. The constructor reads the
 * saved city id and name and shows the name. loadMyTeam fetches the user's teams, picks one and
 * calls loadData. parseData then splits that result into the match list, the user's own matches
 * and the schedule. Every request runs on the io scheduler, reports on the main thread and is
 * dropped when the fragment is destroyed. mCityId is sent with each loadData, so getSelectedCity
 * must run after the user changes city for the new id to be used.
 */
package com.uf.library.contract.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.HomeMatchBean;
import com.uf.beanlibrary.match.MatchGroupBean;
import com.uf.beanlibrary.match.MatchListBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.library.contract.IHomeContract;
import com.uf.library.fragment.HomeLazyFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenterImpl implements IHomeContract.Presenter {

    /**
     * Used only to bind each request to the fragment's lifecycle.
     */
    private HomeLazyFragment mFragment;
    private IHomeContract.View mView;
    SPUtil spUtil;
    /**
     * Null until loadMyTeam first succeeds, then whatever list the server returned, so getMyTeams
     * may return null.
     */
    private List<MyTeamBean> mMyTeams;
    /**
     * Read in the constructor and again in getSelectedCity; nothing else updates it.
     */
    private String mCityId;

    public HomePresenterImpl(HomeLazyFragment fragment, IHomeContract.View view) {
        mView = view;
        mFragment = fragment;
        spUtil = new SPUtil(InitContext.context, "spName");
        mCityId = spUtil.getString("cityId", "");
        mView.setAddress(spUtil.getString("city", ""));
    }

    @Override
    public String getSelectedCity() {
        // Refreshes the cached city id as a side effect, which later loadData calls depend on.
        mCityId = spUtil.getString("cityId", "");
        return spUtil.getString("city", "");
    }

    @Override
    public void loadMyTeam() {
        RetrofitUtil.getInstance().getProxy().getMatchMyTeam(UFToken.getToken(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<List<MyTeamBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<MyTeamBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // On failure loadData is not reached, so the home data stays unloaded.
                        mView.showError();
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<MyTeamBean>> listApiModel) {
                        mMyTeams = listApiModel.getData();
                        // The menu is set up before the home data is requested, with mMyTeams
                        // already assigned for getMyTeams.
                        mView.setMyTeamMenuPopup();
                        // With no teams an empty team id is sent, and the first page is requested.
                        // Otherwise the team the title shows: the one saved under "teamId" when it
                        // is still among the teams, else the first.
                        String teamId = "";
                        if (mMyTeams != null && mMyTeams.size() != 0) {
                            teamId = mMyTeams.get(0).getTeamId();
                            for (MyTeamBean team : mMyTeams) {
                                if (team.getTeamId().equals(spUtil.getString("teamId", ""))) {
                                    teamId = team.getTeamId();
                                }
                            }
                        }
                        loadData(teamId, 1);
                    }
                });
    }

    @Override
    public void loadData(String teamId, int page) {
        // page is passed through as given; loadMyTeam always asks for page 1.
        RetrofitUtil.getInstance().getProxy().getHomeMatch(UFToken.getToken(), mCityId, teamId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<HomeMatchBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<HomeMatchBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                        mView.showError();
                    }

                    @Override
                    public void onNext(ApiModel<HomeMatchBean> homeMatchBeanApiModel) {
                        parseData(homeMatchBeanApiModel.getData());
                    }
                });
    }

    private void parseData(HomeMatchBean bean) {
        mView.showContent();
        // A null match list leaves the adapter as it was, while an empty list is still handed to
        // setMatchAdapter.
        if (bean.getMatchList() != null) {
            mView.setMatchAdapter(bean.getMatchList());
        }

        boolean isHasOtherData;

        // isHasOtherData is true only for a non-empty match list: null or zero items give false,
        // three items give true.
        if (bean.getMatchList() == null || bean.getMatchList().size() == 0) {
            isHasOtherData = false;
        } else {
            isHasOtherData = true;
        }

        // myMatchList goes to the view unchanged, so it may be null or empty here.
        mView.setMyMatchView(bean.getMyMatchList(), isHasOtherData);

        //日程数据
        if (bean.getMyMatchList() != null && bean.getMyMatchList().size() != 0) {
            ArrayList<MatchListBean> successMatchList = new ArrayList<>();
            for (MatchListBean item : bean.getMyMatchList()) {
                List<MatchGroupBean> matchGroups = item.getMatchGroup();
                for (MatchGroupBean groupItem : matchGroups) {
                    // Only groups whose enroll state converts to 3 put their match into the
                    // schedule list.
                    if (StringUtils.toInt(groupItem.getIsEnroll()) == 3) {
                        successMatchList.add(item);
                    }
                }
            }
            // The agenda is shown only when at least one match qualifies; otherwise, as with no
            // own matches at all, both arguments are null.
            if (successMatchList.size() != 0) {
                mView.setMyScheduleView(bean.getMyAgendaList(), successMatchList);
            } else {
                mView.setMyScheduleView(null, null);
            }
        } else {
            mView.setMyScheduleView(null, null);
        }
    }

    @Override
    public void teamIsFull(final int type) {
        //1.创建俱乐部  2.加入俱乐部
        RetrofitUtil.getInstance().getProxy().isTeamFull(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<Integer>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // On error only the message is shown and neither screen is opened.
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> integerApiModel) {
                        // Any value other than 1 lets the user go on; 1 means the team limit is
                        // reached and only a message is shown.
                        if (StringUtils.toInt(integerApiModel.getData()) != 1) {
                            if (type == 1) {
                                mView.toCreateTeam();
                            } else {
                                mView.toJoinTeam();
                            }
                        } else {
                            mView.showMessage("加入球队数量达到上限");
                        }
                    }
                });
    }

    @Override
    public List<MyTeamBean> getMyTeams() {
        return mMyTeams;
    }
}
