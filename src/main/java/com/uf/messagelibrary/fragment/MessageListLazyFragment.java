/*
 * Shows the full message list, deferring all loading to onLazyInitView, which creates the
 * presenter and the loading manager, shows loading and requests the list. Until then onRefresh
 * does nothing, because mPresenter is still null. Each reply replaces the whole adapter content,
 * with no paging. Tapping a row sets its status to 1 and opens MessageDetailListFragment with that
 * row's senderId and type on the parent fragment. Bus events reload the list after a single delete
 * and show the empty state after a delete-all; both subscriptions end at DESTROY_VIEW.
 */
package com.uf.messagelibrary.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.MessageDeleteEvent;
import com.uf.basiclibrary.event.MessageListDeleteAllEvent;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.beanlibrary.message.MessageListBean;
import com.uf.messagelibrary.R;
import com.uf.messagelibrary.adapter.MessageAdapter;
import com.uf.messagelibrary.contract.IMessageListContract;
import com.uf.messagelibrary.presenter.IMessageListPresenterImpl;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MessageListLazyFragment extends BaseFragment implements IMessageListContract.View,SwipeRefreshLayout.OnRefreshListener{
    /**
     * Null until onLazyInitView; onRefresh checks for this.
     */
    private IMessageListContract.Presenter mPresenter;
    private EasyRecyclerView mMessageList;
    private MessageAdapter mAdapter;
    /**
     * Created in onLazyInitView, wrapping mMessageList assigned in initViews.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private TextView mTitleTv;
    private ImageView mTitleBack;

    /**
     * Takes no arguments, unlike the detail fragment, because the list needs no sender or type.
     */
    public static MessageListLazyFragment newInstance(){
        MessageListLazyFragment messageListFragment = new MessageListLazyFragment();
        return messageListFragment;
    }
    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    /**
     * Binding happens in onLazyInitView instead, so nothing loads before the fragment first
     * becomes visible.
     */
    @Override
    protected void initDataBind() {
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Relies on mMessageList already being assigned by initViews, because generate wraps it.
        mPresenter = new IMessageListPresenterImpl(this,this);
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mMessageList, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                MessageListLazyFragment.this.setRetryEvent(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();
        onRefresh();
    }

    /**
     * The retry layout must contain id_btn_retry; a click reloads through onRefresh.
     */
    public void setRetryEvent(View retryView) {
        View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
        id_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    protected void initViews() {
        KLog.e("MessageListLazyFragment","MessageListLazyFragment");
        mMessageList = (EasyRecyclerView) rootView.findViewById(R.id.message_list);
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        mTitleBack = (ImageView) rootView.findViewById(R.id.title_back);
        // Back is hidden and the title fixed, unlike the detail screen, which pops itself.
        mTitleBack.setVisibility(View.GONE);
        mTitleTv.setText("消息");
        mMessageList.setProgressView(R.layout.base_loading);
        mMessageList.setRefreshingColorResources(R.color.common_red);
        mAdapter = new MessageAdapter(getActivity());
        // mOnErrorListener is a field initializer, so it already exists when initViews runs.
        mAdapter.setError(R.layout.base_retry,mOnErrorListener);
        mMessageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessageList.setAdapter(mAdapter);
        mMessageList.setRefreshListener(this);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Status 1 is set only in the adapter's copy, and notifyItemChanged redraws just
                // that row.
                mAdapter.getItem(position).setMessageStatus(1);
                mAdapter.notifyItemChanged(position);
                // getParentFragment must be a SupportFragment, so the detail screen is pushed onto
                // the parent's stack rather than this fragment's.
                Bundle bundle = new Bundle();
                bundle.putString("senderId", mAdapter.getAllData().get(position).getSenderId());
                bundle.putInt("type", mAdapter.getAllData().get(position).getType());
                ((SupportFragment) getParentFragment()).start(MessageDetailListFragment.newInstance(bundle));
            }
        });
        Rxbus.getDefault().toObservable(MessageDeleteEvent.class).compose(this.<MessageDeleteEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new RxBusSubscriber<MessageDeleteEvent>() {
            @Override
            protected void onEvent(MessageDeleteEvent messageDeleteEvent) {
                // A single delete triggers a full reload, since the list has no paging to keep.
                onRefresh();
            }
        });
        Rxbus.getDefault().toObservable(MessageListDeleteAllEvent.class).compose(this.<MessageListDeleteAllEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new RxBusSubscriber<MessageListDeleteAllEvent>() {
            @Override
            protected void onEvent(MessageListDeleteAllEvent messageListDeleteAllEvent) {
                // Shows the empty state without clearing the adapter rows.
                mLoadingAndRetryManager.showEmpty();
            }
        });
    }

    /**
     * Both callbacks call resumeMore, so the adapter is handed back its load-more handling as soon
     * as the error view appears, and again on a tap.
     */
    RecyclerArrayAdapter.OnErrorListener mOnErrorListener = new RecyclerArrayAdapter.OnErrorListener() {
        @Override
        public void onErrorShow() {
            mAdapter.resumeMore();
        }

        @Override
        public void onErrorClick() {
            mAdapter.resumeMore();
        }
    };

    @Override
    public void onRefresh() {
        if(mPresenter!=null) {
            mPresenter.loadData();
        }
    }

    @Override
    public void setMessageList(List<MessageListBean> messageList) {
        // Example: zero rows show the empty state, three rows show the content; in both cases the
        // adapter is cleared and refilled.
        if(messageList.size()<=0){
            mLoadingAndRetryManager.showEmpty();
        }else{
            mLoadingAndRetryManager.showContent();
        }
        mAdapter.clear();
        mAdapter.addAll(messageList);
    }

    @Override
    public void networkError(ApiException ex) {
        // Only the retry page is shown; the exception itself is not read.
        mLoadingAndRetryManager.showRetry();
    }

}
