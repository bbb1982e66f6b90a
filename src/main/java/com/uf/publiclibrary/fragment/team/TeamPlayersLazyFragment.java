/*
 * Lists a team's players in a paged list with pull-to-refresh. It is the view side of
 * ITeamPlayerContract: TeamPlayerPresenterImpl fetches the data and calls back into setResult,
 * showEmpty, showRetry, removeItem and the other view methods. The presenter is created in init,
 * and setDetailData gives it the team detail. onLazyInitView builds nothing until that detail is
 * set. loadData keeps mPage as the page counter for the first load, refresh, retry, load-more and
 * location-update reloads, and the callbacks read mPage to tell page 1 from later pages. The play
 * type given to the adapter starts from the detail's player type and changes when the current user
 * is found in the first two rows, or when setPlayerType is called.
 */
package com.uf.publiclibrary.fragment.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.UpdatePlayerLocationEvent;
import com.uf.basiclibrary.event.UpdateTeamleadEvent;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.NoDoubleItemClickListener;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.TeamPlayerAdapterCopy;
import com.uf.publiclibrary.contract.ITeamPlayerContract;
import com.uf.publiclibrary.contract.presenters.TeamPlayerPresenterImpl;

import java.util.List;

public class TeamPlayersLazyFragment extends BaseFragment implements ITeamPlayerContract.View, SwipeRefreshLayout.OnRefreshListener {

    private ITeamPlayerContract.Presenter mPresenter;
    /**
     * Set only by setDetailData, and only with a non-null value. While it is null, onLazyInitView
     * builds nothing.
     */
    TeamDetailBean mTeamDetailBean;
    private LoadingAndRetryManager mLoadingAndRetryManager;//加载重试页面
    private TextView mTeamTips;//长按提示
    private EasyRecyclerView mPlayersRecycle;//主体内容
    TeamPlayerAdapterCopy mAdapter;//球队adapter
    /**
     * Created in onLazyInitView. The presenter shows and hides it through isShowLoading.
     */
    private LoadingDialog mDialog;

    public static TeamPlayersLazyFragment newInstance() {
        TeamPlayersLazyFragment fragment = new TeamPlayersLazyFragment();
        return fragment;
    }

    @Override
    protected void init() {
        // The presenter gets this fragment as its view. setDetailData and loadData both call it,
        // so init must run before either of them.
        mPresenter = new TeamPlayerPresenterImpl(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_team_players;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDataBind() {

    }

    /**
     * 球队详情未设置时不初始化
     *
     * @param savedInstanceState
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {

        // Returns early if no team detail has arrived yet, because initView reads the player type
        // from it.
        if (mTeamDetailBean == null)
            return;
        initView();
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("请等待...");

        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mPlayersRecycle, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                TeamPlayersLazyFragment.this.setRetryEvent(retryView);
            }
        });

        // StringUtils.toInt reads the player type (null as 0). Types 2 and 3
        // show the long-press tip.
        if (StringUtils.toInt(mTeamDetailBean.getPlayerType()) == 2 || StringUtils.toInt(mTeamDetailBean.getPlayerType()) == 3) {
            mTeamTips.setVisibility(View.VISIBLE);
            mTeamTips.setText(getString(R.string.team_player_longclick));
        } else {
            mTeamTips.setVisibility(View.GONE);
        }
        // The loading state stays up until the presenter calls setResult, showEmpty or showRetry
        // for page 1.
        mLoadingAndRetryManager.showLoading();
        loadData(false);//加载数据

    }


    private void initView() {
        mTeamTips = (TextView) rootView.findViewById(R.id.team_tips);
        mPlayersRecycle = (EasyRecyclerView) rootView.findViewById(R.id.players_recycle);

        mPlayersRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by a 1-high line-coloured divider, with no side padding.
        mPlayersRecycle.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        mAdapter = new TeamPlayerAdapterCopy(getActivity(), mPresenter);
        // The initial play type comes from the team detail and may be replaced later in setResult
        // or setPlayerType.
        mAdapter.setPlayType(StringUtils.toInt(mTeamDetailBean.getPlayerType()));
        mPlayersRecycle.setRefreshing(true);
        mPlayersRecycle.setRefreshingColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        mPlayersRecycle.setRefreshListener(this);

        mAdapter.setNoMore(R.layout.view_nomore);
        // Reaching the load-more footer steps mPage forward and asks the presenter for that page.
        mAdapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });

        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // Inflates team_player_header_view as a fixed header above the player rows.
                return LayoutInflater.from(getActivity()).inflate(R.layout.team_player_header_view, null);
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(int position) {
                // Positions outside the adapter's data range are ignored, for example -1 or a
                // value equal to getCount.
                if (position < 0 || position >= mAdapter.getCount())
                    return;
                TeamPlayerInfoBean bean = mAdapter.getItem(position);
                // Opens the player detail screen for the tapped row's userId.
                Routers.open(getActivity(), "uf://teamPlayerDetail?userId=" + bean.getUserId());

            }
        });
        mPlayersRecycle.setAdapter(mAdapter);

        // A player location update reloads from page 1. The subscription ends at
        // FragmentEvent.DESTROY.
        Rxbus.getDefault().toObservable(UpdatePlayerLocationEvent.class).
                compose(this.<UpdatePlayerLocationEvent>bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new RxBusSubscriber<UpdatePlayerLocationEvent>() {
                    @Override
                    protected void onEvent(UpdatePlayerLocationEvent updatePlayerLocationEvent) {
                        loadData(false);
                    }
                });

    }

    @Override
    public void setPlayerType() {
        mAdapter.setPlayType(1);
        mTeamTips.setVisibility(View.GONE);
    }

    /**
     * 1-based page of the last request. setResult and showEmpty compare it with 1, and resetPage
     * can force it back to 1.
     */
    private int mPage = 1;

    /**
     * Example: the first load asks for page 1, two load-mores ask for 2 and 3, and refresh sets it
     * back to 1.
     */
    private void loadData(boolean isLoadMore) {
        if (isLoadMore) {
            mPage++;
        } else {
            mPage = 1;
        }
        mPresenter.loadData(mPage);
    }

    public void setRetryEvent(View retryView) {
        View view = retryView.findViewById(R.id.id_btn_retry);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
    }

    /**
     * A null bean is ignored. Otherwise the bean is stored and passed to the presenter. It must
     * arrive before onLazyInitView for the tab to be built.
     */
    public void setDetailData(TeamDetailBean bean) {
        if (bean != null) {
            mTeamDetailBean = bean;
            mPresenter.initData(bean);
        }
    }

    @Override
    public void resetPage() {
        mPage = 1;
    }

    @Override
    public void removeItem(int position) {
        mAdapter.remove(position);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void showMessage(String message) {
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void showRetry() {
        mLoadingAndRetryManager.showRetry();
    }


    /**
     * On page 1 the empty view is shown with its text changed to the team-disbanded message. On a
     * later page, paging is stopped and the no-more footer is set again.
     */
    @Override
    public void showEmpty() {
        if (mPage == 1) {
            // Reaches into the manager's layout to change the empty view's text before the empty
            // view is shown.
            View view = mLoadingAndRetryManager.mLoadingAndRetryLayout.getEmptyView();
            ((TextView) view.findViewById(R.id.errorStateContentTextView)).setText("球队已解散");
            mLoadingAndRetryManager.showEmpty();
        } else {
            mAdapter.stopMore();
            mAdapter.setNoMore(R.layout.view_nomore);
        }
    }

    /**
     * 设置结果数据
     *
     * @param datas
     */
    @Override
    public void setResult(List<TeamPlayerInfoBean> datas) {
        // Only page 1 resets the list and checks the user's role. Later pages go straight to the
        // append below.
        if (mPage == 1) {
            mLoadingAndRetryManager.showContent();
            mAdapter.clear();
            if (datas.size() > 0) {
                // The first row is taken as the leader and compared with the userId read through
                // SPUtil from the "spName" store. An empty stored id matches no one.
                String leaderId = datas.get(0).getUserId();
                int type = -1;
                String userId = new SPUtil(getActivity(), "spName").getString("userId", "");
                if (!userId.equals("") && leaderId.equals(userId)) {
                    mAdapter.setPlayType(3);
                    type = 3;
                }
                // A match on the second row overrides a match on the first. Example: if the stored
                // id equals row 2's id and row 2 has player type 2, the play type becomes 2. If
                // the id matches neither row, type stays -1.
                if (datas.size() > 1) {
                    String captainId = datas.get(1).getUserId();
                    if (!userId.equals("") && captainId.equals(userId)) {
                        mAdapter.setPlayType(datas.get(1).getPlayerType());
                        type = datas.get(1).getPlayerType();
                    }
                }
                // UpdateTeamleadEvent is posted with the first row's nickname only when one of the
                // two checks matched.
                if (type != -1)
                    Rxbus.getDefault().post(new UpdateTeamleadEvent(datas.get(0).getNickname(), type));
            }
        }
        // Later pages are appended to the existing rows without clearing them.
        mAdapter.addAll(datas);
        mAdapter.notifyDataSetChanged();//数据改变

    }

    @Override
    public void isShowLoading(boolean flag) {
        if (flag) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // mAdapter is null if the lazy init returned early, so popDissmis is only called once the
        // views were built.
        if (mAdapter != null) {
            mAdapter.popDissmis();
        }
    }
}
