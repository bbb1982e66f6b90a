/*
 * Drives a location detail screen: it keeps division and venue filters, fetches the dates
 * available for them, fetches a time range for the time picker and fetches ads for a venue.
 * setParameters must run before sendDate, because sendDate reads the stored ids. The time range
 * lives in mSendMatchBean, which starts at 0 to 23, may be replaced by loadSendTime and is read
 * back through getSendMatchTime. Requests run on the io scheduler and report to the view on the
 * main thread; sendDate and getAdData stop at the fragment's DESTROY event.
 */
package com.uf.publiclibrary.contract.presenters;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.VenueActivityAdBean;
import com.uf.beanlibrary.match.DatesBean;
import com.uf.beanlibrary.match.SendMatchTimeBean;
import com.uf.publiclibrary.contract.ILocationDetailContract;
import com.uf.publiclibrary.fragment.aboutwar.LocationDetailFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationDetailPresenterImpl implements ILocationDetailContract.Presenter {
    private ILocationDetailContract.View mView;
    private LocationDetailFragment mFragment;
    /**
     * Both start as empty strings, so a sendDate before setParameters sends empty ids rather than
     * null.
     */
    private String mDivisionId = "", mVenueId = "";
    private SendMatchTimeBean mSendMatchBean;

    public LocationDetailPresenterImpl(ILocationDetailContract.View mView, LocationDetailFragment mFragment) {
        this.mView = mView;
        this.mFragment = mFragment;
        // Default range 0 to 23, kept when loadSendTime fails or is never called.
        mSendMatchBean = new SendMatchTimeBean();
        mSendMatchBean.setBeginTime(0);
        mSendMatchBean.setEndTime(23);
    }

    @Override
    public void setParameters(String divisionId, String venueId, int venueSelect) {
        mDivisionId = divisionId;
        // the venue id only applies when a venue is selected
        if (venueSelect == 1) {
            mVenueId = venueId;
        } else {
            mVenueId = "";
        }
    }

    @Override
    public void sendDate() {
        RetrofitUtil
                .getInstance()
                .getProxy()
                .getSendDates(UFToken.getToken(), mDivisionId, mVenueId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<List<String>>, List<DatesBean>>() {
                    @Override
                    public List<DatesBean> call(ApiModel<List<String>> apiModel) {
                        // Runs on the io thread. Each date string becomes a DatesBean holding the
                        // raw string and the display form from TimeStampUtil.getDateWeek, in
                        // server order; an empty list yields an empty result.
                        List<DatesBean> dates = new ArrayList<>();
                        if (apiModel.getData().size() > 0) {
                            for (String data : apiModel.getData()) {
                                DatesBean bean = new DatesBean();
                                bean.setDate(data);
                                bean.setFormatDate(TimeStampUtil.getDateWeek(data));
                                dates.add(bean);
                            }
                        }
                        return dates;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<List<DatesBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<DatesBean> datesBeen) {
                        mView.addDateView(datesBeen);
                    }
                });
    }

    @Override
    public void loadSendTime() {
        RetrofitUtil
                .getInstance()
                .getProxy()
                .getSendMatchTime(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<SendMatchTimeBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // The popup is initialised on failure too, using whatever range
                        // mSendMatchBean already holds, by default 0 to 23.
                        mView.initSelectTimePopup();
                    }

                    @Override
                    public void onNext(ApiModel<SendMatchTimeBean> sendMatchTimeBeanApiModel) {
                        // The stored range is replaced before the popup is built, so the new range
                        // is in place when initSelectTimePopup runs.
                        mSendMatchBean = sendMatchTimeBeanApiModel.getData();
                        mView.initSelectTimePopup();
                    }
                });
    }

    @Override
    public void getAdData(String venueId) {
        RetrofitUtil.getInstance()
                .getProxy()
                .venueActivityAd(venueId)
                .subscribeOn(Schedulers.io())
                .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<List<VenueActivityAdBean>>>() {
                    // Ad failures are swallowed: the view gets neither a message nor an ad view.
                    @Override
                    protected void onRxError(ApiException ex) {

                    }

                    @Override
                    public void onNext(ApiModel<List<VenueActivityAdBean>> listApiModel) {
                        mView.addAdView(listApiModel.getData());
                    }
                });
    }

    @Override
    public SendMatchTimeBean getSendMatchTime() {
        return mSendMatchBean;
    }
}
