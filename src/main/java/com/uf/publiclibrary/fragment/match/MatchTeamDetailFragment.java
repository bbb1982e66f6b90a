/*
 * Shows one team's details inside a match division. init copies the team id, division id, name and
 * picture URL out of the arguments, and initViews uses them to fill the header and then calls
 * loadData. loadData asks the server for the team's detail. Its callback fills the player list and
 * hands the bean to initViewWithData, which sets the type, age and style labels. A blocking dialog
 * covers each request. On failure, a retry view replaces the player list, and its button calls
 * loadData again. Tapping a player or the team icon opens a route.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.socks.library.KLog;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchTeamDetailBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchTeamsPlayerAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchTeamDetailFragment extends SwipeBackBaseFragment{

    /**
     * Read from the "teamId" argument in init. It is sent with the detail request and also used in
     * the route opened by tapping the team icon.
     */
    private String mTeamId;
    /**
     * Read from the "divisionId" argument. It is used only as the division parameter of the detail
     * request.
     */
    private String mDivisionId;
    private String mTeamName;
    /**
     * One picture URL feeds two images: the plain header background and the circular team icon.
     */
    private String mTeamPic;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    MatchTeamsPlayerAdapter mAadapter;
    private DisplayMetrics dm;
    private ImageView mBackIcon;
    private ImageView mMatchDetailBg;
    private ImageView mTeamIcon;
    private TextView mTeamNameText;
    private TextView mTeamType;
    private TextView mTeamAge;
    private TextView mTeamStyle;
    private TextView mTeamCount;
    private EasyRecyclerView player_recycle;

    /**
     * Built in initViews. It is shown at the start of every loadData call and dismissed in both
     * the error and the success callback.
     */
    private LoadingDialog mLoadingDialog;



    /**
     * The bundle should carry the string keys "teamId", "divisionId", "teamName" and "teamPic", as
     * MatchTeamsLazyFragment builds it. Any missing key reads back as null in init.
     */
    public static MatchTeamDetailFragment newInstance(Bundle bundle) {
        MatchTeamDetailFragment fragment = new MatchTeamDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }




    /**
     * initViews reads mTeamPic and mTeamName, so these fields must be filled before the views are
     * set up.
     */
    @Override
    protected void init() {
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mTeamId = getArguments().getString("teamId");
        mDivisionId = getArguments().getString("divisionId");
        mTeamName = getArguments().getString("teamName");
        mTeamPic = getArguments().getString("teamPic");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_matchteamdetail;
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    protected void initViews() {
        // The dialog must exist before loadData runs at the end of this method, because loadData
        // shows it straight away.
        mLoadingDialog = new LoadingDialog(getActivity());

        mLoadingDialog.setLoadingText("加载中...");

        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mMatchDetailBg = (ImageView) rootView.findViewById(R.id.match_detail_bg);
        mTeamIcon = (ImageView) rootView.findViewById(R.id.team_icon);
        mTeamNameText = (TextView) rootView.findViewById(R.id.team_name);
        mTeamType = (TextView) rootView.findViewById(R.id.team_type);
        mTeamAge = (TextView) rootView.findViewById(R.id.team_age);
        mTeamStyle = (TextView) rootView.findViewById(R.id.team_style);
        mTeamCount = (TextView) rootView.findViewById(R.id.team_count);
        player_recycle = (EasyRecyclerView) rootView.findViewById(R.id.players_recycle);

        player_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        player_recycle.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        mAadapter = new MatchTeamsPlayerAdapter(getActivity());
        player_recycle.setAdapter(mAadapter);

        // The background gets the picture unchanged, with default_w_img both while it loads and if
        // it fails.
        Glide.with(getActivity()).load(mTeamPic)
                .placeholder(R.drawable.default_w_img).error(R.drawable.default_w_img)
                .into(mMatchDetailBg);

        // The manager wraps only player_recycle, so the loading, retry and empty states replace
        // the list area and leave the header visible. When the retry view is created, it is passed
        // on to setRetryEvent.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(player_recycle, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {
                MatchTeamDetailFragment.this.setRetryEvent(retryView);
            }
        });

        // The same URL is loaded as a bitmap so that CircleTransform, a BitmapTransformation, can
        // crop it round. default_icon stands in while it loads or fails.
        Glide.with(getActivity()).load(mTeamPic)
                .asBitmap()
                .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                .error(R.drawable.default_icon)
                .placeholder(R.drawable.default_icon)
                .into(mTeamIcon);
        mTeamNameText.setText(mTeamName);
        // The list area shows loading until the request's callback switches it to content, empty
        // or retry.
        mLoadingAndRetryManager.showLoading();

        mAadapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                MatchPlayersBean bean = mAadapter.getItem(position);
                // The route carries the tapped player's user id. It is opened with the
                // application-wide context rather than this fragment's activity.
                Routers.open(InitContext.context, "uf://teamPlayerDetail?userId=" + bean.getUserId());

            }
        });
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        mTeamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getContext(), "uf://teamdetail?teamId=" + mTeamId);
            }
        });
        // loadData goes last because its callbacks use the dialog, the adapter and the loading
        // manager, all created above.
        loadData();

    }
    /**
     * Hooks the id_btn_retry button inside the retry layout to loadData. The retry layout must
     * contain that id, or findViewById returns null.
     */
    public void setRetryEvent(View retryView) {
        View retry = retryView.findViewById(R.id.id_btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        mLoadingDialog.show();
        // The request runs on the io scheduler and its callbacks run on the main thread, so both
        // callbacks can touch views directly.
        RetrofitUtil.getInstance().getProxy().getMatchTeamDetail(
                UFToken.getToken(),
                mDivisionId,
                mTeamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<MatchTeamDetailBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // On failure the server's display message is toasted, the dialog closes
                        // and the list area switches to retry.
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                        mLoadingDialog.dismiss();
                        mLoadingAndRetryManager.showRetry();
                    }

                    @Override
                    public void onNext(ApiModel<MatchTeamDetailBean> matchTeamDetailBeanApiModel) {
                        mLoadingDialog.dismiss();
                        // Only a non-null, non-empty player list counts as content. Otherwise the
                        // empty view shows and the count text is left as it was. For example, a
                        // list of 11 players sets the count text to the prefix, then 11, then the
                        // suffix.
                        if (matchTeamDetailBeanApiModel.getData().getPlayerList() != null && matchTeamDetailBeanApiModel.getData().getPlayerList().size() != 0) {
                            mTeamCount.setText("参赛球员:" + matchTeamDetailBeanApiModel.getData().getPlayerList().size() + "人");
                            mLoadingAndRetryManager.showContent();
                            // addAll appends the players to whatever the adapter already holds,
                            // and notifyDataSetChanged then redraws the list.
                            mAadapter.addAll(matchTeamDetailBeanApiModel.getData().getPlayerList());
                            mAadapter.notifyDataSetChanged();
                        } else {
                            mLoadingAndRetryManager.showEmpty();
                        }

                        // Runs in both branches, so the type, age and style labels are filled even
                        // when the team has no players.
                        initViewWithData(matchTeamDetailBeanApiModel.getData());
                    }
                });
    }

    /**
     * Does nothing for a null bean. Each label is either filled and made VISIBLE or made GONE, so
     * no stale text survives a reload.
     */
    private void initViewWithData(MatchTeamDetailBean bean) {
        if (bean != null) {
            String teamTypeStr = "";
            // StringUtils.toInt reads the team type (null as 0), and
            // 1, 2 and 3 map to the three labels. Any other result leaves the label empty, which
            // hides the view.
            if (StringUtils.toInt(bean.getTeamType()) == 1) {
                teamTypeStr = "草根球队";
            } else if (StringUtils.toInt(bean.getTeamType()) == 2) {
                teamTypeStr = "校园球队";
            } else if (StringUtils.toInt(bean.getTeamType()) == 3) {
                teamTypeStr = "企业球队";
            }
            if (!StringUtils.isEmpty(teamTypeStr)) {
                mTeamType.setVisibility(View.VISIBLE);
                mTeamType.setText(teamTypeStr);
            } else {
                mTeamType.setVisibility(View.GONE);
            }

            // The age tag is shown exactly as the server sends it. A null or empty tag hides the
            // view.
            if (!StringUtils.isEmpty(bean.getAgeTag())) {
                mTeamAge.setVisibility(View.VISIBLE);
                mTeamAge.setText(bean.getAgeTag());
            } else {
                mTeamAge.setVisibility(View.GONE);
            }

            String teamStyleStr = "";
            // Style codes follow the same pattern as team type: 1, 2 and 3 pick one of three fixed
            // labels, and any other value hides the view.
            if (StringUtils.toInt(bean.getTeamStyle()) == 1) {
                teamStyleStr = "攻守兼备型";
            } else if (StringUtils.toInt(bean.getTeamStyle()) == 2) {
                teamStyleStr = "进攻型";
            } else if (StringUtils.toInt(bean.getTeamStyle()) == 3) {
                teamStyleStr = "防守型";
            }
            // Logs the chosen style label at error level through KLog.
            KLog.e("teamStyle----->" + teamStyleStr);
            if (!StringUtils.isEmpty(teamStyleStr)) {
                mTeamStyle.setVisibility(View.VISIBLE);
                mTeamStyle.setText(teamStyleStr);
            } else {
                mTeamStyle.setVisibility(View.GONE);
            }
        }
    }
}
