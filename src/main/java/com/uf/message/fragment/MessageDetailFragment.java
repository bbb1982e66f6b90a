package com.uf.message.fragment;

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
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.MessageDetailEmptyEvent;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.message.R;
import com.uf.message.adapter.MessageDetailListAdapter;
import com.uf.message.contract.MessageDetailContract;
import com.uf.message.presenter.MessageDetailPresenterImpl;

import java.util.List;

/**
 * 描述：消息详情
 */

public class MessageDetailFragment extends SwipeBackBaseFragment

        implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter
        .OnLoadMoreListener, MessageDetailContract
        .MessageDetailView{
    private EasyRecyclerView messageList;
    private MessageDetailListAdapter adapter;
    private ImageView backIcon;
    private TextView titleText;
    private MessageDetailContract.OnMenuSelectedListener presenter;
    private String senderId;
    private int type;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a non-empty page
     * arrives.
     */
    private int page=1;//从1开始
    private LoadAndRetryManager loadAndRetry;

    public static MessageDetailFragment newInstance(Bundle bundle) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The list fragment's item click always supplies both keys.
        senderId = getArguments().getString("senderId");
        type = getArguments().getInt("type");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initDataBind() {
        presenter = new MessageDetailPresenterImpl(this,this);
        adapter = new MessageDetailListAdapter(getActivity());
        // The footer view is inflated without a parent, so its root layout params are dropped.
        adapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R
                                .layout.list_footer,null);
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        messageList.setRefreshingColorResources(R.color.common_red);
        messageList.setLayoutManager(new LinearLayoutManager
                (getActivity()));
        messageList.setAdapter(adapter);
        messageList.setRefreshListener(this);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {
                // Tapping the no-more or error footer resumes loading more.
                adapter.resumeMore();
            }
        });
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
        loadAndRetry = LoadAndRetryManager.generate(messageList, new OnRetryListener() {
            @Override
            public void onRetry(View view) {
                view.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDetailFragment.this.onRefresh();
                    }
                });
            }
        });
        // The loading view is shown before the first fetch; showMessages or showError replaces it.
        loadAndRetry.showLoading();
        onRefresh();

        // Switches to the empty view when the adapter deletes the last message.
        RxBus.getInstance().toObservable(MessageDetailEmptyEvent.class).compose(this.<MessageDetailEmptyEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new
                EventSubscriber<MessageDetailEmptyEvent>() {
                    @Override
                    protected void onEvent(MessageDetailEmptyEvent event) {
                               loadAndRetry.showEmpty();
                    }
                });
    }

    @Override
    protected void initViews() {
        messageList = (EasyRecyclerView) rootView.findViewById(R
                .id.message_list);
        backIcon = (ImageView) rootView.findViewById(R
                .id.title_back);
        titleText = (TextView) rootView.findViewById(R
                .id.title_tv);
        titleText.setText("消息详情");

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // This is the same view as backIcon, so the listener set just above is replaced by an
        // equal one.
        rootView.findViewById(R
                .id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.loadMessages(senderId,type,page);
    }

    @Override
    public void onLoadMore() {
        // This requests the current page value, which was already advanced past the last non-empty
        // page.
        presenter.loadMessages(senderId,type,page);
    }

    @Override
    public void showMessages(List<MessageDetailListBean> data) {
        // The first page replaces all rows and sets the title from the first item. An empty first
        // page shows the empty view but still clears the adapter.
        if(page==1){
            if(data!=null && data.size()>0){
                titleText.setText(data.get(0).getTypeTitle());
            }

            loadAndRetry.showContent();
            // data is dereferenced here without a null check, unlike the guard above.
            if(data.size()<=0){
                loadAndRetry.showEmpty();
            }
            adapter.clear();
            adapter.addAll(data);
        }else{
            adapter.addAll(data);
        }
        // An empty page leaves page unchanged, so a later load-more asks for the same page again.
        if(data.size()>0){
            page++;
        }
    }

    @Override
    public void showError(String errorMsg) {

        loadAndRetry.showRetry();
    }
}
