/*
 * Loads the message list for the current token and hands its data to the view. The request is
 * subscribed on an IO scheduler and observed on the Android main thread. It is bound to the
 * fragment until DESTROY, so no callback arrives after teardown.
 */
package com.uf.messagelibrary.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.message.MessageListBean;
import com.uf.messagelibrary.contract.IMessageListContract;
import com.uf.messagelibrary.fragment.MessageListLazyFragment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IMessageListPresenterImpl implements IMessageListContract.Presenter {

    private IMessageListContract.View mView;
    /**
     * Held only for lifecycle binding; all results go to mView.
     */
    private MessageListLazyFragment fragment;

    public IMessageListPresenterImpl(IMessageListContract.View view, MessageListLazyFragment fragment) {
        this.mView = view;
        this.fragment = fragment;
    }

    @Override
    public void loadData() {
        RetrofitUtil.getInstance().getProxy().messageList(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<MessageListBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Unlike the detail presenter, the whole ApiException goes to the view,
                        // which decides how to show it.
                        mView.networkError(ex);
                    }

                    @Override
                    public void onNext(ApiModel<List<MessageListBean>> listApiModel) {
                        // Only the data list is passed on; the rest of the ApiModel is dropped
                        // here.
                        mView.setMessageList(listApiModel.getData());
                    }
                });

    }

}
