/*
 * Shows a confirmation screen for accepting a match challenge, then submits that acceptance to the
 * server. The responder's details, the challenger's details and the fee breakdown come from two
 * serializable beans in the fragment arguments, together with an event id and a code. The user can
 * change the team, which comes back through an Rxbus event, and the jersey color, picked from a
 * grid popup. The color popup is built from a bundled JSON asset that a background thread parses
 * before handing off to a Handler. mTeamId and mColorId start from the first team, may be
 * overwritten by those choices, and are sent on submit; the server's status then picks the next
 * screen.
 */
package com.uf.publiclibrary.fragment.acceptwar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.event.AcceptWarSelectTeamEvent;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.popups.customview.UFColorGridView;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.TeamColor;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.beanlibrary.match.MatchRespnseInfoBean;
import com.uf.beanlibrary.match.MatchResponseWarInfoBean;
import com.uf.beanlibrary.match.ResponseWarSuccessBean;
import com.uf.publiclibrary.R;

import java.io.IOException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @describe: 应战信息确认
 */

public class AcceptCombatConfirmFragment extends SwipeBackBaseFragment {
    /**
     * Stays null until the color asset has been parsed and the Handler has built the popup, so
     * taps on the color row before then do nothing.
     */
    private UFColorGridView colorGridView;
    private MatchResponseWarInfoBean mResponseInfo;
    private MatchRespnseInfoBean mAboutWarInfo;
    private String mEventId;
    private String mCode;
    private LoadingDialog mLoadingDialog;
    /**
     * Starts as the first team's id, is replaced by a selection event, and is sent as the team in
     * the submit request.
     */
    private String mTeamId;
    /**
     * Starts as the first team's color id, is replaced by a pick in the color popup, and is sent
     * with the submit request.
     */
    private String mColorId;
    /**
     * Written on the worker thread in initAnsyData and read on the Handler's thread only after the
     * worker's message arrives.
     */
    private List<TeamColor> mTeamColorList;
    private TextView mMatchNull;
    private RelativeLayout mAcceptTeamColorView;
    private RelativeLayout mAcceptSelectTeamView;
    private Button mSubmitOrder;
    private ImageView mIconTeam;
    private ImageView mIconColor;
    private EditText mAcceptNoteInput;
    private TextView mAcceptTeamColor;
    private TextView mAcceptSelectTeam;
    private TextView mAcceptTeamName;
    private TextView mAcceptPhone;
    private TextView mAcceptNote;
    private LinearLayout mOrderDetailYz;
    private ImageView mBackIcon;
    private TextView mResponseLocationPayType;
    private TextView mPayOnline;
    private TextView mAcceptService;
    private TextView mAcceptLocation;
    private TextView mWarService;
    private TextView mWarLocation;
    private TextView mAboutwarLocationPayType;
    private TextView mPayType;
    private TextView mPayFee;
    private TextView mServicePrice;
    private TextView mMatchServiceText;
    private TextView mMatchService;
    private TextView mMatchDateText;
    private TextView mSiteFeeText;
    private TextView mMatchLocationText;
    private TextView mMatchLocation;
    private TextView mWarRemark;
    private TextView mWarColor;
    private TextView mSendPhone;
    private TextView mSendName;
    private TextView mWarTeamname;
    private LinearLayout mOrderDetailAboutwar;
    /**
     * The bundle is expected to carry the keys read in init: eventId, code, responseInfo and
     * aboutwarInfo.
     */
    public static AcceptCombatConfirmFragment newInstance(Bundle bundle) {
        AcceptCombatConfirmFragment fragment = new AcceptCombatConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // getArguments() is null unless arguments were set, so the fragment has to be created
        // through newInstance.
        mEventId = getArguments().getString("eventId");
        mCode = getArguments().getString("code");
        mResponseInfo = (MatchResponseWarInfoBean) getArguments().getSerializable("responseInfo");
        mAboutWarInfo = (MatchRespnseInfoBean) getArguments().getSerializable("aboutwarInfo");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_acceptcombat_confirm;
    }



    @Override
    protected void initViews() {
        // Starts the asset load first; the popup is built only when the Handler processes the
        // worker's message, so it does not depend on the view lookups below.
        initAnsyData();
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("请等待...");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mOrderDetailYz = (LinearLayout) rootView.findViewById(R.id.order_detail_yz);
        mAcceptTeamName = (TextView) rootView.findViewById(R.id.accept_team_name);
        mAcceptPhone = (TextView) rootView.findViewById(R.id.accept_phone);
        mAcceptSelectTeamView = (RelativeLayout) rootView.findViewById(R.id.accept_select_team_view);
        mAcceptSelectTeam = (TextView) rootView.findViewById(R.id.accept_select_team);
        mIconTeam = (ImageView) rootView.findViewById(R.id.icon_team);
        mAcceptTeamColorView = (RelativeLayout) rootView.findViewById(R.id.accept_team_color_view);
        mAcceptTeamColor = (TextView) rootView.findViewById(R.id.accept_team_color);
        mIconColor = (ImageView) rootView.findViewById(R.id.icon_color);
        mAcceptNote = (TextView) rootView.findViewById(R.id.accept_note);
        mAcceptNoteInput = (EditText) rootView.findViewById(R.id.accept_note_input);
        mOrderDetailAboutwar = (LinearLayout) rootView.findViewById(R.id.order_detail_aboutwar);
        mWarTeamname = (TextView) rootView.findViewById(R.id.war_teamname);
        mSendName = (TextView) rootView.findViewById(R.id.send_name);
        mSendPhone = (TextView) rootView.findViewById(R.id.send_phone);
        mWarColor = (TextView) rootView.findViewById(R.id.war_color);
        mWarRemark = (TextView) rootView.findViewById(R.id.war_remark);
        mMatchLocation = (TextView) rootView.findViewById(R.id.match_location);
        mMatchLocationText = (TextView) rootView.findViewById(R.id.match_location_text);
        // The site fee label is bound to the generic textView2 id.
        mSiteFeeText = (TextView) rootView.findViewById(R.id.textView2);
        mMatchNull = (TextView) rootView.findViewById(R.id.match_null);
        mMatchDateText = (TextView) rootView.findViewById(R.id.match_date_text);
        mMatchService = (TextView) rootView.findViewById(R.id.match_service);
        mMatchServiceText = (TextView) rootView.findViewById(R.id.match_service_text);
        mServicePrice = (TextView) rootView.findViewById(R.id.service_price);
        mPayFee = (TextView) rootView.findViewById(R.id.pay_fee);
        mPayType = (TextView) rootView.findViewById(R.id.pay_type);
        mAboutwarLocationPayType = (TextView) rootView.findViewById(R.id.aboutwar_location_pay_type);
        mWarLocation = (TextView) rootView.findViewById(R.id.war_location);
        mWarService = (TextView) rootView.findViewById(R.id.war_service);
        mResponseLocationPayType = (TextView) rootView.findViewById(R.id.response_location_pay_type);
        mAcceptLocation = (TextView) rootView.findViewById(R.id.accept_location);
        mAcceptService = (TextView) rootView.findViewById(R.id.accept_service);
        mPayOnline = (TextView) rootView.findViewById(R.id.pay_online);
        mSubmitOrder = (Button) rootView.findViewById(R.id.submit_order);
        // Both fill methods write into the views found above, so they must run after every lookup.
        initResponseViewWithData();
        initAboutWarViewWithData();

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        mAcceptTeamColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (colorGridView != null) {
                    colorGridView.show(getFragmentManager());
                }
            }
        });

        mAcceptSelectTeamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // Hands the responder's full team list to the picker under the key teams; a choice
                // comes back through the AcceptWarSelectTeamEvent subscription below.
                bundle.putSerializable("teams", mResponseInfo.getTeamList());
                start(AcceptWarSelectTeamFragment.newInstance(bundle));
            }
        });

        mSubmitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitResponseWar();
            }
        });
        // Bound until DESTROY so events stop reaching this fragment once it is destroyed. A
        // selection changes only the team id and label, and the previously chosen color id is
        // kept.
        Rxbus.getDefault().toObservable(AcceptWarSelectTeamEvent.class)
                .compose(this.<AcceptWarSelectTeamEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<AcceptWarSelectTeamEvent>() {
                    @Override
                    protected void onEvent(AcceptWarSelectTeamEvent acceptWarSelectTeamEvent) {
                        AboutWarTeamInfoBean aboutWarTeamInfoBean = acceptWarSelectTeamEvent.getAboutWarTeamInfoBean();
                        mAcceptSelectTeam.setText(aboutWarTeamInfoBean.getTeamName());
                        mTeamId = aboutWarTeamInfoBean.getTeamId();
                    }
                });
    }

    /**
     * 应战者队伍信息
     */
    private void initResponseViewWithData() {
        // When the bean is absent, mTeamId and mColorId stay null and the views keep their layout
        // defaults.
        if (mResponseInfo != null) {
            mAcceptTeamName.setText(mResponseInfo.getNickname());
            mAcceptPhone.setText(mResponseInfo.getPhone());
            // The first team is the default choice, so the list must not be empty.
            AboutWarTeamInfoBean aboutWarTeamInfoBean = mResponseInfo.getTeamList().get(0);
            mTeamId = aboutWarTeamInfoBean.getTeamId();
            mColorId = aboutWarTeamInfoBean.getTeamColorId();
            mAcceptSelectTeam.setText(aboutWarTeamInfoBean.getTeamName());
            mAcceptTeamColor.setText(aboutWarTeamInfoBean.getTeamColorName());
        }
    }


    private void initAboutWarViewWithData() {
        if (mAboutWarInfo != null) {
            mWarTeamname.setText(mAboutWarInfo.getT1Name());
            mSendName.setText(mAboutWarInfo.getHomeUserNickname());
            mSendPhone.setText(mAboutWarInfo.getHomeUserPhone());
            mWarColor.setText(mAboutWarInfo.getHomeColorName());
            mWarRemark.setText(mAboutWarInfo.getHomeRemark());
            mMatchLocationText.setText(mAboutWarInfo.getLocation());
            mSiteFeeText.setText(FormatNumberUtil.format(mAboutWarInfo.getSiteFee()));
            mMatchDateText.setText(TimeStampUtil.getYearMonthDateTime(mAboutWarInfo.getBeginDate()));
            mMatchServiceText.setText(mAboutWarInfo.getProduct().getServiceDesc());
            mServicePrice.setText(FormatNumberUtil.format(mAboutWarInfo.getProduct().getSalePrice()));
            // The total is the site fee plus the service sale price, both parsed as floats. For
            // example, "200" and "30" give 230.0f, whose string "230.0" is then formatted. Both
            // values must be numeric strings or parseFloat throws.
            mPayFee.setText(FormatNumberUtil.format(String.valueOf(Float.parseFloat(mAboutWarInfo.getSiteFee())+Float.parseFloat(mAboutWarInfo.getProduct().getSalePrice()))));
            // payStyle 1 means AA split and 2 means full payment; any other value leaves the label
            // as it is.
            if (StringUtils.toInt(mAboutWarInfo.getPayStyle()) == 1) {
                mPayType.setText("AA分单");
            } else if (StringUtils.toInt(mAboutWarInfo.getPayStyle()) == 2) {
                mPayType.setText("全额");
            }
            // The same site-fee payment label goes into both the challenger and responder
            // sections: 1 is online and 2 is offline, and other values write nothing.
            if (StringUtils.toInt(mAboutWarInfo.getSiteType()) == 1) {
                mAboutwarLocationPayType.setText("在线支付场地费");
                mResponseLocationPayType.setText("在线支付场地费");
            } else if (StringUtils.toInt(mAboutWarInfo.getSiteType()) == 2) {
                mAboutwarLocationPayType.setText("线下支付场地费");
                mResponseLocationPayType.setText("线下支付场地费");
            }
            // Home fees fill the challenger section, and guest fees fill the responder section
            // with the guest's online amount.
            mWarLocation.setText(FormatNumberUtil.format(mAboutWarInfo.getHomeSiteFee()));
            mWarService.setText(FormatNumberUtil.format(mAboutWarInfo.getHomeServiceFee()));

            mAcceptLocation.setText(FormatNumberUtil.format(mAboutWarInfo.getGuestSiteFee()));
            mAcceptService.setText(FormatNumberUtil.format(mAboutWarInfo.getGuestServiceFee()));
            mPayOnline.setText(FormatNumberUtil.format(mAboutWarInfo.getGuestOnlineFee()));

        }
    }

    /**
     * 提交应战信息
     */
    private void submitResponseWar() {
        // Shown before the request and dismissed in both onRxError and onNext, so the dialog
        // closes whichever way the call ends.
        mLoadingDialog.show();
        // The trimmed note is sent as typed, so an empty input sends an empty string.
        String note = mAcceptNoteInput.getText().toString().trim();
        // The call runs on the io scheduler and its callbacks run on the main thread, where
        // touching views is allowed. Team and color ids are read at the moment of the tap.
        RetrofitUtil.getInstance().getProxy()
                .submitResponseWarInfo(UFToken.getToken(),
                        mTeamId, mEventId, mColorId, note, mCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<ResponseWarSuccessBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mLoadingDialog.dismiss();
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<ResponseWarSuccessBean> responseWarSuccessBeanApiModel) {
                        mLoadingDialog.dismiss();

                        // Status 3 opens the cashier route with the guest pay id, guest online
                        // fee, time left and event id, plus fixed tradeType=5 and payType=2.
                        // Status 4 posts a WalletPaySuccessEvent("5") and opens the public web
                        // page for the event. Any other status leaves the screen open with the
                        // dialog dismissed.
                        Integer teamStatus = StringUtils.toInt(responseWarSuccessBeanApiModel.getData().getStatus());
                        ResponseWarSuccessBean responseWarSuccessBean = responseWarSuccessBeanApiModel.getData();
                        if (teamStatus == 3) {
                            Routers.open(getActivity(), "uf://cashier?"
                                    + "tradeId=" + responseWarSuccessBean.getGuestPayId() + "&amount=" + responseWarSuccessBean.getGuestOnlineFee()
                                    + "&tradeType=5&timeLeft="+responseWarSuccessBean.getTimeLeft()+"&payType=2&eventId="+mEventId);
                            // The host activity is closed after routing, so back navigation does
                            // not return here.
                            getActivity().finish();
                        } else if (teamStatus == 4) {
                            Rxbus.getDefault().post(new WalletPaySuccessEvent("5"));
                            // webType is passed as the literal text 0x10, not as a number.
                            Routers.open(getActivity(), "uf://publicweb?eventId=" + mEventId+"&webType=0x10");
                            getActivity().finish();
                        }
                    }
                });
    }


    /**
     * Left empty because all binding happens in initViews.
     */
    @Override
    protected void initDataBind() {

    }

    /**
     * Reads teamcolor.json from the assets, parses it with Gson into a List<TeamColor> using a
     * TypeToken for the generic type, and then signals mHandler. On an IOException only the stack
     * trace is printed and no message is sent, so the color popup is never built.
     */
    private void initAnsyData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    // getActivity() is called on the worker thread, so the fragment must still be
                    // attached when this line runs.
                    mTeamColorList = gson.fromJson(FileUtils.inStreamToString(getActivity().getAssets().open("teamcolor.json")), new TypeToken<List<TeamColor>>() {}.getType());
                    mHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Bound to the Looper of the thread that creates the fragment; messages sent from the worker
     * are handled there, which keeps the popup setup off the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked, so any message triggers the popup setup.
            super.handleMessage(msg);
            initAnsyPopup();
        }
    };

    private void initAnsyPopup() {
        // Skips the popup when parsing produced no list.
        if (mTeamColorList != null) {
            initTeamColorPopup();
        }
    }

    /**
     * Creates the popup once per load. A pick updates the visible color name and mColorId and then
     * closes the popup; the team id is unchanged.
     */
    private void initTeamColorPopup() {
        colorGridView = new UFColorGridView();
        colorGridView.setDataSource(mTeamColorList);
        colorGridView.setColorClickListener(new UFColorGridView.ColorCallBack() {
            @Override
            public void addColorCallBack(TeamColor teamColor) {
                mAcceptTeamColor.setText(teamColor.getName());
                mColorId = teamColor.getId();
                colorGridView.dismiss();
            }
        });

    }


}
