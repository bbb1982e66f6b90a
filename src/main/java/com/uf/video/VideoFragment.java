/*
 * Hosts the video centre: a tab pager with four child fragments and a title that shows the
 * selected team. The presenter owns the team list. loadTeams runs on lazy init, and bus events
 * add, remove or rename teams in that list before calling showTeams. showTeams picks the selected
 * team (the one saved under videoTeamId in preferences, otherwise the first). It rebuilds the team
 * popup when there are two or more teams and pushes the selected id to the same-city and my-team
 * fragments. Choosing a team in the popup saves it and pushes it the same way.
 */
package com.uf.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.adapter.TabPagerAdapter;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.DismissPopupWindow;
import com.uf.basiclibrary.event.MyTeamHolder;
import com.uf.basiclibrary.event.TeamNameHolder;
import com.uf.basiclibrary.event.TextHolder;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.video.Res;
import com.uf.team.contract.MyTeamContract;
import com.uf.team.presenter.MyTeamPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频中心
 */
public class VideoFragment extends BaseFragment implements MyTeamContract.View {


    /**
     * 编辑视频
     */
    private ImageView editButton;

    /**
     * 标题
     */
    private TextView titleView;
    private ImageView titleArrow;
    private View headerLayout;

    /**
     * TAB
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * fragment
     */
    private RecommendVideosFragment recommendFragment;
    private SameCityVideoFragment sameCityFragment;
    private MyVideosFragment myTeamFragment;
    private InterestingVideoFragment funFragment;


    /**
     * 选择菜单
     */
    private DismissPopupWindow teamMenuPopup;

    //球队数据回调
    private MyTeamContract.Presenter presenter;

    //当前选中的球队
    private String selectedTeamId = "";

    @Override
    protected void init() {
        // The presenter must exist before subscribing, because every handler reads its team list.
        // The handlers also call showTeams, which needs the views and child fragments created in
        // initViews.
        presenter = new MyTeamPresenter(this, this);
        //订阅事件
        subscribeEvents();
    }

    @Override
    protected int getLayoutResId() {
        return Res.Layout.video_fragment;
    }

    @Override
    protected void initViews() {
        editButton = rootView.findViewById(Res.Id.video_edit);
        titleView = rootView.findViewById(Res.Id.title_content);
        titleArrow = rootView.findViewById(Res.Id.title_content_img);
        headerLayout = rootView.findViewById(Res.Id.header_lin);

        titleView.setOnClickListener(titleClickListener);
        titleArrow.setOnClickListener(titleClickListener);
        tabLayout = rootView.findViewById(Res.Id.tabs);
        viewPager = rootView.findViewById(Res.Id.viewpager);

        recommendFragment = RecommendVideosFragment.newInstance();
        sameCityFragment = SameCityVideoFragment.newInstance();
        myTeamFragment = MyVideosFragment.newInstance();
        funFragment = InterestingVideoFragment.newInstance();

        // A limit of 4 with four pages keeps every tab's fragment retained instead of destroying
        // off-screen ones.
        viewPager.setOffscreenPageLimit(4);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // Tab order is recommend, fun, same city, my team; these titles become the TabLayout
        // labels through setupWithViewPager.
        adapter.addFragment(recommendFragment, "推荐");
        adapter.addFragment(funFragment, "有趣");
        adapter.addFragment(sameCityFragment, "同城");
        adapter.addFragment(myTeamFragment, "本队");
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        editButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = Routers.resolve(getContext(), "uf://addvideo");
                // Opens the add-video screen with an empty video list.
                intent.putExtra("videos", new ArrayList<>());
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initDataBind() {

    }

    private void subscribeEvents() {
        RxBus.getInstance().observeEvent(MyTeamHolder.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<MyTeamHolder>() {
                    @Override
                    protected void onEvent(MyTeamHolder myTeamHolder) {
                        // Appends the new team and redraws. When it is the only team, its id is
                        // also sent to both children directly.
                        presenter.getTeams().add(myTeamHolder.getMyTeam());
                        showTeams();

                        //如果添加后只有一个球队，则默认选中本球队
                        if (presenter.getTeams().size() == 1) {
                            if (sameCityFragment != null) {
                                sameCityFragment.setKeyword(myTeamHolder.getMyTeam().getTeamId());
                            }

                            if (myTeamFragment != null) {
                                myTeamFragment.setTeamId(myTeamHolder.getMyTeam().getTeamId());
                            }
                        }

                    }
                });

        RxBus.getInstance().observeEvent(TextHolder.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<TextHolder>() {
                    @Override
                    protected void onEvent(TextHolder textHolder) {
                        String teamId = textHolder.getText();
                        //如果删除的不是当前的球队
                        if (!selectedTeamId.equals(teamId)) {
                            List<MyTeamBean> myTeamBeanList = presenter.getTeams();
                            Integer position = null;
                            MyTeamBean myTeamBean = null;
                            int size = myTeamBeanList.size();
                            for (int i = 0; i < size; i++) {
                                myTeamBean = myTeamBeanList.get(i);
                                if (myTeamBean.getTeamId().equals(teamId)) {
                                    position = i;
                                    break;
                                }
                            }

                            // position stays null when no id matched. In that case myTeamBean
                            // still holds the last item checked, so this check stops that item
                            // from being removed.
                            if (position != null) {
                                presenter.getTeams().remove(myTeamBean);
                            }

                            // With no teams left, both children get an empty id; showTeams then
                            // pushes the empty selectedTeamId as well.
                            if (presenter.getTeams().size() == 0) {
                                if (sameCityFragment != null) {
                                    sameCityFragment.setKeyword("");
                                }

                                if (myTeamFragment != null) {
                                    myTeamFragment.setTeamId("");
                                }
                            }
                            showTeams();
                        } else { //如果移除的是当前的球队，（重新获取第一个球队的信息）
                            presenter.loadTeams();
                        }
                    }
                });

        RxBus.getInstance().observeEvent(TeamNameHolder.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<TeamNameHolder>() {
                    @Override
                    protected void onEvent(TeamNameHolder nameHolder) {
                        //更改相应的球队的名字
                        for (MyTeamBean bean : presenter.getTeams()) {
                            if (bean.getTeamId().equals(nameHolder.getTeamId())) {
                                bean.setTeamName(nameHolder.getTeamName());
                                break;
                            }
                        }
                        showTeams();
                    }
                });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        presenter.loadTeams();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(_mActivity, error);
    }


    /**
     * 更新球队名称，选中的是本队的
     * <p>
     * 更改标题
     * 回调给其他fragment
     */
    @Override
    public void showTeams() {
        List<MyTeamBean> myTeamBeanList = presenter.getTeams();
        // The choice saved from the popup; it is only consulted when there are two or more teams.
        String selectedId = new PreferenceHelper(getActivity(), "spName").getString("videoTeamId", "");

        // With no teams, selectedTeamId is cleared, and that empty value is still pushed
        // to the children at the end of this method.
        if (myTeamBeanList == null || myTeamBeanList.size() == 0) {
            selectedTeamId = "";
            titleView.setText("视频");
            titleArrow.setVisibility(View.GONE);
            titleView.setClickable(false);
            titleArrow.setClickable(false);
        } else if (myTeamBeanList.size() == 1) {
            //更改标题名称
            selectedTeamId = myTeamBeanList.get(0).getTeamId();
            titleView.setText(myTeamBeanList.get(0).getTeamName());
            titleArrow.setVisibility(View.GONE);
            titleView.setClickable(false);
            titleArrow.setClickable(false);
        } else {
            titleView.setClickable(true);
            titleArrow.setClickable(true);

            // Prefer the saved team; if it is no longer in the list, fall back to the first team.
            boolean isExited = false;


            int len = myTeamBeanList.size();
            for (MyTeamBean bean : myTeamBeanList) {
                if (bean.getTeamId().equals(selectedId)) {
                    selectedTeamId = bean.getTeamId();
                    //更改标题名称
                    titleView.setText(bean.getTeamName());
                    isExited = true;
                    break;
                }
            }
            //则默认选择本队
            if (!isExited) {
                selectedTeamId = myTeamBeanList.get(0).getTeamId();
                titleView.setText(myTeamBeanList.get(0).getTeamName());
            }

            titleArrow.setVisibility(View.VISIBLE);

            //弹出菜单
            //更改梅单项
            LayoutInflater inflater = LayoutInflater.from(_mActivity);
            @SuppressLint("InflateParams")
            View content = inflater.inflate(Res.Layout.more_schedule_menu, null);
            // A new popup is built on every call, so the menu reflects the current list and its
            // names.
            teamMenuPopup = new DismissPopupWindow((ViewGroup) content);

            int width = _mActivity.getWindowManager().getDefaultDisplay().getWidth();
            // The popup is 100 px narrower than the screen. The title click centres it with an x
            // offset of screenWidth/2 - popupWidth/2; on a 1080 px screen that is 540 - 490 = 50.
            teamMenuPopup.setWidth(width - 100);
            teamMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal resets the arrow to point down; the title click sets it to
                    // point up when opening.
                    titleArrow.setImageResource(Res.Drawable.btn_arrow_down_red);
                }
            });

            Button nameButton;

            LinearLayout nameInView = content.findViewById(Res.Id.name_container);
            LayoutInflater mInflater = LayoutInflater.from(_mActivity);

            //更新菜单列表
            for (int i = 0; i < len; i++) {
                MyTeamBean team = myTeamBeanList.get(i);
                View view = mInflater.inflate(Res.Layout.menu_item_name, null);
                nameButton = view.findViewById(Res.Id.name_btn);
                com.socks.library.KLog.e("teamName===>" + team.getTeamName());
                nameButton.setText(team.getTeamName());

                nameButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // team is a fresh local in each loop pass, so each button keeps its own
                        // team. The choice is saved under videoTeamId, so the next showTeams
                        // selects it again.
                        selectedTeamId = team.getTeamId();
                        com.socks.library.KLog.e("teamId--->" + selectedTeamId);
                        new PreferenceHelper(getActivity(), "spName").putString("videoTeamId", selectedTeamId);
                        titleView.setText(team.getTeamName());
                        titleArrow.setVisibility(View.VISIBLE);
                        teamMenuPopup.dismiss();
                        sameCityFragment.setKeyword(selectedTeamId);
                        myTeamFragment.setTeamId(selectedTeamId);
                    }
                });
                nameInView.addView(view);
            }
            // Measures the content with unspecified (0) specs so its size is known before the
            // popup is shown.
            content.measure(0, 0);

        }

        // Runs for every branch, so each showTeams call resends the id. Once the same-city views
        // exist, setKeyword reloads that list every time.
        sameCityFragment.setKeyword(selectedTeamId);
        myTeamFragment.setTeamId(selectedTeamId);
    }


    /**
     * 标题点击事件
     */
    DebouncedClickListener titleClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Null until showTeams has built a menu for two or more teams.
            if (teamMenuPopup != null) {
                if (teamMenuPopup.isShowing()) {
                    teamMenuPopup.dismiss();
                } else {
                    titleArrow.setImageResource(Res.Drawable.btn_arrow_up_red);
                    int xOffset = _mActivity.getWindowManager().getDefaultDisplay().getWidth() / 2
                            - teamMenuPopup.getWidth() / 2;

                    // The y offset spans from the header's top to the title's bottom edge, placing
                    // the menu below the title.
                    int yOffset = (int) (titleView.getY() + titleView.getHeight() - headerLayout.getY());
                    teamMenuPopup.showDropDownWithOffset(headerLayout, xOffset, yOffset);
                }
            }
        }
    };


    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();

        return fragment;
    }

}
