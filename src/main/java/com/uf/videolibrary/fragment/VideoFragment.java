/*
 * Shows the video area as a four-tab pager and a title that picks which of the user's teams the
 * same-city and team pages show. The presenter owns the team list; this fragment edits that list
 * in place when add, delete and rename events arrive on the bus, then calls setMyTeamMenuPopup to
 * rebuild the title and menu. setMyTeamMenuPopup picks the current team from the list and the
 * saved id, stores it in mCurrentTeamId, and passes it to both child pages. Tapping a team in the
 * popup saves its id, so the next rebuild picks the same team again.
 */
package com.uf.videolibrary.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.adapter.ViewPagerAdapter;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.PopupCenterMenu;
import com.uf.basiclibrary.event.AddTeamSuccessEvent;
import com.uf.basiclibrary.event.DeleteTeamSuccessEvent;
import com.uf.basiclibrary.event.ModifyTeamInfoSuccessEvent;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.videolibrary.R;
import com.uf.videolibrary.contract.IVideoContract;
import com.uf.videolibrary.contract.presenter.VideoPresenterImpl;

import java.util.List;

/**
 * Acts as the view for the video presenter. Team state lives in mCurrentTeamId plus the
 * presenter's list, and both child pages are kept in step with them.
 */
public class VideoFragment extends BaseFragment
implements IVideoContract.View{

    private TabLayout mTabs;
    private ViewPager mViewpager;
    private RecommendVideoFragment mRecommendVideoFragment;
    private SameCityVideoFragment mSameCityVideoFragment;
    private InterestingVideoFragment mInterestingVideoFragment;
    private MyVideoFragment mMyVideoFragment;

    private TextView mTitleContent;
    private ImageView mTitleContentImg;
    private PopupCenterMenu mMyTeamMenuPopup;
    private View mHeaderLine;

    /**
     * Starts empty, and is set back to empty whenever the team list is empty, so the delete
     * handler's equals check never meets null.
     */
    private String mCurrentTeamId="";

    @Override
    public void showMessage(String message) {
        Toast.showShort(_mActivity,message);
    }

    private IVideoContract.Presenter mPresenter;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }


    @Override
    protected void init() {
        // The presenter must exist before initEvent runs, because every bus handler reads
        // mPresenter.getMyTeams().
        mPresenter = new VideoPresenterImpl(this,this);
        initEvent();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_fragment;
    }


    @Override
    protected void initViews() {

        mTitleContent = (TextView) rootView.findViewById(R.id.title_content);
        mTitleContentImg = (ImageView) rootView.findViewById(R.id.title_content_img);
        mHeaderLine = rootView.findViewById(R.id.header_lin);
        mTitleContent.setOnClickListener(popClick);
        mTitleContentImg.setOnClickListener(popClick);

        mTabs = (TabLayout) rootView.findViewById(R.id.tabs);
        mViewpager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // The child fragments are kept in fields so the team handlers and the menu can call
        // selectTeam on the same instances the pager shows.
        mRecommendVideoFragment = RecommendVideoFragment.getInstance();
        mSameCityVideoFragment = SameCityVideoFragment.getInstance();
        mMyVideoFragment = MyVideoFragment.getInstance();
        mInterestingVideoFragment = InterestingVideoFragment.getInstance();

        // A limit of 4 with four pages keeps every page alive, so the same-city and team fragments
        // stay in place to receive selectTeam calls while off screen.
        mViewpager.setOffscreenPageLimit(4);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFrag(mRecommendVideoFragment,"推荐");
        viewPagerAdapter.addFrag(mInterestingVideoFragment,"有趣");
        viewPagerAdapter.addFrag(mSameCityVideoFragment,"同城");
        viewPagerAdapter.addFrag(mMyVideoFragment,"本队");

        mViewpager.setAdapter(viewPagerAdapter);
        // Tab labels come from the titles given to addFrag, in the order the pages were added.
        mTabs.setupWithViewPager(mViewpager);
    }

    @Override
    protected void initDataBind() {

    }


    /**
     * Each subscription is bound until the fragment's DESTROY event, so the handlers stop before
     * the fragment and its views go away.
     */
    private void initEvent(){
        Rxbus.getDefault().toObservable(AddTeamSuccessEvent.class)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<AddTeamSuccessEvent>() {
                    @Override
                    protected void onEvent(AddTeamSuccessEvent addTeamSuccessEvent) {
                        // The new team is appended to the presenter's own list, then the title and
                        // menu are rebuilt from it. A size of 1 means this was the user's first
                        // team, so both pages are pointed at it at once.
                        mPresenter.getMyTeams().add(addTeamSuccessEvent.getBean());
                        setMyTeamMenuPopup();
                        if(mPresenter.getMyTeams().size() ==1){
                            if(mSameCityVideoFragment!=null)
                                mSameCityVideoFragment.selectTeam(addTeamSuccessEvent.getBean().getTeamId());
                            if(mMyVideoFragment!=null)
                                mMyVideoFragment.selectTeam(addTeamSuccessEvent.getBean().getTeamId());
                        }
                    }
                });

        Rxbus.getDefault().toObservable(DeleteTeamSuccessEvent.class)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<DeleteTeamSuccessEvent>() {
                    @Override
                    protected void onEvent(DeleteTeamSuccessEvent deleteTeamSuccessEvent) {

                        String teamId = deleteTeamSuccessEvent.getmTeamId();
                        // Deleting the selected team reloads the whole list from the presenter
                        // instead of editing it locally, so a new current team is chosen from
                        // fresh data.
                        if(mCurrentTeamId.equals(teamId)){
                            mPresenter.loadMyTeam();
                            return;
                        }

                        List<MyTeamBean> beans = mPresenter.getMyTeams();
                        int size = beans.size();
                        Integer removeIndex = null;
                        MyTeamBean removedBean = null;
                        // Finds the first bean with the deleted id. If no bean matches,
                        // removeIndex stays null and the list is left as it is.
                        for(int i=0;i<size;i++){
                            MyTeamBean bean = beans.get(i);
                            if(bean.getTeamId().equals(teamId)){
                                removeIndex = i;
                                removedBean = bean;
                                break;
                            }

                        }

                        if(removeIndex!=null) {
                            mPresenter.getMyTeams().remove(removedBean);
                        }

                        // When the last team is gone, both pages get the empty id, and the rebuild
                        // below shows the plain title.
                        if(mPresenter.getMyTeams().size() ==0){
                            if(mSameCityVideoFragment!=null)
                                mSameCityVideoFragment.selectTeam("");
                            if(mMyVideoFragment!=null)
                                mMyVideoFragment.selectTeam("");
                        }
                        setMyTeamMenuPopup();
                    }
                });

        Rxbus.getDefault().toObservable(ModifyTeamInfoSuccessEvent.class)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ModifyTeamInfoSuccessEvent>() {
                    @Override
                    protected void onEvent(ModifyTeamInfoSuccessEvent modifyTeamInfoSuccessEvent) {
                        List<MyTeamBean> beans = mPresenter.getMyTeams();
                        // Only the first bean with the matching id is renamed, and the rebuild
                        // then shows the new name in the title and menu.
                        for(MyTeamBean bean:beans){
                            if(bean.getTeamId().equals(modifyTeamInfoSuccessEvent.getTeamId())){
                                bean.setTeamName(modifyTeamInfoSuccessEvent.getTeamName());
                                break;
                            }
                        }

                        setMyTeamMenuPopup();
                    }
                });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Teams load on the first lazy init of the view, after initViews has built the child pages
        // that the selection is sent to.
        mPresenter.loadMyTeam();
    }

    /**
     * Shared by the title text and the arrow. It does nothing until a menu has been built, and
     * each tap toggles the popup.
     */
    NoDoubleClickListener popClick = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if(mMyTeamMenuPopup!=null){
                if(mMyTeamMenuPopup.isShowing()) {
                    mMyTeamMenuPopup.dismiss();
                }else{
                    mTitleContentImg.setImageResource(R.drawable.btn_arrow_up_red);
                    Display display = _mActivity.getWindowManager().getDefaultDisplay();
                    int screen_width = display.getWidth();
                    // Centres the popup horizontally. On a 1080-pixel screen with a 980-pixel
                    // popup, x = 540 - 490 = 50.
                    int x = screen_width / 2 - mMyTeamMenuPopup.getWidth() / 2;
                    // The vertical offset is the bottom of the title text measured from the top of
                    // the header line, so the menu opens just under the title.
                    int y = (int) (mTitleContent.getY() + mTitleContent.getHeight() - mHeaderLine.getY());
                    mMyTeamMenuPopup.show(mHeaderLine, x, y );
                }
            }
        }
    };


    /**
     * 设置菜单浮窗
     */
    @Override
    public void setMyTeamMenuPopup(){

        final List<MyTeamBean> teamList  = mPresenter.getMyTeams();
        // The last chosen team is read from the "spName" preferences under "videoTeamId". An empty
        // default matches no team, so the first team is picked.
        SPUtil spUtil = new SPUtil(getActivity(), "spName");
        String teamId = spUtil.getString("videoTeamId","");

        //没有球队
        if(teamList==null||teamList.size()==0) {
            mCurrentTeamId = "";
            mTitleContent.setText("视频");
            mTitleContentImg.setVisibility(View.GONE);
            mTitleContent.setClickable(false);
            mTitleContentImg.setClickable(false);
        }else if(teamList.size()==1){
            mCurrentTeamId = teamList.get(0).getTeamId();
            mTitleContent.setText(teamList.get(0).getTeamName());
            mTitleContentImg.setVisibility(View.GONE);
            mTitleContent.setClickable(false);
            mTitleContentImg.setClickable(false);
            //2支球队以上，查找上次球队
        }else{
            // Only with two or more teams is the title clickable and is a menu built. With zero or
            // one team, both views are made unclickable, so popClick cannot be reached.
            mTitleContent.setClickable(true);
            mTitleContentImg.setClickable(true);
            final int len = teamList.size();
            boolean isExistTeam = false;
            for (MyTeamBean bean : teamList) {
                if (bean.getTeamId().equals(teamId)) {
                    isExistTeam = true;
                    mCurrentTeamId = bean.getTeamId();
                    mTitleContent.setText(bean.getTeamName());
                    break;
                }
            }
            //找不到上次球队，选中列表里的第一个球队
            if (!isExistTeam) {
                mCurrentTeamId = teamList.get(0).getTeamId();
                mTitleContent.setText(teamList.get(0).getTeamName());
            }
            mTitleContentImg.setVisibility(View.VISIBLE);
            // A new layout and popup replace the old ones on every rebuild, so the menu always
            // lists the current team list.
            View menuLayout = LayoutInflater.from(_mActivity).inflate(R.layout.more_schedule_menu, null);
            mMyTeamMenuPopup = new PopupCenterMenu((ViewGroup) menuLayout);
            Display display = _mActivity.getWindowManager().getDefaultDisplay();
            int screen_width = display.getWidth();
            // The popup is 100 pixels narrower than the screen, for example 980 on a 1080-pixel
            // screen, and popClick uses this width to centre it.
            mMyTeamMenuPopup.setWidth(screen_width-100);
            mMyTeamMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Resets the arrow to point down however the popup closes, which undoes the up
                    // arrow set in popClick.
                    mTitleContentImg.setImageResource(R.drawable.btn_arrow_down_red);
                }
            });

            LinearLayout nameContainer = (LinearLayout) menuLayout.findViewById(R.id.name_container);
            //把动态的。多次添加的内容，添加到name_container控件中去
            LayoutInflater inflater = LayoutInflater.from(_mActivity);
            for (int i=0;i<len;i++){
                MyTeamBean bean = teamList.get(i);
                View nameItemView = inflater.inflate(R.layout.menu_item_name, null);
                Button btn = (Button) nameItemView.findViewById(R.id.name_btn);
                KLog.e("teamName===>"+bean.getTeamName());
                btn.setText(bean.getTeamName());
                // Each button holds its own bean, so a tap selects that exact team even if the
                // list changes later.
                btn.setOnClickListener(new MyOnClickListener_name(bean));
                nameContainer.addView(nameItemView);
            }

            // Measures the inflated menu with no size limits so its natural size is known before
            // it is shown.
            menuLayout.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        }

        // This runs on every path, so the child pages always get the current team; with no teams
        // that is the empty id.
        mSameCityVideoFragment.selectTeam(mCurrentTeamId);
        mMyVideoFragment.selectTeam( mCurrentTeamId);
    }

    /**
     * Handles a tap on one team button in the menu. It applies the choice directly, without
     * rebuilding the menu.
     */
    class MyOnClickListener_name extends NoDoubleClickListener{
        MyTeamBean bean ;
        public MyOnClickListener_name (MyTeamBean bean){
            this.bean  = bean;
        }

        @Override
        public void onNoDoubleClick(View v) {

            mCurrentTeamId = bean.getTeamId();
            KLog.e("teamId--->"+mCurrentTeamId);
            SPUtil spUtil = new SPUtil(getActivity(),"spName");
            // Saving the id means the next setMyTeamMenuPopup call, for example after an add or
            // rename, picks this team again instead of the first one.
            spUtil.putString("videoTeamId",mCurrentTeamId);
            mTitleContent.setText(bean.getTeamName());
            mTitleContentImg.setVisibility(View.VISIBLE);
            // The menu is dismissed before the pages reload, which also sets the arrow back to
            // down through the dismiss listener.
            mMyTeamMenuPopup.dismiss();
            //具体刷新内容的操作
            mSameCityVideoFragment.selectTeam(mCurrentTeamId);
            mMyVideoFragment.selectTeam( mCurrentTeamId);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
