/*
 * Shows the user's teams through a presenter that reports back via the MyTeamView callbacks, and
 * offers create, join and scan actions from a drop-down menu. Create and join first ask the
 * presenter to check with checkTeamFull and wait for toCreateTeam, toJoinTeam or showMessage. Scan
 * asks Dexter for the camera permission and opens the QR route once it is granted. onViewCreated
 * builds the load/retry wrapper and starts the first load after super.onViewCreated. RxBus events
 * can append teams, remove a team or force a reload: the first two are bound to the view's
 * lifetime, and the reload to the fragment's.
 */
package com.uf.account.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R;
import com.uf.c.adapter.MyTeamAdapter;
import com.uf.mine.contract.MyTeamContract;
import com.uf.mine.presenter.TeamPresenter;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.AnchoredPopupWindow;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.MyTeamListHolder;
import com.uf.basiclibrary.event.TeamRefreshHolder;
import com.uf.basiclibrary.event.TeamRemovedHolder;
import com.uf.basiclibrary.utils.DebouncedItemClickListener;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

/**
 * This class also acts as the Dexter camera-permission listener; its three PermissionListener overrides handle
 * granted, denied and rationale in that order.
 */
public class MyTeamFragment extends SwipeBackBaseFragment implements SwipeRefreshLayout.OnRefreshListener, com.karumi.dexter.listener.single.PermissionListener, MyTeamContract.MyTeamView {


    private EasyRecyclerView teamsView;

    private ImageView backIcon, menuIcon;

    private LoadingDialog loadingDialog;
    private TextView titleView;

    private LoadAndRetryManager loadRetryLayout;

    /**
     * Created in init with this fragment as its view, so every result comes back through showTeam,
     * showEmpty, showError, showMessage, toCreateTeam or toJoinTeam.
     */
    private MyTeamContract.MyTeamPresenter presenter;
    private MyTeamAdapter teamAdapter;

    /**
     * The drop-down menu behind the menu icon; toCreateTeam, toJoinTeam and the scan button all
     * dismiss it before moving on.
     */
    private AnchoredPopupWindow popupMenu;

    public static MyTeamFragment newInstance() {
        MyTeamFragment fragment = new MyTeamFragment();
        return fragment;
    }


    @Override
    protected void init() {
        presenter = new TeamPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_myteam;
    }


    @Override
    protected void initViews() {

        // These subscriptions end when the view is destroyed, so each initViews pair lives only as
        // long as its view.
        subscribeTeamEvents();
        loadingDialog = new LoadingDialog(getActivity());
        // The dialog is shown by the create and join buttons and closed by whichever presenter
        // callback answers them.
        loadingDialog.setLoadingText("请等待...");
        backIcon = rootView.findViewById(R.id.back_icon);
        menuIcon = rootView.findViewById(R.id.menu_img);
        titleView = rootView.findViewById(R.id.title);
        teamsView = rootView.findViewById(R.id.teams_view);
        teamAdapter = new MyTeamAdapter(getActivity());
        teamsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamsView.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        teamsView.setAdapter(teamAdapter);
        teamsView.setRefreshingColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        teamsView.setRefreshListener(this);

        teamAdapter.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(int position) {

                Routers.open(getActivity(), "uf://teamdetail?teamId=" + teamAdapter.getItem(position).getTeamId());
            }
        });

        // The menu is inflated with no parent because its root is handed to the popup window
        // rather than added to this fragment's layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_team_menu, null);
        popupMenu = new AnchoredPopupWindow((ViewGroup) view);

        View createTeam = view.findViewById(R.id.create_team);
        View joinTeam = view.findViewById(R.id.join_team);
        View scan = view.findViewById(R.id.scan);

        createTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingDialog.show();
                // Argument 1 leads the presenter to call toCreateTeam; argument 2 leads to
                // toJoinTeam. The loading dialog stays up until one of those or
                // showMessage closes it.
                presenter.checkTeamFull(1);
            }
        });

        joinTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingDialog.show();
                // The same presenter check as create, with argument 2 so that success leads to
                // toJoinTeam.
                presenter.checkTeamFull(2);
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupMenu.dismiss();
                // The popup closes first so the permission dialog is not covered. The result comes
                // back through the PermissionListener overrides below.
                com.karumi.dexter.Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA).withListener(MyTeamFragment.this).check();
            }
        });


        // Passing 0 for both specs means UNSPECIFIED, so the menu view is measured at its natural
        // size before it is first shown.
        view.measure(0, 0);
        // Touches on the popup's children are ignored.
        popupMenu.setListener(new AnchoredPopupWindow.OnChildTouchListener() {
            @Override
            public void onChildTouched(View v) {

            }
        });

        // The menu icon toggles the popup: a tap closes it if it is open and drops it down under
        // the icon otherwise.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    popupMenu.showDropDown(menuIcon);
                }
            }
        });


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The wrapper is created only here, after super.onViewCreated, and the event handlers in
        // subscribeTeamEvents use it when they run; the retry view's button is wired through
        // bindRetryButton.
        loadRetryLayout = LoadAndRetryManager.create(teamsView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View rootView) {

                bindRetryButton(rootView);
            }
        });
        loadRetryLayout.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh only asks the presenter; the list changes later in showTeam, showEmpty or
        // showError. Swipe-to-refresh, the retry button, the first load and TeamRefreshHolder
        // events all come through here.
        presenter.loadTeam();
    }


    /**
     * Retry shows the loading view again before reloading, so the retry view is not left on screen
     * while the request runs.
     */
    public void bindRetryButton(View retryView) {

        retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRetryLayout.showLoading();
                onRefresh();
            }
        });
    }

    private void subscribeTeamEvents(){

        // Unlike showTeam, this handler appends the event's teams to the rows already shown
        // instead of clearing them first.
        RxBus.getInstance().observeEvent(MyTeamListHolder.class).compose(this.<MyTeamListHolder>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new EventSubscriber<MyTeamListHolder>() {
            @Override
            protected void onEvent(MyTeamListHolder event) {

                loadRetryLayout.showContent();
                teamAdapter.addAll(event.getMyTeam());
                teamAdapter.notifyDataSetChanged();
            }
        });

        // The event's text is the id of the removed team. Only the first row with that id is
        // dropped, because the loop returns right after it. The adapter is then refilled from the
        // remaining list, and the empty view is shown once nothing is left.
        RxBus.getInstance().observeEvent(TeamRemovedHolder.class).compose(this.<TeamRemovedHolder>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new EventSubscriber<TeamRemovedHolder>() {
            @Override
            protected void onEvent(TeamRemovedHolder event) {

                List<MyTeamBean> datas = teamAdapter.getAllData();
                String teamId = event.getText();
                // There is nothing to remove from a null or empty list, so the handler returns
                // early.
                if (datas == null || datas.size() == 0){
                    return;
                }
                int size = datas.size();
                for (int i = 0; i < size; i++){

                    if (datas.get(i).getTeamId().equals(teamId)){
                        datas.remove(i);
                        teamAdapter.clear();
                        teamAdapter.addAll(datas);
                        teamAdapter.notifyDataSetChanged();
                        if (datas.size() == 0){
                            loadRetryLayout.showEmpty();
                        }
                        return;
                    }
                }

            }
        });
    }


    @Override
    protected void initDataBind() {

        // Unlike the two subscriptions in subscribeTeamEvents, this one lives until the fragment
        // itself is destroyed, so it keeps triggering reloads across view recreation.
        RxBus.getInstance().observeEvent(TeamRefreshHolder.class).compose(this.<TeamRefreshHolder>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new EventSubscriber<TeamRefreshHolder>() {
            @Override
            protected void onEvent(TeamRefreshHolder event) {

                onRefresh();
            }
        });
    }


    @Override
    public void showTeam(List<MyTeamBean> teams) {

        // A full result replaces the list by clearing the rows before adding, and it also closes
        // any loading dialog left open.
        loadRetryLayout.showContent();
        loadingDialog.dismiss();
        teamAdapter.clear();
        teamAdapter.addAll(teams);
        teamAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void toCreateTeam() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // The popup is closed before routing, so it is not still open when the user comes back.
        popupMenu.dismiss();
        Routers.open(getActivity(), "uf://createteam");
    }

    @Override
    public void toJoinTeam() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        popupMenu.dismiss();
        Routers.open(getActivity(), "uf://jointeam");
    }

    @Override
    public void showError(String error) {

        // The error text is not shown; the list area switches to the retry view, whose button
        // reloads.
        loadRetryLayout.showRetry();
    }

    @Override
    public void showEmpty() {
        loadRetryLayout.showEmpty();
    }


    @Override
    public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {

        // With the camera granted, the scan flow continues to the QR code route.
        Routers.open(getActivity(), "uf://qrcode");
    }

    @Override
    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
        // A denial leads to a dialog whose positive button opens the system's main settings
        // screen, not this app's own settings page.
        showPermissionDeniedDialog();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest request, com.karumi.dexter.PermissionToken token) {

        // The token is passed along because Dexter waits until the rationale dialog either
        // continues or cancels the request.
        showRationaleDialog(token);
    }


    /**
     * 展示权限申请被拒时的提示框
     */
    private void showPermissionDeniedDialog() {

        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle("请允许获摄像头权限")
                .setMessage("无法获取此权限，不能正常工作")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();

    }


    /**
     * 展示权限申请理由说明的提示框
     */
    private void showRationaleDialog(final com.karumi.dexter.PermissionToken token) {

        // OK continues the request, after which Dexter calls either onPermissionGranted or
        // onPermissionDenied; Cancel, or closing the dialog without a button, cancels the request
        // through the token.
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("使用扫描二维码功能需要摄像头权限，不开启将无法正常工作！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }


}
