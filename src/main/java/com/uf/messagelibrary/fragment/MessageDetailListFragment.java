/*
 * Shows one sender's messages as a paged list, reading senderId and type from the fragment
 * arguments in init. The first page is requested on start, on pull-to-refresh and on retry, and
 * later pages are requested when the adapter asks for more. The presenter answers through
 * setMessageDetailList, which replaces the rows for page 1 and appends them otherwise. The page
 * field is the state shared by onRefresh, onLoadMore and setMessageDetailList. A delete-all bus
 * event switches to the empty state until the view is destroyed.
 */
package com.uf.messagelibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.MessageDeleteAllEvent;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.messagelibrary.R;
import com.uf.messagelibrary.adapter.MessageDetailAdapter;
import com.uf.messagelibrary.contract.IMessageDetailListContract;
import com.uf.messagelibrary.presenter.IMessageDetailListPresenterImpl;

import java.util.List;

public class MessageDetailListFragment extends SwipeBackBaseFragment implements IMessageDetailListContract.View,SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Created in initDataBind; onRefresh and onLoadMore both call it, so neither may run before
     * initDataBind.
     */
    private IMessageDetailListContract.Presenter mPresenter;
    private EasyRecyclerView mMessageList;
    private MessageDetailAdapter mAdapter;
    private String senderId;
    private int type;
    /**
     * Next 1-based page to request; onRefresh resets it, and setMessageDetailList raises it only
     * after a non-empty page, so an empty page is asked for again on the next load-more.
     */
    private int page = 1;
    private TextView mTitleTv;
    private ImageView mTitleBack;
    private LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * The bundle must hold "senderId" as a String and "type" as an int; init reads both, and
     * getInt yields 0 when "type" is absent.
     */
    public static MessageDetailListFragment newInstance(Bundle bundle){
        MessageDetailListFragment detailListFragment = new MessageDetailListFragment();
        detailListFragment.setArguments(bundle);
        return detailListFragment;
    }

    @Override
    protected void init() {
        senderId = getArguments().getString("senderId");
        type = getArguments().getInt("type");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initDataBind() {
        // Everything below configures mMessageList, which initViews assigns, so initViews must
        // have run before this method.
        mPresenter = new IMessageDetailListPresenterImpl(this,this);
        mAdapter = new MessageDetailAdapter(getActivity());
        mAdapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the layout_ attributes on the footer's root
                // are not applied.
                View footerview = inflater.inflate(R.layout.list_footer, null);
                return footerview;//自定义footer的布局
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
        mMessageList.setRefreshingColorResources(R.color.common_red);
        mMessageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessageList.setAdapter(mAdapter);
        mMessageList.setRefreshListener(this);
        // Registers this fragment's onLoadMore as the callback the adapter uses to ask for the
        // next page.
        mAdapter.setMore(R.layout.view_more, this);
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }
            @Override
            public void onNoMoreClick() {
                // Tapping the no-more footer hands control back to the adapter's load-more
                // handling through resumeMore; the error footer below does the same.
                mAdapter.resumeMore();
            }
        });
        mAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                mAdapter.resumeMore();
            }
        });
        /**
         * 正在加载
         */
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mMessageList, new OnLoadingAndRetryListener() {
            /**
             * 加载错误页面重试按钮事件
             *
             */
            @Override
            public void setRetryEvent(View retryView) {
                // The retry layout must contain id_btn_retry; its click restarts from page 1
                // through onRefresh.
                View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
                id_btn_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        });
        // Loading shows first; setMessageDetailList or showMessage later replaces it with the
        // content, empty or retry state.
        mLoadingAndRetryManager.showLoading();
        onRefresh();
        // The subscription ends at DESTROY_VIEW; a delete-all event only shows the empty state,
        // leaving the adapter rows and page unchanged.
        Rxbus.getDefault().toObservable(MessageDeleteAllEvent.class).compose(this.<MessageDeleteAllEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new RxBusSubscriber<MessageDeleteAllEvent>() {
            @Override
            protected void onEvent(MessageDeleteAllEvent messageDeleteAllEvent) {
                mLoadingAndRetryManager.showEmpty();
            }
        });
    }

    @Override
    protected void initViews() {
        mMessageList = (EasyRecyclerView) rootView.findViewById(R.id.message_list);
        mTitleBack = (ImageView) rootView.findViewById(R.id.title_back);
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        // Placeholder title, replaced by the first row's type title once a non-empty first page
        // arrives.
        mTitleTv.setText("消息详情");
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // R.id.title_back is the same view as mTitleBack, so this listener replaces the one set
        // just above; both pop the fragment.
        rootView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes setMessageDetailList clear the adapter instead of appending.
        page = 1;
        mPresenter.loadData(senderId,type,page);
    }

    @Override
    public void onLoadMore() {
        // Sends the current page, which setMessageDetailList already advanced past the last
        // non-empty page.
        mPresenter.loadData(senderId,type,page);
    }

    @Override
    public void setMessageDetailList(List<MessageDetailListBean> detailList) {
        // Example: refresh sets page to 1; 10 rows arrive, the adapter is replaced and page
        // becomes 2; load-more asks for 2, 10 rows are appended and page becomes 3; an empty reply
        // appends nothing and page stays 3.
        if(page==1){
            if(detailList!=null&&detailList.size()>0){
                mTitleTv.setText(detailList.get(0).getTypeTitle());
            }
            // showContent runs before the empty check, so an empty first page ends on the empty
            // state.
            mLoadingAndRetryManager.showContent();
            if(detailList.size()<=0){
                mLoadingAndRetryManager.showEmpty();
            }
            mAdapter.clear();
            mAdapter.addAll(detailList);
        }else{
            mAdapter.addAll(detailList);
        }
        if(detailList.size()>0){
            page++;
        }
    }

    @Override
    public void showMessage(String message) {
        // Any failure, on the first or a later page, shows the retry page; the message text is not
        // displayed.
        mLoadingAndRetryManager.showRetry();
    }
}
