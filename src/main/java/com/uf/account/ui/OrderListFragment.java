/*
 * Shows a paged list of one kind of order, picked by the int "type" argument: 2 loads event
 * orders, 3 enroll orders and 4 shop orders, each through its own presenter call and show method.
 * Pull-to-refresh, the two RxBus events, keyword updates and the retry button all go through
 * onRefresh, which resets pageIndex to 1. The adapter's load-more footer calls onLoadMore, which
 * keeps the current pageIndex. The show methods replace the list on page 1, append on later pages,
 * and advance pageIndex only when a page brings items. loadManager comes from initDataBind and
 * presenter from onLazyInitView, so loads and results need both to exist first.
 */
package com.uf.account.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R;
import com.uf.c.adapter.OrderAdapter;
import com.uf.mine.contract.OrderListContract;
import com.uf.mine.presenter.OrderListPresenter;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.OrderChangeEvent;
import com.uf.basiclibrary.event.OrderRefreshEvent;
import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;

import java.util.List;

public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener, OrderListContract.OrderListView {

    private LoadAndRetryManager loadManager;

    private OrderAdapter adapter;

    private EasyRecyclerView recyclerView;

    /**
     * Picks the loader, the show method and the item-click target; values other than 2, 3 and 4
     * load nothing and ignore clicks.
     */
    private int orderType;

    /**
     * One-based page to request next; set back to 1 on refresh and raised by one after each
     * non-empty page.
     */
    private int pageIndex = 1;

    /**
     * Search text sent with every page request, including load-more pages; stays null until
     * updateKeyword is called.
     */
    private String keyword;

    private OrderListContract.OrderListPresenter presenter;

    public OrderListFragment() {
    }

    /**
     * The bundle should hold an int "type"; Bundle.getInt returns 0 when it is missing, and 0
     * matches no order kind.
     */
    public static OrderListFragment newInstance(Bundle args) {

        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        orderType = getArguments().getInt("type");

        // The presenter is created here, so loadData can run only after this lazy init.
        presenter = new OrderListPresenter(this, this);

        // Starts the first load from page 1 once type and presenter are set.
        onRefresh();
    }

    @Override
    protected void initViews() {

        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.order_list);

        //设置进度条
        recyclerView.setRefreshingColorResources(R.color.common_red);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(R.color.common_line, 0, 0, 0);

        recyclerView.addItemDecoration(divider);

        adapter = new OrderAdapter(getActivity());

        // Sticky headers are drawn from the adapter's own data.
        com.jude.easyrecyclerview.decoration.StickyHeaderDecoration decoration = new com.jude.easyrecyclerview.decoration.StickyHeaderDecoration(adapter);

        recyclerView.setAdapter(adapter);

        // Index 1 places the sticky header decoration after the divider added at index 0.
        recyclerView.addItemDecoration(decoration, 1);

        recyclerView.setRefreshListener(this);

        // Reaching the load-more footer calls onLoadMore with the current pageIndex.
        adapter.setMore(R.layout.view_more, this);

        adapter.setNoMore(R.layout.view_nomore, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnNoMoreListener() {

            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {

                // Clicking the no-more footer re-arms load-more, so the user can ask for another
                // page.
                adapter.resumeMore();
            }
        });

        adapter.setError(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnErrorListener() {

            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                //点击重试
                adapter.resumeMore();
            }
        });

        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {

                Bundle bundle = new Bundle();

                // The casts below assume the adapter holds only beans of the kind matching
                // orderType; that holds because only the matching show method fills it.
                if (orderType == 2) {

                    // For event orders the detail's "type" comes from the event itself, while
                    // enroll orders pass orderType, that is 3.
                    bundle.putInt("type", ((EventOrderBean) adapter.getAllData().get(position)).getEventType());

                    bundle.putString("id", ((EventOrderBean) adapter.getAllData().get(position)).getEventId());

                    ((me.yokeyword.fragmentation.SupportFragment) getParentFragment()).start(OrderDetailFragment.newInstance(bundle));

                } else if (orderType == 3) {

                    bundle.putInt("type", orderType);

                    bundle.putString("id", ((EnrollOrderBean) adapter.getAllData().get(position)).getOrderId());

                    ((me.yokeyword.fragmentation.SupportFragment) getParentFragment()).start(OrderDetailFragment.newInstance(bundle));

                } else if (orderType == 4) {

                    ShopOrderBean orderBean = (ShopOrderBean) adapter.getAllData().get(position);

                    // Shop orders open a router URL with the order id appended instead of a detail
                    // fragment.
                    Routers.open(getActivity(), "uf://publicweb?webType=0x19&orderId=" + orderBean.getOrderId());
                }
            }
        });

        // Both subscriptions end at the fragment's DESTROY event, so no refresh runs on a
        // destroyed fragment.
        RxBus.getInstance().observeEvent(OrderRefreshEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<OrderRefreshEvent>() {

            @Override
            protected void onEvent(OrderRefreshEvent event) {

                onRefresh();
            }
        });

        RxBus.getInstance().observeEvent(OrderChangeEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<OrderChangeEvent>() {

            @Override
            protected void onEvent(OrderChangeEvent event) {

                onRefresh();
            }
        });
    }

    /**
     * The new keyword holds for this refresh and for all later load-more pages until changed
     * again; loadManager must already exist.
     */
    public void updateKeyword(String keyword) {

        this.keyword = keyword;

        loadManager.showLoading();

        onRefresh();
    }

    @Override
    protected void initDataBind() {

        //设置加载重试动画
        loadManager = LoadAndRetryManager.generate(recyclerView, new OnRetryListener() {

            @Override
            public void setRetryEvent(View view) {

                View retryButton = view.findViewById(R.id.id_btn_retry);

                retryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        onRefresh();
                    }
                });
            }
        });

        // The loading overlay stays until the first result or error arrives.
        loadManager.showLoading();
    }

    @Override
    public void onRefresh() {

        // Resetting before the load makes the show methods treat the result as a first page.
        pageIndex = 1;

        loadData();
    }

    @Override
    public void onLoadMore() {

        // No reset: it asks for pageIndex, which was already advanced past the last non-empty
        // page.
        loadData();
    }

    private void loadData() {

        if (orderType == 2) {

            presenter.loadEventOrders(keyword, pageIndex);

        } else if (orderType == 3) {

            presenter.loadEnrollOrders(keyword, pageIndex);

        } else if (orderType == 4) {

            presenter.loadShopOrders(keyword, pageIndex);
        }
    }

    @Override
    public void showError(String error) {

        // A first-page failure swaps the list for the retry view, whose button calls onRefresh; a
        // later-page failure pauses load-more, keeps loaded items and shows the error footer,
        // whose click resumes loading.
        if (pageIndex == 1) {

            loadManager.showRetry();

        } else {

            adapter.pauseMore();
        }
    }

    @Override
    public void showEventOrders(List<EventOrderBean> data) {

        if (pageIndex == 1) {

            loadManager.showContent();

            // showContent runs first, so with zero items the empty view then replaces it.
            if (data.size() <= 0) {

                loadManager.showEmpty();
            }

            // Clearing before adding drops rows from any earlier keyword or refresh.
            adapter.clear();

            adapter.addAll(data);

        } else {

            adapter.addAll(data);
        }

        // For example, a first page of 10 items moves pageIndex from 1 to 2; an empty page leaves
        // it unchanged, so the next load-more asks for that same page again.
        if (data.size() > 0) {

            pageIndex += 1;
        }
    }

    @Override
    public void showEnrollOrders(List<EnrollOrderBean> data) {

        // Same page rules as showEventOrders, applied to enroll orders.
        if (pageIndex == 1) {

            loadManager.showContent();

            if (data.size() <= 0) {

                loadManager.showEmpty();
            }

            adapter.clear();

            adapter.addAll(data);

        } else {

            adapter.addAll(data);
        }

        if (data.size() > 0) {

            pageIndex += 1;
        }
    }

    @Override
    public void showShopOrders(List<ShopOrderBean> data) {

        // Same page rules as showEventOrders, applied to shop orders.
        if (pageIndex == 1) {

            loadManager.showContent();

            if (data.size() <= 0) {

                loadManager.showEmpty();
            }

            adapter.clear();

            adapter.addAll(data);

        } else {

            adapter.addAll(data);
        }

        if (data.size() > 0) {

            pageIndex += 1;
        }
    }
}
