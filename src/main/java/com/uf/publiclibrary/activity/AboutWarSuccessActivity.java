/*
 * Shows the details of a launched challenge that is awaiting a response, fetched by the "eventId"
 * intent extra. onCreate reads the id, then initViews looks up the views, wires the back icon to
 * finish, and starts loadMatchInfo. The request runs on an io thread and delivers on the main
 * thread. Success stores the result in matchInfo and calls bindMatchInfo, and failure shows the
 * error text as a toast. The loading dialog is shown before the request and dismissed on both
 * paths.
 */
package com.uf.publiclibrary.activity;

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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchRespnseInfoBean;
import com.uf.publiclibrary.AppResources;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发起的战邀约
 */
public class AboutWarSuccessActivity extends SwipeBackBaseActivity {

    private LoadingDialog loadingDialog;
    private ImageView backIcon;
    private TextView titleView;
    private ScrollView contentScroll;
    private ImageView acceptTeamIcon;
    private TextView acceptTeamName;
    private ImageView acceptTeamShirt;
    private TextView acceptFee;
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
    private Button acceptCombatButton;
    private RelativeLayout headerLayout;

    /**
     * Read in onCreate before initViews, because loadMatchInfo, which initViews starts, sends it
     * as the request key.
     */
    private String eventId;
    //接口返回数据
    private MatchRespnseInfoBean matchInfo;

    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_aboutwar_success);
        eventId = getIntent().getStringExtra("eventId");
        initViews();
    }

    /**
     * Must run after setContentView, since every findViewById here resolves against that layout;
     * it ends by starting the network load, so the views are ready before any response can bind to
     * them.
     */
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("请等待...");

        headerLayout = (RelativeLayout) findViewById(AppResources.IdRes.header);
        backIcon = (ImageView) findViewById(AppResources.IdRes.icon_back);
        titleView = (TextView) findViewById(AppResources.IdRes.title);

        contentScroll = (ScrollView) findViewById(AppResources.IdRes.content_view);
        acceptTeamIcon = (ImageView) findViewById(AppResources.IdRes.accept_team_icon);
        acceptTeamName = (TextView) findViewById(AppResources.IdRes.accept_team_name);
        acceptFee = (TextView) findViewById(AppResources.IdRes.accept_fee);
        acceptTeamShirt = (ImageView) findViewById(AppResources.IdRes.accept_team_shirt);
        gauntletPhone = (TextView) findViewById(AppResources.IdRes.gauntlet_phone);
        gauntletMessage = (TextView) findViewById(AppResources.IdRes.gauntlet_message);
        gauntletTime = (TextView) findViewById(AppResources.IdRes.gauntlet_time);
        gauntletAddress = (TextView) findViewById(AppResources.IdRes.gauntlet_address);
        gauntletReferee = (TextView) findViewById(AppResources.IdRes.gauntlet_referee);
        gauntletRefereeDetail = (TextView) findViewById(AppResources.IdRes.gauntlet_referee_detail);
        locationFeeText = (TextView) findViewById(AppResources.IdRes.location_fee_text);
        gauntletVenueFees = (TextView) findViewById(AppResources.IdRes.gauntlet_venue_fees);
        gauntletServiceCharge = (TextView) findViewById(AppResources.IdRes.gauntlet_service_charge);


        codeView = (LinearLayout) findViewById(AppResources.IdRes.code_view);
        gauntletPwd = (EditText) findViewById(AppResources.IdRes.gauntlet_pwd);
        acceptCombatButton = (Button) findViewById(AppResources.IdRes.accept_combat);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadMatchInfo();
    }

    private void loadMatchInfo(){
        loadingDialog.showLoading();
        // The common parameters plus eventId form the request; subscribeOn moves the network work
        // off the UI thread, and observeOn brings results back to it so the views can be touched.
        HttpManager.getInstance().getLoggedService().loadWaitResponseInfo(HttpParams.getCommonParams(),eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<MatchRespnseInfoBean>>() {
                    @Override
                    public void onNext(ApiModel<MatchRespnseInfoBean> t) {
                           handleResponse(t);
                    }
                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.dismissLoading();
                        ToastUtils.show(AboutWarSuccessActivity.this,e.getDisplayMessage());
                    }

                    // Dismisses the dialog first, then keeps the payload in the activity field so
                    // bindMatchInfo can read it.
                    public void handleResponse(ApiModel<MatchRespnseInfoBean> ret){
                        loadingDialog.dismissLoading();
                        matchInfo = ret.getData();
                        bindMatchInfo();
                    }
                });
    }

    private void bindMatchInfo(){
        // A response with no data leaves every view as the layout defined it.
        if(matchInfo != null){
            // The home team's picture is cropped to a circle, with the default icon shown while
            // loading and when the load fails.
            Glide.with(this)
                    .load(matchInfo.getT1Pic())
                    .asBitmap()
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(this)})
                    .error(AppResources.DrawableRes.default_icon)
                    .placeholder(AppResources.DrawableRes.default_icon)
                    .into(acceptTeamIcon);
            acceptTeamName.setText(matchInfo.getT1Name());
            // Color.parseColor needs a color string such as "#FF0000"; the shirt swatch takes that
            // color as its background.
            acceptTeamShirt.setBackgroundColor(Color.parseColor(matchInfo.getHomeColorCode()));
            // The total is the guest service fee plus the guest site fee, both parsed as floats:
            // for "5" and "20" the sum is 25.0, String.valueOf gives "25.0", and that string goes
            // to MoneyFormatter.
            acceptFee.setText("应战费用:"+ MoneyFormatter.formatCurrency(String.valueOf(Float.parseFloat(matchInfo.getGuestServiceFee())+Float.parseFloat(matchInfo.getGuestSiteFee()))));

            // 战事详情设置
            gauntletPhone.setText(matchInfo.getHomeUserPhone());
            gauntletMessage.setText(matchInfo.getHomeRemark());
            gauntletTime.setText(DateUtils.formatDate(matchInfo.getBeginDate()));
            gauntletAddress.setText(matchInfo.getLocation());
            // Referee name and description both come from the product object, which must be
            // present whenever matchInfo is.
            gauntletReferee.setText(matchInfo.getProduct().getName());
            gauntletRefereeDetail.setText(matchInfo.getProduct().getServiceDesc());
            // A site type of 1 labels the venue fee as paid online; any other value labels it as
            // paid on site.
            if (StringUtils.toInteger(
                    matchInfo.getSiteType()
            ).intValue() == 1) {
                locationFeeText.setText("在线支付场地费:");
            } else {
                locationFeeText.setText("现场支付场地费:");

            }
            // The two parts are shown separately here from their raw strings, while the line above
            // shows their sum.
            gauntletVenueFees.setText(MoneyFormatter.formatCurrency(matchInfo.getGuestSiteFee()));
            gauntletServiceCharge.setText(MoneyFormatter.formatCurrency(matchInfo.getGuestServiceFee()));
        }

    }
}
