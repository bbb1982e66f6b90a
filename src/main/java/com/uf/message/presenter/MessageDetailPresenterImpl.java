package com.uf.message.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.AppHttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.params.CommonParams;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.message.contract.MessageDetailContact;
import com.uf.message.fragment.MessageDetailFragment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for one message thread; loads pages of detail items and hands them to the view.
 */
public class MessageDetailPresenterImpl implements MessageDetailContact.AbstractMessageDetailPresenter {
    private MessageDetailContact.View view;
    private MessageDetailFragment fragment;

    public MessageDetailPresenterImpl(MessageDetailContact.View view, MessageDetailFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * The request is tied to the fragment's DESTROY event, so a response arriving after
     * destruction is dropped rather than delivered to a dead view.
     */
    @Override
    public void loadMessageDetail(final String id, int pageIndex, int pageSize) {
        AppHttpManager.getInstance().getApiService()
                .getMessageDetailList(CommonParams.get(), id, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber() {
                    // The subscriber is untyped, so every emission is cast to ApiModel here; a
                    // different type would throw ClassCastException.
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    @Override
                    protected void onApiException(ApiException e) {
                        // Only API errors reach the view; other failures are left to
                        // ApiSubscriber.
                        MessageDetailPresenterImpl.this.view.showError(e.getDisplayMessage());
                    }

                    public void onSuccess(ApiModel<List<MessageDetailListBean>> model) {
                        // The data list is passed as is, including null or empty.
                        MessageDetailPresenterImpl.this.view.showMessageDetailList(model.getData());
                    }
                });
    }
}
