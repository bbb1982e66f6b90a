/*
 * Builds the home tab of a match page: a list of match photos under a shared header that holds
 * notices, an advertisement web view and recent games, plus the parent's bottom sign-up button.
 * The host pushes data in through setters rather than through arguments. setBasicData must run
 * before initViews, because initViews reads the status and photos only once. setDynamicData must
 * run after it, because it fills the header built there. A LoadingAndRetryManager around the list
 * starts in the loading state and is moved to content or empty by whichever data arrives, and the
 * button's label and click target both follow one operation status code.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.socks.library.KLog;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchDetailPhotoBean;
import com.uf.beanlibrary.match.MatchMessageBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchHomeAdapter;
import com.uf.publiclibrary.adapter.MatchHomePhotoAdapter;
import com.uf.publiclibrary.fragment.signup.SignUpImmediatelyFragment;
import com.uf.publiclibrary.fragment.signup.SignUpPayFragment;
import com.uf.publiclibrary.fragment.signup.SignUpSelectPlayersFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Holds every piece of pushed-in data in fields, so the setters only store values and the view
 * code reads them later.
 */
public class MatchHomeLazyFragment extends BaseFragment  {

    private EasyRecyclerView mHomeRecyclerView;
    private MatchHomePhotoAdapter mAdapter;
    private MatchHomeAdapter mHomeAdapter;
    private View mContainer;
    private String mOrangizer;
    private MatchDetailMatchGroupBean mMatchGroup;
    private List<MatchDetailPhotoBean> mMatchPhotos;
    private Button mSignUpNow;
    private Integer mMatchStatus;
    private TextView mHomeMatchTitle, mHomePhotoTitle;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Static and public, so every instance shares one value that other code can read without a
     * reference; only initViews sets it, true when the sign-up button is shown.
     */
    public static boolean mBottomBtnStatus=false;
    private String mDisivionName, mDisivionId;
    private String mOrderId, mTeamId, mTeamName;
    private View headerView;
    private LayoutInflater mInfalter;
    private View mHomeMatchTitleView;
    private String matchLogo;
    private View mBottomView;

    /**
     * Takes no arguments; all data arrives later through the setters below.
     */
    public static MatchHomeLazyFragment newInstance() {
        MatchHomeLazyFragment fragment = new MatchHomeLazyFragment();

        return fragment;
    }

    @Override
    protected void init() {
        // initHead inflates one notice row per message with this inflater, so it must be set
        // before setDynamicData is called.
        mInfalter=getActivity().getLayoutInflater();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_match_home;
    }

    @Override
    protected void initDataBind() {

    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    protected void initViews() {
        mContainer=rootView.findViewById(R.id.container);
        mHomeRecyclerView = (EasyRecyclerView)
                rootView.findViewById(R.id.match_home);
        // Wraps the recycler view so it can be swapped between loading, empty, retry and content
        // states; the retry callback is passed on to retryLoad.
        mLoadingAndRetryManager=LoadingAndRetryManager.generate(mHomeRecyclerView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryLoad(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();//加载中
        // The button belongs to the parent, so the parent must be a MatchTopicsFragment or this
        // cast throws ClassCastException.
        mSignUpNow = ((MatchTopicsFragment) getParentFragment()).mSignUpButton;
        mBottomView=rootView.findViewById(R.id.bottomView);
        //滑动控件相关
        mHomeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a one-pixel divider in the common line colour between rows, with no left or right
        // padding.
        mHomeRecyclerView.addItemDecoration(new DividerDecoration(getResources()
                .getColor(R.color.common_line), 1, 0, 0));
        mAdapter = new MatchHomePhotoAdapter(getActivity(),mContainer);
        //头部公用的控件
        headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_match_home_head,null);
        // Header child views are looked up once and kept in fields, because setDynamicData later
        // fills them directly without going through the adapter.
        mHomeMatchTitleView =headerView.findViewById(R.id.home_match_title_view);
        mHomeMatchTitle =(TextView) headerView.findViewById(R.id.home_match_title);
        mHomePhotoTitle =(TextView) headerView.findViewById(R.id.home_photo_title);


        // The same header instance is returned on every create and onBindView does nothing, so
        // header content changes only by writing to headerView itself.
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // initAdapter uses mHomePhotoTitle and mLoadingAndRetryManager, so it has to run after
        // both are set above.
        initAdapter();
        mHomeRecyclerView.setAdapter(mAdapter);

        // Example: mMatchStatus 3 picks the pay label here and, on click, opens SignUpPayFragment
        // with the order id and type 1.
        String status="";
        // StringUtils.toInt reads mMatchStatus as a number, which is compared against
        // the codes 1 to 6; any other value, null included, leaves status empty and hides the
        // button below.
        if (StringUtils.toInt(mMatchStatus)==1) {
            status="立即报名";
        }
        else if (StringUtils.toInt(mMatchStatus)==2) {
            status="待缴费";
        }
        else if (StringUtils.toInt(mMatchStatus)==3) {
            status="去缴费";
        }
        else if (StringUtils.toInt(mMatchStatus)==4) {
            status="审核中";
        }
        else if (StringUtils.toInt(mMatchStatus)==5) {
            status="变更球员";
        }
        else if (StringUtils.toInt(mMatchStatus)==6) {
            status="确认晋级名单";
        }

        // INVISIBLE hides mBottomView but keeps its space under the visible button; GONE removes
        // both from the layout when there is no label.
        if (!StringUtils.isEmpty(status)) {
            mBottomBtnStatus=true;
            mSignUpNow.setText(status);
            mSignUpNow.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.INVISIBLE);
        }else {
            mBottomBtnStatus=false;
            mSignUpNow.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }

        // The status is read again at click time, so the target follows mMatchStatus as it stands
        // then; codes 2 and 4 show a label, but clicking them does nothing.
        mSignUpNow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (StringUtils.toInt(mMatchStatus)==1) {
                    // Status 1 starts the sign-up flow with the organizer, group, division, team
                    // and logo, which come from the separate setters and may still be null if
                    // those were not called.
                    Bundle bundle = new Bundle();
                    bundle.putString("organizer", mOrangizer);
                    bundle.putSerializable("matchGroup", mMatchGroup);
                    bundle.putString("division", mDisivionName);
                    bundle.putString("divisionId", mDisivionId);
                    bundle.putString("teamId", mTeamId);
                    bundle.putString("teamName", mTeamName);
                    bundle.putString("matchLogo", matchLogo);
                    ((SupportFragment) getParentFragment()).start(SignUpImmediatelyFragment.newInstance(bundle));
                } else if (StringUtils.toInt(mMatchStatus)==2) {

                } else if (StringUtils.toInt(mMatchStatus)==3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", mOrderId);
                    bundle.putInt("type",1);
                    ((SupportFragment) getParentFragment()).start(SignUpPayFragment.newInstance(bundle));
                } else if (StringUtils.toInt(mMatchStatus)==4) {

                } else if (StringUtils.toInt(mMatchStatus)==5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",2);//type  1:第一次选人 2:修改球员名单 3:晋级球员名单 4:更换队长
                    bundle.putSerializable("matchGroup", mMatchGroup);
                    // Reads the group id here, so codes 5 and 6 need a non-null mMatchGroup from
                    // setBasicData.
                    bundle.putString("matchGroupId", mMatchGroup.getMatchGroupId());
                    bundle.putString("teamId", mTeamId);
                    bundle.putString("divisionId", mDisivionId);
                    ((SupportFragment) getParentFragment()).start(SignUpSelectPlayersFragment.newInstance(bundle));

                } else if (StringUtils.toInt(mMatchStatus)==6) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",3);//type  1:第一次选人 2:修改球员名单 3:晋级球员名单 4:更换队长
                    bundle.putSerializable("matchGroup", mMatchGroup);
                    bundle.putString("matchGroupId", mMatchGroup.getMatchGroupId());
                    bundle.putString("teamId", mTeamId);
                    bundle.putString("divisionId", mDisivionId);
                    ((SupportFragment) getParentFragment()).start(SignUpSelectPlayersFragment.newInstance(bundle));
                }
            }
        });
    }

    /**
     * Called once from initViews, so only photos given to setBasicData before then reach the
     * adapter; a null or empty list hides the photo title and shows the empty state, which
     * setDynamicData may later replace with content.
     */
    private void initAdapter() {
        if (mMatchPhotos != null && mMatchPhotos.size() != 0) {
            mLoadingAndRetryManager.showContent();
            mHomePhotoTitle.setVisibility(View.VISIBLE);
            mAdapter.addAll(mMatchPhotos);
        } else {
            mHomePhotoTitle.setVisibility(View.GONE);
            if (mMatchPhotos!=null && mMatchPhotos.size()!=0){
                mLoadingAndRetryManager.showContent();
            }else {
                mLoadingAndRetryManager.showEmpty();
            }
        }
    }

    /**
     * Only stores values and redraws nothing, so calling it after initViews does not change the
     * button or the photo list.
     */
    public void setBasicData(MatchDetailMatchGroupBean matchGroup, List<MatchDetailPhotoBean> matchPhotos, Integer optStatus, String oriderId, String teamId, String teamName) {
        this.mMatchGroup=matchGroup;
        this.mMatchPhotos=matchPhotos;
        mMatchStatus=optStatus;
        mOrderId=oriderId;
        mTeamId=teamId;
        mTeamName=teamName;
    }
    /**
     * Loads the ad address, built from the match group id, into a web view created in code; its JS
     * callbacks then drive the header's ads block. A close callback shows the block, loads the
     * same address into the block's own webview and switches to content, while an error callback
     * hides the block.
     */
    private void initAds(){
        final LinearLayout ads=(LinearLayout) headerView.findViewById(R.id.ads);
        final InsertWebView web=new InsertWebView(getActivity());
        web.loadUrl(UrlConstant.getInstance().MATCH_HOME_AD()+mMatchGroup.getMatchGroupId());
        web.setJsListener(new InsertWebView.JsListener() {
            @Override
            public void closeListener() {
                KLog.e("close");
                // Posted to the main thread, since Android views may only be changed there.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ads.setVisibility(View.VISIBLE);
                        InsertWebView adWebView=(InsertWebView) ads.findViewById(R.id.webview);
                        adWebView.loadUrl(UrlConstant.getInstance().MATCH_HOME_AD()+mMatchGroup.getMatchGroupId());
                        mLoadingAndRetryManager.showContent();
                    }
                });
            }

            @Override
            public void errorListener() {
                KLog.e("error");
                ads.setVisibility(View.GONE);
                web.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs headerView and the loading manager from initViews, and mMatchGroup from setBasicData
     * for initAds. A non-empty schedule clears the recent-games block before adding rows, so
     * repeated calls replace rather than append. A null or empty schedule only hides the titles
     * and leaves any earlier rows in place.
     */
    public void setDynamicData(List<ScheduleBean> schedule,List<MatchMessageBean> messageList) {
        initHead(messageList);
        initAds();
        if (schedule != null && schedule.size() != 0)
        {
            mLoadingAndRetryManager.showContent();
            mHomeMatchTitleView.setVisibility(View.VISIBLE);
            mHomeMatchTitle.setVisibility(View.VISIBLE);
            LinearLayout recent=(LinearLayout)headerView.findViewById(R.id.recent_games);
            recent.removeAllViews();
            int scheduleSize=schedule.size();
            for (int i=0;i<scheduleSize;i++){
                final ScheduleBean bean=schedule.get(i);

                // Each row is inflated fresh, so a branch below sets only what differs from the
                // layout; a status outside 4, 5, 6, 7 and 12 leaves the row's status and score
                // views as the layout defines them.
                View recentView=LayoutInflater.from(_mActivity).inflate(R.layout.fragment_match_home_recent_games_item,null);

                TextView sTimeText = (TextView) recentView.findViewById(R.id.time);//比赛时间
                ImageView sHomeIcon =(ImageView) recentView.findViewById(R.id.home_icon);//主队logo
                TextView sHomeName=(TextView) recentView.findViewById(R.id.home_name);//主队名字
                TextView sVsScore=(TextView) recentView.findViewById(R.id.vsScore);//中间状态
                TextView sScore1=(TextView) recentView.findViewById(R.id.score1);//主队进球数 边框
                TextView sScore2=(TextView) recentView.findViewById(R.id.score2);//客队进球数 边框
                TextView sStatus=(TextView) recentView.findViewById(R.id.status);//比分的状态
                ImageView sGuestIcon =(ImageView) recentView.findViewById(R.id.guest_icon);//客队logo
                TextView sGuestName=(TextView) recentView.findViewById(R.id.guest_name);//客队名字

                sTimeText.setText(TimeStampUtil.getDateTime(bean.getBeginDate()));
                // The same default icon serves as the placeholder while loading and as the error
                // image; CircleTransform crops the home logo to a circle.
                Glide.with(getActivity()).load(bean.getT1Pic())
                        .asBitmap()
                        .error(R.drawable.default_icon)
                        .placeholder(R.drawable.default_icon)
                        .transform(new CircleTransform(getActivity()))
                        .into(sHomeIcon);
                sHomeName.setText(bean.getT1Name());
                //判断状态
                //4、5：比赛未开始，6：等待确认比分，7：比赛结束，12：双方弃权
                if (StringUtils.toInt(bean.getStatus())==4||StringUtils.toInt(bean.getStatus())==5){
                    sStatus.setText("比赛未开始");
                    sVsScore.setText("VS");
                    sScore1.setVisibility(View.GONE);
                    sScore2.setVisibility(View.GONE);
                    sStatus.setVisibility(View.VISIBLE);
                }else if (StringUtils.toInt(bean.getStatus())==6){
                    sStatus.setText("比分待确认");
                    sVsScore.setText("VS");
                    sScore1.setVisibility(View.GONE);
                    sScore2.setVisibility(View.GONE);
                    sStatus.setVisibility(View.VISIBLE);
                }else if (StringUtils.toInt(bean.getStatus())==7){
                    sStatus.setVisibility(View.INVISIBLE);
                    // scores[0] is shown as the home score and scores[1] as the guest score, so
                    // parseScore must return at least two parts or the next lines throw
                    // ArrayIndexOutOfBoundsException.
                    String[] scores=  StringUtils.parseScore(bean.getScore());
                    sScore1.setVisibility(View.VISIBLE);
                    sScore2.setVisibility(View.VISIBLE);
                    sScore1.setText(scores[0]);
                    sScore2.setText(scores[1]);
                }else if (StringUtils.toInt(bean.getStatus())==12){
                    sStatus.setText("双方弃权");
                    sVsScore.setText("VS");
                    sScore1.setVisibility(View.GONE);
                    sScore2.setVisibility(View.GONE);
                    sStatus.setVisibility(View.VISIBLE);
                }
                // Guest logo, loaded the same way as the home logo above.
                Glide.with(getActivity()).load(bean.getT2Pic())
                        .asBitmap()
                        .error(R.drawable.default_icon)
                        .placeholder(R.drawable.default_icon)
                        .transform(new CircleTransform(getActivity()))
                        .into(sGuestIcon);
                sGuestName.setText(bean.getT2Name());
                recent.addView(recentView);
                // bean is a new final local on each pass, so every row's listeners keep that row's
                // own event and team ids.
                recentView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // The event id is appended as it is, without URL encoding.
                        Routers.open(getActivity(), "uf://publicweb?webType=0x10&eventId="+bean.getEventId());
                    }
                });
                sHomeIcon.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Tapping a logo opens that team's detail page, T1 for home here and T2
                        // for guest below.
                        Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT1Id());// 主队球队id
                    }
                });
                sGuestIcon.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT2Id());// 客队球队id
                    }
                });
            }
        }else {
            mHomeMatchTitleView.setVisibility(View.GONE);
            mHomeMatchTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Called by the loading manager's retry view with that view.
     */
    public void retryLoad(View retryView) {

    }

    public void setOrganizer(String organizer) {
        mOrangizer=organizer;
    }

    public void setMatchLogo(String matchLogo) {
        this.matchLogo=matchLogo;
    }

    /**
     * Stored for the sign-up and player-selection screens, which read them only when the button is
     * clicked.
     */
    public void setDisivion(String disivionName, String disivionId) {
        mDisivionName=disivionName;
        mDisivionId=disivionId;
    }

    /**
     * Only a non-empty list clears and rebuilds the notice block and switches to content; null or
     * empty leaves earlier rows and the loading state unchanged.
     */
    private void initHead(List<MatchMessageBean> messageList) {
        if (messageList != null && messageList.size() > 0)
        {
            mLoadingAndRetryManager.showContent();
            int messageSize=messageList.size();
            LinearLayout notice=(LinearLayout)headerView.findViewById(R.id.match_notice);
            notice.removeAllViews();
            for (int i = 0; i < messageSize; i++) {
                final MatchMessageBean bean=messageList.get(i);
                View noticeView=mInfalter.inflate(R.layout.fragment_match_home_notice_item,null);

                TextView noticeCate=(TextView) noticeView.findViewById(R.id.notice_title);
                TextView noticeText=(TextView)noticeView.findViewById(R.id.notice_text);

                // The category is wrapped in square brackets; a category News shows as [News]
                // before the title.
                noticeCate.setText("["+bean.getCategoryName()+"]");
                noticeText.setText(bean.getTitle());

                noticeView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        try {
                            // Encoding keeps the target's own query intact inside the router
                            // address, for example a?b=1&c=2 becomes a%3Fb%3D1%26c%3D2, so its ?
                            // and & are not read as router parameters.
                            String url= URLEncoder.encode(bean.getUrl(),"utf-8");
                            Routers.open(getActivity(), "uf://publicweb?url=" + url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
                notice.addView(noticeView);
            }
        }
    }
}
