/*
 * Shows the city list in a sticky-header recycler view and lets the user pick one. onCreate wires
 * the views, builds the presenter and starts the first load. The presenter answers through
 * setCityList, showRetry, showEmpty, showMessage or showSelectedView. A pick is stored through the
 * presenter and announced on the bus. The screen then closes, first opening the main screen when
 * isback is "0". Both the back key and the back button close the screen only once the presenter
 * reports a stored city.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.basiclibrary.base.BaseActivity;
import com.uf.basiclibrary.datastruts.CityOrderBean;
import com.uf.basiclibrary.event.UpdateCityEvent;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.Toast;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.CitySelectedAdapter;
import com.uf.publiclibrary.contract.ICitySelectedContract;
import com.uf.publiclibrary.contract.presenters.CitySelectedPresenterImpl;

import java.util.List;

/**
 * City picker (route uf://selectcity?isback=0|1). The presenter loads the cities and stores the
 * pick; the home tab is told through UpdateCityEvent. isback=0 comes after login: the main screen
 * is opened next. isback=1 comes from the home tab: the picker just closes.
 */
public class CitySelectedActivity extends BaseActivity implements ICitySelectedContract.View {
    private ImageView mBackBtn;
    private TextView mTitleTv;
    private TextView mSelectedCity;
    private EasyRecyclerView mCityList;
    private CitySelectedAdapter mAdapter;
    private StickyHeaderDecoration mHeaderDecoration;
    private String mIsBack;
    private ICitySelectedContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selected);
        // Null when the extra is absent. Only the exact string "0" opens the main screen, so null
        // behaves like "1".
        mIsBack = getIntent().getStringExtra("isback");
        mBackBtn = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mSelectedCity = (TextView) findViewById(R.id.selected_city);
        mCityList = (EasyRecyclerView) findViewById(R.id.city_list);
        mTitleTv.setText(R.string.city_select_title);
        mCityList.setLayoutManager(new LinearLayoutManager(this));
        // Retry on the error view shows progress again and repeats the same load. The new list
        // then replaces the adapter in setCityList.
        mCityList.getErrorView().findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCityList.showProgress();
                mPresenter.loadData();
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        // The presenter must exist before isSelect and loadData are called just below.
        mPresenter = new CitySelectedPresenterImpl(this);
        // Without a stored city there is nothing to go back to: a city must be picked.
        mBackBtn.setVisibility(mPresenter.isSelect() ? View.VISIBLE : View.INVISIBLE);
        mCityList.showProgress();
        mPresenter.loadData();
    }

    @Override
    public void setCityList(List<CityOrderBean> cityList) {
        // A fresh adapter is built for every list, so a reload replaces the old rows instead of
        // adding to them.
        mAdapter = new CitySelectedAdapter(this, cityList);
        mAdapter.addAll(cityList);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                citySelected(mAdapter.getItem(position));
            }
        });
        // The previous decoration belongs to the old adapter. Removing it first keeps headers from
        // being drawn twice after a reload.
        if (mHeaderDecoration != null) {
            mCityList.removeItemDecoration(mHeaderDecoration);
        }
        // The decoration is built from the new adapter before both are attached, so headers and
        // rows read the same data.
        mHeaderDecoration = new StickyHeaderDecoration(mAdapter);
        mCityList.setAdapter(mAdapter);
        mCityList.addItemDecoration(mHeaderDecoration);
    }

    private void citySelected(CityOrderBean city) {
        // The city is stored before the event is posted. finish runs in both cases, after the main
        // screen has been opened when isback is "0".
        mPresenter.setSelected(city.cid, city.cname);
        Rxbus.getDefault().post(new UpdateCityEvent());
        if ("0".equals(mIsBack)) {
            Routers.open(this, "uf://main");
        }
        finish();
    }

    @Override
    public void showRetry() {
        mCityList.showError();
    }

    @Override
    public void showEmpty() {
        mCityList.showEmpty();
    }

    @Override
    public void showMessage(String s) {
        Toast.showShort(this, s);
    }

    @Override
    public void showSelectedView(String name) {
        // An empty or null name hides the current-city line, rather than showing the format with
        // nothing in it.
        if (TextUtils.isEmpty(name)) {
            mSelectedCity.setVisibility(View.GONE);
        } else {
            mSelectedCity.setVisibility(View.VISIBLE);
            mSelectedCity.setText(getString(R.string.city_select_current, name));
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Without a stored city, back is refused with a tip, so the user cannot leave without
        // picking. The title back button calls this method too, so the same rule covers it.
        if (mPresenter.isSelect()) {
            finish();
        } else {
            showMessage(getString(R.string.city_select_tip));
        }
    }
}
