/*
 * Loads one page of message details for a sender and message type and passes the list to the view.
 * The request runs on the IO scheduler and delivers on the Android main thread. It is composed
 * with the fragment's bindUntilEvent(DESTROY), so it stops when that fragment is destroyed. An API
 * error reaches the view only as its display message.
 */
package com.uf.message.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.message.contract.MessageDetailContract;
import com.uf.message.fragment.MessageDetailFragment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageDetailPresenterImpl implements MessageDetailContract.OnMenuSelectedListener {
    private MessageDetailContract.MessageDetailView view;
    private MessageDetailFragment fragment;

    public MessageDetailPresenterImpl(MessageDetailContract.MessageDetailView view, MessageDetailFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void loadMessages(final String senderId, int type, int page) {
        // Sends the common HttpParams along with senderId, type and page exactly as the caller
        // gives them. Binding to DESTROY means no callback touches the view after the fragment is
        // gone.
        HttpManager.getInstance().getApiService()
                .loadMessageList(HttpParams.getCommonParams(), senderId, type, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // ApiSubscriber hands over an untyped item; the cast assumes the service
                        // emits an ApiModel and throws ClassCastException otherwise.
                        onSuccess((ApiModel) o);
                    }

                    @Override
                    protected void onApiException(ApiException e) {
                        MessageDetailPresenterImpl.this.view.showError(e.getDisplayMessage());
                    }

                    // This is not an override and is reached only through onNext. getData goes to
                    // the view with no null or empty check here.
                    public void onSuccess(ApiModel<List<MessageDetailListBean>> model) {
                        MessageDetailPresenterImpl.this.view.showMessages(model.getData());
                    }
                });
    }
}
