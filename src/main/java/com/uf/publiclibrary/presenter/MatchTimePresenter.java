/*
 * Feeds a match-time screen. setParameters stores the division and venue ids, loadDates fetches
 * the available dates for them and wraps each in a DatesBean with a formatted copy, loadSendTime
 * fetches the allowed time range into matchTime, and loadVenueAds fetches ads for a venue.
 * loadDates must follow setParameters, since it reads the ids that call stores. getMatchTime lets
 * the view read the range once initTimePicker has been signalled.
 */
package com.uf.publiclibrary.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.VenueActivityAdBean;
import com.uf.beanlibrary.match.DatesBean;
import com.uf.beanlibrary.match.SendMatchTimeBean;
import com.uf.publiclibrary.contract.MatchTimeContract;
import com.uf.publiclibrary.fragment.aboutwar.LocationDetailFragment;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class MatchTimePresenter implements MatchTimeContract.Presenter {
    private MatchTimeContract.View2 view;
    private LocationDetailFragment fragment;
    /**
     * Current time range; replaced whole by the server bean on each successful loadSendTime.
     */
    private SendMatchTimeBean matchTime;
    /**
     * Both ids keep their initial values until setParameters runs; loadDates sends whatever is
     * stored when it is called.
     */
    private String divisionId = "";
    private String venueId = "";

    public MatchTimePresenter(MatchTimeContract.View2 view, LocationDetailFragment fragment) {
        this.view = view;
        this.fragment = fragment;

        // The bean starts as the whole-day range 0 to 23, so getMatchTime returns a usable value
        // before loadSendTime has replaced it.
        matchTime = new SendMatchTimeBean();
        matchTime.setBeginTime(0);
        matchTime.setEndTime(23);
    }

    @Override
    public void setParameters(String divisionId, String venueId, int venueType) {
        this.divisionId = divisionId;
        // The venue id is kept only for venue type 1. Every other type clears it to "", so
        // loadDates then queries by division id alone.
        if (venueType == 1) {
            this.venueId = venueId;
        } else {
            this.venueId = "";
        }
    }

    @Override
    public void loadDates() {
        // The division and venue ids are read from the fields at call time, so a later
        // setParameters only affects the next call.
        HttpManager.getInstance().getLoggedService()
                .loadSendDates(HttpParams.getToken(), divisionId, venueId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ApiModel<List<String>>, List<DatesBean>>() {
                    @Override
                    public List<DatesBean> call(ApiModel<List<String>> apiModel) {
                        List<DatesBean> list = new ArrayList<>();
                        // Dates keep the server's order, and each bean holds the raw string
                        // alongside its DateUtils.formatDate form. An empty data list yields an
                        // empty list, which still reaches showDates.
                        if (apiModel.getData().size() > 0) {
                            for (String date : apiModel.getData()) {
                                DatesBean datesBean = new DatesBean();
                                datesBean.setDate(date);
                                datesBean.setFormatDate(DateUtils.formatDate(date));
                                list.add(datesBean);
                            }
                        }
                        return list;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(fragment.<List<DatesBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<List<DatesBean>>() {
                    @Override
                    public void onNext(List<DatesBean> datesBeans) {
                        handleDates(datesBeans);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleDates(List<DatesBean> list) {
                        view.showDates(list);
                    }
                });
    }


    @Override
    public void loadSendTime() {
        // Only the token is sent, so the range does not depend on the division or venue.
        HttpManager.getInstance().getLoggedService()
                .loadSendTimes(HttpParams.getToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<SendMatchTimeBean>>() {
                    @Override
                    public void onNext(ApiModel<SendMatchTimeBean> response) {
                        handleMatchTime(response);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // The view gets initTimePicker on an API error as well as on success. On
                        // error the stored match time is left unchanged.
                        view.initTimePicker();
                    }

                    public void handleMatchTime(ApiModel<SendMatchTimeBean> apiModel) {
                        // The new bean is stored before initTimePicker, so getMatchTime already
                        // returns the server range when the view is told to build its picker.
                        matchTime = apiModel.getData();

                        view.initTimePicker();
                    }
                });
    }

    @Override
    public void loadVenueAds(String venueId) {
        // Uses the venueId argument, not the field set by setParameters, so ads load even for
        // venue types whose stored id was cleared. An API error makes no call on the view.
        HttpManager.getInstance().getLoggedService()
                .loadVenueActivities(venueId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .compose(fragment.<ApiModel<List<VenueActivityAdBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<List<VenueActivityAdBean>>>() {
                    @Override
                    public void onNext(ApiModel<List<VenueActivityAdBean>> listApiModel) {
                        handleVenueAds(listApiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {

                    }

                    public void handleVenueAds(ApiModel<List<VenueActivityAdBean>> apiModel) {
                        view.showVenueAds(apiModel.getData());
                    }
                });
    }

    @Override
    public SendMatchTimeBean getMatchTime() {
        // Returns the constructor's 0 to 23 bean until a loadSendTime succeeds and the server's
        // bean after that, as the same object the presenter holds, not a copy.
        return matchTime;
    }
}
