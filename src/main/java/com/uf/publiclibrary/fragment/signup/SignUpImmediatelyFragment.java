/*
 * Shows the sign-up form for one match group and moves the user on to signing the protocol or
 * picking players. init copies the arguments into fields, and initViews fills the header from
 * them, wires the clicks, subscribes to the team and division Rxbus events and starts loadData.
 * loadData fetches the applicant's details and team list. Its success path chains
 * loadDivisionData, which preselects the first division and sets mNeedSign. One LoadingDialog is
 * shared by both requests. The pickers opened from this screen report their choice back through
 * the two Rxbus events, which update the selected team and division ids that the bottom button
 * passes on.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.event.SignUpSelectDivisionEvent;
import com.uf.basiclibrary.event.SignUpSelectTeamEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.ApplyMatchInfoBean;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignUpImmediatelyFragment extends SwipeBackBaseFragment {

    private TextView mMatchName;
    private TextView mMatchGroup;
    private TextView mMatchDate;
    private TextView mMatchSponsor;
    private TextView mMatchOrganizer;
    private TextView mMatchStep;
    private TextView mApplyName;
    private TextView mApplyPhone;
    private TextView mApplyTeam;
    private TextView mApplyDisivion;
    private TextView mApplyFee;
    private Button mSignProtocol;
    private View mSelectedTeamView;
    private View mSelectedAreaView;
    private ImageView mMatchIcon;
    private ImageView mMatchBg;

    /**
     * Starts empty and is set to mTeamId once the applicant details arrive. It is replaced by a
     * team picked in the picker, or by the team whose division load comes back non-empty. Its
     * value is what the bottom button passes on as "teamId".
     */
    private String mSelectTeamId = "";
    /**
     * init overwrites this with the "divisionId" argument. Later it holds the first division of
     * each successful load or the picker's choice, and it is reset to "" when the team changes or
     * a division load fails.
     */
    private String mSelectDivisionId = "";
    /**
     * mTeamId and mTeamName are overwritten in init from the "teamId" and "teamName" arguments.
     * Bundle.getString gives null for a missing key. They drive the first applicant and division
     * requests.
     */
    private String mTeamId = "";
    private String mTeamName = "";
    private String mDivisionName;
    private String mOrganizerName;
    private String mMatchLogo = "";

    private LoadingDialog mLoadingDialog;
    private MatchDetailMatchGroupBean mMatchGroupData;

    /**
     * Stays null until a division load returns a non-empty list, and is set back to null on a team
     * change or a failed load. The area picker opens only while it holds entries.
     */
    private ArrayList<MatchDivisionBean> mMyDivisions;

    /**
     * Taken from the applicant details' team list; the team picker opens only while this is
     * non-null and non-empty.
     */
    private ArrayList<MyTeamBean> mMyTeams;

    // 1: protocol must be signed first, 2: go straight to player selection
    private Integer mNeedSign = 1;

    /**
     * Callers are expected to supply "matchGroup", "division", "divisionId", "organizer",
     * "teamId", "teamName" and "matchLogo", which init reads back.
     */
    public static SignUpImmediatelyFragment newInstance(Bundle bundle) {
        SignUpImmediatelyFragment fragment = new SignUpImmediatelyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The match group is later dereferenced without a null check, so the "matchGroup" argument
        // must be present.
        Bundle bundle = getArguments();

        mMatchGroupData = (MatchDetailMatchGroupBean) bundle.getSerializable("matchGroup");
        mDivisionName = bundle.getString("division");
        mSelectDivisionId = bundle.getString("divisionId");
        mOrganizerName = bundle.getString("organizer");
        mTeamId = bundle.getString("teamId");
        mTeamName = bundle.getString("teamName");
        mMatchLogo = bundle.getString("matchLogo");

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_signupimmediate;
    }

    @Override
    protected void initViews() {
        // The event subscriptions are registered before any picker can be opened, so choices made
        // there reach this screen. They stay active until the fragment's DESTROY event.
        initEvent();

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("加载中...");

        mSelectedTeamView =  rootView.findViewById(R.id.match_apply_team_view);
        mSelectedAreaView =  rootView.findViewById(R.id.match_apply_area_view);

        mMatchName = (TextView) rootView.findViewById(R.id.match_name);
        mMatchGroup = (TextView) rootView.findViewById(R.id.match_group);
        mMatchDate = (TextView) rootView.findViewById(R.id.match_date);
        mMatchSponsor = (TextView) rootView.findViewById(R.id.match_sponsor);
        mMatchOrganizer = (TextView) rootView.findViewById(R.id.match_organizer);
        mMatchStep = (TextView) rootView.findViewById(R.id.match_step);
        mApplyName = (TextView) rootView.findViewById(R.id.applyName);
        mApplyPhone = (TextView) rootView.findViewById(R.id.apply_phone);
        mApplyTeam = (TextView) rootView.findViewById(R.id.apply_team);
        mApplyDisivion = (TextView) rootView.findViewById(R.id.apply_disivion);
        mApplyFee = (TextView) rootView.findViewById(R.id.apply_fee);
        mSignProtocol = (Button) rootView.findViewById(R.id.sign_protocol);
        mMatchIcon = (ImageView) rootView.findViewById(R.id.match_icon);
        mMatchBg = (ImageView) rootView.findViewById(R.id.match_bg);

        mMatchName.setText(mMatchGroupData.getMatchName());
        mMatchGroup.setText(mMatchGroupData.getMatchGroupName());
        // Shows the begin and end dates joined by a hyphen, each formatted by
        // TimeStampUtil.getDate.
        mMatchDate.setText(TimeStampUtil.getDate(mMatchGroupData.getBeginDate()) + "-" + TimeStampUtil.getDate(mMatchGroupData.getEndDate()));
        mMatchSponsor.setText("主办方:" + mMatchGroupData.getSponsor());
        mMatchOrganizer.setText("承办方:" + mOrganizerName);

        rootView.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        mSelectedTeamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the applicant details have arrived, or with an empty team list,
                // does nothing.
                if (mMyTeams != null && mMyTeams.size() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myTeams", mMyTeams);
                    start(SignUpSelectTeamFragment.newInstance(bundle));
                }
            }
        });

        mSelectedAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with teams, the area picker needs a loaded, non-empty division list. After a
                // team change it stays closed until the next division load succeeds.
                if (mMyDivisions != null && mMyDivisions.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myAreas", mMyDivisions);
                    start(SignUpSelectAreaFragment.newInstance(bundle));
                }
            }
        });

        mSignProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen gets type 1, the match group, the currently selected team and
                // division ids, and mTeamName.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("matchGroup", mMatchGroupData);
                bundle.putString("teamId", mSelectTeamId);
                bundle.putString("divisionId", mSelectDivisionId);
                bundle.putString("teamName", mTeamName);
                // A value of 2 skips the protocol and goes straight to player selection; any other
                // value, including the initial 1, opens the protocol screen.
                if (mNeedSign == 2) {
                    start(SignUpSelectPlayersFragment.newInstance(bundle));
                } else {
                    start(SignProtocolFragment.newInstance(bundle));
                }
            }
        });

        loadData();
    }

    /**
     * Requests the applicant's details for the match group and the team id taken from the
     * arguments. The response is handled on the main thread, where views can be updated.
     */
    private void loadData() {
        mLoadingDialog.show();
        RetrofitUtil
                .getInstance()
                .getProxy()
                .getApplyMatchInfo(UFToken.getToken(), mMatchGroupData.getMatchGroupId(), mTeamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<ApplyMatchInfoBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // A failure hides the bottom button, so the user cannot continue without
                        // the applicant details.
                        mSignProtocol.setVisibility(View.GONE);
                        mLoadingDialog.dismiss();
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<ApplyMatchInfoBean> applyMatchInfoBeanApiModel) {
                        mSignProtocol.setVisibility(View.VISIBLE);
                        mLoadingDialog.dismiss();
                        // The payload may be null, in which case initViewWithData leaves the form
                        // unfilled and no division request follows.
                        initViewWithData(applyMatchInfoBeanApiModel.getData());
                    }
                });
    }

    /**
     * Fills the applicant name and phone, takes the argument team as the default selection and
     * stores the team list for the picker. It then chains the division request, which shows the
     * loading dialog again.
     */
    private void initViewWithData(ApplyMatchInfoBean bean) {
        if (bean != null) {
            mApplyName.setText(bean.getNickname());
            mApplyPhone.setText(bean.getPhone());
            mApplyTeam.setText(mTeamName);
            mSelectTeamId = mTeamId;
            KLog.e("defaultTeamName--->" + mTeamName);
            KLog.e("defaultTeamId--->" + mSelectTeamId);
            mMyTeams = (ArrayList<MyTeamBean>) bean.getTeamList();
            loadDivisionData(mTeamId, mTeamName);
        }
    }

    /**
     * Both subscriptions run on whatever thread posts the event; they touch views, so the events
     * are expected on the main thread.
     */
    private void initEvent() {
        Rxbus.getDefault()
                .toObservable(SignUpSelectTeamEvent.class)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<SignUpSelectTeamEvent>() {
                    @Override
                    protected void onEvent(SignUpSelectTeamEvent signUpSelectTeamEvent) {
                        // The label and id change immediately, and the previous division is cleared
                        // and the button hidden until the following division load supplies one. If
                        // that load fails or is empty, the team label remains.
                        mApplyTeam.setText(signUpSelectTeamEvent.getBean().getTeamName());
                        mSelectTeamId = signUpSelectTeamEvent.getBean().getTeamId();
                        mSignProtocol.setVisibility(View.GONE);
                        mApplyDisivion.setText("");
                        mApplyFee.setText("");
                        mSelectDivisionId = "";
                        mMyDivisions = null;
                        loadDivisionData(signUpSelectTeamEvent.getBean().getTeamId(), signUpSelectTeamEvent.getBean().getTeamName());
                    }
                });
        Rxbus.getDefault()
                .toObservable(SignUpSelectDivisionEvent.class)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<SignUpSelectDivisionEvent>() {
                    @Override
                    protected void onEvent(SignUpSelectDivisionEvent signUpSelectDivisionEvent) {
                        // Only the label and id change here. The fee label and mNeedSign are not
                        // updated by this handler.
                        mApplyDisivion.setText(signUpSelectDivisionEvent.getBean().getDivisionName());
                        mSelectDivisionId = signUpSelectDivisionEvent.getBean().getDivisionId();
                    }
                });
    }

    /**
     * teamId and teamName are final so the callbacks can use them. The team label and
     * mSelectTeamId are committed only when the list is non-empty, so an empty or failed load does
     * not overwrite them here.
     */
    private void loadDivisionData(final String teamId, final String teamName) {
        mLoadingDialog.show();
        RetrofitUtil
                .getInstance()
                .getProxy()
                .getMatchApplyDivision(UFToken.getToken(), mMatchGroupData.getMatchGroupId(), teamId)
                .compose(SignUpImmediatelyFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<List<MatchDivisionBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mLoadingDialog.dismiss();
                        mSignProtocol.setVisibility(View.GONE);
                        mApplyDisivion.setText("");
                        mSelectDivisionId = "";
                        mMyDivisions = null;
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<MatchDivisionBean>> listApiModel) {
                        mLoadingDialog.dismiss();
                        // A null or empty list only dismisses the dialog, so the fields and button
                        // visibility stay as they were before the call.
                        if (listApiModel.getData() != null && listApiModel.getData().size() != 0) {
                            mApplyTeam.setText(teamName);
                            mSelectTeamId = teamId;
                            mMyDivisions = (ArrayList<MatchDivisionBean>) listApiModel.getData();
                            // The first entry becomes the default. For example, a list [A, B]
                            // where A has isSign "1" selects A's id, shows A's name and fee, sets
                            // mNeedSign to 1 and labels the button for protocol signing. Any other
                            // isSign value on A sets mNeedSign to 2 instead.
                            MatchDivisionBean bean = listApiModel.getData().get(0);
                            mSelectDivisionId = bean.getDivisionId();
                            mApplyDisivion.setText(bean.getDivisionName());
                            mSignProtocol.setVisibility(View.VISIBLE);
                            mApplyFee.setText(FormatNumberUtil.format(bean.getEnrollFee()));
                            // StringUtils.toInt reads isSign (null as 0); an isSign of 1 means the
                            // protocol still has to be signed.
                            if (StringUtils.toInt(bean.getIsSign()) == 1) {
                                mNeedSign = 1;
                                mSignProtocol.setText("签订比赛协议");
                            } else {
                                mNeedSign = 2;
                                mSignProtocol.setText("选择参赛球员");
                            }
                        }
                    }
                });
    }

    /**
     * The match logo falls back to default_icon if it fails to load. The blurred background loads
     * only when the theme picture is non-empty; otherwise the layout's own background stays.
     */
    @Override
    protected void initDataBind() {
        Glide.with(getActivity()).load(mMatchLogo).error(R.drawable.default_icon).into(mMatchIcon);
        if (!TextUtils.isEmpty(mMatchGroupData.getThemePic())) {
            Glide.with(getActivity()).load(mMatchGroupData.getThemePic()).placeholder(R.drawable.default_w_img).bitmapTransform(new BlurTransformation(getActivity())).into(mMatchBg);
        }
    }

}
