/*
 * Shows the details of one challenge, found by the event id in the arguments, and lets the user
 * respond to it. initViews binds the views, wires the two buttons and calls loadData. loadData
 * fetches the challenge info, keeps it in mAboutWarInfo and passes it to initViewWithData, which
 * fills the views and sets isNeedSecret. submitResponseWar checks for a response code when one is
 * required, sends the response, and on success opens AcceptCombatConfirmFragment with the event
 * id, the code, the reply data and the stored info. A single loading dialog is shown before each
 * request and dismissed in both its error and success callbacks.
 */
package com.uf.publiclibrary.fragment.acceptwar;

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
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchRespnseInfoBean;
import com.uf.beanlibrary.match.MatchResponseWarInfoBean;
import com.uf.publiclibrary.R;

import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 响应挑战
 */

public class AcceptCombatFragment extends SwipeBackBaseFragment {
    /**
     * Built in initViews with a two-decimal pattern, so 3.5 would format as "3.50".
     */
    DecimalFormat mDf;
    private RelativeLayout mHeader;
    private ImageView mIconBack;
    private TextView mTitle;
    private ScrollView mContentView;
    private LoadingDialog mLoadingDialog;

    private ImageView mAcceptTeamIcon;
    private TextView mAcceptTeamName;
    private TextView mAcceptFee;
    private ImageView mAcceptTeamShirt;
    private TextView mGauntletPhone;
    private TextView mGauntletMessage;
    private TextView mGauntletTime;
    private TextView mGauntletAddress;
    private TextView mGauntletReferee;
    private TextView mGauntletRefereeDetail;
    private TextView mLocationFeeText;
    private TextView mGauntletVenueFees;
    private TextView mGauntletServiceCharge;

    private LinearLayout mCodeView;
    private EditText mGauntletPwd;
    private Button mAcceptCombat;

    /**
     * Stays null until loadData succeeds. It is forwarded to the confirm page as "aboutwarInfo".
     */
    private MatchRespnseInfoBean mAboutWarInfo;
    /**
     * Read once in init and used by both requests and the confirm page, so it must be set before
     * initViews runs.
     */
    private String mEventId;
    /**
     * Stays false until data has loaded, so a submit before loading finishes skips the code check.
     */
    private boolean isNeedSecret = false;

    public static AcceptCombatFragment newInstance(Bundle bundle) {
        AcceptCombatFragment acceptCombatFragment = new AcceptCombatFragment();
        acceptCombatFragment.setArguments(bundle);
        return acceptCombatFragment;
    }

    @Override
    protected void init() {
        // Requires arguments holding "eventId". Bundle.getString returns null when the key is
        // absent, and that null would then be sent with both requests.
        mEventId = getArguments().getString("eventId");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_accept_combat;
    }

    @Override
    protected void initViews() {

        mDf = new DecimalFormat("######0.00");

        // The same dialog instance serves both the load request and the submit request.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("请等待...");

        mHeader = (RelativeLayout) rootView.findViewById(R.id.header);
        mIconBack = (ImageView) rootView.findViewById(R.id.icon_back);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mContentView = (ScrollView) rootView.findViewById(R.id.content_view);

        mAcceptTeamIcon = (ImageView) rootView.findViewById(R.id.accept_team_icon);
        mAcceptTeamName = (TextView) rootView.findViewById(R.id.accept_team_name);
        mAcceptFee = (TextView) rootView.findViewById(R.id.accept_fee);
        mAcceptTeamShirt = (ImageView) rootView.findViewById(R.id.accept_team_shirt);
        mGauntletPhone = (TextView) rootView.findViewById(R.id.gauntlet_phone);
        mGauntletMessage = (TextView) rootView.findViewById(R.id.gauntlet_message);
        mGauntletTime = (TextView) rootView.findViewById(R.id.gauntlet_time);
        mGauntletAddress = (TextView) rootView.findViewById(R.id.gauntlet_address);
        mGauntletReferee = (TextView) rootView.findViewById(R.id.gauntlet_referee);
        mGauntletRefereeDetail = (TextView) rootView.findViewById(R.id.gauntlet_referee_detail);

        mLocationFeeText = (TextView) rootView.findViewById(R.id.location_fee_text);
        mGauntletVenueFees = (TextView) rootView.findViewById(R.id.gauntlet_venue_fees);
        mGauntletServiceCharge = (TextView) rootView.findViewById(R.id.gauntlet_service_charge);

        mCodeView = (LinearLayout) rootView.findViewById(R.id.code_view);
        mGauntletPwd = (EditText) rootView.findViewById(R.id.gauntlet_pwd);

        mAcceptCombat = (Button) rootView.findViewById(R.id.accept_combat);

        mAcceptCombat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResponseWar();
            }
        });

        mIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole hosting activity rather than popping only this fragment.
                getActivity().finish();
            }
        });

        // Called last, after every view is found, because the success callback writes into those
        // views.
        loadData();

    }

    /**
     * 获取挑战信息
     */
    private void loadData() {

        mLoadingDialog.show();
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // callbacks where views may be touched.
        RetrofitUtil.getInstance().getProxy().getMatchResponseInfo(UFToken.getToken(), mEventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<MatchRespnseInfoBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mLoadingDialog.dismiss();
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<MatchRespnseInfoBean> matchRespnseInfoBeanApiModel) {
                        mLoadingDialog.dismiss();
                        // getData may be null. initViewWithData checks for that, so a null payload
                        // leaves the views unfilled.
                        mAboutWarInfo = matchRespnseInfoBeanApiModel.getData();
                        initViewWithData();
                    }
                });

    }

    /**
     * 填充数据到view中
     */
    private void initViewWithData() {

        if (mAboutWarInfo != null) {
            // Loads the challenger's picture cropped to a circle, with the default icon as both
            // placeholder and error image.
            Glide.with(getActivity()).load(mAboutWarInfo.getT1Pic()).asBitmap()
                    .transform(new CircleTransform(getActivity()))
                    .error(R.drawable.default_icon)
                    .placeholder(R.drawable.default_icon)
                    .into(mAcceptTeamIcon);

            mAcceptTeamName.setText(mAboutWarInfo.getT1Name());

            // Color.parseColor throws IllegalArgumentException when the string is not a parsable
            // colour.
            mAcceptTeamShirt.setBackgroundColor(Color.parseColor(mAboutWarInfo.getHomeColorCode()));
            // Sums the two fee strings as floats, e.g. service "10" and site "50.5" give 60.5f,
            // sent to the formatter as "60.5". A non-numeric string makes parseFloat throw
            // NumberFormatException.
            float totalFee = Float.parseFloat(mAboutWarInfo.getGuestServiceFee()) + Float.parseFloat(mAboutWarInfo.getGuestSiteFee());
            mAcceptFee.setText("应战费用:" + FormatNumberUtil.format(String.valueOf(totalFee)));

            //对手联系方式
            mGauntletPhone.setText(mAboutWarInfo.getHomeUserPhone());
            //对手留言
            mGauntletMessage.setText(mAboutWarInfo.getHomeRemark());
            //比赛时间
            mGauntletTime.setText(TimeStampUtil.getYearMonthDateTime(mAboutWarInfo.getBeginDate()));
            //比赛地址
            mGauntletAddress.setText(mAboutWarInfo.getLocation());
            //雇佣裁判
            mGauntletReferee.setText(mAboutWarInfo.getProduct().getName());
            //裁判详情
            mGauntletRefereeDetail.setText(mAboutWarInfo.getProduct().getServiceDesc());
            //场地费：在线或线下支付
            if (StringUtils.toInt(mAboutWarInfo.getSiteType()) == 1) {
                // StringUtils.toInt reads siteType (null as 0). A result of 1 picks the
                // online label.
                mLocationFeeText.setText("在线支付场地费:");
            } else {
                mLocationFeeText.setText("线下支付场地费:");
            }
            // The site fee and service fee are formatted from their raw strings, while the total
            // above is formatted from their float sum.
            mGauntletVenueFees.setText(FormatNumberUtil.format(mAboutWarInfo.getGuestSiteFee()));
            //服务费
            mGauntletServiceCharge.setText(FormatNumberUtil.format(mAboutWarInfo.getGuestServiceFee()));

            // The code input is shown and required only when toInt(isSecret) returns 1. The flag
            // must stay in step with the visibility, because submit checks the flag.
            if (StringUtils.toInt(mAboutWarInfo.getIsSecret()) == 1) {
                mCodeView.setVisibility(View.VISIBLE);
                isNeedSecret = true;
            } else {
                isNeedSecret = false;
                mCodeView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 确认应战
     */
    private void submitResponseWar() {

        // The trimmed code is sent even when no code is required, in which case it may be an empty
        // string.
        final String code = mGauntletPwd.getText().toString().trim();

        // Blocks the request only when a code is required and the field is empty or blank. The
        // dialog is not shown on this path.
        if (isNeedSecret && StringUtils.isEmpty(code)) {
            Toast.showShort(getActivity(), "请输入应战密令");
            return;
        }

        mLoadingDialog.show();
        // Sends the token, the event id and the code. The callbacks again arrive on the main
        // thread.
        RetrofitUtil.getInstance().getProxy().getMatchResponseWarInfo(UFToken.getToken(), mEventId, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<MatchResponseWarInfoBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(ApiModel<MatchResponseWarInfoBean> matchResponseWarInfoBeanApiModel) {
                        mLoadingDialog.dismiss();

                        // These four keys are the arguments handed to the confirm page. The code
                        // is captured in a final local, so the page gets the value that was
                        // submitted.
                        Bundle bundle = new Bundle();
                        bundle.putString("eventId", mEventId);
                        bundle.putString("code", code);
                        bundle.putSerializable("responseInfo", matchResponseWarInfoBeanApiModel.getData());
                        bundle.putSerializable("aboutwarInfo", mAboutWarInfo);
                        start(AcceptCombatConfirmFragment.newInstance(bundle));
                    }
                });


    }


    /**
     * Left empty because views and data are set up in initViews and loadData.
     */
    @Override
    protected void initDataBind() {

    }
}
