package com.uf.message.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.MessageDeletedEvent;
import com.uf.basiclibrary.event.MessageListEmptyEvent;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.beanlibrary.message.MessageListBean;
import com.uf.message.R;
import com.uf.message.adapter.MessageListAdapter;
import com.uf.message.contract.MessageListContract;
import com.uf.message.presenter.MessageListPresenterImpl;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Top-level message list. Loading is deferred to onLazyInitView, so the fragment does not fetch
 * until it is first shown.
 */
public class MessageListFragment extends BaseFragment

        implements SwipeRefreshLayout.OnRefreshListener,
        MessageListContract
        .MessageListView {

    private EasyRecyclerView messageList;
    private MessageListAdapter adapter;
    private ImageView backIcon;
    private TextView titleText;
    private LoadAndRetryManager loadAndRetry;
    private MessageListContract.LoadMoreListener presenter;


    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initDataBind() {
        // The views are built in initViews, which the base class runs before onLazyInitView uses
        // messageList.
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // presenter stays null until lazy init, and onRefresh ignores calls before then.
        presenter = new MessageListPresenterImpl(this, this);

        loadAndRetry = LoadAndRetryManager.generate(messageList, new OnRetryListener() {
            @Override
            public void onRetry(View view) {
                bindRetry(view);
            }
        });
        loadAndRetry.showLoading();
        onRefresh();
    }

    public void bindRetry(View view) {
        view.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListFragment.this.onRefresh();
            }
        });
    }

    @Override
    protected void initViews() {
        KLog.e("MessageListLazyFragment", "MessageListLazyFragment");
        messageList = (EasyRecyclerView) rootView.findViewById(R
                .id.message_list);
        titleText = (TextView) rootView.findViewById(R
                .id.title_tv);
        backIcon = (ImageView) rootView.findViewById(R
                .id.title_back);
        backIcon.setVisibility(View.GONE);
        titleText.setText("消息");
        messageList.setProgressView(R.layout.base_loading);
        messageList.setRefreshingColorResources(R.color.common_red);
        adapter = new MessageListAdapter(getActivity());
        // Both footer error callbacks resume loading.
        adapter.setError(R.layout.base_retry, footerListener);
        messageList.setLayoutManager(new LinearLayoutManager
                (getActivity()));
        messageList.setAdapter(adapter);
        messageList.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Marks the item read locally and rebinds it so the badge hides before the detail
                // screen opens.
                adapter.getItem(position).setMessageStatus(1);
                adapter.notifyItemChanged(position);
                Bundle bundle = new Bundle();
                bundle.putString("senderId", adapter.getAllData().get
                        (position).getSenderId());
                bundle.putInt("type", adapter.getAllData().get
                        (position).getType());
                ((SupportFragment)
                        getParentFragment()).start
                        (MessageDetailFragment
                                .newInstance(bundle));
            }
        });

        // Any delete in the detail screen triggers a full reload, so counts and previews are
        // refreshed.
        RxBus.getInstance().toObservable(MessageDeletedEvent.class).compose(this.<MessageDeletedEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new EventSubscriber<MessageDeletedEvent>() {
            @Override
            protected void onEvent(MessageDeletedEvent event) {
                onRefresh();
            }
        });

        RxBus.getInstance().toObservable(MessageListEmptyEvent.class).compose(this.<MessageListEmptyEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new EventSubscriber<MessageListEmptyEvent>() {
            @Override
            protected void onEvent(MessageListEmptyEvent event) {
                loadAndRetry.showEmpty();
            }
        });
    }

    RecyclerArrayAdapter.OnErrorListener footerListener = new RecyclerArrayAdapter.OnErrorListener() {
        @Override
        public void onErrorShow() {
            adapter.resumeMore();
        }

        @Override
        public void onErrorClick() {
            adapter.resumeMore();
        }
    };

    @Override
    public void onRefresh() {
        if (presenter != null)
            presenter.loadMessages();
    }

    @Override
    public void showMessages(List<MessageListBean> data) {
        // Each response replaces the entire list; an empty result shows the empty view and clears
        // the rows.
        if (data.size() <= 0)
            loadAndRetry.showEmpty();
        else
            loadAndRetry.showContent();
        adapter.clear();
        adapter.addAll(data);
    }
}
