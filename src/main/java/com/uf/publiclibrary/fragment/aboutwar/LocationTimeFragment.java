/*
 * Shows the bookable slots of one official venue on one date, as a page inside
 * LocationDetailFragment's pager. init only reads the venue, ids and date from the arguments; the
 * views, the adapter and the first loadTimes call are set up lazily in onLazyInitView, not in
 * initViews. Tapping a slot copies its id, price and display date into the venue bean, posts a
 * TextHolderF("official") marker and then the venue on RxBus, and has the parent fragment pop back
 * to AboutWarFragment.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.event.TextHolderF;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.OfficialVenuesBean;
import com.uf.beanlibrary.match.VenueSiteBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.VenueSiteAdapter;

import java.util.List;

public class LocationTimeFragment extends BaseFragment {
    private EasyRecyclerView timeList;
    /**
     * Replaced in onLazyInitView by an adapter built with the attached activity.
     */
    VenueSiteAdapter timeAdapter = new VenueSiteAdapter(getActivity());
    private String venueId;
    private OfficialVenuesBean venue;
    private String date, divisionId;
    private LoadAndRetryManager loadingLayout;

    public static LocationTimeFragment newInstance(Bundle bundle) {
        LocationTimeFragment fragment = new LocationTimeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        KLog.e("init----" + bundle.getString("date"));
        venueId = bundle.getString("venueId");
        // Read under "disivision", the same key LocationDetailFragment writes.
        divisionId = bundle.getString("disivision");
        date = bundle.getString("date");
        venue = (OfficialVenuesBean) bundle.getSerializable("official");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_location_time_detail;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        KLog.e("onLazyInitView----");
        timeList = (EasyRecyclerView) rootView.findViewById(R.id.time_list);
        // The retry button reloads the same date this page was created for.
        loadingLayout = new LoadAndRetryManager(timeList, new OnRetryListener() {
            @Override
            public void bindView(View rootView) {
                rootView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTimes(date);
                    }
                });
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        timeList.setLayoutManager(layoutManager);
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDivider = new com.jude.easyrecyclerview.decoration.DividerDecoration(ContextCompat.getColor(getActivity(), R.color.common_line),1,0,0);
        timeList.addItemDecoration(itemDivider);
        timeAdapter = new VenueSiteAdapter(getActivity());
        timeList.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's own data, which holds the rows added by the
                // latest successful load.
                VenueSiteBean siteBean = timeAdapter.getAllData().get(position);
                venue.setVenueSiteId(siteBean.getVenueSiteId());
                venue.setSalePrice(siteBean.getSalePrice());
                KLog.e(DateUtils.toDisplayDate(siteBean.getBeginDate()));
                venue.setFormateDate(DateUtils.toDisplayDate(siteBean.getBeginDate()));
                RxBus.getInstance().post(new TextHolderF("official"));
                RxBus.getInstance().post(venue);
                ((me.yokeyword.fragmentation.SupportFragment) getParentFragment()).popTo(AboutWarFragment.class, false);
            }
        });
        loadTimes(date);
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * The request is bound until DESTROY, so no result is delivered after the fragment is
     * destroyed. An API error shows the error view with its retry button, and an empty list shows
     * the empty state.
     */
    public void loadTimes(final String date) {
        KLog.e("getVenueSites----" + date);
        loadingLayout.showLoading();
        HttpManager.getInstance().getLoggedService()
                .loadVenueSites(HttpParams.getParams(), divisionId, venueId, date)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new ErrorSubscriber<ApiModel<List<VenueSiteBean>>>() {
            @Override
            public void onNext(ApiModel<List<VenueSiteBean>> listApiModel) {
                showVenueSites(listApiModel);
            }

            @Override
            protected void onApiError(ApiException e) {
                loadingLayout.showError();
            }

            public void showVenueSites(ApiModel<List<VenueSiteBean>> venueSiteBean) {
                if (venueSiteBean.getData().size() <= 0) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                    // Clearing before adding makes a retry or reload replace the rows instead of
                    // adding a second copy.
                    timeAdapter.clear();
                    timeAdapter.addAll(venueSiteBean.getData());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e();
    }
}
