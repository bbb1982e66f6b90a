/*
 * Loads a team's schedule for a match group and, on request, the info for the launch division that
 * schedule names. loadMoreSchedules fetches on the IO scheduler and stamps each event with a
 * formatted time and a group type taken from its begin date while still off the main thread. It
 * then updates the rank, launch entry and list views on the main thread. The launchDivisionId it
 * stores is what loadAboutWarInfo sends, so that call depends on an earlier successful schedule
 * load.
 */
package com.uf.home.presenter;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.home.MoreScheduleBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.home.contract.ScheduleContract;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class SchedulePresenterImpl implements ScheduleContract.SchedulePresenter {
    private ScheduleContract.ScheduleView view;
    /**
     * Set only when a schedule response carries a non-empty id; an empty id leaves the previous
     * value in place, and the field is null before any such response.
     */
    private String launchDivisionId;

    public SchedulePresenterImpl(ScheduleContract.ScheduleView view) {
        this.view = view;
    }
    @Override
    public void loadAboutWarInfo() {
        // Sends whatever launchDivisionId holds at call time and passes that same id back to the
        // view with the result.
        HttpManager.getInstance().getLoggedService().loadWarUserInfo(HttpParams.create(),launchDivisionId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<AboutWarInfoBean>>() {
                    @Override
                    public void onNext(ApiModel<AboutWarInfoBean> model) {
                        handleAboutWarInfo(model);
                    }

                    public void handleAboutWarInfo(ApiModel<AboutWarInfoBean> model){
                        // Progress is hidden on both success and API error.
                        view.hideProgress();
                        view.showAboutWarInfo(model.getData(),launchDivisionId);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.hideProgress();
                        view.showError(e.getDisplayMessage());
                    }
                });
    }
    @Override
    public void loadMoreSchedules(String matchGroupId,String teamId) {
        HttpManager.getInstance().getLoggedService().loadUserSchedule(HttpParams.create(),matchGroupId,teamId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ApiModel<MoreScheduleBean>, MoreScheduleBean>() {
                    @Override
                    public MoreScheduleBean call(ApiModel<MoreScheduleBean> model) {
                        return toMoreSchedule(model);
                    }
                    public MoreScheduleBean toMoreSchedule(ApiModel<MoreScheduleBean> model) {
                        MoreScheduleBean schedule=model.getData();
                        List<ScheduleBean> scheduleBeans=schedule.getEventList();
                        if (scheduleBeans!=null&&scheduleBeans.size()!=0){
                            // The beans are changed in place and collected into a new list, with
                            // both time and groupType taken from beginDate; a null or empty event
                            // list is returned untouched.
                            List<ScheduleBean> newBeans=new ArrayList<>();
                            for (ScheduleBean scheduleBean:scheduleBeans){
                                scheduleBean.setTime(DateUtils.formatTime(scheduleBean.getBeginDate()));
                                scheduleBean.setGroupType(DateUtils.getGroupType(scheduleBean.getBeginDate()));
                                newBeans.add(scheduleBean);
                            }
                            schedule.setEventList(newBeans);
                        }
                        return schedule;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<MoreScheduleBean>() {
                    @Override
                    public void onNext(MoreScheduleBean bean) {
                        handleMoreSchedules(bean);
                    }
                    @Override
                    protected void onApiError(ApiException e) {
                        // Load failures go to showMoreError, and progress is not hidden on this
                        // path.
                        view.showMoreError(e.getDisplayMessage());
                    }
                    public void handleMoreSchedules(MoreScheduleBean bean){
                        // The launch entry is shown only when the response names a division.
                        if (StringUtils.isEmpty(bean.getLaunchDivisionId())){
                            view.showLaunchEntry(false);
                        }else {
                            launchDivisionId=bean.getLaunchDivisionId();
                            view.showLaunchEntry(true);
                        }
                        // Rank stays hidden only when the rank is empty and there are no events as
                        // well; e.g. rank "" with two events still shows it.
                        if (StringUtils.isEmpty(bean.getTeamRank())&&(bean.getEventList()==null||bean.getEventList().size()==0)){
                            view.setRankVisible(false);
                        }else {
                            view.setRankVisible(true);
                        }
                        // The rank text is passed on even when empty.
                        view.showTeamRank(bean.getTeamRank());
                        List<ScheduleBean> schedules=bean.getEventList();
                        if (schedules!=null&&schedules.size()!=0){
                            view.showScheduleList(schedules);
                        }else {
                            view.showEmptySchedules();
                        }
                    }
                });
    }
}
