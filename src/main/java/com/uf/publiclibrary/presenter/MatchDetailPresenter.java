/*
 * Runs four separate match-screen requests through the logged-in service and hands each result to
 * the view: the match detail, its dynamic data, a schedule ad and a recommend ad. Each request is
 * tied to the fragment with bindUntilEvent(FragmentEvent.DESTROY), and each API error reaches the
 * view as its display message. The detail request is the only chained one: its success stores the
 * detail and then starts the dynamic-data request with the detail's division id.
 */
package com.uf.publiclibrary.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.match.MatchDetailDataBean;
import com.uf.beanlibrary.match.MatchDetailDynamicDataBean;
import com.uf.publiclibrary.contract.MatchDetailContract;
import com.uf.publiclibrary.fragment.match.MatchTopicFragment;

public class MatchDetailPresenter implements MatchDetailContract.Presenter {
    private MatchDetailContract.View view;
    private MatchTopicFragment fragment;
    /**
     * Preference store opened under the name "spName"; only its "cityId" entry is read, and that
     * value goes into the detail request.
     */
    private PreferenceHelper spStorage;

    /**
     * Last match detail received; written only on a successful detail response, just before the
     * view is asked to show it.
     */
    private MatchDetailDataBean detailData;

    public MatchDetailPresenter(MatchDetailContract.View view, MatchTopicFragment fragment) {
        this.view = view;
        this.fragment = fragment;

        spStorage = new PreferenceHelper(AppGlobals.context, "spName");
    }

    @Override
    public void loadDynamic(String matchId, String groupId) {
        // Sends the token, both ids and the stored city id. Of the four requests, only this one
        // hides the loading indicator before showing an API error.
        HttpManager.getInstance().getLoggedService()
                .getMatchDetail(HttpParams.getToken(), matchId, groupId, spStorage.getString("cityId", ""))
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber<ApiModel<MatchDetailDataBean>>() {
                    @Override
                    public void onNext(ApiModel<MatchDetailDataBean> apiModel) {
                        handleDetail(apiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.hideLoading();
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleDetail(ApiModel<MatchDetailDataBean> apiModel) {
                        // The detail is stored, then shown, and then its match group's division id
                        // and the original groupId start the dynamic-data request; that second
                        // request needs the detail, so it cannot start until this one succeeds.
                        detailData = apiModel.getData();

                        view.showDetail(detailData);

                        unsubscribeMatch(detailData.getMatchGroup().getDivisionId(),groupId);

                    }
                });

    }

        @Override
    public void unsubscribeMatch(String matchId, String groupId) {
        // Fetches the dynamic data for the given ids and passes it to the view unchanged; besides
        // direct calls, it runs after every successful detail load, so each detail load also
        // refreshes this data.
        HttpManager.getInstance().getLoggedService()
                .getMatchDynamicData(HttpParams.getToken(), matchId, groupId)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber<ApiModel<MatchDetailDynamicDataBean>>() {
                    @Override
                    public void onNext(ApiModel<MatchDetailDynamicDataBean> apiModel) {
                        handleDynamic(apiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleDynamic(ApiModel<MatchDetailDynamicDataBean> apiModel) {
                        view.showDynamic(apiModel.getData());
                    }
                });

    }

    @Override
    public void loadDetail(String matchId) {
        // Requests the schedule ad by match id alone, without the token that the other three
        // requests send, and hands the bean to the view.
        HttpManager.getInstance().getLoggedService()
                .getMatchScheduleAd(matchId)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber<ApiModel<MatchScheduleAdBean>>() {
                    @Override
                    public void onNext(ApiModel<MatchScheduleAdBean> apiModel) {
                        handleScheduleAd(apiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleScheduleAd(ApiModel<MatchScheduleAdBean> apiModel) {
                        view.showScheduleAd(apiModel.getData());
                    }
                });
    }


    @Override
    public void subscribeMatch(String divisionId) {
        // Requests the recommend ad for a division id with the token and passes the bean straight
        // to the view; on an API error only a message is shown.
        HttpManager.getInstance().getLoggedService()
                .getRecommendAd(HttpParams.getToken(), divisionId)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .a(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber<ApiModel<RecommendAdBean>>() {

                    @Override
                    public void onNext(ApiModel<RecommendAdBean> apiModel) {
                        handleRecommendAd(apiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleRecommendAd(ApiModel<RecommendAdBean> apiModel) {
                        view.showRecommendAd(apiModel.getData());

                    }
                });
    }

}
