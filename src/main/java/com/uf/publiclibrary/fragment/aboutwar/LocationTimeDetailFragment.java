/*
 * Shows the bookable site time slots of one venue for one date and division, and hands the chosen
 * slot back to the match setup screen. init reads the arguments, and onLazyInitView builds the
 * list and its loading/retry wrapper and then starts the request. Tapping a slot writes its site
 * id, price and formatted start time into the passed-in OfficialVenuesBean, posts two bus events
 * and pops back to AboutWarFragment. The retry button repeats the request for the stored date.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.LocationSelectEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.OfficialVenuesBean;
import com.uf.beanlibrary.match.VenueSiteBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.VenueSiteAdapter;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @describe 战区配置时间界面
 */

public class LocationTimeDetailFragment extends BaseFragment {
    private EasyRecyclerView mTimeList;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private String mVenueId;
    private String mDisivision;
    private String date;
    /**
     * The item click changes this bean in place and posts the same instance on the bus.
     */
    private OfficialVenuesBean mOfficialVenuesBean;


    public static LocationTimeDetailFragment newInstance(Bundle bundle) {
        LocationTimeDetailFragment fragment = new LocationTimeDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The arguments must come from newInstance with a non-null bundle holding the keys
        // "venueId", "disivision", "date" and "official". Otherwise bundle or the cast fails here.
        Bundle bundle = getArguments();
        KLog.e("init----" + bundle.getString("date"));
        mVenueId = bundle.getString("venueId");
        mDisivision = bundle.getString("disivision");
        date = bundle.getString("date");
        mOfficialVenuesBean = (OfficialVenuesBean) bundle.getSerializable("official");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_location_time_detail;
    }

    @Override
    protected void initViews() {


    }


    /**
     * onLazyInitView replaces this with a new adapter before the list is bound. The click and
     * response handlers read the field, so they use that later instance.
     */
    VenueSiteAdapter adapter = new VenueSiteAdapter(getActivity());

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        KLog.e("onLazyInitView----");
        mTimeList = (EasyRecyclerView) rootView.findViewById(R.id.time_list);
        // The wrapper switches the list area between loading, retry, empty and content states. The
        // retry view's button is wired to reload.
        mLoadingAndRetryManager = new LoadingAndRetryManager(mTimeList, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                View view = retryView.findViewById(R.id.id_btn_retry);
                //点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the date field from the arguments, so a retry always asks for the
                        // same day.
                        getVenueSites(date);
                    }
                });
            }
        });
        mTimeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerDecoration divider = new DividerDecoration(ContextCompat.getColor(getActivity(), R.color.common_line), 1, 0, 0);
        mTimeList.addItemDecoration(divider);
        adapter = new VenueSiteAdapter(getActivity());
        mTimeList.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes the adapter's full data, which each non-empty response
                // replaces.
                VenueSiteBean venueSiteBean = adapter.getAllData().get(position);
                mOfficialVenuesBean.setVenueSiteId(venueSiteBean.getVenueSiteId());
                mOfficialVenuesBean.setSalePrice(venueSiteBean.getSalePrice());
                KLog.e(TimeStampUtil.getYearMonthDateTime(venueSiteBean.getBeginDate()));
                mOfficialVenuesBean.setFormateDate(TimeStampUtil.getYearMonthDateTime(venueSiteBean.getBeginDate()));
                // The selection-type event is posted before the bean itself, so receivers see them
                // in that order.
                Rxbus.getDefault().post(new LocationSelectEvent("official"));
                // Assumes the parent fragment is a SupportFragment. popTo with false leaves
                // AboutWarFragment on the stack and removes the screens above it.
                Rxbus.getDefault().post(mOfficialVenuesBean);
                ((SupportFragment) LocationTimeDetailFragment.this.getParentFragment()).popTo(AboutWarFragment.class, false);
            }

        });
        // The first load runs only once the lazy view setup has created the manager and adapter,
        // since getVenueSites uses both.
        getVenueSites(date);


    }


    @Override
    protected void initDataBind() {

    }

    public void getVenueSites(String date) {
        KLog.e("getVenueSites----" + date);
        // Shows the loading state before the call. Each result then moves it to retry, empty or
        // content.
        mLoadingAndRetryManager.showLoading();
        // The call is made on the io scheduler and handled on the main thread. It is unsubscribed
        // when the fragment reaches DESTROY, so a late response is not applied afterwards.
        RetrofitUtil.getInstance().getProxy().getVenueSite(UFToken.getToken(), mDisivision, mVenueId, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<VenueSiteBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VenueSiteBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mLoadingAndRetryManager.showRetry();
                    }

                    @Override
                    public void onNext(ApiModel<List<VenueSiteBean>> listApiModel) {
                        // An empty list shows the empty state without clearing the adapter. A
                        // non-empty list replaces every row.
                        if (listApiModel.getData().size() <= 0) {
                            mLoadingAndRetryManager.showEmpty();
                        } else {
                            mLoadingAndRetryManager.showContent();
                            adapter.clear();
                            adapter.addAll(listApiModel.getData());
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only logs. The pending request is ended by the DESTROY binding, not here.
        KLog.e();
    }
}
