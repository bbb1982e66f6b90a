/*
 * Shows a list of match service products for a venue and returns the one the user taps. The
 * arguments supply the division, did and coordinates. initViews wires the back button and a
 * load/retry wrapper and shows the loading state; initDataBind then starts the request and
 * attaches the adapter. The response fills the list or shows the empty state, and an API error
 * shows the retry view, whose button repeats the request. A tap posts the chosen bean on RxBus and
 * pops this screen.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchServiceBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.MatchServiceAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchServiceFragment extends SwipeBackBaseFragment {

    private ImageView backIcon;
    private TextView titleView;
    private EasyRecyclerView serviceList;

    private MatchServiceAdapter adapter;
    private String divisionId;
    private String did;
    private String longitude;
    private String latitude;
    private LoadAndRetryManager loadRetryLayout;

    /**
     * The bundle should carry the string keys divisionId, did, longitude and latitude read in
     * init; a missing key leaves that field null, and the null is passed into the request
     * unchanged.
     */
    public static MatchServiceFragment newInstance(Bundle bundle) {
        MatchServiceFragment fragment = new MatchServiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        divisionId = getArguments().getString("divisionId");
        did = getArguments().getString("did");
        longitude = getArguments().getString("longitude");
        latitude = getArguments().getString("latitude");
    }

    @Override
    protected int getLayoutResId() {
        return  AppResources.LayoutIds.fragment_match_service;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.icon_back);
        titleView = (TextView) rootView.findViewById(AppResources.IdRes.title);
        serviceList = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.service_list);
        // The listener receives the inflated retry view; its retry button reruns loadMatchServices
        // with the same arguments, and the next result switches the wrapper to content or empty.
        loadRetryLayout = new LoadAndRetryManager(serviceList, new OnRetryListener() {
            @Override
            public void setRetryEvent(View v) {
                v.findViewById(AppResources.IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMatchServices();
                    }
                });
            }
        });

        loadRetryLayout.showLoading();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

        // The request starts before the adapter exists; its result is observed on the main thread,
        // so onNext can only run after this method has returned and the adapter is set.
        loadMatchServices();

        adapter = new MatchServiceAdapter(getActivity());
        serviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        serviceList.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Hands the chosen service back to the previous screen
                RxBus.getInstance().post(adapter.getAllData().get(i));
                pop();
            }
        });
    }


    /**
     * The network call runs on the io scheduler and delivers on the main thread; bindUntilEvent
     * ends the subscription when the fragment is destroyed, so late results don't reach views that
     * are gone.
     */
    public void loadMatchServices(){
        HttpManager.getInstance().getLoggedService()
                .loadServiceProducts(HttpParams.getCommonParams(), divisionId, did, longitude, latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiModel)o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadRetryLayout.showRetry();
                    }

                    public void handleResponse(ApiModel<List<MatchServiceBean>> response) {
                        // showContent runs first and is replaced by showEmpty when the list is
                        // empty; a non-empty list is appended to whatever the adapter already
                        // holds.
                        loadRetryLayout.showContent();
                        if (response.getData().size() > 0) {
                            adapter.addAll(response.getData());
                        }else{
                            loadRetryLayout.showEmpty();
                            ToastUtils.show(getActivity(), "场地不在比赛服务范围内");
                        }
                    }
                });

    }
}
