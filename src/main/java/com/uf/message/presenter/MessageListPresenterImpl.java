/*
 * Fetches the message type list with the common request parameters and passes it to the view's
 * showMessages. The call runs on the IO scheduler, is observed on the Android main thread, and is
 * bound to the fragment so it stops at DESTROY. API errors make no call on the view.
 */
package com.uf.message.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.message.MessageListBean;
import com.uf.message.contract.MessageListContract;
import com.uf.message.fragment.MessageListFragment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageListPresenterImpl implements MessageListContract.LoadMoreListener {
    private MessageListContract.MessageListView view;
    private MessageListFragment fragment;

    public MessageListPresenterImpl(MessageListContract.MessageListView view, MessageListFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void loadMessages() {
        // Unlike the detail presenter, this request carries only the common parameters, with no
        // sender, type or page.
        HttpManager.getInstance().getApiService().loadMessageTypes(HttpParams.getCommonParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the emitted item is an ApiModel; anything else throws
                        // ClassCastException.
                        onSuccess((ApiModel) o);
                    }

                    // With an empty handler, the view keeps whatever it showed before the failed
                    // request.
                    @Override
                    protected void onApiException(ApiException e) {}

                    // This is reached only through onNext, and it forwards getData unchanged.
                    public void onSuccess(ApiModel<List<MessageListBean>> model) {
                        MessageListPresenterImpl.this.view.showMessages(model.getData());
                    }
                });
    }
}
