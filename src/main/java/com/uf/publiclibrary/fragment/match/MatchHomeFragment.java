/*
 * Renders a match-group home screen: a header holding notices, an ad banner and recent games above
 * a list of photos, and it drives a sign-up button owned by the parent according to a status code.
 * Match data arrives through setters (setMatchData, setOrganizer, setMatchLogo, setDivision) and
 * is only stored. initViews reads the photos and status once to build the list and label the
 * button, so those setters must run before it. The click handler reads the status again when the
 * button is clicked. showMatchInfo fills the header sections later, rebuilding them on each call.
 * The parent fragment must be a MatchTopicFragment, because its signUpButton is cast and reused.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.c.a.a_2;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchDetailPhotoBean;
import com.uf.beanlibrary.match.MatchMessageBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.MatchDetailPhotoAdapter;
import com.uf.publiclibrary.fragment.signup.SelectPlayersFragment;
import com.uf.publiclibrary.fragment.signup.SignUpImmediateFragment;
import com.uf.publiclibrary.fragment.signup.SignUpPayFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 赛事首页
 */

public class MatchHomeFragment extends BaseFragment {
    private EasyRecyclerView recyclerView;
    private View headerView;
    private View matchTitleView;
    private View bottomView;
    private TextView matchTitle;
    private TextView photoTitle;
    /**
     * Copied into sign-up bundles. Its id is read directly by loadAds and by the status 5 and 6
     * clicks, so it must be set before those run.
     */
    private MatchDetailMatchGroupBean matchGroup;
    private List<MatchDetailPhotoBean> photos;
    private View container;
    private String organizer;
    private String matchLogo;
    /**
     * Sign-up status code: 1 to 6 each give the button a text, and any other value hides the
     * button.
     */
    private Integer status;
    private String division;
    private String divisionId;
    private String orderId;
    private String teamId;
    private String teamName;
    private Button statusButton;
    private MatchDetailPhotoAdapter adapter;
    private LoadAndRetryManager loadingLayout;
    private LayoutInflater inflater;
    /**
     * Static, so one value is shared by every instance; initViews sets it according to whether the
     * button is shown.
     */
    public static boolean statusVisible = false;

    public static MatchHomeFragment newInstance() {
        return new MatchHomeFragment();
    }

    @Override
    protected void init() {

        // Cached for showNotices, which inflates one row per notice.
        inflater = getActivity().getLayoutInflater();
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_match_home;
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * 加载状态View
     */
    public void retryLoad(View view) {
    }

    @Override
    protected void initViews() {
        // Builds the list, its header and the sign-up button state from the data stored by the
        // setters.
        container = rootView.findViewById(AppResources.IdRes.container);
        recyclerView = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.match_home);
        loadingLayout = LoadAndRetryManager.generate(recyclerView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                retryLoad(view);
            }
        });
        // The loading state stays until updatePhotos or showMatchInfo switches it to content or
        // empty.
        loadingLayout.showLoading();
        // The button belongs to the parent; this cast fails for any parent other than
        // MatchTopicFragment.
        statusButton = ((MatchTopicFragment) getParentFragment()).signUpButton;
        bottomView = rootView.findViewById(AppResources.IdRes.bottomView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerDecoration divider = new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0);
        recyclerView.addItemDecoration(divider);
        adapter = new MatchDetailPhotoAdapter(getActivity(), container);
        // The header is inflated once and returned by the header ItemView. Its subviews are looked
        // up now so that showMatchInfo, showNotices and loadAds can fill them later.
        headerView = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutIds.fragment_match_home_head, null);
        matchTitleView = headerView.findViewById(AppResources.IdRes.home_match_title_view);
        matchTitle = (TextView) headerView.findViewById(AppResources.IdRes.home_match_title);
        photoTitle = (TextView)headerView.findViewById(AppResources.IdRes.home_photo_title);
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // Photos are added before the adapter is attached, so the first layout already contains
        // them.
        updatePhotos();
        recyclerView.setAdapter(adapter);
        /**
         * 按钮状态处理，为空不可见
         */
        String statusText = "";
        // Maps the status to the button text. Example: status 3 gives "去缴费", and a click then
        // opens SignUpPayFragment with orderId and type 1.
        if (StringUtils.safeInt(status) == 1) {
            statusText = "立即报名";
        } else if (StringUtils.safeInt(status) == 2) {
            statusText = "待缴费";
        } else if (StringUtils.safeInt(status) == 3) {
            statusText = "去缴费";
        } else if (StringUtils.safeInt(status) == 4) {
            statusText = "审核中";
        } else if (StringUtils.safeInt(status) == 5) {
            statusText = "变更球员";
        } else if (StringUtils.safeInt(status) == 6) {
            statusText = "确认晋级名单";
        }
        if (!StringUtils.isEmpty(statusText)) {
            // When the button is shown, bottomView is made INVISIBLE so it keeps its layout space;
            // when the button is hidden, both are GONE and take no space.
            statusVisible = true;
            statusButton.setText(statusText);
            statusButton.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.INVISIBLE);
        } else {
            statusVisible = false;
            statusButton.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        // The status is read at click time: 1 opens sign-up with organizer, team, division and
        // logo data; 3 opens payment; 5 and 6 open SelectPlayersFragment with type 2 or 3; 2 and 4
        // do nothing.
        statusButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (StringUtils.safeInt(status) == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("organizer", organizer);
                    bundle.putSerializable("matchGroup", matchGroup);
                    bundle.putString("division", division);
                    bundle.putString("divisionId", divisionId);
                    bundle.putString("teamId", teamId);
                    bundle.putString("teamName", teamName);
                    bundle.putString("matchLogo", matchLogo);
                    ((SupportFragment) getParentFragment()).start(SignUpImmediateFragment.newInstance(bundle));
                } else if (StringUtils.safeInt(status) == 2) {
                } else if (StringUtils.safeInt(status) == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putInt("type", 1);
                    ((SupportFragment) getParentFragment()).start(SignUpPayFragment.newInstance(bundle));
                } else if (StringUtils.safeInt(status) == 4) {
                } else if (StringUtils.safeInt(status) == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putSerializable("matchGroup", matchGroup);
                    bundle.putString("matchGroupId", matchGroup.getMatchGroupId());
                    bundle.putString("teamId", teamId);
                    bundle.putString("divisionId", divisionId);
                    ((SupportFragment) getParentFragment()).start(SelectPlayersFragment.newInstance(bundle));
                } else if (StringUtils.safeInt(status) == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putSerializable("matchGroup", matchGroup);
                    bundle.putString("matchGroupId", matchGroup.getMatchGroupId());
                    bundle.putString("teamId", teamId);
                    bundle.putString("divisionId", divisionId);
                    ((SupportFragment) getParentFragment()).start(SelectPlayersFragment.newInstance(bundle));
                }
            }
        });
    }

    /**
     * A null or empty list hides the photo title and shows the empty state. Otherwise the photos
     * are appended to the adapter without clearing it; the only caller is initViews.
     */
    private void updatePhotos() {
        if (photos == null || photos.size() == 0) {
            photoTitle.setVisibility(View.GONE);
            if (photos == null || photos.size() == 0) {
                loadingLayout.showEmpty();
            } else {
                loadingLayout.showContent();
            }
        } else {
            loadingLayout.showContent();
            photoTitle.setVisibility(View.VISIBLE);
            adapter.addAll(photos);
        }
    }

    /**
     * Only stores the values; nothing is redrawn, so this must run before initViews for the photos
     * and status to appear.
     */
    public void setMatchData(MatchDetailMatchGroupBean matchGroup, List<MatchDetailPhotoBean> photos,
                             Integer status, String orderId, String teamId,String teamName) {
        this.matchGroup = matchGroup;
        this.photos = photos;
        this.status = status;
        this.orderId = orderId;
        this.teamId = teamId;
        this.teamName = teamName;
    }


    /**
     * Loads the banner URL (slide-ad base plus matchGroupId) into a new InsertWebView and reacts
     * to its JS callbacks. On close, it shows the header's ads container and loads the same URL
     * into the header's own webview. On error, it hides the container and the new webview.
     */
    private void loadAds() {
        final LinearLayout adsLayout = (LinearLayout) headerView.findViewById(AppResources.IdRes.ads);
        final InsertWebView webView = new InsertWebView(getActivity());
        webView.loadBanner(UrlConfig.getInstance().getMatchGroupSlideAdUrl() + matchGroup.getMatchGroupId());
        webView.setJsListener(new InsertWebView.JsListener() {
            @Override
            public void onClose() {
                a_2.c("close");
                // Views are touched here, so the work is posted to the UI thread.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adsLayout.setVisibility(View.VISIBLE);
                        InsertWebView wv = (InsertWebView) adsLayout.findViewById(AppResources.IdRes.webview);
                        wv.loadBanner(UrlConfig.getInstance().getMatchGroupSlideAdUrl() + matchGroup.getMatchGroupId());
                        loadingLayout.showContent();
                    }
                });

            }

            @Override
            public void onError() {
                a_2.c("error");
                adsLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fills notices first, then the ad banner, then recent games. A null or empty games list hides
     * the games title, and the loading state is left unchanged by this branch.
     */
    public void showMatchInfo(final List<ScheduleBean> m, List<MatchMessageBean> notices) {
        showNotices(notices);
        loadAds();
        if (m == null || m.size() == 0) {
            matchTitleView.setVisibility(View.GONE);
            matchTitle.setVisibility(View.GONE);
        } else {
            loadingLayout.showContent();
            matchTitleView.setVisibility(View.VISIBLE);
            matchTitle.setVisibility(View.VISIBLE);
            LinearLayout ly = (LinearLayout) headerView.findViewById(AppResources.IdRes.recent_games);
            // Clearing first means repeated calls rebuild the rows instead of duplicating them.
            ly.removeAllViews();
            int len = m.size();
            for (int i = 0; i < len; i++) {
                final ScheduleBean s = m.get(i);
                View view = LayoutInflater.from(_mActivity).inflate(AppResources.LayoutIds.fragment_match_home_recent_games_item, null);
                TextView time = (TextView) view.findViewById(AppResources.IdRes.time);
                ImageView home_icon = (ImageView) view.findViewById(AppResources.IdRes.home_icon);
                TextView home_name = (TextView) view.findViewById(AppResources.IdRes.home_name);
                TextView vs = (TextView) view.findViewById(AppResources.IdRes.vsScore);
                TextView score1 = (TextView) view.findViewById(AppResources.IdRes.score1);
                TextView score2 = (TextView) view.findViewById(AppResources.IdRes.score2);
                TextView status = (TextView) view.findViewById(AppResources.IdRes.status);
                ImageView guest_icon = (ImageView) view.findViewById(AppResources.IdRes.guest_icon);
                TextView guest_name = (TextView) view.findViewById(AppResources.IdRes.guest_name);
                time.setText(DateUtils.formatDate(s.getBeginDate()));
                Glide.with(getActivity()).load(s.getT1Pic()).j().b(AppResources.DrawableRes.default_icon).a(AppResources.DrawableRes.default_icon).a(new BitmapTransformation[]{new CircleCropTransformation(getActivity())}).a(home_icon);
                home_name.setText(s.getT1Name());
                // Status 4 or 5 shows "not started" with VS, 6 shows "score pending", 7 shows the
                // two parts from StringUtils.splitScore on each side, and 12 shows "both
                // forfeited". Any other code leaves the item layout's defaults.
                if (StringUtils.safeInt(s.getStatus()) == 4 || StringUtils.safeInt(s.getStatus()) == 5) {
                    status.setText("比赛未开始");
                    vs.setText("VS");
                    score1.setVisibility(View.GONE);
                    score2.setVisibility(View.GONE);
                    status.setVisibility(View.VISIBLE);
                } else if (StringUtils.safeInt(s.getStatus()) == 6) {
                    status.setText("比分待确认");
                    vs.setText("VS");
                    score1.setVisibility(View.GONE);
                    score2.setVisibility(View.GONE);
                    status.setVisibility(View.VISIBLE);
                } else if (StringUtils.safeInt(s.getStatus()) == 7) {
                    status.setVisibility(View.INVISIBLE);
                    String[] score = StringUtils.splitScore(s.getScore());
                    score1.setVisibility(View.VISIBLE);
                    score2.setVisibility(View.VISIBLE);
                    score1.setText(score[0]);
                    score2.setText(score[1]);
                } else if (StringUtils.safeInt(s.getStatus()) == 12) {
                    status.setText("双方弃权");
                    vs.setText("VS");
                    score1.setVisibility(View.GONE);
                    score2.setVisibility(View.GONE);
                    status.setVisibility(View.VISIBLE);
                }
                Glide.with(getActivity()).load(s.getT2Pic()).j().b(AppResources.DrawableRes.default_icon).a(AppResources.DrawableRes.default_icon).a(new BitmapTransformation[]{new CircleCropTransformation(getActivity())}).a(guest_icon);
                guest_name.setText(s.getT2Name());
                ly.addView(view);
                // Clicking a row opens the public web page for its eventId; clicking a team icon
                // opens that team's detail page.
                view.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        Routers.open(getActivity(), "uf://publicweb?webType=0x10&eventId=" + s.getEventId());
                    }
                });

                home_icon.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        Routers.open(getContext(), "uf://teamdetail?teamId=" + s.getT1Id());
                    }
                });
                guest_icon.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        Routers.open(getContext(), "uf://teamdetail?teamId=" + s.getT2Id());
                    }
                });
            }
        }
    }


    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setMatchLogo(String matchLogo) {
        this.matchLogo = matchLogo;
    }

    public void setDivision(String division, String divisionId) {
        this.division = division;
        this.divisionId = divisionId;
    }

    /**
     * Null or empty notices leave the existing rows and the loading state untouched. Otherwise the
     * notice container is cleared and rebuilt with one "[category] title" row per notice.
     */
    private void showNotices(List<MatchMessageBean> notices) {
        if (notices != null && notices.size() > 0) {
            loadingLayout.showContent();
            int count = notices.size();
            LinearLayout ln = (LinearLayout) headerView.findViewById(AppResources.IdRes.match_notice);
            ln.removeAllViews();
            for (int i = 0; i < count; i++) {
                final MatchMessageBean message = notices.get(i);
                View view = inflater.inflate(AppResources.LayoutIds.fragment_match_home_notice_item, null);
                TextView notice_title = (TextView) view.findViewById(AppResources.IdRes.notice_title);
                TextView notice_text = (TextView) view.findViewById(AppResources.IdRes.notice_text);
                notice_title.setText("[" + message.getCategoryName() + "]");
                notice_text.setText(message.getTitle());
                view.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        try {
                            // The URL is encoded so it travels as one query parameter; for
                            // example, an '&' inside it cannot split the router URI. An encoding
                            // failure is only printed, and nothing is opened.
                            String encodeUrl = URLEncoder.encode(message.getUrl(), "utf-8");
                            Routers.open(getActivity(), "uf://publicweb?url=" + encodeUrl);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
                ln.addView(view);
            }
        }
    }
}
