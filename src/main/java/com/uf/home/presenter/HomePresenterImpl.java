/*
 * Drives the home screen: it fetches the user's teams, picks a team, then fetches that team's home
 * match data for the stored city and splits it into the view's match list, my-matches and schedule
 * sections. City and team ids come from the "spName" preferences, and cityId is cached in a field
 * that getCity refreshes, so a later loadMatches uses the refreshed value. Each request is bound
 * to the fragment's DESTROY event and reports API failures through showError. loadMyTeams chains
 * into loadMatches, and getTeams returns null until a team list has arrived.
 */
package com.uf.home.presenter;

import android.text.TextUtils;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.HomeMatchBean;
import com.uf.beanlibrary.match.MatchGroupBean;
import com.uf.beanlibrary.match.MatchListBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.home.contract.HomeContract;
import com.uf.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePresenterImpl implements HomeContract.HomePresenter {
    private HomeContract.HomeView view;
    private List<MyTeamBean> teamList;
    PreferenceHelper preferences;
    private HomeFragment lifecycleProvider;
    private String cityId;
    public HomePresenterImpl(HomeFragment homeFragment, HomeContract.HomeView homeView) {
        view=homeView;
        lifecycleProvider=homeFragment;
        preferences = new PreferenceHelper(AppGlobals.appContext, "spName");
        cityId = preferences.getString("cityId", "");
        // The stored city name is shown as a toast as soon as the presenter is built; both stored
        // values default to an empty string.
        homeView.showToast(preferences.getString("city", ""));
    }

    /**
     * Besides returning the city name, this refreshes the cached cityId as a side effect, so call
     * it before loadMatches when the city may have changed.
     */
    @Override
    public String getCity() {
        // 重新读取cityId
        cityId = preferences.getString("cityId", "");
        return preferences.getString("city", "");
    }

    @Override
    public void loadMyTeams() {
        HttpManager.getInstance().getLoggedService().getMyTeams(HttpParams.create(),"")
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber<ApiModel<List<MyTeamBean>>>() {
                    @Override
                    public void onNext(ApiModel<List<MyTeamBean>> model) {
                        teamList = model.getData();
                        // Fires before the match request starts, so the view can already read
                        // getTeams() here.
                        view.onTeamsLoaded();

                        // A team id saved in preferences takes precedence, otherwise the first
                        // loaded team is used; e.g. saved "" with teams [T1, T2] gives T1's id.
                        // With no saved id and no teams, the empty string is passed on.
                        String teamId=preferences.getString("teamId","");
                        if (TextUtils.isEmpty(teamId)&&teamList!=null&&teamList.size()!=0){
                            teamId=teamList.get(0).getTeamId();
                        }
                        loadMatches(teamId, 1);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.hideProgress();
                        view.showError(e.getDisplayMessage());
                    }
                });
    }
    @Override
    public void loadMatches(String teamId,int match) {
        HttpManager.getInstance().getLoggedService().getHomeMatches(HttpParams.create(),cityId,teamId,match)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber<ApiModel<HomeMatchBean>>() {
                    @Override
                    public void onNext(ApiModel<HomeMatchBean> model) {
                        handleMatches(model);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                        view.hideProgress();
                    }

                    public void handleMatches(ApiModel<HomeMatchBean> model){
                        showHomeMatches(model.getData());
                    }
                });
    }


    private void showHomeMatches(HomeMatchBean data){
        // Clears earlier results first, so each response replaces the screen rather than adding to
        // it.
        view.clearMatches();

        if (data.getMatchList()!=null){
            view.showMatchList(data.getMatchList());
        }
        // showMyMatches is always called, with hasMatches true only for a non-empty match list; a
        // null list skips showMatchList but still reaches this point.
        boolean hasMatches=data.getMatchList()!=null&&data.getMatchList().size()!=0;
        view.showMyMatches(data.getMyMatchList(),hasMatches);

        if (data.getMyMatchList()!=null&&data.getMyMatchList().size()!=0){
            ArrayList<MatchListBean> myMatches= new ArrayList<>();
            // Collects my matches that have a group whose isEnroll parses to 3; a match is added
            // once per such group, so two qualifying groups add it twice, while groups "3" and "1"
            // add it once.
            for (MatchListBean matchListBean :data.getMyMatchList()) {
                for (MatchGroupBean groupBean : matchListBean.getMatchGroup()) {
                    int type = StringUtils.toInteger(groupBean.getIsEnroll());
                    if (type==3){
                        myMatches.add(matchListBean);
                    }
                }
            }
            // Schedules are shown only when at least one match qualified; otherwise the view gets
            // null for both lists.
            if (myMatches.size()!=0){
                view.showSchedules(data.getMyAgendaList(),myMatches);
            }else {
                view.showSchedules(null,null);
            }
        }else {
            view.showSchedules(null,null);
        }
    }

    @Override
    public void joinTeam(final int gameID) {
        // Asks the server for the join-limit value before any prompt is shown.
        HttpManager.getInstance().getLoggedService().checkTeamLimit(HttpParams.create())
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber<ApiModel<Integer>>() {
                    @Override
                    public void onNext(ApiModel<Integer> model) {
                        handleJoin(model);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }
                    public void handleJoin(ApiModel<Integer> model){
                        int isJoin= StringUtils.toInteger(model.getData());
                        // Any value other than 1 opens a prompt: gameID 1 gives the invite prompt
                        // and any other value the join prompt, so data 0 with gameID 2 shows the
                        // join prompt; a value of 1 shows the limit message.
                        if (isJoin!=1){
                            if (gameID==1){
                                view.showInvitePrompt();
                            }else {
                                view.showJoinPrompt();
                            }
                        }else {
                            view.showError("加入球队数量达到上限");
                        }
                    }
                });
    }

    @Override
    public List<MyTeamBean> getTeams() {
        return teamList;
    }
}
