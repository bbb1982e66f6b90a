/*
 * Lets the user pick a playing position for a team and submits it. The team id comes from the
 * fragment arguments. A background thread parses the position list from a bundled JSON asset, then
 * a main-thread Handler fills the adapter and attaches it to the list. Tapping a row records its
 * index and marks it selected. The submit button sends that row's id with the team id and token,
 * and on success opens the team detail route and closes the activity.
 */
package com.uf.publiclibrary.fragment.jointeam;

import android.content.res.AssetManager;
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
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.KeyValue;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.JoinTeamSelectLocationAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JoinTeamSelectLocationFragment extends BaseFragment {
    JoinTeamSelectLocationAdapter mAdapter;
    private ImageView mBackIcon;
    private TextView mTitle;
    private EasyRecyclerView mLocationRecy;
    /**
     * 当前位置
     */
    private int mPosition = 0;
    /**
     * 提交中...
     */
    private LoadingDialog mDialog;
    private Button mToTeam;
    /**
     * Written by the loader thread and read by the Handler once the message arrives; it stays null
     * if the asset cannot be read.
     */
    private List<KeyValue> mPositionDataSource;
    /**
     * Used both in the update request and in the team detail route.
     */
    private String teamId;

    public static JoinTeamSelectLocationFragment newInstance(Bundle bundle) {
        JoinTeamSelectLocationFragment fragment = new JoinTeamSelectLocationFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        // Requires a "teamId" entry in the arguments, which newInstance supplies.
        teamId = bundle.getString("teamId");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_jointeam_selectlocation;
    }

    @Override
    protected void initViews() {
        mDialog=new LoadingDialog(getActivity());
        mDialog.setLoadingText("提交中...");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView)rootView. findViewById(R.id.title);
        mLocationRecy = (EasyRecyclerView)rootView.findViewById(R.id.location_recy);
        mToTeam = (Button)rootView.findViewById(R.id.toteam);
        mAdapter = new JoinTeamSelectLocationAdapter(getActivity());
        mLocationRecy.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLocationRecy.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line),1,0,0));
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Submit uses the last tapped index; with no tap it keeps its default of 0, so the
                // first position is sent.
                mPosition = position;
                mAdapter.setSelected(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        mToTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              modifyPosition();
            }
        });
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Loading starts only after mAdapter exists, because the Handler adds to it.
        initAnsyData();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so
     * handleMessage runs there and may touch views; the message code is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.addAll(mPositionDataSource);
            // The adapter is attached only after the data is added, so the list stays empty until
            // parsing finishes.
            mLocationRecy.setAdapter(mAdapter);
        }
    };

    private void initAnsyData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    AssetManager am = getActivity().getAssets();
                    InputStream in = am.open("playlocation.json");
                    // The TypeToken keeps the generic element type, so Gson builds KeyValue
                    // objects rather than plain maps.
                    mPositionDataSource = gson.fromJson(FileUtils.inStreamToString(in), new TypeToken<List<KeyValue>>() {}.getType());
                    mHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void initDataBind() {

    }

    private void modifyPosition(){
        mDialog.show();
        // The request runs on the IO scheduler, while callbacks arrive on the main thread so they
        // can update the dialog, toast and navigation.
        RetrofitUtil.getInstance().getProxy()
                .updateTeamPlayer(UFToken.getToken(),teamId,mAdapter.getItem(mPosition).getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Both callbacks dismiss the dialog shown above, so it never stays open
                        // after a reply.
                        mDialog.dismiss();
                        Toast.showShort(getActivity(),ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        mDialog.dismiss();
                        // The team id is passed as a query parameter of the detail route.
                        Routers.open(getActivity(),"uf://teamdetail?teamId="+teamId);
                        getActivity().finish();
                    }
                });
    }
}
