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

/**
 * Screen for accepting a match challenge identified by the "eventId" argument; it loads the
 * challenge details, shows fees and the host's info, and submits acceptance.
 */
public class AcceptCombatFragment extends SwipeBackBaseFragment {
    private RelativeLayout l;
    private ImageView m;
    private TextView n;
    private ScrollView o;
    private ImageView p;
    private TextView q;
    private TextView r;
    private ImageView s;
    private TextView t_2;
    private TextView u;
    private TextView v_2;
    private TextView w_2;
    private TextView x;
    private TextView y;
    private TextView z;
    private TextView A;
    private TextView B;
    private LinearLayout C;
    private EditText D;
    private Button E;

    private LoadingDialog F;
    private String G;
    /**
     * True only when the loaded challenge is secret, making a non-empty password mandatory before
     * submitting.
     */
    private boolean H = false;
    /**
     * Loaded challenge details; stays null until the info request succeeds, and is forwarded
     * unchanged to the confirm screen.
     */
    private MatchRespnseInfoBean I;

    /**
     * Formatter for two decimal places, for example 12.5 gives "12.50"; it is created in initViews
     * but nothing on this screen formats with it.
     */
    DecimalFormat k;

    public static AcceptCombatFragment newInstance(Bundle args) {
        AcceptCombatFragment fragment = new AcceptCombatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // Requires the argument bundle to carry "eventId"; both the info request and the
        // acceptance request send this id.
        G = getArguments().getString("eventId");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_accept_combat;
    }

    @Override
    protected void initViews() {

        // The "0.00" pattern always prints two decimals and at least one integer digit, so 0.5
        // gives "0.50".
        k = new DecimalFormat("######0.00");
        F = new LoadingDialog(getActivity());
        F.setLoadingText("请等待...");

        l = (RelativeLayout) rootView.findViewById(AppResources.IdRes.header);
        m = (ImageView) rootView.findViewById(AppResources.IdRes.icon_back);
        n = (TextView) rootView.findViewById(AppResources.IdRes.title);
        o = (ScrollView) rootView.findViewById(AppResources.IdRes.content_view);
        p = (ImageView) rootView.findViewById(AppResources.IdRes.accept_team_icon);
        q = (TextView) rootView.findViewById(AppResources.IdRes.accept_team_name);
        r = (TextView) rootView.findViewById(AppResources.IdRes.accept_fee);
        s = (ImageView) rootView.findViewById(AppResources.IdRes.accept_team_shirt);
        t_2 = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_phone);
        u = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_message);
        v_2 = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_time);
        w_2 = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_address);
        x = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_referee);
        y = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_referee_detail);
        z = (TextView) rootView.findViewById(AppResources.IdRes.location_fee_text);
        A = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_venue_fees);
        B = (TextView) rootView.findViewById(AppResources.IdRes.gauntlet_service_charge);
        C = (LinearLayout) rootView.findViewById(AppResources.IdRes.code_view);
        D = (EditText) rootView.findViewById(AppResources.IdRes.gauntlet_pwd);
        E = (Button) rootView.findViewById(AppResources.IdRes.accept_combat);

        E.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAcceptCombat();
            }
        });

        m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Fetches the details as soon as the views exist, so the fee and password fields are
        // filled before the user can usefully accept.
        loadMatchInfo();
    }

    private void loadMatchInfo() {
        F.show();
        HttpManager.getInstance().getLoggedService().loadWaitResponseInfo(HttpParams.getToken(),G).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                onResponse((ApiModel<MatchRespnseInfoBean>) o);
            }

            @Override
            protected void onApiError(ApiException ex) {
                F.dismiss();
                ToastUtils.show(getActivity(), ex.getDisplayMessage());
            }

            public void onResponse(ApiModel<MatchRespnseInfoBean> data) {
                F.dismiss();
                // The data may be null; showMatchInfo then leaves every field blank and H stays
                // false.
                I = data.getData();
                showMatchInfo();
            }
        });
    }

    private void showMatchInfo() {
        if (I != null) {
            // Team icon is cropped to a circle, and the default icon is used both as the
            // placeholder and on load failure.
            Glide.with(getActivity()).load(I.getT1Pic()).asBitmap().transform(new CircleCropTransformation(getActivity())).error(AppResources.DrawableRes.default_icon)
                .placeholder(AppResources.DrawableRes.default_icon).into(p);

            q.setText(I.getT1Name());
            // parseColor throws IllegalArgumentException unless the code is a colour string such
            // as "#RRGGBB".
            s.setBackgroundColor(Color.parseColor(I.getHomeColorCode()));
            // The shown challenge fee is the service fee plus the site fee, for example "10" and
            // "25.5" give 35.5; it throws NumberFormatException if either value is not numeric.
            r.setText("应战费用:" + MoneyFormatter.formatCurrency(String.valueOf((Float.parseFloat(I.getGuestServiceFee())+Float.parseFloat(I.getGuestSiteFee())))));
            t_2.setText(I.getHomeUserPhone());
            u.setText(I.getHomeRemark());
            v_2.setText(DateUtils.formatDateTime(I.getBeginDate()));
            w_2.setText(I.getLocation());
            x.setText(I.getProduct().getName());
            y.setText(I.getProduct().getServiceDesc());
            // A siteType of 1 means the site fee is paid online; any other value is labelled as
            // paid offline.
            if(StringUtils.toInteger(I.getSiteType())==1){
                z.setText("在线支付场地费:");
            }else{
                z.setText("线下支付场地费:");
            }
            A.setText(MoneyFormatter.formatCurrency(I.getGuestSiteFee()));
            B.setText(MoneyFormatter.formatCurrency(I.getGuestServiceFee()));

            // Secret matches require a password before accepting
            if (StringUtils.toInteger(I.getIsSecret()) == 1) {
                C.setVisibility(View.VISIBLE);
                H = true;
            } else {
                H = false;
                C.setVisibility(View.GONE);
            }
        }
    }

    private void submitAcceptCombat(){
        final String pwd = D.getText().toString().trim();
        // The password is checked only for secret challenges; for open ones, an empty, trimmed
        // password is sent as is.
        if(H&&StringUtils.isEmpty(pwd)){
            ToastUtils.show(getActivity(),"请输入应战密令");
        }else{
            F.show();
            HttpManager.getInstance().getLoggedService().loadResponseUserInfo(HttpParams.getToken(),
                    G,pwd).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
                @Override
                public void onNext(Object o) {
                    onResponse((ApiModel<MatchResponseWarInfoBean>) o);
                }

                @Override
                protected void onApiError(ApiException ex) {
                    ToastUtils.show(getActivity(), ex.getDisplayMessage());
                    F.dismiss();
                }

                public void onResponse(ApiModel<MatchResponseWarInfoBean> data) {
                    F.dismiss();
                    Bundle args = new Bundle();
                    args.putString("eventId",G);
                    // The same password goes to the confirm screen along with the server reply and
                    // the loaded details, so it can complete the acceptance.
                    args.putString("code",pwd);
                    args.putSerializable("responseInfo",data.getData());
                    args.putSerializable("aboutwarInfo",I);
                    start(AcceptCombatConfirmFragment.newInstance(args));
                }
            });
        }
    }

    @Override
    protected void initDataBind() {

    }
}
