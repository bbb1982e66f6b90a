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

/**
 * Each request is bound to the activity until DESTROY, so responses that arrive after the activity
 * is destroyed are not delivered to the view.
 */
public class VideoListPresenterImpl implements VideoContract.Presenter {

    private VideoContract.View2 view;
    private SwipeBackBaseActivity activity;

    public VideoListPresenterImpl(VideoContract.View2 view, SwipeBackBaseActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void loadVideoList(String key, int pid) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadTagVideos(
                        HttpParams.getToken(),
                        key, pid)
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
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void loadVideoPage(String token, String videoId, int p) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadTeamVideoList(HttpParams.getToken(), token, videoId, p)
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
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void searchVideo(String token, String keyword) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadTeamEventVideos(HttpParams.getToken(), token, keyword)
                .map(new Func1<ApiModel<List<TeamEventVideosBean>>, List<VideoDetailBean>>() {
                    @Override
                    public List<VideoDetailBean> call(ApiModel<List<TeamEventVideosBean>> listApiModel) {
                        List<VideoDetailBean> videos;
                        // A null model yields an empty list, but a model with null data throws at
                        // the size check.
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
    public void loadVideoCommentPage(String token, String videoId, int page) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadCityVideos(HttpParams.getToken(), token, videoId, page)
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
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void likeVideo(int vid) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadSpecialVideos(HttpParams.getToken(), vid)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<SpecialVideoBean>, List<VideoDetailBean>>() {
                    @Override
                    public List<VideoDetailBean> call(ApiModel<SpecialVideoBean> videoBeanApiModel) {
                        // Null data from the server makes this line throw, and the error reaches
                        // the subscriber.
                        List<OfficeVideoBean> officeVideoList = videoBeanApiModel.getData().getOfficeVideoList();
                        List<VideoDetailBean> videoList = videoBeanApiModel.getData().getVideoList();
                        List<VideoDetailBean> videos = new ArrayList<>();

                        //官方视频转换为 VideoDetailBean，videoType 记为 1
                        if (officeVideoList != null && officeVideoList.size() > 0) {
                            for (OfficeVideoBean v : officeVideoList) {
                                VideoDetailBean videoDetailBean = new VideoDetailBean();
                                videoDetailBean.setVideoId(v.getVideoId());
                                videoDetailBean.setLogoUrl(v.getLogoUrl());
                                videoDetailBean.setTitle(v.getTitle());
                                videoDetailBean.setDescription(v.getDescription());
                                videoDetailBean.setCreateDate(v.getCreateDate());
                                videoDetailBean.setPicUrl(v.getPicUrl());
                                videoDetailBean.setVideoUrl(v.getVideoUrl());
                                videoDetailBean.setTagType(v.getTagType());
                                videoDetailBean.setTagName(v.getTagName());
                                videoDetailBean.setPraiseCount(v.getPraiseCount());
                                videoDetailBean.setHotCount(v.getHotCount());
                                videoDetailBean.setCollectionStatus(v.getCollectionStatus());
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
    public void unlikeVideo(int vid) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadCollectionList(HttpParams.getToken(), vid)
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
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void loadVideoComments(String token, int vid) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadDiyVideoList(HttpParams.getToken(), vid, 0, token)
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
                        // A null data list throws here, unlike the other handlers, which pass null
                        // to the view.
                        for (VideoDetailBean vd : data.getData()) {
                            vd.setVideoType(3);
                        }
                        view.showVideos(data.getData());
                    }
                });
    }

    @Override
    public void shareVideo(int vid) {
        HttpManager.getInstance()
                .getLoggedService()
                .loadDiyVideoList(HttpParams.getToken(), vid, 1, "")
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
                        for (VideoDetailBean vd : data.getData()) {
                            vd.setVideoType(3);
                        }
                        view.showVideos(data.getData());
                    }
                });
    }
}
