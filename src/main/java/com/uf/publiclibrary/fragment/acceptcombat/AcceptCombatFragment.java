/*
 * Loads the pending accept details for the event id passed in the arguments. It shows the
 * challenging team, the fees and the match details, and it shows a password row when the event is
 * secret. The accept button sends the typed password; on success it opens
 * AcceptCombatConfirmFragment with the event id, the password, the accept response and the loaded
 * match info. initViews binds the views and starts loadMatchInfo, whose response fills
 * aboutWarInfo and, through showMatchInfo, sets isSecret. submitAcceptCombat reads isSecret to
 * decide whether an empty password is allowed.
 */
package com.uf.publiclibrary.fragment.acceptcombat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchRespnseInfoBean;
import com.uf.beanlibrary.match.MatchResponseWarInfoBean;
import com.uf.publiclibrary.AppResources;

import java.text.DecimalFormat;

public class AcceptCombatFragment extends SwipeBackBaseFragment {
    private RelativeLayout header;
    private ImageView backIcon;
    private TextView title;
    private ScrollView contentView;
    private ImageView acceptTeamIcon;
    private TextView acceptTeamName;
    private TextView acceptFee;
    private ImageView acceptTeamShirt;
    private TextView gauntletPhone;
    private TextView gauntletMessage;
    private TextView gauntletTime;
    private TextView gauntletAddress;
    private TextView gauntletReferee;
    private TextView gauntletRefereeDetail;
    private TextView locationFeeText;
    private TextView gauntletVenueFees;
    private TextView gauntletServiceCharge;
    private LinearLayout codeView;
    private EditText gauntletPwd;
    private Button acceptCombat;

    private LoadingDialog loadingDialog;
    /**
     * Event id read from the arguments in init; it is sent with both the info request and the
     * accept request, and it is forwarded to the confirm screen.
     */
    private String eventId;
    /**
     * Set only by showMatchInfo from the loaded info. While it is false, submitAcceptCombat sends
     * whatever the password field holds, even an empty string.
     */
    private boolean isSecret = false;
    /**
     * Loaded match info. It stays null until the first response arrives and is passed on unchanged
     * to the confirm screen under "aboutwarInfo".
     */
    private MatchRespnseInfoBean aboutWarInfo;

    DecimalFormat decimalFormat;

    public static AcceptCombatFragment newInstance(Bundle args) {
        AcceptCombatFragment fragment = new AcceptCombatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // getArguments() must be non-null, so the fragment has to be built through newInstance
        // with a bundle; a missing "eventId" key leaves the id null.
        eventId = getArguments().getString("eventId");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_accept_combat;
    }

    @Override
    protected void initViews() {

        decimalFormat = new DecimalFormat("######0.00");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");

        header = (RelativeLayout) rootView.findViewById(AppResources.IdRes.header);
        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.icon_back);
        title = (TextView) rootView.findViewById(AppResources.IdRes.title);
        contentView = (ScrollView) rootView.findViewById(AppResources.IdRes.content_view);
        acceptTeamIcon = (ImageView) rootView.findViewById(AppResources.IdRes.accept_team_icon);
        acceptTeamName = (TextView) rootView.findViewById(AppResources.IdRes.accept_team_name);
        acceptFee = (TextView) rootView.findViewById(AppResources.IdRes.accept_fee);
        acceptTeamShirt = (ImageView) rootView.findViewById(AppResources.IdRes.accept_team_shirt);
        gauntletPhone = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_phone);
        gauntletMessage = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_message);
        gauntletTime = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_time);
        gauntletAddress = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_address);
        gauntletReferee = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_referee);
        gauntletRefereeDetail = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_referee_detail);
        locationFeeText = (TextView) rootView.findViewById(AppResources.IdRes.location_fee_text);
        gauntletVenueFees = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_venue_fees);
        gauntletServiceCharge = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_service_charge);
        codeView = (LinearLayout) rootView.findViewById(AppResources.IdRes.code_view);
        gauntletPwd = (EditText) rootView.findViewById(AppResources.IdRes.gauntlet_pwd);
        acceptCombat = (Button) rootView.findViewById(AppResources.IdRes.accept_combat);

        acceptCombat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAcceptCombat();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        // The info request starts as soon as the views are bound, so every field stays empty until
        // the response arrives.
        loadMatchInfo();
    }

    private void loadMatchInfo() {
        loadingDialog.show();
        // The request runs on the io scheduler and results are delivered on the Android main
        // thread, so the callbacks below can touch views directly.
        HttpManager.getInstance().getLoggedService().loadWaitResponseInfo(HttpParams.getToken(),eventId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                // ErrorSubscriber hands onNext an Object, so the payload is cast to the expected
                // response type before use.
                onResponse((ApiModel<MatchRespnseInfoBean>) o);
            }

            @Override
            protected void onApiError(ApiException ex) {
                // On failure only the dialog and a toast change; aboutWarInfo and isSecret keep
                // their previous values.
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), ex.getDisplayMessage());
            }

            public void onResponse(ApiModel<MatchRespnseInfoBean> data) {
                loadingDialog.dismiss();
                // The data may be null; showMatchInfo then leaves every field blank and isSecret stays
                // false.
                aboutWarInfo = data.getData();
                showMatchInfo();
            }
        });
    }

    private void showMatchInfo() {
        if (aboutWarInfo != null) {
            // Loads the challenging team's picture cropped to a circle, showing the default icon
            // while loading and on error.
            Glide.with(getActivity()).load(aboutWarInfo.getT1Pic()).asBitmap().transform(new CircleCropTransformation(getActivity())).error(AppResources.DrawableRes.default_icon)
                .placeholder(AppResources.DrawableRes.default_icon).into(acceptTeamIcon);

            acceptTeamName.setText(aboutWarInfo.getT1Name());
            // Color.parseColor needs a string such as "#RRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse.
            acceptTeamShirt.setBackgroundColor(Color.parseColor(aboutWarInfo.getHomeColorCode()));
            // The shown total is the guest service fee plus the guest site fee, both parsed as
            // floats. For example "20" and "150.5" give 170.5, which becomes the string "170.5"
            // before formatCurrency; both strings must parse as numbers.
            acceptFee.setText("应战费用:" + MoneyFormatter.formatCurrency(String.valueOf((Float.parseFloat(aboutWarInfo.getGuestServiceFee())+Float.parseFloat(aboutWarInfo.getGuestSiteFee())))));
            gauntletPhone.setText(aboutWarInfo.getHomeUserPhone());
            gauntletMessage.setText(aboutWarInfo.getHomeRemark());
            gauntletTime.setText(DateUtils.formatDateTime(aboutWarInfo.getBeginDate()));
            gauntletAddress.setText(aboutWarInfo.getLocation());
            // getProduct() must be non-null here, as both its name and its service description are
            // read.
            gauntletReferee.setText(aboutWarInfo.getProduct().getName());
            gauntletRefereeDetail.setText(aboutWarInfo.getProduct().getServiceDesc());
            // A site type of 1 picks the online-payment label for the site fee; every other value
            // picks the offline label.
            if(StringUtils.toInteger(aboutWarInfo.getSiteType())==1){
                locationFeeText.setText("在线支付场地费:");
            }else{
                locationFeeText.setText("线下支付场地费:");
            }
            gauntletVenueFees.setText(MoneyFormatter.formatCurrency(aboutWarInfo.getGuestSiteFee()));
            gauntletServiceCharge.setText(MoneyFormatter.formatCurrency(aboutWarInfo.getGuestServiceFee()));

            // Secret matches require a password before accepting
            if (StringUtils.toInteger(aboutWarInfo.getIsSecret()) == 1) {
                codeView.setVisibility(View.VISIBLE);
                // isSecret is kept in step with the password row's visibility, so the check in
                // submitAcceptCombat matches what the user sees.
                isSecret = true;
            } else {
                isSecret = false;
                codeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-empty trimmed password is required only when the event is secret. Otherwise the
     * request goes out with whatever was typed, normally an empty string since the row is hidden.
     */
    private void submitAcceptCombat(){
        final String pwd = gauntletPwd.getText().toString().trim();
        if(isSecret&&StringUtils.isEmpty(pwd)){
            ToastUtils.show(getActivity(),"请输入应战密令");
        }else{
            loadingDialog.show();
            // The accept request carries the token, the event id and the password; the dialog is
            // dismissed on both success and failure.
            HttpManager.getInstance().getLoggedService().loadResponseUserInfo(HttpParams.getToken(),
                    eventId,pwd).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
                @Override
                public void onNext(Object o) {
                    onResponse((ApiModel<MatchResponseWarInfoBean>) o);
                }

                @Override
                protected void onApiError(ApiException ex) {
                    ToastUtils.show(getActivity(), ex.getDisplayMessage());
                    loadingDialog.dismiss();
                }

                public void onResponse(ApiModel<MatchResponseWarInfoBean> data) {
                    loadingDialog.dismiss();
                    Bundle args = new Bundle();
                    args.putString("eventId",eventId);
                    // The same trimmed password that was sent to the server is passed on under
                    // "code" for the confirm step.
                    args.putString("code",pwd);
                    args.putSerializable("responseInfo",data.getData());
                    args.putSerializable("aboutwarInfo",aboutWarInfo);
                    start(AcceptCombatConfirmFragment.newInstance(args));
                }
            });
        }
    }

    @Override
    protected void initDataBind() {

    }
}
