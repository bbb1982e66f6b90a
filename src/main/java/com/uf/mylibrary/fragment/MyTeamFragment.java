/*
 * Shows the user's teams in a pull-to-refresh list and offers a popup menu to create a team, join
 * one or scan a QR code. The fragment is the view side of a presenter: it asks the presenter to
 * load the list or to run a team-full check, and results come back through the contract methods
 * bindTeamsData, showEmpty, showRetry, showMessage, toCreateTeam and toJoinTeam. A
 * LoadingAndRetryManager wrapped around the list switches between loading, content, empty and
 * retry layouts, while a separate LoadingDialog covers the menu actions. Bus events for added and
 * deleted teams patch the adapter in place, a team-info change triggers a full reload, and camera
 * access for scanning goes through Dexter.
 */
package com.uf.mylibrary.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.PopupMenu;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.AddTeamSuccessEvent;
import com.uf.basiclibrary.event.DeleteTeamSuccessEvent;
import com.uf.basiclibrary.event.ModifyTeamInfoSuccessEvent;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.NoDoubleItemClickListener;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.adapter.MyTeamAdapter;
import com.uf.mylibrary.contract.IMyTeamContract;
import com.uf.mylibrary.contract.presenter.MyTeamPresenterImpl;

import java.util.List;

/**
 * 我的团队列表
 */
public class MyTeamFragment extends SwipeBackBaseFragment implements IMyTeamContract.View, SwipeRefreshLayout.OnRefreshListener, PermissionListener {
    private ImageView mBackIcon;
    private TextView mTitle;
    private EasyRecyclerView mTeamsView;
    private MyTeamAdapter mAdapter;
    private PopupMenu mPopupMenu;
    /**
     * Created in init() with this fragment as its view. Every list load and team-full check goes
     * through it.
     */
    private IMyTeamContract.Presenter mPresenter;
    private ImageView mMenu;
    /**
     * Shown before the create and join checks, and dismissed by the result callbacks. The null
     * checks in those callbacks cover calls made before initViews assigns it.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Assigned in onViewCreated, after initViews has found the list view it wraps. Any code that
     * uses it, including the bus handlers from initEvent, must run after that point.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;

    public static MyTeamFragment newInstance() {
        return new MyTeamFragment();
    }

    @Override
    protected void init() {
        // The presenter is built before any view exists, so it must not call back into view
        // methods while it is being constructed.
        mPresenter = new MyTeamPresenterImpl(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_myteam;
    }

    @Override
    protected void initViews() {
        // These subscriptions end at DESTROY_VIEW, so they are made again each time the view is
        // rebuilt. Their handlers use mAdapter and mLoadingAndRetryManager, which are only
        // assigned later in this method and in onViewCreated.
        initEvent();
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("请等待...");
        mBackIcon = rootView.findViewById(R.id.back_icon);
        mMenu = rootView.findViewById(R.id.menu_img);
        mTitle = rootView.findViewById(R.id.title);
        mTeamsView = rootView.findViewById(R.id.teams_view);
        //adapter
        mAdapter = new MyTeamAdapter(getActivity());
        //设置布局
        mTeamsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置间隔线
        mTeamsView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        //设置adapter
        mTeamsView.setAdapter(mAdapter);
        //设置刷新样式
        mTeamsView.setRefreshingColor(ContextCompat.getColor(getActivity(),R.color.common_red));
        //下拉刷新监听
        mTeamsView.setRefreshListener(this);
        //列表点击事件设置
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(int position) {
                //列表点击事件
                Routers.open(getActivity(), "uf://teamdetail?teamId="+mAdapter.getItem(position).getTeamId());
            }
        });
        // Inflated without a parent because it becomes the content of the popup, not part of the
        // fragment layout.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.my_team_menu, null);
        mPopupMenu = new PopupMenu((ViewGroup) layout);
        View mCreateTeam = layout.findViewById(R.id.create_team);
        View mJoinTeam = layout.findViewById(R.id.join_team);
        View mScan = layout.findViewById(R.id.scan);

        mCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建团队
                mLoadingDialog.show();
                // Argument 1 is used for create and 2 for join. The loading dialog stays up until
                // toCreateTeam, toJoinTeam or showMessage dismisses it.
                mPresenter.isTeamFull(1);
            }
        });
        mJoinTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加入团队
                mLoadingDialog.show();
                mPresenter.isTeamFull(2);
            }
        });
        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫一扫
                mPopupMenu.dismiss();
                Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA).withListener(MyTeamFragment.this).check();
            }
        });
        // Measuring with unspecified specs gives the menu content measured dimensions before the
        // popup is first shown.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupMenu.setOnMenuItemSelectedListener(new PopupMenu.OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(View itemView) {
            }
        });
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupMenu.isShowing()) {
                    //如果正在显示 就让它消失
                    mPopupMenu.dismiss();
                } else {
                    mPopupMenu.show(mMenu);
                }
            }
        });
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wraps the list so the manager can swap it for the loading, empty or retry layouts. The
        // listener hands the retry layout to setRetryEvent so its button gets wired.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mTeamsView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                MyTeamFragment.this.setRetryEvent(retryView);
            }
        });
        // Shows the loading layout and requests the first load. Pull-to-refresh and the retry
        // button later reuse the same onRefresh path.
        mLoadingAndRetryManager.showLoading();
        onRefresh();
    }

    @Override
    protected void initDataBind() {
        //团队信息修改后重新加载
        Rxbus.getDefault().toObservable(ModifyTeamInfoSuccessEvent.class).compose(this.<ModifyTeamInfoSuccessEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new RxBusSubscriber<ModifyTeamInfoSuccessEvent>() {
            @Override
            protected void onEvent(ModifyTeamInfoSuccessEvent modifyTeamInfoSuccessEvent) {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        //下拉刷新调用
        mPresenter.loadData();
    }

    @Override
    public void bindTeamsData(List<MyTeamBean> datas) {
        //网络请求成功 绑定数据
        mLoadingAndRetryManager.showContent();
        mLoadingDialog.dismiss();
        // Clearing before addAll replaces the list wholesale, so teams from an earlier load or
        // from bus additions are not kept twice.
        mAdapter.clear();
        mAdapter.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        //显示toast
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        // Dismissing the dialog here also ends the wait started by the create and join clicks when
        // the check ends with a message instead of navigation.
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void toCreateTeam() {
        //去创建团队
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        // Closes the popup, which stayed open during the check, before routing to the create
        // screen.
        mPopupMenu.dismiss();
        Routers.open(getActivity(), "uf://createteam");
    }

    @Override
    public void toJoinTeam() {
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        // As in toCreateTeam, the popup is closed before routing to the join screen.
        mPopupMenu.dismiss();
        //去加入团队
        Routers.open(getActivity(), "uf://jointeam");
    }

    @Override
    public void showRetry(String message) {
        //显示加载失败的样式
        mLoadingAndRetryManager.showRetry();
    }

    @Override
    public void showEmpty() {
        //显示服务器返回null size==0
        mLoadingAndRetryManager.showEmpty();
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // With the camera permission granted, the QR scanner route opens.
        Routers.open(getActivity(), "uf://qrcode");
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Instead of asking again, the dialog offers to open the system settings.
        showDeniedDialog();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Dexter holds the request until the token receives continuePermissionRequest or
        // cancelPermissionRequest, so the dialog below must end with one of them.
        showRationaleShouldBeShownDialog(token);
    }

    private void showDeniedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("请允许获摄像头权限")
                .setMessage("无法获取此权限，不能正常工作")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // ACTION_SETTINGS opens the general settings screen rather than this app's
                        // detail page.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showRationaleShouldBeShownDialog(final PermissionToken token) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("使用扫描二维码功能需要摄像头权限，不开启将无法正常工作！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This also runs when the dialog is closed by the back key or an outside
                        // tap, so the token still gets a cancel in that case.
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    public void setRetryEvent(View retryView) {
        View retry = retryView.findViewById(R.id.id_btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the loading layout before reloading, so the retry view is not
                // shown while the request runs.
                mLoadingAndRetryManager.showLoading();
                onRefresh();
            }
        });
    }

    private void initEvent() {
        // Appends the new team's bean to the end of the list and shows content, which also leaves
        // a prior empty state. No reload is made.
        Rxbus.getDefault().toObservable(AddTeamSuccessEvent.class).compose(this.<AddTeamSuccessEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new RxBusSubscriber<AddTeamSuccessEvent>() {
            @Override
            protected void onEvent(AddTeamSuccessEvent addTeamSuccessEvent) {
                mLoadingAndRetryManager.showContent();
                mAdapter.add(addTeamSuccessEvent.getBean());
                mAdapter.notifyDataSetChanged();
            }
        });

        Rxbus.getDefault().toObservable(DeleteTeamSuccessEvent.class).compose(this.<DeleteTeamSuccessEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new RxBusSubscriber<DeleteTeamSuccessEvent>() {
            @Override
            protected void onEvent(DeleteTeamSuccessEvent deleteTeamSuccessEvent) {
                // Searches the current items for the first team whose id equals the event's id.
                // Nothing changes when the list is empty or no id matches.
                List<MyTeamBean> myTeams = mAdapter.getAllData();
                String deleteId = deleteTeamSuccessEvent.getmTeamId();
                if (myTeams == null || myTeams.size() == 0)
                    return;
                for (int i = 0, size = myTeams.size(); i < size; i++) {
                    MyTeamBean bean = myTeams.get(i);
                    // getTeamId() is called on each bean, so every item needs a non-null team id.
                    // A null deleteId simply matches nothing.
                    if (bean.getTeamId().equals(deleteId)) {
                        myTeams.remove(i);
                        //删除后清空适配器数据,将集合重新填充
                        mAdapter.clear();
                        mAdapter.addAll(myTeams);
                        mAdapter.notifyDataSetChanged();
                        if (myTeams.size() == 0) {
                            mLoadingAndRetryManager.showEmpty();
                        }
                        // Returning after the first match means the loop never runs on with the
                        // old size past the shortened list. For example, deleting index 1 of 3
                        // items leaves 2 and stops.
                        return;
                    }
                }
            }
        });
    }
}
