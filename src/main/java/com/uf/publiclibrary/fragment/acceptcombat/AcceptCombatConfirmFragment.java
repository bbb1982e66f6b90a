/*
 * Confirms a response to a match challenge: it shows the responding user's details and the
 * challenge's terms and fees, lets the user pick a team, a team color and a note, then submits the
 * response. Both data beans arrive as Serializable arguments in init and are rendered in
 * initViews. Team colors are parsed from an asset on a background thread and handed over through
 * colorHandler, which builds the color popup. teamId and teamColorId start from the first listed
 * team and are overwritten by the team-selection event and the color popup; submitResponse sends
 * their current values. Depending on the returned status it opens the cashier or a web page and
 * finishes the activity.
 */
package com.uf.publiclibrary.fragment.acceptcombat;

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
import com.uf.basiclibrary.event.AboutWarTeamInfoHolder;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.popups.customview.ColorPopup;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.TeamColor;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.beanlibrary.match.MatchRespnseInfoBean;
import com.uf.beanlibrary.match.MatchResponseWarInfoBean;
import com.uf.beanlibrary.match.ResponseWarSuccessBean;
import com.uf.publiclibrary.AppResources;

import java.io.IOException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AcceptCombatConfirmFragment extends SwipeBackBaseFragment {

    private ImageView backIcon;
    private LinearLayout orderDetailYz;
    private TextView acceptTeamName;
    private TextView acceptPhone;
    private RelativeLayout selectTeamView;
    private TextView selectTeamText;
    private ImageView teamIcon;
    private RelativeLayout teamColorView;
    private TextView teamColorText;
    private ImageView colorIcon;
    private TextView noteLabel;
    private EditText noteInput;
    private LinearLayout aboutWarLayout;
    private TextView warTeamName;
    private TextView sendName;
    private TextView sendPhone;
    private TextView warColor;
    private TextView warRemark;
    private TextView matchLocation;
    private TextView matchLocationText;
    private TextView siteFeeText;
    private TextView matchNull;
    private TextView matchDateText;
    private TextView matchService;
    private TextView matchServiceText;
    private TextView servicePrice;
    private TextView payFee;
    private TextView payType;
    private TextView aboutWarLocationPayType;
    private TextView warLocation;
    private TextView warService;
    private TextView responseLocationPayType;
    private TextView acceptLocation;
    private TextView acceptService;
    private TextView payOnline;
    private Button submitOrder;


    private List<TeamColor> teamColors;
    private ColorPopup colorPopup;
    private LoadingDialog loadingDialog;

    /**
     * Both beans come from the arguments and may be null, in which case showResponseInfo or
     * showAboutWarInfo leaves its views untouched.
     */
    private MatchResponseWarInfoBean responseInfo;
    private MatchRespnseInfoBean aboutWarInfo;
    private String code;
    private String eventId;
    /**
     * teamId and teamColorId are what submitResponse sends; showResponseInfo seeds them, and the
     * team event and the color popup change them later.
     */
    private String teamId;
    private String teamColorId;

    // Builds the color popup once the colors have been read in the background
    private Handler colorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onTeamColorsLoaded();
        }
    };



    public static AcceptCombatConfirmFragment newInstance(Bundle bundle) {
        AcceptCombatConfirmFragment fragment = new AcceptCombatConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The keys must match the caller exactly, including the lowercase w in aboutwarInfo; an
        // absent key leaves the field null.
        eventId = getArguments().getString("eventId");
        code = getArguments().getString("code");
        responseInfo = (MatchResponseWarInfoBean) getArguments().getSerializable("responseInfo");
        aboutWarInfo = (MatchRespnseInfoBean) getArguments().getSerializable("aboutwarInfo");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_acceptcombat_confirm;
    }

    @Override
    protected void initViews() {

        // The parsed colors are only used by the handler callback that builds the popup; until it
        // runs, colorPopup stays null.
        loadTeamColors();

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");

        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.back_icon);
        orderDetailYz = (LinearLayout) rootView.findViewById(AppResources.IdRes.order_detail_yz);
        acceptTeamName = (TextView) rootView.findViewById(AppResources.IdRes.accept_team_name);
        acceptPhone = (TextView) rootView.findViewById(AppResources.IdRes.accept_phone);
        selectTeamView = (RelativeLayout) rootView.findViewById(AppResources.IdRes.accept_select_team_view);
        selectTeamText = (TextView) rootView.findViewById(AppResources.IdRes.accept_select_team);
        teamIcon = (ImageView) rootView.findViewById(AppResources.IdRes.icon_team);
        teamColorView = (RelativeLayout) rootView.findViewById(AppResources.IdRes.accept_team_color_view);
        teamColorText = (TextView) rootView.findViewById(AppResources.IdRes.accept_team_color);
        colorIcon = (ImageView) rootView.findViewById(AppResources.IdRes.icon_color);
        noteLabel = (TextView) rootView.findViewById(AppResources.IdRes.accept_note);
        noteInput = (EditText) rootView.findViewById(AppResources.IdRes.accept_note_input);
        aboutWarLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.order_detail_aboutwar);
        warTeamName = (TextView) rootView.findViewById(AppResources.IdRes.war_teamname);
        sendName = (TextView) rootView.findViewById(AppResources.IdRes.send_name);
        sendPhone = (TextView) rootView.findViewById(AppResources.IdRes.send_phone);
        warColor = (TextView) rootView.findViewById(AppResources.IdRes.war_color);
        warRemark = (TextView) rootView.findViewById(AppResources.IdRes.war_remark);
        matchLocation = (TextView) rootView.findViewById(AppResources.IdRes.match_location);
        matchLocationText = (TextView) rootView.findViewById(AppResources.IdRes.match_location_text);
        siteFeeText = (TextView) rootView.findViewById(AppResources.IdRes.textView2);
        matchNull = (TextView) rootView.findViewById(AppResources.IdRes.match_null);
        matchDateText = (TextView) rootView.findViewById(AppResources.IdRes.match_date_text);
        matchService = (TextView) rootView.findViewById(AppResources.IdRes.match_service);
        matchServiceText = (TextView) rootView.findViewById(AppResources.IdRes.match_service_text);
        servicePrice = (TextView) rootView.findViewById(AppResources.IdRes.service_price);
        payFee = (TextView) rootView.findViewById(AppResources.IdRes.pay_fee);
        payType = (TextView) rootView.findViewById(AppResources.IdRes.pay_type);
        aboutWarLocationPayType = (TextView) rootView.findViewById(AppResources.IdRes.aboutwar_location_pay_type);
        warLocation = (TextView) rootView.findViewById(AppResources.IdRes.war_location);
        warService = (TextView) rootView.findViewById(AppResources.IdRes.war_service);
        responseLocationPayType = (TextView) rootView.findViewById(AppResources.IdRes.response_location_pay_type);
        acceptLocation = (TextView) rootView.findViewById(AppResources.IdRes.accept_location);
        acceptService = (TextView) rootView.findViewById(AppResources.IdRes.accept_service);
        payOnline = (TextView) rootView.findViewById(AppResources.IdRes.pay_online);
        submitOrder = (Button) rootView.findViewById(AppResources.IdRes.submit_order);

        // Must run after all the findViewById calls, since both methods write into the views
        // assigned above.
        showResponseInfo();
        showAboutWarInfo();

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        teamColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // colorPopup is null until the asset has been parsed, and stays null if reading it
                // fails, so taps before then do nothing.
                if (colorPopup != null) {
                    colorPopup.showPopup(getFragmentManager());
                }
            }
        });

        selectTeamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole team list is passed on under the key teams.
                bundle.putSerializable("teams", responseInfo.getTeamList());
                start(SelectTeamFragment.newInstance(bundle));
            }
        });

        submitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResponse();
            }
        });

        // Updates the team label and teamId whenever an AboutWarTeamInfoHolder is posted on RxBus,
        // until the fragment is destroyed. teamColorId is left alone, so the submitted color stays
        // whatever showResponseInfo or the popup last set.
        RxBus.getInstance().toObservable(AboutWarTeamInfoHolder.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<AboutWarTeamInfoHolder>() {
                    @Override
                    protected void onEvent(AboutWarTeamInfoHolder aboutWarTeamInfoHolder) {
                        AboutWarTeamInfoBean aboutWarTeamInfo = aboutWarTeamInfoHolder.getAboutWarTeamInfo();
                        selectTeamText.setText(aboutWarTeamInfo.getTeamName());
                        teamId = aboutWarTeamInfo.getTeamId();
                    }
                });
    }

    /**
     * Nothing to bind here: all data comes from the arguments and is rendered in initViews.
     */
    @Override
    protected void initDataBind() {
    }

    private void showResponseInfo(){
        if(responseInfo != null){
            acceptTeamName.setText(responseInfo.getNickname());
            acceptPhone.setText(responseInfo.getPhone());

            // Requires a non-empty team list; the first team supplies the default team and color
            // that are shown and submitted if the user changes nothing.
            AboutWarTeamInfoBean aboutWarTeamInfoBean = responseInfo.getTeamList().get(0);
            teamId = aboutWarTeamInfoBean.getTeamId();
            teamColorId = aboutWarTeamInfoBean.getTeamColorId();
            selectTeamText.setText(aboutWarTeamInfoBean.getTeamName());
            teamColorText.setText(aboutWarTeamInfoBean.getTeamColorName());
        }

    }

    private void showAboutWarInfo(){

        if(aboutWarInfo != null){

            warTeamName.setText(aboutWarInfo.getT1Name());
            sendName.setText(aboutWarInfo.getHomeUserNickname());
            sendPhone.setText(aboutWarInfo.getHomeUserPhone());
            warColor.setText(aboutWarInfo.getHomeColorName());
            warRemark.setText(aboutWarInfo.getHomeRemark());

            matchLocationText.setText(aboutWarInfo.getLocation());
            siteFeeText.setText(MoneyFormatter.format(aboutWarInfo.getSiteFee()));
            matchDateText.setText(DateUtils.formatDate(aboutWarInfo.getBeginDate()));
            matchServiceText.setText(aboutWarInfo.getProduct().getServiceDesc());

            servicePrice.setText(MoneyFormatter.format(aboutWarInfo.getProduct().getSalePrice()));
            // The total is the site fee plus the service sale price, parsed as floats and turned
            // back into a string before formatting; for example "100" and "20.5" give 120.5f, so
            // "120.5" is formatted. A non-numeric or null fee string makes parseFloat throw here.
            payFee.setText(MoneyFormatter.format(String.valueOf(Float.parseFloat(aboutWarInfo.getSiteFee()) + Float.parseFloat(aboutWarInfo.getProduct().getSalePrice()))));
            // payStyle 1 shows the AA split label and 2 the full-amount label; any other value
            // leaves the layout's text in place.
            if(StringUtils.toInteger(aboutWarInfo.getPayStyle()) == 1){
                payType.setText("AA分单");
            }else if(StringUtils.toInteger(aboutWarInfo.getPayStyle()) == 2){
                payType.setText("全额");
            }

            // siteType sets the same online or offline site-fee label on both the challenger's and
            // the responder's rows; values other than 1 or 2 change neither.
            if(StringUtils.toInteger(aboutWarInfo.getSiteType()) == 1){
                aboutWarLocationPayType.setText("在线支付场地费");
                responseLocationPayType.setText("在线支付场地费");
            }else if(StringUtils.toInteger(aboutWarInfo.getSiteType()) == 2){
                aboutWarLocationPayType.setText("线下支付场地费");
                responseLocationPayType.setText("线下支付场地费");
            }

            // The home and guest fee splits are shown as the bean gives them; nothing here
            // recomputes them from the totals above.
            warLocation.setText(MoneyFormatter.format(aboutWarInfo.getHomeSiteFee()));
            warService.setText(MoneyFormatter.format(aboutWarInfo.getHomeServiceFee()));
            acceptLocation.setText(MoneyFormatter.format(aboutWarInfo.getGuestSiteFee()));
            acceptService.setText(MoneyFormatter.format(aboutWarInfo.getGuestServiceFee()));

            payOnline.setText(MoneyFormatter.format(aboutWarInfo.getGuestOnlineFee()));

        }

    }

    private void submitResponse(){

        // The dialog is shown before the request and hidden in both the success and the error
        // callback, so every completed request dismisses it.
        loadingDialog.showLoading();

        // The note is trimmed, so input of only whitespace is sent as an empty string.
        final String note = noteInput.getText().toString().trim();

        // Sends the current teamId and teamColorId, the note, and the eventId and code from the
        // arguments; the call runs on the io scheduler and its callbacks run on the main thread.
        HttpManager.getInstance().getLoggedService()
                .respondWar(HttpParams.getCommonParams(),
                        teamId, eventId, teamColorId, note, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiModel)o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.hideLoading();
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                    }

                    public void handleResponse(ApiModel<ResponseWarSuccessBean> response) {
                        loadingDialog.hideLoading();
                        // Status 3 leads to the cashier for the guest online fee and status 4 to
                        // the web page with a wallet-payment event; any other status only hides
                        // the dialog, and the screen stays open.
                        Integer status = StringUtils.toInteger(response.getData().getStatus());
                        ResponseWarSuccessBean data = response.getData();
                        if (status == 3) {
                            // The cashier route's query is built from the response's guestPayId,
                            // guestOnlineFee and timeLeft plus this screen's eventId; the activity
                            // finishes right after, so going back does not return here.
                            Routers.open(getActivity(), "uf://cashier?tradeId=" + data.getGuestPayId() + "&amount=" + data.getGuestOnlineFee() + "&tradeType=5&timeLeft=" + data.getTimeLeft() + "&payType=2&eventId="+eventId);
                            getActivity().finish();
                        } else if (status == 4) {
                            // The WalletPaySuccessEvent is posted before the activity finishes, so
                            // subscribers get it while this screen is still alive.
                            RxBus.getInstance().post(new WalletPaySuccessEvent("5"));
                            Routers.open(getActivity(), "uf://publicweb?eventId="+eventId + "&webType=0x10");
                            getActivity().finish();
                        }
                    }
                });

    }

    private void loadTeamColors(){
        // Reads and parses teamcolor.json off the main thread; the result is published through the
        // teamColors field and signalled by an empty message that colorHandler handles on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    teamColors = gson.fromJson(FileUtils2.readStreamToString(getActivity().getAssets().open("teamcolor.json")), new TypeToken<List<TeamColor>>() {
                    }.getType());
                    // Sent only after teamColors is assigned, so the handler sees the parsed list.
                    colorHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void onTeamColorsLoaded(){
        // teamColors can still be null here if parsing produced no list; the popup is built only
        // from a real list.
        if(teamColors != null){
            initColorPopup();
        }
    }

    private void initColorPopup() {
        // Each selection updates the label and teamColorId, the value submitResponse will send,
        // then closes the popup.
        colorPopup = new ColorPopup();
        colorPopup.setColors(teamColors);
        colorPopup.setOnColorSelectedListener(new ColorPopup.OnColorSelectedListener() {
            @Override
            public void onColorSelected(TeamColor teamColor) {
                teamColorText.setText(teamColor.getName());
                teamColorId = teamColor.getId();
                colorPopup.dismiss();
            }
        });

    }
}
