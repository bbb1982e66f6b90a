/*
 * Loads the data for a match-topic screen and pushes each result to the view: basic match details,
 * dynamic details, a schedule ad and a photo ad. Every request runs on the IO scheduler and
 * delivers on the Android main thread. Each is also bound to the fragment's DESTROY event, so
 * results that arrive after the fragment is destroyed are dropped. loadBasicData chains into
 * loadDynamicData, because the division id that the dynamic request needs only comes from the
 * basic response. Any failure shows the error's display message, and only a failed basic load also
 * offers a retry.
 */
package com.uf.publiclibrary.contract.presenters;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.match.MatchDetailDataBean;
import com.uf.beanlibrary.match.MatchDetailDynamicDataBean;
import com.uf.publiclibrary.contract.IMatchTopicsContract;
import com.uf.publiclibrary.fragment.match.MatchTopicsFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchTopicPresenterImpl implements IMatchTopicsContract.Presenter {
    private IMatchTopicsContract.View mView;
    private SPUtil mSp;
    private MatchTopicsFragment mFragment;
    /**
     * Last basic response received; it is set in onNext before the view and the chained dynamic
     * load read it.
     */
    private MatchDetailDataBean mBasicData;

    public MatchTopicPresenterImpl(IMatchTopicsContract.View mView, MatchTopicsFragment fragment) {
        this.mView = mView;
        this.mFragment = fragment;
        // Preferences file from which "cityId" is read on every basic load.
        mSp = new SPUtil(InitContext.context, "spName");
    }

    @Override
    public void loadBasicData(String matchGroupId, final String teamId) {
        // The city id is sent as "" when none has been stored under "cityId".
        RetrofitUtil.getInstance().getProxy().getMatchDetailData(UFToken.getToken(), matchGroupId, teamId, mSp.getString("cityId", "")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mFragment.<ApiModel<MatchDetailDataBean>>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new AbsRxSubscriber<ApiModel<MatchDetailDataBean>>() {
            @Override
            protected void onRxError(ApiException e) {
                // Retry appears only here, because without basic data the dynamic data is never
                // requested either.
                mView.showRetry();
                mView.showMessage(e.getDisplayMessage());
            }

            @Override
            public void onNext(ApiModel<MatchDetailDataBean> matchDetailDataBeanApiModel) {
                mBasicData = matchDetailDataBeanApiModel.getData();
                mView.setBasicData(mBasicData);
                // teamId is final so this subscriber can capture it, and the dynamic load reuses
                // the same team together with the division id of the freshly received match group.
                loadDynamicData(mBasicData.getMatchGroup().getDivisionId(), teamId);
            }
        });


    }

    @Override
    public void loadDynamicData(String divisionId, String teamId) {
        RetrofitUtil.getInstance().getProxy().getMatchDetailDynamicData(UFToken.getToken(), divisionId, teamId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mFragment.<ApiModel<MatchDetailDynamicDataBean>>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new AbsRxSubscriber<ApiModel<MatchDetailDynamicDataBean>>() {
            @Override
            protected void onRxError(ApiException e) {
                // No retry here: the basic data is already on screen, so only the message is
                // shown.
                mView.showMessage(e.getDisplayMessage());
            }

            @Override
            public void onNext(ApiModel<MatchDetailDynamicDataBean> matchDetailDynamicDataBeanApiModel) {
                mView.setDynamicData(matchDetailDynamicDataBeanApiModel.getData());

            }
        });
    }

    @Override
    public void matchScheduleAd(String divisionId) {
        // Unlike the other requests here, the schedule ad request sends no token, only the
        // division id.
        RetrofitUtil.getInstance().getProxy().matchScheduleAD(divisionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mFragment.<ApiModel<MatchScheduleAdBean>>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new AbsRxSubscriber<ApiModel<MatchScheduleAdBean>>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.showMessage(e.getDisplayMessage());

            }

            @Override
            public void onNext(ApiModel<MatchScheduleAdBean> matchScheduleAdBeanApiModel) {
                mView.setScheduleAd(matchScheduleAdBeanApiModel.getData());

            }
        });


    }

    @Override
    public void matchPhotosAd(String groupId) {
        // The photo ad uses the recommendAd endpoint keyed by the group id passed in.
        RetrofitUtil.getInstance().getProxy().recommendAd(UFToken.getToken(), groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mFragment.<ApiModel<RecommendAdBean>>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new AbsRxSubscriber<ApiModel<RecommendAdBean>>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.showMessage(e.getDisplayMessage());

            }

            @Override
            public void onNext(ApiModel<RecommendAdBean> recommendAdBeanApiModel) {
                mView.setPhotosAd(recommendAdBeanApiModel.getData());
            }
        });

    }
}
