/*
 * Shows the signed-in user's matches in a pull-to-refresh list. initViews builds the list and its
 * adapter, and initDataBind wires the retry and item-click handlers, shows the loading view and
 * starts the first load. onRefresh sends the request on the io scheduler and handles the result on
 * the main thread. The result replaces the adapter's contents and switches the loading manager to
 * its content, empty or retry view. Tapping a row opens the match-topics route for that row's
 * group and team.
 */
package com.uf.mylibrary.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.NoDoubleItemClickListener;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyMatchBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.adapter.MyMatchAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyMatchFragment extends SwipeBackBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView       mBackIcon;
    private TextView        mTitle;
    private EasyRecyclerView mMyMatchList;

    /**
     * Filled only by onNext, which clears it before each addAll, so it holds just the latest
     * response.
     */
    private MyMatchAdapter mAdapter;  //适配器
    /**
     * Created in initDataBind around the list; onRefresh's callbacks assume it already exists.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;

    public static MyMatchFragment newInstance() {
        return new MyMatchFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_match;
    }

    @Override
    protected void initViews() {
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mMyMatchList = (EasyRecyclerView) rootView.findViewById(R.id.my_match_list);
        //默认线性布局
        mMyMatchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a thin divider of height 1 in the common line color between rows, with no side
        // padding.
        mMyMatchList.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        mMyMatchList.setRefreshingColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        mAdapter = new MyMatchAdapter(getActivity());
        mMyMatchList.setAdapter(mAdapter);
        // Pull-to-refresh calls this fragment's onRefresh, the same method the retry button and
        // the first load use.
        mMyMatchList.setRefreshListener(this);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

    }

    @Override
    protected void initDataBind() {
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Needs mMyMatchList and mAdapter, which initViews creates, so initViews must have run
        // first.
        mLoadingAndRetryManager = new LoadingAndRetryManager(mMyMatchList, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Retry reloads the whole list through the same path as a pull-to-refresh.
                        onRefresh();
                    }
                });
            }
        });
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(int position) {
                MyMatchBean bean = mAdapter.getItem(position);
                // The group id and team id are concatenated into the query string exactly as the
                // bean returns them.
                Routers.open(getContext(),"uf://matchtopics?matchGroupId="+bean.getMatchGroupId()+"&teamId="+bean.getTeamId());
            }
        });

        // The loading view stays up until onNext or onRxError swaps it for content, empty or
        // retry.
        mLoadingAndRetryManager.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The subscription is dropped at the fragment's DESTROY event, so a late response never
        // reaches the views or adapter of a destroyed fragment.
        RetrofitUtil.getInstance().getProxy().myMatch(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .compose(this.<ApiModel<List<MyMatchBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<List<MyMatchBean>>>() {

                    @Override
                    protected void onRxError(ApiException ex) {
                        // Any failure shows the retry view, even when a list was already on
                        // screen, and a toast with the exception's display message.
                        mLoadingAndRetryManager.showRetry();
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<MyMatchBean>> listApiModel) {
                        // A size of 0 shows the empty view; the adapter is still cleared and
                        // refilled below, so the old rows disappear in both cases.
                        if (listApiModel.getData().size() <= 0) {
                            mLoadingAndRetryManager.showEmpty();
                        } else {
                            mLoadingAndRetryManager.showContent();
                        }
                        mAdapter.clear();
                        mAdapter.addAll(listApiModel.getData());
                    }
                });
    }
}
