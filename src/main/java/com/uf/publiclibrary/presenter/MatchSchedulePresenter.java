/*
 * Builds the fight list for a division: a paged request is mapped into fights that carry a
 * formatted time, a date group and an ad picture, and the view then shows them. Ad pictures come
 * from two parallel lists saved by setScheduleAd, where the phase id at index i selects the
 * picture list at index i. setScheduleAd therefore has to run before the fight response arrives
 * for fights to get pictures. A second request loads the about-war info for the same division.
 */
package com.uf.publiclibrary.presenter;

import android.text.TextUtils;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.MatchFightBean;
import com.uf.publiclibrary.contract.MatchFightContract;
import com.uf.publiclibrary.fragment.match.MatchFightFragment;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class MatchSchedulePresenter implements MatchFightContract.Presenter {
    private MatchFightContract.View2 view;
    private MatchFightFragment fragment;

    /**
     * Phase ids; position i pairs with picList position i. Stays null until a schedule ad with a
     * non-empty phase list arrives.
     */
    private List<String> phashList;
    private List<List<String>> picList;

    public MatchSchedulePresenter(MatchFightContract.View2 view, MatchFightFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void setScheduleAd(MatchScheduleAdBean scheduleAd) {
        // Each list is replaced only when the new one is non-empty, so a null or empty list in a
        // later ad keeps the earlier value instead of clearing it.
        if (scheduleAd != null) {
            if (scheduleAd.getPhashList() != null && scheduleAd.getPhashList().size() > 0) {
                phashList = scheduleAd.getPhashList();
            }

            if (scheduleAd.getPics() != null && scheduleAd.getPics().size() > 0) {
                picList = scheduleAd.getPics();
            }
        }
    }

    @Override
    public void loadFights(String divisionId, Integer page) {
        HttpManager.getInstance().getLoggedService()
                .loadWaitResponseList(HttpParams.getToken(), divisionId, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ApiModel<List<MatchFightBean>>, List<MatchFightBean>>() {
                    @Override
                    public List<MatchFightBean> call(ApiModel<List<MatchFightBean>> apiModel) {
                        List<MatchFightBean> fights = new ArrayList<>();

                        // The fallback picture is drawn once per response, so every fight without
                        // a phase id in one page shares the same picture, while each fight with a
                        // phase id draws its own.
                        String emptyAdPic = pickAdPic("0");

                        for (MatchFightBean fight : apiModel.getData()) {
                            fight.setTime(DateUtils.formatTime(fight.getBeginDate()));
                            fight.setGroupType(DateUtils.getDateGroup(fight.getBeginDate()));

                            // Example: with phashList ["1","2"] and picList [[a,b],[c]], phase "2"
                            // finds index 1 and always gets c, phase "1" gets a or b at random,
                            // and phase "3" finds nothing and gets pickAdPic's no-match result.
                            if (!TextUtils.isEmpty(fight.getPhaseId())) {
                                String adPic = pickAdPic(fight.getPhaseId());
                                fight.setAdPic(adPic);
                            } else {
                                fight.setAdPic(emptyAdPic);
                            }

                            fights.add(fight);
                        }

                        return fights;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(fragment.<List<MatchFightBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<List<MatchFightBean>>() {
                    @Override
                    public void onNext(List<MatchFightBean> matchFightBeans) {
                        handleFights(matchFightBeans);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // On an API error the view is told to show the retry view, not an error
                        // message.
                        view.showRetry();
                    }

                    public void handleFights(List<MatchFightBean> list) {
                        view.showFights(list);
                    }
                });
    }



    @Override
    public void loadAboutWarInfo(String divisionId) {
        // Loads the about-war info for a division; loading is hidden on success as well as on
        // error, and on success the division id goes back to the view with the data.
        HttpManager.getInstance().getLoggedService()
                .loadWarUserInfo(HttpParams.getToken(), divisionId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(fragment.<ApiModel<AboutWarInfoBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<AboutWarInfoBean>>() {
                    @Override
                    public void onNext(ApiModel<AboutWarInfoBean> apiModel) {
                        handleAboutWar(apiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.hideLoading();
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleAboutWar(ApiModel<AboutWarInfoBean> apiModel) {
                        view.hideLoading();
                        view.showAboutWar(apiModel.getData(), divisionId);
                    }
                });
    }

    /** Picks a random ad picture for the given phase, or "" if none matches. */
    private String pickAdPic(String phaseId) {
        String adPic = "";
        if (phashList != null && phashList.size() > 0) {
            if (!TextUtils.isEmpty(phaseId)) {
                // indexOf takes the first match, so a repeated phase id always maps to its first
                // position; the index must also lie inside picList, since the two lists can differ
                // in length.
                int index = phashList.indexOf(phaseId);
                if (index != -1 && picList != null && index < picList.size()) {
                    List<String> pics = picList.get(index);
                    if (pics != null && pics.size() > 0) {
                        // Math.random() is in [0, 1), so pos runs from 0 to size - 1; with three
                        // pictures, 0.7 gives 2.1 and index 2.
                        int pos = (int) (Math.random() * pics.size());
                        adPic = pics.get(pos);
                    }
                }
            }
        }

        return adPic;
    }
}
