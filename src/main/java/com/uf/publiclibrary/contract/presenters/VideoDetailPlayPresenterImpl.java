/*
 * Fetches lists of video details from several remote endpoints for a video playback screen and
 * hands each list to the view. Each public method builds the same Rx chain: call the API proxy
 * with the current token, subscribe on the io scheduler, optionally reshape the response, deliver
 * on the Android main thread, and bind the subscription to the activity so it ends at DESTROY. A
 * success result goes to mView.videoList and a failure goes to mView.showMessage with the
 * exception's display message. The view and activity, set once in the constructor, are the only
 * state the calls share. Some methods stamp a videoType value on each item (1 for converted
 * official videos, 3 for DIY lists) before passing the list on.
 */
package com.uf.publiclibrary.contract.presenters;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.OfficeVideoBean;
import com.uf.beanlibrary.video.SpecialVideoBean;
import com.uf.beanlibrary.video.TeamEventVideosBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.contract.IVideoDetailPlayContract;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoDetailPlayPresenterImpl implements IVideoDetailPlayContract.Presenter {


    /**
     * Receives every result list and every error message from all the fetch methods.
     */
    private IVideoDetailPlayContract.View mView;
    /**
     * Supplies bindUntilEvent, so each subscription is released when this activity reaches DESTROY
     * and no callback reaches the view afterwards.
     */
    private SwipeBackBaseActivity mActivity;

    public VideoDetailPlayPresenterImpl(IVideoDetailPlayContract.View view, SwipeBackBaseActivity mActivity) {
        this.mView = view;
        this.mActivity = mActivity;
    }

    @Override
    public void getRecommendVideos(int page) {
        // Merges two lists from one response into a single list of VideoDetailBean, so the view
        // gets one type whatever the source.
        RetrofitUtil.getInstance()
                .getProxy()
                .specialVideos(UFToken.getToken(), page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<SpecialVideoBean>, List<VideoDetailBean>>() {
                    @Override
                    public List<VideoDetailBean> call(ApiModel<SpecialVideoBean> specialVideoBeanApiModel) {
                        // Both lists are read from the same data object, and either may be null or
                        // empty.
                        List<OfficeVideoBean> officeVideoList = specialVideoBeanApiModel.getData().getOfficeVideoList();
                        List<VideoDetailBean> videoList = specialVideoBeanApiModel.getData().getVideoList();
                        List<VideoDetailBean> videoDetailList = new ArrayList<>();
                        // Official videos are converted and placed ahead of the regular ones
                        if (officeVideoList != null && officeVideoList.size() > 0) {
                            // Copies each official video field by field into a new
                            // VideoDetailBean, because the view only accepts that type.
                            for (OfficeVideoBean bean : officeVideoList
                                    ) {
                                VideoDetailBean videoBean = new VideoDetailBean();
                                videoBean.setVideoId(bean.getVideoId());
                                videoBean.setLogoUrl(bean.getLogoUrl());
                                videoBean.setTitle(bean.getTitle());
                                videoBean.setDescription(bean.getDescription());
                                videoBean.setCreateDate(bean.getCreateDate());
                                videoBean.setPicUrl(bean.getPicUrl());
                                videoBean.setVideoUrl(bean.getVideoUrl());
                                videoBean.setTagType(bean.getTagType());
                                videoBean.setTagName(bean.getTagName());
                                videoBean.setPraiseCount(bean.getPraiseCount());
                                videoBean.setHotCount(bean.getHotCount());
                                videoBean.setCollectionStatus(bean.getCollectionStatus());
                                videoBean.setCollectionCount(bean.getCollectionCount());
                                // Type 1 marks items that came from the official list. For
                                // example, 2 official and 3 regular videos give a list of 5, with
                                // the two type-1 items at index 0 and 1.
                                videoBean.setVideoType(1);
                                videoDetailList.add(videoBean);
                            }
                        }
                        // Regular videos are appended as the same objects, not copies, and keep
                        // whatever videoType the server sent. If both lists are null or empty, the
                        // result is an empty list, never null.
                        if (videoList != null && videoList.size() > 0) videoDetailList.addAll(videoList);


                        // This map runs on the io thread, so the field copying stays off the main
                        // thread.
                        return videoDetailList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<List<VideoDetailBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Every method reports failure the same way, so the view cannot tell which
                        // request failed.
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<VideoDetailBean> videos) {
                        // The merged list, possibly empty, reaches the view on the main thread.
                        mView.videoList(videos);
                    }
                });
    }

    @Override
    public void getTagVideos(String tagType, int page) {
        // Fetches one page of videos for a tag and passes the response data to the view unchanged.
        RetrofitUtil.getInstance()
                .getProxy()
                .getTagVideos(UFToken.getToken(), tagType, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> listApiModel) {
                        // The list is forwarded exactly as the server returned it, with no
                        // videoType set here.
                        mView.videoList(listApiModel.getData());
                    }
                });
    }

    @Override
    public void teamVideos(String matchGroupId, String teamId, int page) {
        // Same shape as getTagVideos, but the page is selected by match group and team.
        RetrofitUtil.getInstance()
                .getProxy()
                .teamVideosList(UFToken.getToken(), matchGroupId, teamId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> listApiModel) {
                        mView.videoList(listApiModel.getData());
                    }
                });
    }

    @Override
    public void teamEventVideos(String eventId, String teamId) {
        // Flattens the per-event groups of a team into one list. The map sits before subscribeOn,
        // but it still runs on the io thread, because subscribeOn moves the whole upstream
        // subscription, wherever it is placed.
        RetrofitUtil.getInstance()
                .getProxy()
                .teamEventVideos(UFToken.getToken(), eventId, teamId)
                .map(new Func1<ApiModel<List<TeamEventVideosBean>>, List<VideoDetailBean>>() {
                    @Override
                    public List<VideoDetailBean> call(ApiModel<List<TeamEventVideosBean>> listApiModel) {
                        List<VideoDetailBean> list;
                        // A null model or an empty data list both produce an empty list, so the
                        // view always receives a list and never null.
                        if (listApiModel != null && listApiModel.getData().size() > 0) {
                            list = new ArrayList<>();
                            // Groups are joined in response order. For example, groups of 2 and 3
                            // videos give 5 items, with the first group's videos first.
                            for (TeamEventVideosBean bean : listApiModel.getData()
                                    ) {
                                list.addAll(bean.getVideos());
                            }

                        } else {
                            list = new ArrayList<>();
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<List<VideoDetailBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<VideoDetailBean> list) {
                        // Unlike the paged methods, this one takes no page number, so each call
                        // delivers the full result at once.
                        mView.videoList(list);
                    }
                });
    }

    @Override
    public void sameCityVideo(String teamId, String cityId, int page) {
        // Fetches one page of videos matching both the team and the city, and forwards the data
        // unchanged.
        RetrofitUtil.getInstance().getProxy()
                .cityVideos(UFToken.getToken(), teamId, cityId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> data) {
                        mView.videoList(data.getData());
                    }
                });
    }

    @Override
    public void myCollectionVideo(int page) {
        // Fetches one page of the user's collected videos. Only the token identifies the user.
        RetrofitUtil.getInstance()
                .getProxy()
                .myCollectionList(UFToken.getToken(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> apiModel) {
                        mView.videoList(apiModel.getData());
                    }
                });
    }

    @Override
    public void interestingVideo(String tagType, int page) {
        // Calls the same DIY endpoint as myPublishVideoList. The two calls differ only in the flag
        // argument (0 here, 1 there) and in the tag passed (tagType here, an empty string there).
        RetrofitUtil.getInstance()
                .getProxy().getDIYVideos(UFToken.getToken(), page, 0, tagType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> data) {
                        for (VideoDetailBean bean : data.getData()) {
                            // Sets type 3 on each item in place, on the main thread, just before
                            // the list reaches the view. Server-sent types are overwritten.
                            bean.setVideoType(3);
                        }
                        mView.videoList(data.getData());
                    }
                });
    }

    @Override
    public void myPublishVideoList(int page) {
        // Lists the user's own published DIY videos by page, with flag 1 and no tag.
        RetrofitUtil.getInstance()
                .getProxy().getDIYVideos(UFToken.getToken(), page, 1, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> data) {
                        for (VideoDetailBean bean : data.getData()) {
                            // The same type-3 stamping as in interestingVideo, so both DIY lists
                            // look the same to the view.
                            bean.setVideoType(3);
                        }
                        mView.videoList(data.getData());
                    }
                });
    }
}
