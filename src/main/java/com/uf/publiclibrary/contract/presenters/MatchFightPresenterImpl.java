/*
 * Loads a division's match schedule, giving each match a display time, a month group key and an ad
 * picture, and fetches a division's about-war info for the view. Ad pictures come from phashList
 * and picList, two lists matched by position that setAdData fills. loadData reads those lists in
 * its io-thread map, so setAdData has to run before loadData for the matches to get pictures. Both
 * requests stop at the fragment's DESTROY event and report on the main thread.
 */
package com.uf.publiclibrary.contract.presenters;

import android.text.TextUtils;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.MatchFightBean;
import com.uf.publiclibrary.contract.IMatchFightContract;
import com.uf.publiclibrary.fragment.match.MatchFightFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MatchFightPresenterImpl implements IMatchFightContract.Presenter {
    private IMatchFightContract.View mView;
    private MatchFightFragment mFragment;
    /**
     * Phase ids; the picture list at the same index in picList belongs to the phase at that index.
     */
    private List<String> phashList;
    private List<List<String>> picList;

    public MatchFightPresenterImpl(IMatchFightContract.View mView, MatchFightFragment mFragment) {
        this.mView = mView;
        this.mFragment = mFragment;
    }

    @Override
    public void setAdData(MatchScheduleAdBean adBean) {
        // Each list is replaced only when the new one is non-empty, so a null bean or empty lists
        // leave the earlier values in place.
        if(adBean != null) {
            if (adBean.getPhashList() != null && adBean.getPhashList().size() > 0) {
                phashList = adBean.getPhashList();
            }
            if(adBean.getPics() != null && adBean.getPics().size() > 0){
                picList = adBean.getPics();
            }
        }
    }

    @Override
    public void loadData(String divisionId, Integer page) {
        RetrofitUtil.getInstance()
                .getProxy()
                .getMatchFights(UFToken.getToken(),divisionId,page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<List<MatchFightBean>>, List<MatchFightBean>>() {
                    @Override
                    public List<MatchFightBean> call(ApiModel<List<MatchFightBean>> apiModel) {
                        List<MatchFightBean> lists = new ArrayList<>();
                        // Looked up once per page under phase id "0" and then given to every match
                        // whose phase id is empty.
                        String adPic = getAdData("0");
                        for (MatchFightBean bean : apiModel.getData()) {
                            // Display time and group key are both derived from beginDate through
                            // TimeStampUtil.
                            bean.setTime(TimeStampUtil.getTime(bean.getBeginDate()));
                            bean.setGroupType(TimeStampUtil.getMonthDateTimeStamp(bean.getBeginDate()));
                            // A match with its own phase id gets its own random draw, so two
                            // matches of the same phase may show different pictures.
                            if(!TextUtils.isEmpty(bean.getPhaseId()))
                                bean.setAdPic(getAdData(bean.getPhaseId()));
                            else
                                bean.setAdPic(adPic);
                            lists.add(bean);
                        }
                        return lists;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<List<MatchFightBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<List<MatchFightBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showError();
                    }

                    @Override
                    public void onNext(List<MatchFightBean> matchFightBeen) {
                        mView.showContent(matchFightBeen);
                    }
                });
    }

    @Override
    public void checkIsAboutWar(String divisionId) {
        RetrofitUtil.getInstance()
                .getProxy()
                .getAboutWarSendInfo(UFToken.getToken(),divisionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<AboutWarInfoBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<AboutWarInfoBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // The loading indicator is dismissed on both outcomes, before the message
                        // or the hand-off to the view.
                        mView.loadingDismiss();
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<AboutWarInfoBean> aboutWarInfoBeanApiModel) {
                        mView.loadingDismiss();
                        // The captured divisionId is handed on unchanged together with the info.
                        mView.toAboutWar(aboutWarInfoBeanApiModel.getData(),divisionId);
                    }
                });
    }

    // picks a random ad picture for the given phase, or "" if none
    private String getAdData(String phaseId){
        // Stays "" when phashList is null or empty, when phaseId is empty or when phaseId is not
        // in phashList.
        String picStr = "";
        if(phashList != null && phashList.size() > 0){
            if(!TextUtils.isEmpty(phaseId)) {
                // indexOf returns the first match, so a phase id listed twice always maps to the
                // earlier index.
                int index = phashList.indexOf(phaseId);
                if (index != -1 && picList != null && index < picList.size()) {
                    // A phase with no entry in picList gives "".
                    List<String> adlist = picList.get(index);

                    if(adlist != null && adlist.size() > 0) {
                        // Math.random lies in [0,1), so the cast floors into 0..size-1; with 3
                        // pictures, 0.7 gives 2.1 and index 2.
                        double random = Math.random();
                        int adIndex = (int) (random * adlist.size());
                        picStr = adlist.get(adIndex);
                    }
                }
            }
        }
        return picStr;
    }

}
