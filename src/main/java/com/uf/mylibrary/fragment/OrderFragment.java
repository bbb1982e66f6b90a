/*
 * Lists orders of one kind, chosen by the int "type" argument, with pull-to-refresh, paging, a
 * month filter and a loading, empty and retry state. onRefresh resets page to 1 and sendData asks
 * the presenter for that page. The presenter answers through orderList, enrollList or shopList, or
 * through showMessage on failure. Those callbacks use page to decide between replacing and
 * appending rows, and advance it. Wallet-payment and order-cancel events from Rxbus also trigger a
 * reload, and row clicks open a detail fragment on the parent or a routed web page, depending on
 * mType.
 */
package com.uf.mylibrary.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.CancleOrderEvent;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.adapter.OrderAdapter;
import com.uf.mylibrary.contract.IOrderContract;
import com.uf.mylibrary.contract.presenter.IOrderPresenterImpl;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class OrderFragment extends BaseFragment implements IOrderContract.View
        , RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView mOrderList;
    private OrderAdapter adapter;
    private int mType; // 2--活动 3--赛事   4--商品
    private IOrderContract.Presenter mPresenter;
    /**
     * Next page to request. onRefresh resets it to 1 and only a non-empty result advances it, so
     * the page == 1 checks in the callbacks tell a fresh load from a load-more.
     */
    private int page = 1;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Month filter passed to every presenter call. It stays null until selectMonth sets it and is
     * kept across refreshes.
     */
    private String queryMonth;

    public static OrderFragment newInstance(Bundle bundle) {
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {}

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Arguments must carry an int "type". A missing key gives 0, which matches no branch in
        // sendData or the click handler, so nothing loads.
        mType = getArguments().getInt("type");
        mPresenter = new IOrderPresenterImpl(this,this);
        onRefresh();
    }

    @Override
    protected void initViews() {
        mOrderList = (EasyRecyclerView) rootView.findViewById(R.id.order_list);

        mOrderList.setRefreshingColorResources(R.color.common_red);
        mOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerDecoration divider = new DividerDecoration(R.color.common_line, 0, 0, 0);
        mOrderList.addItemDecoration(divider);
        adapter = new OrderAdapter(getActivity());
        StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter);
        mOrderList.setAdapter(adapter);
        mOrderList.addItemDecoration(decor, 1);

        mOrderList.setRefreshListener(this);
        // Reaching the end of the list calls onLoadMore. Tapping the no-more or error footer calls
        // resumeMore, so loading can be tried again.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {}
            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {}
            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // Each branch casts the row to the bean type its mType loads, so the adapter must
                // hold only that type. The detail fragment is started on the parent, which must be
                // a SupportFragment.
                if (mType == 2){
                    bundle.putInt("type",((EventOrderBean) adapter.getAllData().get(position)).getEventType());
                    bundle.putString("id", ((EventOrderBean) adapter.getAllData().get(position)).getEventId());
                    ((SupportFragment)getParentFragment()).start(OrderDetailFragment.newInstance(bundle));
                }else if (mType == 3){
                    // Unlike the branch above, the detail type here is mType itself rather than a
                    // value read from the bean.
                    bundle.putInt("type",mType);
                    bundle.putString("id", ((EnrollOrderBean) adapter.getAllData().get(position)).getOrderId());
                    ((SupportFragment)getParentFragment()).start(OrderDetailFragment.newInstance(bundle));
                }else if (mType == 4){
                    ShopOrderBean bean = (ShopOrderBean) adapter.getAllData().get(position);
                    Routers.open(getActivity(),"uf://publicweb?webType=0x19&orderId="+bean.getOrderId());
                }
            }
        });

        // Both subscriptions end at DESTROY, and each event reloads the list from page 1.
        Rxbus.getDefault().toObservable(WalletPaySuccessEvent.class)
                .compose(this.<WalletPaySuccessEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<WalletPaySuccessEvent>() {
                    @Override
                    protected void onEvent(WalletPaySuccessEvent walletPaySuccessEvent) {
                        onRefresh();
                    }
                });

        Rxbus.getDefault().toObservable(CancleOrderEvent.class)
                .compose(this.<CancleOrderEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<CancleOrderEvent>() {
                    @Override
                    protected void onEvent(CancleOrderEvent cancleOrderEvent) {
                        onRefresh();
                    }
                });
    }

    public void selectMonth(String month){
        queryMonth = month;
        // Needs mLoadingAndRetryManager from initDataBind, so this must not run before the views
        // are bound.
        mLoadingAndRetryManager.showLoading();
        onRefresh();
    }

    /**
     * 传入获取一个月
     */
    private String getDateStr(int month,int year) {
        // Month values 0 down to -3 become 12 down to 9 of the previous year, e.g. month -1 with
        // year 5 gives "4年11月". Any other month passes through unchanged.
        switch (month){
            case -3: month = 9; year = year - 1; break;
            case -2: month = 10; year = year -1; break;
            case -1: month = 11; year = year -1; break;
            case 0:  month = 12; year = year -1; break;
            default:  break;
        }
        return year + "年" + month + "月" ;
    }

    @Override
    protected void initDataBind() {
        //加载状态控制
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mOrderList, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                View retry = retryView.findViewById(R.id.id_btn_retry);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        });
        mLoadingAndRetryManager.showLoading();
    }

    @Override
    public void onRefresh() {
        page = 1;
        sendData();
    }

    @Override
    public void onLoadMore() {
        // Leaves page as the last non-empty result set it, so a page that came back empty is
        // requested again on the next load-more.
        sendData();
    }

    private void sendData(){
        if (mType == 2){
            mPresenter.eventOrder(queryMonth,page);
        }else if (mType == 3){
            mPresenter.enrollOrder(queryMonth,page);
        }else if (mType == 4){
            mPresenter.shopOrder(queryMonth,page);
        }
    }

    @Override
    public void showMessage(String message) {
        // A failure on the first page swaps the list for the retry view. On later pages only the
        // load-more footer pauses, so rows already shown stay.
        if (page == 1)
            mLoadingAndRetryManager.showRetry();
        else
            adapter.pauseMore();
    }

    @Override
    public void orderList(List<EventOrderBean> orderBeanList) {
        // showContent runs before showEmpty, so an empty first page ends on the empty view. The
        // adapter is cleared so a refresh replaces rows instead of appending them. For example, if
        // page 1 returns 10 items, page becomes 2 and the next onLoadMore asks for page 2.
        if (page == 1){
            mLoadingAndRetryManager.showContent();
            if (orderBeanList.size() <= 0){
                mLoadingAndRetryManager.showEmpty();
            }
            adapter.clear();
            adapter.addAll(orderBeanList);
        }else {
            adapter.addAll(orderBeanList);
        }
        if (orderBeanList.size()  > 0)
            page++;
    }

    @Override
    public void enrollList(List<EnrollOrderBean> enrollOrderBeen) {
        // Same paging and empty-state handling as orderList, for enroll beans.
        if (page == 1){
            mLoadingAndRetryManager.showContent();
            if (enrollOrderBeen.size() <= 0){
                mLoadingAndRetryManager.showEmpty();
            }
            adapter.clear();
            adapter.addAll(enrollOrderBeen);
        }else {
            adapter.addAll(enrollOrderBeen);
        }
        if (enrollOrderBeen.size()  > 0)
            page++;
    }

    @Override
    public void shopList(List<ShopOrderBean> shopOrderBeen) {
        // Same paging and empty-state handling as orderList, for shop beans.
        if (page == 1){
            mLoadingAndRetryManager.showContent();
            if (shopOrderBeen.size() <= 0){
                mLoadingAndRetryManager.showEmpty();
            }
            adapter.clear();
            adapter.addAll(shopOrderBeen);
        }else {
            adapter.addAll(shopOrderBeen);
        }
        if (shopOrderBeen.size()  > 0)
            page++;
    }
}
