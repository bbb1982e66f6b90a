/*
 * Lets the user confirm a team and a division for one match group, then go on to sign the protocol
 * or pick players. initViews fills the match header and calls loadApplyInfo, which fetches the
 * applicant's name, phone and team list; that result then calls loadDivisions for the starting
 * team. Each division result preselects the first division, shows its fee and sets signType from
 * its isSign flag, which decides where the button leads. Team and division choices made on other
 * screens arrive as RxBus events. A team change clears the division and hides the button until
 * that team's divisions load.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.log.Logger;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.event.DivisionSelectedEvent;
import com.uf.basiclibrary.event.TeamSelectedEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.ApplyMatchInfoBean;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.AppResources;
import jp.wasabeef.glide.transformations.BlurTransformation;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SignUpImmediateFragment extends SwipeBackBaseFragment {

    private TextView matchNameText, matchGroupText, matchDateText, matchSponsorText,
            matchOrganizerText, matchStepText, applyNameText, applyPhoneText, applyTeamText,
            applyDivisionText, applyFeeText;

    private LoadingDialog loadingDialog;

    private View teamView, areaView;

    private MatchDetailMatchGroupBean matchGroup;

    /**
     * Team list taken from the apply info. The team row opens SelectedTeamFragment only when this
     * list has entries.
     */
    private ArrayList<MyTeamBean> myTeams;

    /**
     * Divisions for the team currently shown. It is set to null whenever the team changes or the
     * division request fails, which makes the area row do nothing.
     */
    private ArrayList<MatchDivisionBean> matchAreas;

    /**
     * These ids are what the button sends on. selectedDivisionId starts as the divisionId argument
     * and is replaced by the first division of each non-empty division response.
     */
    private String selectedTeamId = "", selectedDivisionId = "";


    /**
     * teamId and teamName are the starting team from the arguments, and matchLogo is the icon URL
     * used in initDataBind.
     */
    private String teamId = "", teamName = "", matchLogo = "";

    // 1: the match protocol must be signed first, 2: go straight to choosing players
    private Integer signType = 1;

    private Button signProtocolButton;

    /**
     * organizer fills the organizer line of the header.
     */
    private String division, organizer;

    private ImageView matchIcon, matchBgImage;

    public static SignUpImmediateFragment newInstance(Bundle args) {
        SignUpImmediateFragment fragment = new SignUpImmediateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // Keys read are matchGroup, division, divisionId, organizer, teamId, teamName and
        // matchLogo. matchGroup must be present, because initViews dereferences it right away.
        Bundle bundle = getArguments();
        matchGroup = (MatchDetailMatchGroupBean) bundle.getSerializable("matchGroup");
        division = bundle.getString("division");
        selectedDivisionId = bundle.getString("divisionId");
        organizer = bundle.getString("organizer");
        teamId = bundle.getString("teamId");
        teamName = bundle.getString("teamName");
        matchLogo = bundle.getString("matchLogo");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_signupimmediate;
    }

    @Override
    protected void initViews() {
        // Subscribed before any request starts and bound to DESTROY, so events posted while other
        // screens are in front are still received until this fragment is destroyed.
        registerEventListeners();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");
        teamView = rootView.findViewById(AppResources.IdRes.match_apply_team_view);
        areaView = rootView.findViewById(AppResources.IdRes.match_apply_area_view);
        matchNameText = (TextView) rootView.findViewById(AppResources.IdRes.match_name);
        matchGroupText = (TextView) rootView.findViewById(AppResources.IdRes.match_group);
        matchDateText = (TextView) rootView.findViewById(AppResources.IdRes.match_date);
        matchSponsorText = (TextView) rootView.findViewById(AppResources.IdRes.match_sponsor);
        matchOrganizerText = (TextView) rootView.findViewById(AppResources.IdRes.match_organizer);
        matchStepText = (TextView) rootView.findViewById(AppResources.IdRes.match_step);
        applyNameText = (TextView) rootView.findViewById(AppResources.IdRes.applyName);
        applyPhoneText = (TextView) rootView.findViewById(AppResources.IdRes.apply_phone);
        applyTeamText = (TextView) rootView.findViewById(AppResources.IdRes.apply_team);
        applyDivisionText = (TextView) rootView.findViewById(AppResources.IdRes.apply_disivion);
        applyFeeText = (TextView) rootView.findViewById(AppResources.IdRes.apply_fee);
        signProtocolButton = (Button) rootView.findViewById(AppResources.IdRes.sign_protocol);
        matchIcon = (ImageView) rootView.findViewById(AppResources.IdRes.match_icon);
        matchBgImage = (ImageView) rootView.findViewById(AppResources.IdRes.match_bg);
        matchNameText.setText(matchGroup.getMatchName());
        matchGroupText.setText(matchGroup.getMatchGroupName());
        // Shown as begin-end, with both dates formatted by DateUtils.formatDate.
        matchDateText.setText(DateUtils.formatDate(matchGroup.getBeginDate()) + "-" + DateUtils.formatDate(matchGroup.getEndDate()));
        matchSponsorText.setText("主办方:" + matchGroup.getSponsor());
        matchOrganizerText.setText("承办方:" + organizer);

        rootView.findViewById(AppResources.IdRes.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        teamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no team list (apply info still loading, failed, or returned none), the tap
                // does nothing.
                if (myTeams != null && myTeams.size() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myTeams", myTeams);
                    // A team picked there comes back as a TeamSelectedEvent, handled in
                    // registerEventListeners.
                    start(SelectedTeamFragment.newInstance(bundle));
                }

            }
        });
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard for divisions: nothing opens until a division list for the shown team
                // has loaded.
                if (matchAreas != null && matchAreas.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myAreas", matchAreas);
                    start(SelectedAreaFragment.newInstance(bundle));
                }

            }
        });
        signProtocolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // type 1, matchGroup, the current team and division ids, and teamName go to either
                // next screen. SignProtocolFragment forwards this bundle to SelectPlayersFragment
                // with the signature added.
                bundle.putInt("type", 1);
                bundle.putSerializable("matchGroup", matchGroup);
                bundle.putString("teamId", selectedTeamId);
                bundle.putString("divisionId", selectedDivisionId);
                bundle.putString("teamName", teamName);
                // signType comes from the last non-empty division response. A value of 2 skips the
                // protocol; anything else, including the initial 1, goes through signing.
                if (signType == 2) {
                    start(SelectPlayersFragment.newInstance(bundle));
                } else {
                    start(SignProtocolFragment.newInstance(bundle));
                }
            }
        });
        loadApplyInfo();
    }


    /**
     * On error the button is hidden and the loader dismissed, so a failed load leaves only back
     * navigation.
     */
    private void loadApplyInfo() {
        loadingDialog.showLoading();
        HttpManager.getInstance().getLoggedService().loadTeamEnrollInfo(HttpParams.getCommonParams(),
                matchGroup.getMatchGroupId(), teamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onApplyInfoReceived((ApiModel<ApplyMatchInfoBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        signProtocolButton.setVisibility(View.GONE);
                        loadingDialog.dismissLoading();
                        ToastUtils.showToast(getActivity(), e.getDisplayMessage());
                    }
                });

    }

    /**
     * The button becomes visible before the divisions load. If that list comes back empty, the
     * button stays visible with whatever signType it already had.
     */
    public void onApplyInfoReceived(ApiModel<ApplyMatchInfoBean> result) {
        signProtocolButton.setVisibility(View.VISIBLE);
        loadingDialog.dismissLoading();
        fillApplyInfo(result.getData());
    }


    /**
     * Null data leaves the form empty and skips loading divisions. Otherwise the starting team
     * from the arguments becomes the selected one, and its divisions are requested.
     */
    private void fillApplyInfo(ApplyMatchInfoBean applyMatchInfoBean) {
        if (applyMatchInfoBean != null) {
            applyNameText.setText(applyMatchInfoBean.getNickname());
            applyPhoneText.setText(applyMatchInfoBean.getPhone());
            applyTeamText.setText(teamName);
            selectedTeamId = teamId;
            Logger.log("defaultTeamName--->" + teamName);
            Logger.log("defaultTeamId--->" + selectedTeamId);
            // The runtime list must be an ArrayList or this cast throws. It is later put into a
            // Bundle as Serializable for SelectedTeamFragment.
            myTeams = (ArrayList<MyTeamBean>) applyMatchInfoBean.getTeamList();
            loadDivisions(teamId, teamName);
        }
    }


    /**
     * Two listeners feed selections back into this form. Both run until DESTROY, and both write
     * the same selectedTeamId and selectedDivisionId fields the button reads.
     */
    private void registerEventListeners() {
        RxBus.getInstance().observeEvent(TeamSelectedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<TeamSelectedEvent>() {
            @Override
            protected void onEvent(TeamSelectedEvent teamSelectedEvent) {
                // A new team invalidates the old division: its text, id and list are cleared and
                // the button hidden before this team's divisions are fetched. This way the button
                // never points at another team's division.
                applyTeamText.setText(teamSelectedEvent.getMyTeam().getTeamName());
                selectedTeamId = teamSelectedEvent.getMyTeam().getTeamId();
                signProtocolButton.setVisibility(View.GONE);
                applyDivisionText.setText("");
                selectedDivisionId = "";
                matchAreas = null;
                loadDivisions(teamSelectedEvent.getMyTeam().getTeamId(), teamSelectedEvent.getMyTeam().getTeamName());
            }
        });
        RxBus.getInstance().observeEvent(DivisionSelectedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<DivisionSelectedEvent>() {
            @Override
            protected void onEvent(DivisionSelectedEvent divisionSelectedEvent) {
                // A division choice changes only the name and id. The fee and signType stay as set
                // by the first division of the last response.
                applyDivisionText.setText(divisionSelectedEvent.getMatchDivision().getDivisionName());
                selectedDivisionId = divisionSelectedEvent.getMatchDivision().getDivisionId();
            }
        });
    }


    /**
     * The parameters shadow the fields of the same names and are final, so the subscriber can hand
     * the requested team to onDivisionsReceived.
     */
    private void loadDivisions(final String selectedTeamId, final String teamName) {
        loadingDialog.showLoading();
        // Cancelled at DESTROY through bindUntilEvent, applied here before the scheduler
        // operators.
        HttpManager.getInstance().getLoggedService().loadTeamEnrollDivisions(HttpParams.getCommonParams(), matchGroup.getMatchGroupId(),
                selectedTeamId).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onDivisionsReceived((ApiModel<List<MatchDivisionBean>>) o, selectedTeamId, teamName);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // A failure clears all division state and hides the button, so the user
                        // cannot continue with this team until another one is picked.
                        loadingDialog.dismissLoading();
                        signProtocolButton.setVisibility(View.GONE);
                        applyDivisionText.setText("");
                        selectedDivisionId = "";
                        matchAreas = null;
                        ToastUtils.showToast(getActivity(), e.getDisplayMessage());
                    }
                });

    }


    /**
     * Applies only to a non-empty list: the requested team becomes the shown team, and the first
     * division is preselected. Example: [D1 with isSign 1, D2] selects D1, shows D1's formatted
     * fee and sets signType 1, so the button opens SignProtocolFragment; with isSign 0, signType
     * is 2 and the button opens SelectPlayersFragment. An empty or null list changes nothing
     * beyond dismissing the loader.
     */
    public void onDivisionsReceived(ApiModel<List<MatchDivisionBean>> matchDivisions, String divisionTeamId, String divisionTeamName) {
        loadingDialog.dismissLoading();
        if (matchDivisions.getData() != null && matchDivisions.getData().size() != 0) {
            applyTeamText.setText(divisionTeamName);
            selectedTeamId = divisionTeamId;
            // The response list must be an ArrayList for this cast, because it is later put into a
            // Bundle for SelectedAreaFragment.
            matchAreas = (ArrayList<MatchDivisionBean>) matchDivisions.getData();
            MatchDivisionBean matchDivision = matchDivisions.getData().get(0);
            selectedDivisionId = matchDivision.getDivisionId();
            applyDivisionText.setText(matchDivision.getDivisionName());
            signProtocolButton.setVisibility(View.VISIBLE);
            applyFeeText.setText(MoneyFormatter.formatCurrency(matchDivision.getEnrollFee()));
            // Only a value converting to 1 requires signing; every other value selects direct
            // player choice.
            if (StringUtils.toInteger(matchDivision.getIsSign()) == 1) {
                signType = 1;
                signProtocolButton.setText("签订比赛协议");
            } else {
                signType = 2;
                signProtocolButton.setText("选择参赛球员");
            }
        }

    }


    /**
     * The logo shows a placeholder while loading. The theme picture, when non-empty, is blurred as
     * the header background and falls back to default_w_img on error.
     */
    @Override
    protected void initDataBind() {
        Glide.with(getActivity()).load(matchLogo).placeholder(AppResources.DrawableRes.default_icon)
                .into(matchIcon);
        if (!TextUtils.isEmpty(matchGroup.getThemePic())) {
            Glide.with(getActivity()).load(matchGroup.getThemePic()).error(AppResources.DrawableRes.default_w_img)
                    .bitmapTransform(new BlurTransformation(getActivity())).into(matchBgImage);
        }

    }

}
