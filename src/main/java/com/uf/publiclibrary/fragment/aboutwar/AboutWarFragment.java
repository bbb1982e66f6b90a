/*
 * Collects the settings of a match request into one AboutWarConfigBean and forwards it for
 * confirmation. initViews wires the rows: team, venue and service open child screens, colour and
 * pay type open popups, and the child screens report back through RxBus events that initDataBind
 * subscribes to. Each event handler and popup writes into the shared config, and those that touch
 * prices call refreshPrice to redraw the fee panel. Team colours are parsed from an asset on a
 * worker thread and passed through a Handler before the colour popup is built. Submit checks
 * venue, service, pay style and the optional six-digit code in that order.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.event.ExitEvent;
import com.uf.basiclibrary.event.FinishEvent;
import com.uf.basiclibrary.event.LocationTypeEvent;
import com.uf.basiclibrary.popups.customview.ColorPopup;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.TeamColor;
import com.uf.beanlibrary.match.AboutWarConfigBean;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.beanlibrary.match.MatchServiceBean;
import com.uf.beanlibrary.match.OfficialVenuesBean;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.contract.AboutWarContract;
import com.uf.publiclibrary.presenter.AboutWarPresenterImpl;

import java.io.IOException;
import java.util.List;

/**
 * Order form for arranging a match. Every selection made here or returned by child screens over
 * RxBus is written into config, and submit hands that one object to AboutWarConfirmFragment, so any
 * new field must be set on config before submit.
 */
public class AboutWarFragment extends SwipeBackBaseFragment implements AboutWarContract.View2 {

    private Button               submitButton;
    private ImageView            backIcon;
    private TextView             sendNameText, sendPhoneText, selectTeamText, selectColorText,
                                 serviceText, locationText, payTypeText, rentalFeeText,
                                 locationFeeText, serviceFeeText, acceptLocationText,
                                 acceptServiceText, siteTypeText, payFeeText;
    private EditText             noteEdit, pwdEdit;
    private AboutWarContract.Presenter presenter;
    private me.shaohui.bottomdialog.BottomDialog payTypePopup;
    private View                 colorView, teamView, locationView, serviceView, payTypeView,feeView;
    private LoadingDialog        loadingDialog;
    private List<TeamColor>      teamColors;
    private         ColorPopup colorPopup;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * onTeamColorsLoaded and the ColorPopup creation run there rather than on the asset-reading
     * thread; the message code is ignored.
     */
    private Handler   handler              = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onTeamColorsLoaded();
        }
    };

    /**
     * Replaced with a new instance in initViews, so a second run of initViews drops every earlier
     * selection.
     */
    private AboutWarConfigBean config;

    public static AboutWarFragment newInstance(Bundle args) {
        AboutWarFragment warFragment = new AboutWarFragment();
        warFragment.setArguments(args);
        return warFragment;
    }

    @Override
    protected void init() {
        presenter = new AboutWarPresenterImpl(this,this);
        // Arguments go only to the presenter; this fragment reads the division id and team list
        // back from it rather than from its own bundle.
        presenter.readArguments(getArguments());
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_about_war;
    }

    @Override
    protected void initViews() {
        // Starts the asset read first so it overlaps view setup. colorPopup stays null until that
        // read finishes, and taps on the colour row before then are ignored.
        loadTeamColors();
        //为view赋值
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");
        config = new AboutWarConfigBean();

        // Only builds the dialog; its button listeners use payTypeText and the fee views when
        // clicked, by which time the lookups below have assigned them.
        initPayTypePopup();

        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.icon_back);
        colorView = rootView.findViewById(AppResources.IdRes.color_view);
        teamView = rootView.findViewById(AppResources.IdRes.team_view);
        locationView = rootView.findViewById(AppResources.IdRes.location_view);
        serviceView = rootView.findViewById(AppResources.IdRes.service_view);
        payTypeView = rootView.findViewById(AppResources.IdRes.pay_type_view);
        payTypeText = (TextView) rootView.findViewById(AppResources.IdRes.pay_type);
        submitButton = (Button) rootView.findViewById(AppResources.IdRes.submit_order);

        pwdEdit = (EditText) rootView.findViewById(AppResources.IdRes.war_pwd);
        payFeeText = (TextView) rootView.findViewById(AppResources.IdRes.pay_fee);
        sendNameText = (TextView) rootView.findViewById(AppResources.IdRes.send_name);
        sendPhoneText = (TextView) rootView.findViewById(AppResources.IdRes.send_phone);
        selectTeamText = (TextView) rootView.findViewById(AppResources.IdRes.select_team_text);
        selectColorText = (TextView) rootView.findViewById(AppResources.IdRes.select_color_text);
        noteEdit = (EditText) rootView.findViewById(AppResources.IdRes.about_war_note);
        serviceText = (TextView) rootView.findViewById(AppResources.IdRes.service_tv);
        locationText = (TextView) rootView.findViewById(AppResources.IdRes.location_tv);

        siteTypeText = (TextView) rootView.findViewById(AppResources.IdRes.site_type);
        rentalFeeText = (TextView) rootView.findViewById(AppResources.IdRes.war_rental);
        locationFeeText = (TextView) rootView.findViewById(AppResources.IdRes.war_loction);
        serviceFeeText = (TextView) rootView.findViewById(AppResources.IdRes.war_service);
        acceptLocationText = (TextView) rootView.findViewById(AppResources.IdRes.accept_location);
        acceptServiceText = (TextView) rootView.findViewById(AppResources.IdRes.accept_service);

        feeView = rootView.findViewById(AppResources.IdRes.fee);

        //初始化数据
        feeView.setVisibility(View.GONE);

        //返回
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        //选择球队
        teamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // SelectTeamFragment casts this value to ArrayList, so the presenter's list must
                // be one.
                bundle.putSerializable("teams",presenter.getTeamList());
                AboutWarFragment.this.start(SelectTeamFragment.newInstance(bundle));
            }
        });

        //选择球队颜色
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorPopup != null) {
                    colorPopup.show(getFragmentManager());
                }
            }
        });

        //选择比赛场地
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // teamId and teamLogo are null here if no team has been chosen and showTeam has
                // not filled them.
                bundle.putString("divisionId",presenter.getDivisionId());
                bundle.putString("teamId",config.getTeamId());
                bundle.putString("teamLogo",config.getTeamLogo());
                AboutWarFragment.this.start(LocationSelectedFragment.newInstance(bundle));
            }
        });

        //选择服务包
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service screen needs the venue's did and coordinates, so the venue must be
                // chosen first; did is set only by the venue events in initDataBind.
                if (TextUtils.isEmpty(config.getDid())) {
                    ToastUtils.show(getActivity(),"请先选择比赛场地");
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("divisionId",presenter.getDivisionId());
                    bundle.putString("did",config.getDid());
                    bundle.putString("longitude",config.getLongitude());
                    bundle.putString("latitude",config.getLatitude());
                    AboutWarFragment.this.start(MatchServiceFragment.newInstance(bundle));
                }
            }
        });


        //提交订单
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is shown, so a form missing
                // everything reports only the venue.
                if (TextUtils.isEmpty(config.getDid())) {
                    ToastUtils.show(getActivity(),"请先选择比赛场地");
                }
                else if (TextUtils.isEmpty(config.getProductId())) {
                    ToastUtils.show(getActivity(),"请先选择服务包");
                }
                else if (TextUtils.isEmpty(config.getPayStyle())) {
                    ToastUtils.show(getActivity(),"请先选择结算方式");
                }
                else if (!TextUtils.isEmpty(pwdEdit.getText()) && pwdEdit.getText().toString().trim().length() != 6) {
                    ToastUtils.show(getActivity(),"请输入6位数密令");
                }
                else {
                    Bundle bundle = new Bundle();
                    // Division id, remark and code are copied into config only here, so edits to
                    // the text fields are not seen anywhere else before submit.
                    config.setDivisionId(presenter.getDivisionId());
                    config.setRemark(noteEdit.getText().toString());
                    config.setSecret(pwdEdit.getText().toString());

                    // The same config object that every handler wrote into is what the confirm
                    // screen receives.
                    bundle.putSerializable("warConfig",config);
                    AboutWarFragment.this.start(AboutWarConfirmFragment.newInstance(bundle));
                }
            }
        });

        payTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypePopup.show();
            }
        });


        // Shown before loading teams; resetInfo is its only dismissal in this class.
        loadingDialog.show();
        presenter.loadTeams();
    }

    /**
     * teamColors is written on a worker thread and read on the handler's thread only after the
     * message is sent. On IOException no message is sent, colorPopup stays null and the colour row
     * does nothing.
     */
    private void loadTeamColors() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    teamColors = gson.fromJson(FileUtils2.readStreamToString(getActivity().getAssets()
                                                                                         .open("teamcolor.json")),
                                               new TypeToken<List<TeamColor>>() {
                                               }
                                                       .getType());
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void onTeamColorsLoaded() {
        // Gson returns null for empty input, in which case no popup is built.
        if (teamColors != null) {
            initColorPopup();
        }
    }

    private void initColorPopup() {
        colorPopup = new ColorPopup();
        colorPopup.setColors(teamColors);
        colorPopup.setOnColorSelectedListener(new ColorPopup.OnColorSelectedListener() {
            @Override
            public void onColorSelected(TeamColor color) {
                // Overrides the colour that showTeam filled in from the presenter.
                config.setColorId(color.getId());
                config.setColorName(color.getName());
                selectColorText.setText(color.getName());
                colorPopup.dismiss();
            }
        });
    }

    private void initPayTypePopup() {
        payTypePopup = me.shaohui.bottomdialog.BottomDialog.create(getFragmentManager());
        payTypePopup.setViewListener(new me.shaohui.bottomdialog.BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                Button payType1Button = (Button) view.findViewById(AppResources.IdRes.pay_type1);
                final Button payType2Button = (Button) view.findViewById(AppResources.IdRes.pay_type2);

                payType1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first button stores pay style "2" and the second stores "1";
                        // refreshPrice splits amounts in half only for "1".
                        config.setPayStyle("2");
                        config.setPayTypeName(getString(AppResources.StringRes.aboutwar_paytype1));
                        payTypeText.setText(getString(AppResources.StringRes.aboutwar_paytype1));
                        payTypePopup.dismiss();
                        refreshPrice();
                    }
                });

                payType2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        config.setPayStyle("1");
                        config.setPayTypeName(getString(AppResources.StringRes.aboutwar_paytype2));
                        payTypeText.setText(getString(AppResources.StringRes.aboutwar_paytype2));
                        payTypePopup.dismiss();
                        refreshPrice();
                    }
                });
            }
        }).setLayoutRes(AppResources.LayoutIds.popup_pay_type)
          .setDimAmount(0.5f);
    }

    /**
     * The selection subscriptions last until DESTROY so they still receive events while child
     * screens started from here cover this fragment.
     */
    @Override
    protected void initDataBind() {
        //选择球队
        RxBus.getInstance()
             .observeEvent(AboutWarTeamInfoBean.class)
             .compose(bindUntilEvent(FragmentEvent.DESTROY))
             .subscribe(new EventSubscriber<AboutWarTeamInfoBean>() {
                 @Override
                 protected void onEvent(AboutWarTeamInfoBean bean) {
                     config.setTeamId(bean.getTeamId());
                     config.setTeamName(bean.getTeamName());
                     config.setTeamLogo(bean.getTeamPic());
                     selectTeamText.setText(bean.getTeamName());
                 }
             });

        //选择场地类型
        RxBus.getInstance()
             .observeEvent(LocationTypeEvent.class)
             .compose(bindUntilEvent(FragmentEvent.DESTROY))
             .subscribe(new EventSubscriber<LocationTypeEvent>() {
                 @Override
                 protected void onEvent(LocationTypeEvent locationTypeEvent) {
                     // The only place location type is set; refreshPrice compares it with
                     // "official" to choose which venue fee to read.
                     config.setLocationType(locationTypeEvent.getText());
                 }
             });

        //选择官方场地
        RxBus.getInstance().observeEvent(OfficialVenuesBean.class)
             .compose(bindUntilEvent(FragmentEvent.DESTROY))
             .subscribe(new EventSubscriber<OfficialVenuesBean>() {
                 @Override
                 protected void onEvent(OfficialVenuesBean officialVenuesBean) {
                     // Both venue events set did, coordinates, name and date. An official venue
                     // also sets locationSalePrice and venueSiteId, a team site sets siteFee,
                     // teamSiteId and beginDate, and neither clears the other's fields, so after
                     // switching venues config holds both.
                     config.setDid(officialVenuesBean.getDid());
                     config.setLongitude(officialVenuesBean.getLongitude());
                     config.setLatitude(officialVenuesBean.getLatitude());
                     config.setVenueSiteId(officialVenuesBean.getVenueSiteId());
                     config.setLocationSalePrice(officialVenuesBean.getSalePrice());
                     config.setLocationName(officialVenuesBean.getName());
                     KLog.e(officialVenuesBean.getFormateDate());
                     config.setLocationDate(officialVenuesBean.getFormateDate());

                     locationText.setText(officialVenuesBean.getName());
                     refreshPrice();
                 }
             });

        //选择本地场地
        RxBus.getInstance().observeEvent(TeamSitesBean.class)
             .compose(bindUntilEvent(FragmentEvent.DESTROY))
             .subscribe(new EventSubscriber<TeamSitesBean>() {
                 @Override
                 protected void onEvent(TeamSitesBean teamSitesBean) {
                     config.setDid(teamSitesBean.getDid());
                     config.setLongitude(teamSitesBean.getLongitude());
                     config.setLatitude(teamSitesBean.getLatitude());
                     config.setTeamSiteId(teamSitesBean.getTeamSiteId());
                     config.setBeginDate(teamSitesBean.getBeginDate());
                     config.setSiteFee(teamSitesBean.getSiteFee());
                     config.setLocationName(teamSitesBean.getName());
                     config.setLocationDate(teamSitesBean.getFormateDate());

                     locationText.setText(teamSitesBean.getName());
                     refreshPrice();
                 }
             });

        //选择服务包
        RxBus.getInstance().observeEvent(MatchServiceBean.class)
             .compose(bindUntilEvent(FragmentEvent.DESTROY))
             .subscribe(new EventSubscriber<MatchServiceBean>() {
                 @Override
                 protected void onEvent(MatchServiceBean matchServiceBean) {
                     // Supplies the service price that refreshPrice needs before it shows the fee
                     // panel.
                     config.setProductId(matchServiceBean.getProductId());
                     config.setServiceSalePrice(matchServiceBean.getSalePrice());
                     config.setServiceName(matchServiceBean.getName());

                     serviceText.setText(matchServiceBean.getName());

                     refreshPrice();
                 }
             });

        // Finish and exit events both close the whole host activity, not just this fragment.
        RxBus.getInstance().observeEvent(FinishEvent.class).compose(bindToLifecycle())
             .subscribe(new EventSubscriber<FinishEvent>() {
                 @Override
                 protected void onEvent(FinishEvent finishEvent) {
                     getActivity().finish();
                 }
             });

        RxBus.getInstance().observeEvent(ExitEvent.class).compose(bindToLifecycle())
             .subscribe(new EventSubscriber<ExitEvent>() {
                 @Override
                 protected void onEvent(ExitEvent exitEvent) {
                     getActivity().finish();
                 }
             });
    }

    @Override
    public void resetInfo() {
        // Only dismisses the loading dialog shown in initViews; it changes no form data.
        loadingDialog.dismiss();
    }

    @Override
    public void showCaptain(String captainName, String captainPhone) {
        sendNameText.setText(captainName);
        sendPhoneText.setText(captainPhone);
        config.setSendName(captainName);
        config.setSendPhone(captainPhone);
    }

    @Override
    public void showTeam(String teamId, String teamName, String teamColor, String teamColorId, String teamLogo) {
        selectTeamText.setText(teamName);
        selectColorText.setText(teamColor);
        config.setColorName(teamColor);
        config.setColorId(teamColorId);
        config.setTeamName(teamName);
        config.setTeamId(teamId);
        config.setTeamLogo(teamLogo);
    }


    /**
     * Needs a service price and a pay style, otherwise it hides the panel. The branch then parses
     * the official venue price or the team-site fee with Double.parseDouble, so that value must be
     * a numeric string, and the other venue field is not read.
     */
    private void refreshPrice() {
        if (!TextUtils.isEmpty(config.getServiceSalePrice()) && !TextUtils.isEmpty(config.getPayStyle())) {
            feeView.setVisibility(View.VISIBLE);
            // Official venue, location 200 and service 100: rental shows 300 and the site label
            // says the venue fee is paid online.
            if (config.getLocationType().equals("official")) {
                double totalFee = Double.parseDouble(config.getLocationSalePrice()) + Double.parseDouble(config.getServiceSalePrice());
                rentalFeeText.setText(MoneyFormatter.formatCurrency(String.valueOf(totalFee)));
                siteTypeText.setText("在线支付场地费");
                // Pay style "1" halves each part: location 100 and accept 100, service 50 and
                // accept 50, pay 150.
                if (config.getPayStyle().equals("1")) {
                    locationFeeText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getLocationSalePrice())/2)));
                    acceptLocationText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getLocationSalePrice())/2)));
                    serviceFeeText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getServiceSalePrice())/2)));
                    acceptServiceText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getServiceSalePrice())/2)));
                    payFeeText.setText(MoneyFormatter.formatCurrency(String.valueOf(totalFee/2)));
                }
                else {
                    // Any other pay style shows the full location 200 and service 100, zero for
                    // both accept lines, and pay 300.
                    locationFeeText.setText(MoneyFormatter.formatCurrency(config.getLocationSalePrice()));
                    serviceFeeText.setText(MoneyFormatter.formatCurrency(config.getServiceSalePrice()));
                    acceptLocationText.setText("¥0.00");
                    acceptServiceText.setText("¥0.00");
                    payFeeText.setText(MoneyFormatter.formatCurrency(""+totalFee));
                }

            }
            else {
                // Team site, siteFee 200 and service 100: rental shows 300, but pay below covers
                // only the service price since the venue fee is paid offline.
                double totalFee = Double.parseDouble(config.getSiteFee()) + Double.parseDouble(config.getServiceSalePrice());
                rentalFeeText.setText(MoneyFormatter.formatCurrency(""+totalFee));
                siteTypeText.setText("线下支付场地费");

                if (config.getPayStyle().equals("1")) {
                    // Pay style "1": pay 50, location 100 and accept 100, service 50 and accept
                    // 50.
                    payFeeText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getServiceSalePrice())/2)));
                    locationFeeText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getSiteFee())/2)));
                    acceptLocationText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getSiteFee())/2)));
                    serviceFeeText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getServiceSalePrice())/2)));
                    acceptServiceText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(config.getServiceSalePrice())/2)));
                }
                else {
                    // Other pay styles: pay 100, location 200, service 100, both accept lines
                    // zero.
                    payFeeText.setText(MoneyFormatter.formatCurrency(config.getServiceSalePrice()));
                    locationFeeText.setText(MoneyFormatter.formatCurrency(config.getSiteFee()));
                    serviceFeeText.setText(MoneyFormatter.formatCurrency(config.getServiceSalePrice()));
                    acceptLocationText.setText("¥0.00");
                    acceptServiceText.setText("¥0.00");
                }
            }
        }
        else {
            feeView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        hideSoftInput();
    }
}
