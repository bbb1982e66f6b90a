/*
 * Requests one page of a sender's message details and passes them to the view. The call runs on an
 * IO scheduler and delivers on the Android main thread. It is bound to the fragment, so the
 * subscription ends when the fragment reaches DESTROY and no callback reaches a destroyed view.
 * Failures reach the view only as a display message.
 */
package com.uf.messagelibrary.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.messagelibrary.contract.IMessageDetailListContract;
import com.uf.messagelibrary.fragment.MessageDetailListFragment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IMessageDetailListPresenterImpl implements IMessageDetailListContract.Presenter {

    private IMessageDetailListContract.View mView;
    /**
     * Used only to bind the request to this fragment's lifecycle; the view receives all results.
     */
    private MessageDetailListFragment fragment;

    public IMessageDetailListPresenterImpl(IMessageDetailListContract.View view, MessageDetailListFragment fragment) {
        this.mView = view;
        this.fragment = fragment;
    }

    /**
     * 网络请求
     */
    @Override
    public void loadData(String senderId, int type, int page) {
        // The token is read on each call, so a refreshed token applies to the next page requested.
        RetrofitUtil.getInstance().getProxy().messageDetailList(UFToken.getToken(), senderId, type, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<MessageDetailListBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<MessageDetailListBean>> listApiModel) {
                        mView.setMessageDetailList(listApiModel.getData());
                    }
                });
    }

}
