/*
 * Shows one team's details on a swipe-back page. The header's name and pictures come straight from
 * the arguments, while the player list, player count and the team type, age and style labels come
 * from one request made by loadTeamDetail. init reads teamId, divisionId, teamName and teamPic
 * from the arguments, and initViews and the request then use them. A failed request shows a toast
 * and the retry view, whose button calls loadTeamDetail again. Tapping a player or the team icon
 * opens another page through the router.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchTeamDetailBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.MatchPlayersAdapter;
import com.common.logger.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 球队详情页
 */
public class TeamDetailFragment extends SwipeBackBaseFragment {

    private DisplayMetrics metrics;
    private LoadAndRetryManager  loadRetryView;
    private ImageView backIcon;
    private TextView teamNameView;
    private TextView teamTypeView;
    private TextView teamAgeView;
    private TextView teamStyleView;
    private TextView teamCountView;
    private ImageView bgImage;
    private ImageView teamIcon;
    private EasyRecyclerView playerList;
    MatchPlayersAdapter playerAdapter;
    /**
     * Request keys and header values, all read from the fragment arguments in init.
     */
    private String teamId;
    private String divisionId;
    private String teamName;
    private String teamPic;
    private LoadingDialog loadingDialog;


    /**
     * The bundle should carry the string keys teamId, divisionId, teamName and teamPic read in
     * init.
     */
    public static TeamDetailFragment newInstance(Bundle bundle) {
        TeamDetailFragment fragment = new TeamDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }  //传递参数


    @Override
    protected void init() {
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);  //获取屏幕物理尺寸
        teamId = getArguments().getString("teamId");  //获取传递的参数
        divisionId = getArguments().getString("divisionId");
        teamName = getArguments().getString("teamName");
        teamPic = getArguments().getString("teamPic");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_matchteamdetail;
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    protected void initViews() {
        // Shown for each request and dismissed by both of its callbacks.
        loadingDialog = new LoadingDialog(getActivity());  //初始化加载弹窗
        loadingDialog.setLoadingText("加载中...");
        //绑定页面视图
        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.back_icon);
        bgImage = (ImageView) rootView.findViewById(AppResources.IdRes.match_detail_bg);
        teamIcon =  (ImageView) rootView.findViewById(AppResources.IdRes.team_icon);
        teamNameView  = (TextView) rootView.findViewById(AppResources.IdRes.team_name);
        teamTypeView =  (TextView) rootView.findViewById(AppResources.IdRes.team_type);
        teamAgeView =  (TextView) rootView.findViewById(AppResources.IdRes.team_age);
        teamStyleView = (TextView) rootView.findViewById(AppResources.IdRes.team_style);
        teamCountView =  (TextView) rootView.findViewById(AppResources.IdRes.team_count);

        playerList = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.players_recycle);
        playerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        playerList.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0));  //分割线设置

        playerAdapter = new MatchPlayersAdapter(getActivity());
        playerList.setAdapter(playerAdapter);

        // teamPic is loaded twice: full-size into the background here, and circle-cropped into the
        // team icon below, each with a default drawable while loading or on error.
        Glide.with(getActivity()).load(teamPic)
                .placeholder(AppResources.DrawableRes.default_w_img)
                .error(AppResources.DrawableRes.default_w_img)
                .into(bgImage);

        // Wraps the player list so it can switch between loading, content, empty and retry views;
        // the retry view's button is wired in bindRetry.
        loadRetryView = LoadAndRetryManager.create(playerList, new OnRetryListener() {  //数据加载重试

                    @Override
                    public void bindRetryView(View view) {
                        bindRetry(view);
                    }
                });

        Glide.with(getActivity()).load(teamPic)
                .asBitmap()
                .transform(new CircleCropTransformation(getActivity()))
                .error(AppResources.DrawableRes.default_icon)
                .placeholder(AppResources.DrawableRes.default_icon)
                .into(teamIcon);

        teamNameView.setText(teamName);

        // The loading view stays until the request's result picks content, empty or retry.
        loadRetryView.showLoading();
        playerAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Opens the tapped player's page by its userId.
                MatchPlayersBean bean = playerAdapter.getItem(i);
                Routers.open(AppGlobals.appContext, "uf://teamPlayerDetail?userId=" + bean.getUserId());
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        teamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon opens the team's own detail route for the same teamId.
                Routers.open(getContext(), "uf://teamdetail?teamId=" + teamId );
            }
        });

        loadTeamDetail();  //加载球队详情

    }

    public void bindRetry(View view) {
        View retry = view.findViewById(AppResources.IdRes.id_btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole request, with the loading dialog shown again.
                loadTeamDetail();
            }
        });

    }

    /**
     * Asks for this team's players in this division; the response also carries the type, age and
     * style values used by showTeamInfo.
     */
    private void loadTeamDetail() {
        loadingDialog.show();
        HttpManager.getInstance().getLoggedService().loadMatchTeamPlayers(HttpParams.getCommonParams(), divisionId, teamId)
                .subscribeOn(Schedulers.io())  //将耗时操作放在io线程
                .observeOn(AndroidSchedulers.mainThread())  //将结果在UI线程显示
                .subscribe(new ErrorSubscriber<ApiModel<MatchTeamDetailBean>>() {  //产生事件后订阅者的处理
                    @Override
                    protected void onApiError(ApiException exception) {
                        ToastUtils.show(getActivity(), exception.getDisplayMessage());  //错误提示
                        loadingDialog.dismiss();
                        loadRetryView.showRetry();
                    }

                    @Override
                    public void onNext(ApiModel<MatchTeamDetailBean> response) {
                        loadingDialog.dismiss();
                        // A null or empty player list shows the empty view, but the team labels
                        // below are still filled.
                        if (response.getData().getPlayerList() == null || response.getData().getPlayerList().size() == 0 ) {
                            loadRetryView.showEmpty();  //没有数据
                        } else {
                            // Example: 12 players set the text 参赛球员:12人; addAll then appends them
                            // to whatever the adapter already holds.
                            teamCountView.setText("参赛球员:" + response.getData().getPlayerList().size() + "人");
                            loadRetryView.showContent(); //有数据
                            playerAdapter.addAll(response.getData().getPlayerList());  //更新列表
                            playerAdapter.notifyDataSetChanged();
                        }
                        // Runs whether or not players came back.
                        showTeamInfo(response.getData());
                    }
                });
    }

    /**
     * Numeric codes become labels. Any code other than 1, 2 or 3 leaves the label empty and hides
     * its view. Example: a teamType that StringUtils.toInteger turns into 2 shows 校园球队 (campus
     * team), while 5 hides the type view.
     */
    private void showTeamInfo(MatchTeamDetailBean bean) {
        if (bean != null) {
            String teamTypeText = "";
            if (StringUtils.toInteger(bean.getTeamType() ) ==1) {
                teamTypeText = "草根球队";
            } else if (StringUtils.toInteger(bean.getTeamType() ) == 2) {
                teamTypeText = "校园球队";
            } else if (StringUtils.toInteger(bean.getTeamType() ) == 3) {
                teamTypeText = "企业球队";
            }
            if (!StringUtils.isEmpty(teamTypeText)) {
                teamTypeView.setVisibility(View.VISIBLE);
                teamTypeView.setText(teamTypeText);
            } else {
                teamTypeView.setVisibility(View.GONE);
            }

            // The age tag is shown as given; an empty tag hides the view.
            if (!StringUtils.isEmpty(bean.getAgeTag())) {
                teamAgeView.setVisibility(View.VISIBLE);
                teamAgeView.setText(bean.getAgeTag());
            } else {
                teamAgeView.setVisibility(View.GONE);
            }

            String styleText = "";
            // Style 1 is all-round (攻守兼备型), 2 attacking (进攻型) and 3 defensive (防守型).
            if (StringUtils.toInteger(bean.getTeamStyle()) == 1) {
                styleText = "攻守兼备型";
            } else if (StringUtils.toInteger(bean.getTeamStyle()) == 2) {
                styleText = "进攻型";
            } else if (StringUtils.toInteger(bean.getTeamStyle()) == 3) {
                styleText = "防守型";
            }
            Logger.log("teamStyle----->" + styleText);
            if (!StringUtils.isEmpty(styleText)) {
                teamStyleView.setVisibility(View.VISIBLE);
                teamStyleView.setText(styleText);
            } else {
                teamStyleView.setVisibility(View.GONE);
            }
        }
    }

}
