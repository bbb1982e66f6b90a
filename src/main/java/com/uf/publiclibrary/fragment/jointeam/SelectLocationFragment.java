/*
 * Lets the user pick a playing position for the team whose id arrives in the arguments, and
 * submits it to the server. Locations are read from the asset playlocation.json on a background
 * thread, parsed by Gson into a list of KeyValue, and handed to the main thread through handler,
 * which fills and attaches the adapter. Taps update selectedIndex and the adapter's highlighted
 * position. submitTeam sends the selected item's id, then opens the team detail route and finishes
 * the host activity.
 */
package com.uf.publiclibrary.fragment.jointeam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.KeyValue;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.LocationAdapter2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class SelectLocationFragment extends BaseFragment {
    private ImageView backIcon;
    private TextView titleView;
    private EasyRecyclerView locationRecycler;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    LocationAdapter2 locationAdapter;
    /**
     * Team id read from the arguments in init; it is sent with the position update and used in the
     * detail route.
     */
    private String teamId;
    /**
     * Written by the loading thread before it signals handler, then read in handleMessage; sending
     * the message after the assignment makes the parsed list visible there.
     */
    private List<KeyValue> locations;

    public static SelectLocationFragment newInstance(Bundle args){
        SelectLocationFragment fragment = new SelectLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        teamId = getArguments().getString("teamId");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_jointeam_selectlocation;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("提交中...");
        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.back_icon);
        titleView = (TextView) rootView.findViewById(AppResources.IdRes.title);
        locationRecycler = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.location_recy);
        submitButton = (Button) rootView.findViewById(AppResources.IdRes.toteam);

        locationAdapter = new LocationAdapter2(getActivity());
        locationRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        locationRecycler.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0));

        locationAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // selectedIndex and the adapter's highlight are updated together, and
                // notifyDataSetChanged rebinds every row against the new selected position.
                selectedIndex = i;
                locationAdapter.setSelectedPosition(i);
                locationAdapter.notifyDataSetChanged();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTeam();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        loadLocations();
    }

    /**
     * Defaults to 0, so submitting without a tap sends the first location once the list has
     * loaded.
     */
    private int selectedIndex = 0;
    // Binds the locations parsed on the worker thread
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler uses the Looper of the thread that built the fragment, and
            // the message's what value is ignored. The adapter is attached only here, so the
            // recycler has none until parsing finishes.
            locationAdapter.addAll(locations);
            locationRecycler.setAdapter(locationAdapter);
        }
    };

    private void loadLocations(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<KeyValue>>() {
                    }.getType();
                    // The asset must be present. On IOException the stack trace is printed and
                    // handler is never signaled, so the list stays empty and submitTeam returns
                    // early.
                    InputStream inputStream = getActivity().getAssets().open("playlocation.json");
                    String content = FileUtils2.readStreamToString(inputStream);
                    locations = gson.fromJson(content, type);
                    SelectLocationFragment.this.handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void submitTeam() {
        // Guards an empty or not-yet-loaded list: with 0 items and selectedIndex 0, the check
        // returns before any request.
        if (selectedIndex >= locationAdapter.getCount()) {
            return;
        }
        loadingDialog.show();
        // Sends the token, the team id and the id of the KeyValue at selectedIndex.
        HttpManager.getInstance().getLoggedService().updatePlayerPosition(HttpParams.getToken(), teamId,locationAdapter.getItem(selectedIndex).getId())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                onResponse((ApiModel) o);
            }

            @Override
            protected void onApiError(ApiException ex) {
                // On failure the dialog closes and a toast shows; the selection stays, so the user
                // can submit again.
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), ex.getDisplayMessage());
            }

            public void onResponse(ApiModel data) {
                loadingDialog.dismiss();
                // On success the team detail route opens and the host activity finishes, so back
                // does not return here.
                Routers.open(getActivity(), "uf://teamdetail?teamId=" + teamId);
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }
}
