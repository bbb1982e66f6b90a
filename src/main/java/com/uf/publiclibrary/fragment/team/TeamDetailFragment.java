/*
 * Shows one team's profile header above a four-tab pager of team data, roster, album and video
 * pages. initViews builds the header, pager and toolbar listeners, then requests the team profile.
 * Each successful response is stored in teamDetail, drawn into the header by bindTeamDetail, and
 * passed on to the roster, album and video pages. bindTeamDetail turns the team's city id into
 * readable text using the area list that loadAreaData parses from assets on its own thread. A
 * TeamRefreshEvent reloads the profile, and a ManagerChangeEvent updates the leader label and the
 * stored player type.
 */
package com.uf.publiclibrary.fragment.team;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.CustomViewPager;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.event.ManagerChangeEvent;
import com.uf.basiclibrary.event.TeamRefreshEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.AreaDataBean;
import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.interfaces.AppBarStateChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 球队信息页
 */
public class TeamDetailFragment extends BaseFragment {

    private AppBarLayout appBarLayout;
    private ImageView backgroundImage;
    private ImageView teamIcon;
    private TextView teamName, teamLocation, teamLeader, teamType, teamAge, teamStyle;
    private Toolbar toolbar;
    private ImageView titleBack;
    private TextView title;
    private Button modifyInfoButton;
    private TabLayout tabs;
    private CustomViewPager viewPager;
    private TeamDataFragment teamDataFragment;
    /**
     * These three pages are created when the fragment is constructed, so bindTeamDetail can hand
     * them team data. The data page needs the fragment arguments, so it is created later, in
     * initViews.
     */
    private TeamPlayersFragment rosterFragment = TeamPlayersFragment.newInstance();
    private TeamPhotoFragment albumFragment = TeamPhotoFragment.newInstance();
    private TeamVideoFragment videoFragment = TeamVideoFragment.newInstance();
    public FloatingActionButton fab;//发表按钮
    /**
     * The latest profile response. It is serialized into the modify-info page's bundle, and its
     * player type is overwritten by ManagerChangeEvent.
     */
    private TeamDetailBean teamDetail;
    /**
     * A tree of areas in which each top-level entry holds a list of child areas. It is written by
     * the loader thread in loadAreaData and read by bindTeamDetail.
     */
    private List<AreaDataBean> areas;
    private LoadingDialog loadingDialog;

    public static TeamDetailFragment newInstance(Bundle bundle){
        TeamDetailFragment teamDetailFragment = new TeamDetailFragment();
        teamDetailFragment.setArguments(bundle);
        return teamDetailFragment;
    }

    @Override
    protected void init() {
        loadAreaData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_team_detail;
    }

    @Override
    protected void initViews() {
        // Reads "teamId" and "teamName" from the bundle passed to newInstance, so that bundle must
        // carry both keys.
        teamDataFragment = TeamDataFragment.newInstance(getArguments().getString("teamId"), getArguments().getString("teamName"));
        // Subscribes before the first profile request, so any refresh event posted from here on
        // triggers a reload.
        subscribeRefreshEvent();
        loadingDialog = new LoadingDialog(_mActivity);
        loadingDialog.setLoadingText("加载中...");
        fab = (FloatingActionButton) rootView.findViewById(R.id.floating_button);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);
        backgroundImage = (ImageView) rootView.findViewById(R.id.team_backgroudImage);
        teamIcon = (ImageView) rootView.findViewById(R.id.team_icon);
        teamName = (TextView) rootView.findViewById(R.id.team_name);
        teamLocation = (TextView) rootView.findViewById(R.id.team_location);
        teamLeader = (TextView) rootView.findViewById(R.id.team_leader);
        teamType = (TextView) rootView.findViewById(R.id.team_type);
        teamAge = (TextView) rootView.findViewById(R.id.team_age);
        teamStyle = (TextView) rootView.findViewById(R.id.team_style);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleBack = (ImageView) rootView.findViewById(R.id.title_back);
        title = (TextView) rootView.findViewById(R.id.title);
        modifyInfoButton = (Button) rootView.findViewById(R.id.modify_info);

        //初始化TabLayout与ViewPager
        tabs = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        TeamPagerAdapter adapter = new TeamPagerAdapter(getChildFragmentManager());
        adapter.addPage(teamDataFragment, "球队数据");
        adapter.addPage(rosterFragment, "球队阵容");
        adapter.addPage(albumFragment, "球队相册");
        adapter.addPage(videoFragment, "球队视频");
        viewPager.setPagingEnabled(false);
        // A limit of 3 with four pages keeps every page alive whichever one is selected, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The publish button is shown only on the album page (position 2), and only if
                // that page reports canPublish. Every other position hides it. This check runs
                // only when a page is selected.
                switch (position){
                    case 0:
                        fab.setVisibility(View.GONE);
                        break;
                    case 1:
                        fab.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (albumFragment.canPublish){
                            fab.setVisibility(View.VISIBLE);
                        } else {
                            fab.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        fab.setVisibility(View.GONE);
                        break;
                    default:
                        fab.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is set before setupWithViewPager so the tabs take their labels from
        // getPageTitle.
        viewPager.setAdapter(adapter);
        KLog.e(viewPager.canScrollHorizontally(-1));
        tabs.setupWithViewPager(viewPager);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
        // Restyles the toolbar as the header collapses. When expanded, the toolbar is transparent,
        // the back icon white and the title hidden. When collapsed, the toolbar is white, with a
        // dark icon and an opaque dark title. In between, colours such as "#33333333" are ARGB
        // with alpha 0x33, about 20% opacity (51/255).
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    title.setVisibility(View.GONE);
                    titleBack.setImageResource(R.drawable.nav_btn_back_white);
                    modifyInfoButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    title.setVisibility(View.VISIBLE);
                    titleBack.setImageResource(R.drawable.nav_btn_back_black);
                    modifyInfoButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.three));
                    toolbar.setBackgroundColor(Color.WHITE);
                    title.setTextColor(Color.parseColor("#333333"));
                } else {
                    //中间状态
                    title.setVisibility(View.VISIBLE);
                    title.setTextColor(Color.parseColor("#33333333"));
                    toolbar.setBackgroundColor(Color.parseColor("#33ffffff"));
                    modifyInfoButton.setTextColor(Color.parseColor("#33333333"));
                    titleBack.setImageResource(R.drawable.nav_btn_back_black);
                }
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Opens the edit page with the current profile under "teamInfo". teamDetail stays null
        // until the first profile response arrives.
        modifyInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("teamInfo", teamDetail);
                start(TeamInfoModifyFragment.newInstance(bundle));
            }
        });
        // A View keeps one click listener, so this replaces the back listener set earlier. Both
        // finish the activity.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
        _mActivity.setSupportActionBar(toolbar);
        // First profile load. Later loads come from TeamRefreshEvent.
        loadTeamDetail();
    }

    /**
     * Parses assets/locations.json on a new thread with Gson, using a TypeToken so the result is a
     * typed List<AreaDataBean>. On IOException the trace is printed and areas keeps its old value.
     */
    private void loadAreaData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in;
                try {
                    in = _mActivity.getAssets().open("locations.json");
                    Gson gson = new Gson();
                    areas = gson.fromJson(FileUtils2.readStreamToString(in),
                            new TypeToken<List<AreaDataBean>>() {
                            }.getType());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Requests the profile for the argument teamId on the io scheduler and delivers the result on
     * the main thread. The subscription ends at DESTROY. API errors are shown as a toast, and
     * teamDetail is left unchanged.
     */
    private void loadTeamDetail(){
        HttpManager.getInstance().getLoggedService().loadTeamProfile(HttpParams.getCommonParams(), getArguments().getString("teamId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // ErrorSubscriber hands over an untyped Object, so it is cast to the
                        // profile model here.
                        onTeamDetail((ApiModel<TeamDetailBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(_mActivity, e.getDisplayMessage());
                    }

                    public void onTeamDetail(ApiModel<TeamDetailBean> model){
                        teamDetail = model.getData();
                        bindTeamDetail();
                    }
                });
    }

    /**
     * Fills the header from teamDetail and passes the team on to the child pages. It runs after
     * every successful profile load, not just the first.
     */
    private void bindTeamDetail(){
        int playerType = StringUtils.toInteger(teamDetail.getPlayerType());
        // A player type of 0 hides the edit button. Any other parsed value shows it.
        if (playerType == 0){
            modifyInfoButton.setVisibility(View.GONE);
        } else {
            modifyInfoButton.setVisibility(View.VISIBLE);
        }
        // The same team picture is loaded twice: circle-cropped into the icon and uncropped into
        // the header background. Each uses its own placeholder and error image.
        Glide.with(_mActivity).load(teamDetail.getTeamPic()).transform(new CircleCropTransformation(_mActivity))
                .placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon)
                .into(teamIcon);
        Glide.with(_mActivity).load(teamDetail.getTeamPic()).placeholder(R.drawable.default_w_img)
                .error(R.drawable.default_w_img)
                .into(backgroundImage);
        // An empty name leaves the texts already in the views.
        if (!StringUtils.isEmpty(teamDetail.getTeamName())){
            teamName.setText(teamDetail.getTeamName());
            title.setText(teamDetail.getTeamName());
        }
        // Finds the child area whose id equals the team's cid and builds "parent child", e.g.
        // parent "A" with child "B" gives "A B". Both branches give the same result. An entry with
        // no children is skipped, and a later match overwrites an earlier one. With no match, area
        // stays "".
        String area = "";
        int size = areas.size();
        String id = teamDetail.getCid();
        for (int i = 0; i < size; i++) {
            AreaDataBean data = areas.get(i);
            if (data.getList().size() == 1) {
                if (data.getList().get(0).getId().equals(id)) {
                    area = data.getName() + " " + data.getList().get(0).getName();
                }
            } else {
                List<AreaDataBean> list = data.getList();
                int size1 = list.size();
                for (int m = 0; m < size1; m++) {
                    area = list.get(m).getId().equals(id) ? data.getName() + " " + list.get(m).getName() : area;
                }
            }
        }
        // The location label changes only when a matching area was found.
        if (!StringUtils.isEmpty(area))
            teamLocation.setText(area);
        if (!StringUtils.isEmpty(teamDetail.getManagerNickname()))
            teamLeader.setText("领队:" + teamDetail.getManagerNickname());
        String typeText = "";
        // Team type codes 1, 2 and 3 map to grassroots, campus and company labels. Any other value
        // leaves typeText empty, and the tag is hidden below.
        if (StringUtils.toInteger(teamDetail.getTeamType()) == 1){
            typeText = "草根球队";
        } else if (StringUtils.toInteger(teamDetail.getTeamType()) == 2){
            typeText = "校园球队";
        } else if (StringUtils.toInteger(teamDetail.getTeamType()) == 3){
            typeText = "企业球队";
        }
        if (!StringUtils.isEmpty(typeText)){
            teamType.setVisibility(View.VISIBLE);
            teamType.setText(typeText);
        } else {
            teamType.setVisibility(View.GONE);
        }
        // The age tag is shown as sent and hidden when empty.
        if (!StringUtils.isEmpty(teamDetail.getAgeTag())){
            teamAge.setVisibility(View.VISIBLE);
            teamAge.setText(teamDetail.getAgeTag());
        } else {
            teamAge.setVisibility(View.GONE);
        }
        String styleText = "";
        // Style codes 1, 2 and 3 map to all-round, attacking and defensive labels. Any other value
        // hides the tag.
        if (StringUtils.toInteger(teamDetail.getTeamStyle()) == 1){
            styleText = "攻守兼备型";
        } else if (StringUtils.toInteger(teamDetail.getTeamStyle()) == 2){
            styleText = "进攻型";
        } else if (StringUtils.toInteger(teamDetail.getTeamStyle()) == 3){
            styleText = "防守型";
        }
        if (!StringUtils.isEmpty(styleText)){
            teamStyle.setVisibility(View.VISIBLE);
            teamStyle.setText(styleText);
        } else {
            teamStyle.setVisibility(View.GONE);
        }
        rosterFragment.setTeamDetail(teamDetail);
        // The album's flag is whether playerType is non-null, not its value, so a type of "0"
        // still passes true.
        albumFragment.setTeam(teamDetail.getTeamId(), teamDetail.getPlayerType() != null);
        videoFragment.setTeamId(teamDetail.getTeamId());
        // Each call subscribes again, until DESTROY. An event with a non-empty nickname updates
        // the leader label and the stored player type, which later travels to the edit page.
        // Button visibility is not recomputed here.
        RxBus.getInstance().observeEvent(ManagerChangeEvent.class).subscribeOn(Schedulers.io()).compose(bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new EventSubscriber<ManagerChangeEvent>() {
            @Override
            protected void onEvent(ManagerChangeEvent managerChangeEvent) {
                if (!StringUtils.isEmpty(managerChangeEvent.getManagerNickname())){
                    teamLeader.setText("领队:" + managerChangeEvent.getManagerNickname());
                    teamDetail.setPlayerType(managerChangeEvent.getPlayerType());
                }
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Pages and titles sit in parallel lists, so the addPage order fixes each page's position and
     * tab label.
     */
    static class TeamPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addPage(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Left empty so the superclass never detaches a page's fragment. Pages that leave the
         * offscreen range keep their views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Each TeamRefreshEvent reloads the profile until DESTROY. loadTeamDetail itself moves the
     * request to io and the result to the main thread.
     */
    private void subscribeRefreshEvent(){
        RxBus.getInstance().observeEvent(TeamRefreshEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<TeamRefreshEvent>() {
                    @Override
                    protected void onEvent(TeamRefreshEvent teamRefreshEvent) {
                        loadTeamDetail();
                    }
                });
    }
}
