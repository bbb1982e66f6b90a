/*
 * Loads the schedule of one match for one team and shapes it for the view. loadData fetches the
 * data and fills each event's display time and month key on the io scheduler. Then, on the main
 * thread, it sets the about-war, share and rank state and shows either the list or the empty view.
 * The launch division id from that result is kept in mDivisionId, which checkIsAboutWar sends and
 * getDivision returns. Both therefore rely on an earlier successful loadData; before one they see
 * null.
 */
package com.uf.library.contract.presenter;

import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.home.MoreScheduleBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.library.contract.IMoreScheduleContract;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MoreSchedulePresenter implements IMoreScheduleContract.Presenter {

    private IMoreScheduleContract.View mView;
    /**
     * Only a non-empty launch division id overwrites it; a later result without one keeps the
     * earlier value.
     */
    private String mDivisionId;

    public MoreSchedulePresenter(IMoreScheduleContract.View view) {
        mView = view;
    }

    @Override
    public void checkIsAboutWar() {
        RetrofitUtil.getInstance().getProxy().getAboutWarSendInfo(UFToken.getToken(), mDivisionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<AboutWarInfoBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Loading is dismissed on success and on error alike.
                        mView.dismissLoading();
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<AboutWarInfoBean> aboutWarInfoBeanApiModel) {
                        mView.dismissLoading();
                        mView.toAboutWar(aboutWarInfoBeanApiModel.getData(), mDivisionId);
                    }
                });
    }

    @Override
    public void loadData(String matchId, String teamId) {
        RetrofitUtil.getInstance().getProxy().getMoreSchedule(UFToken.getToken(), matchId, teamId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<MoreScheduleBean>, MoreScheduleBean>() {
                    @Override
                    public MoreScheduleBean call(ApiModel<MoreScheduleBean> moreScheduleBeanApiModel) {
                        MoreScheduleBean scheduleBean = moreScheduleBeanApiModel.getData();
                        List<ScheduleBean> eventList = scheduleBean.getEventList();
                        // A null or empty event list is returned untouched. Otherwise it is
                        // replaced by a new list of the same beans in the same order, each now
                        // carrying its formatted time and month grouping key derived from
                        // beginDate.
                        if (eventList != null && eventList.size() != 0) {
                            List<ScheduleBean> schedules = new ArrayList<>();
                            for (ScheduleBean bean : eventList) {
                                bean.setTime(TimeStampUtil.getTime(bean.getBeginDate()));
                                bean.setGroupType(TimeStampUtil.getMonthDateTimeStamp(bean.getBeginDate()));
                                schedules.add(bean);
                            }
                            scheduleBean.setEventList(schedules);
                        }
                        return scheduleBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<MoreScheduleBean>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // A failed load only offers a retry; the about-war, share and rank state
                        // keep their earlier values.
                        mView.showRetry(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(MoreScheduleBean scheduleBean) {
                        if (StringUtils.isEmpty(scheduleBean.getLaunchDivisionId())) {
                            mView.setIsAboutWar(false);
                        } else {
                            mDivisionId = scheduleBean.getLaunchDivisionId();
                            mView.setIsAboutWar(true);
                        }

                        // Sharing needs a rank or at least one event: empty rank with null events
                        // gives false, empty rank with two events gives true.
                        if (StringUtils.isEmpty(scheduleBean.getTeamRank()) &&
                                (scheduleBean.getEventList() == null || scheduleBean.getEventList().size() == 0)) {
                            mView.isCanShare(false);
                        } else {
                            mView.isCanShare(true);
                        }

                        // The rank message is set even when it is empty.
                        mView.setRankMessage(scheduleBean.getTeamRank());

                        List<ScheduleBean> dataSource = scheduleBean.getEventList();
                        if (dataSource == null || dataSource.size() == 0) {
                            mView.showEmptyView();
                        } else {
                            mView.setDataSource(dataSource);
                        }
                    }
                });
    }

    @Override
    public String getDivision() {
        return mDivisionId;
    }
}
