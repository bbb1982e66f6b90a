/*
 * Loads several kinds of video list, by tag, team, team event, city, recommendation, collection
 * and two user-video queries, and hands each one to view.showVideos. Every request sends the login
 * token, runs on the io scheduler, delivers on the main thread and is bound to the activity until
 * DESTROY. Two requests reshape the response with map before delivery: one flattens per-event
 * groups, and the other merges official and regular videos. The two user-video queries set
 * videoType 3 on every item, and converted official videos get videoType 1. Every failure only
 * shows the API's display message.
 */
package com.uf.publiclibrary.presenter;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.OfficeVideoBean;
import com.uf.beanlibrary.video.SpecialVideoBean;
import com.uf.beanlibrary.video.TeamEventVideosBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.contract.VideoContract;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoListPresenterImpl implements VideoContract.Presenter {

    private VideoContract.View2 view;
    /**
     * The activity is used only for bindUntilEvent, which ties each request's lifetime to the
     * activity's.
     */
    private SwipeBackBaseActivity activity;

    public VideoListPresenterImpl(VideoContract.View2 view, SwipeBackBaseActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void getTagVideos(String tagType, int page) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadTagVideos(
                        HttpParams.getToken(),
                        tagType, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<List<VideoDetailBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel<List<VideoDetailBean>> data){
                        // The data is passed on exactly as received, even when null or empty, so
                        // the view decides how to treat the end of the list.
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void teamVideos(String matchGroupId, String teamId, int page) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadTeamVideoList(HttpParams.getToken(), matchGroupId, teamId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<List<VideoDetailBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel<List<VideoDetailBean>> data){
                        // This works like getTagVideos but is filtered by match group and team.
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void teamEventVideos(String eventId, String teamId) {
        // This request takes no page argument. map turns the grouped response into one flat list
        // before it reaches the subscriber.
        HttpManager.getInstance()
                .getLoggedService()
                .loadTeamEventVideos(HttpParams.getToken(), eventId, teamId)
                .map(new Func1<ApiModel<List<TeamEventVideosBean>>, List<VideoDetailBean>>() {
                    @Override
                    public List<VideoDetailBean> call(ApiModel<List<TeamEventVideosBean>> listApiModel) {
                        List<VideoDetailBean> videos;
                        // With two event groups holding 3 and 2 videos, the result is one list of
                        // 5 in group order. A null model or an empty data list gives an empty
                        // list, never null.
                        if (listApiModel != null && listApiModel.getData().size() > 0) {
                            videos = new ArrayList<>();
                            for (TeamEventVideosBean teamEvent : listApiModel.getData()) {
                                videos.addAll(teamEvent.getVideos());
                            }
                        } else {
                            videos = new ArrayList<>();
                        }

                        return videos;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // onNext receives the flattened list built by map, not an ApiModel.
                        handleResult((List<VideoDetailBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleResult(List<VideoDetailBean> videos){
                        view.showVideos(videos);

                    }
                });
    }

    @Override
    public void sameCityVideo(String teamId, String cityId, int page) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadCityVideos(HttpParams.getToken(), teamId, cityId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<List<VideoDetailBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel<List<VideoDetailBean>> data){
                        // This works like getTagVideos, but the request sends teamId and cityId.
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void getRecommendVideos(int page) {
        // subscribeOn applies to the whole chain, so the conversion in map also runs on the io
        // thread.
        HttpManager.getInstance()
                .getLoggedService()
                .loadSpecialVideos(HttpParams.getToken(), page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<SpecialVideoBean>, List<VideoDetailBean>>() {
                    @Override
                    public List<VideoDetailBean> call(ApiModel<SpecialVideoBean> videoBeanApiModel) {
                        // Official videos are converted and added first, then the regular videos
                        // are appended unchanged. For example, 2 official and 3 regular videos
                        // give a list of 5 in which the first two have videoType 1. Either list
                        // may be null or empty and is then skipped.
                        List<OfficeVideoBean> officeVideoList = videoBeanApiModel.getData().getOfficeVideoList();
                        List<VideoDetailBean> videoList = videoBeanApiModel.getData().getVideoList();
                        List<VideoDetailBean> videos = new ArrayList<>();

                        //官方视频转换为 VideoDetailBean，videoType 记为 1
                        if (officeVideoList != null && officeVideoList.size() > 0) {
                            for (OfficeVideoBean officeVideo : officeVideoList) {
                                // Each official video is copied field by field into a new
                                // VideoDetailBean, so the view handles only one bean type.
                                VideoDetailBean videoDetailBean = new VideoDetailBean();
                                videoDetailBean.setVideoId(officeVideo.getVideoId());
                                videoDetailBean.setLogoUrl(officeVideo.getLogoUrl());
                                videoDetailBean.setTitle(officeVideo.getTitle());
                                videoDetailBean.setDescription(officeVideo.getDescription());
                                videoDetailBean.setCreateDate(officeVideo.getCreateDate());
                                videoDetailBean.setPicUrl(officeVideo.getPicUrl());
                                videoDetailBean.setVideoUrl(officeVideo.getVideoUrl());
                                videoDetailBean.setTagType(officeVideo.getTagType());
                                videoDetailBean.setTagName(officeVideo.getTagName());
                                videoDetailBean.setPraiseCount(officeVideo.getPraiseCount());
                                videoDetailBean.setHotCount(officeVideo.getHotCount());
                                videoDetailBean.setCollectionStatus(officeVideo.getCollectionStatus());
                                videoDetailBean.setVideoType(1);
                                videos.add(videoDetailBean);
                            }
                        }

                        if (videoList != null && videoList.size() > 0) {
                            videos.addAll(videoList);
                        }

                        return videos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((List<VideoDetailBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleResult(List<VideoDetailBean> videos){
                        view.showVideos(videos);

                    }
                });
    }

    @Override
    public void myCollectionVideo(int page) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadCollectionList(HttpParams.getToken(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<List<VideoDetailBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel<List<VideoDetailBean>> data){
                        // The collection list is passed on unchanged and keeps the videoType
                        // values from the server.
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void interestingVideo(String tagType, int page) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadDiyVideoList(HttpParams.getToken(), page, 0, tagType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<List<VideoDetailBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleResult(ApiModel<List<VideoDetailBean>> data){
                        // Every returned video is set to videoType 3, overwriting the server's
                        // value, before the list is shown. An empty list passes straight through.
                        for (VideoDetailBean video : data.getData()) {
                            video.setVideoType(3);
                        }
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void myPublishVideoList(int page) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadDiyVideoList(HttpParams.getToken(), page, 1, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<List<VideoDetailBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleResult(ApiModel<List<VideoDetailBean>> data){
                        // This is the same marking as in interestingVideo, applied to the results
                        // of the second loadDiyVideoList query.
                        for (VideoDetailBean video : data.getData()) {
                            video.setVideoType(3);
                        }
                        view.showVideos(data.getData());
                    }
                });
    }
}
