/*
 * Lets the user choose the players for a match sign-up and submit them. The work of loading,
 * searching, checking and submitting is handed to a MatchApplyPresenterImpl, which answers through
 * the View2 callbacks. init creates the presenter and gives it the fragment arguments.
 * onViewCreated wraps the list in a LoadAndRetryManager and starts loadData. The presenter then
 * calls showEmpty, showRetry or showSelectedPlayers, and later calls showPlayers for search
 * results. Submitting checks selectedPlayers through the presenter, shows a loading dialog, and
 * waits for showError, showApplyResult or setSubmitEnabled, each of which closes the dialog.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.MatchApplyEvent;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.SelectPlayersAdapter;
import com.uf.publiclibrary.contract.MatchApplyContract;
import com.uf.publiclibrary.presenter.MatchApplyPresenterImpl;
import com.uf.publiclibrary.fragment.match.MatchTopicsFragment;

import java.util.List;

public class SelectPlayersFragment extends SwipeBackBaseFragment implements MatchApplyContract.View2 {
    private ImageView backButton;
    private EasyRecyclerView playersList;
    /**
     * Stays null until showSelectedPlayers runs, and the submit handler ignores taps while it is
     * null. A new adapter is built on every showSelectedPlayers call.
     */
    private SelectPlayersAdapter playersAdapter;
    private Button submitButton;

    private LoadAndRetryManager loadManager;
    private MatchApplyContract.Presenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Set from bean.getPlayerList() in showSelectedPlayers and left alone by showPlayers. Submit
     * therefore always checks the full list that was first loaded, not the search results on
     * screen.
     */
    private List<MatchPlayersBean> selectedPlayers;


    /**
     * 外部调用 当前类Fragment的实例
     */
    public static SelectPlayersFragment newInstance(Bundle args) {
        SelectPlayersFragment fragment = new SelectPlayersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_signup_selectplayers;
    }

    @Override
    protected void init() {
        // The presenter gets this view so its results come back through the View2 methods. It also
        // receives the arguments here, before loadData or submit can call it.
        presenter = new MatchApplyPresenterImpl(this);
        presenter.readArguments(getArguments());
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");
        backButton = (ImageView) rootView.findViewById(AppResources.IdRes.back_icon);
        playersList = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.players_recycle);
        submitButton = (Button) rootView.findViewById(AppResources.IdRes.submit);
        playersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        playersList.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(ContextCompat.getColor(getContext(), AppResources.ColorRes.common_line), 1, 0, 0));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playersAdapter != null) {
                    //获取选中的球员
                    List<String> playerNames = presenter.checkSelectedPlayers(selectedPlayers);
                    if (playerNames == null || playerNames.size() == 0) {
                        ToastUtils.show(getActivity(), "请选择参赛球员或参赛球员不符合要求");
                    } else {
                        // The dialog must be shown before submit, because every outcome callback
                        // dismisses it.
                        loadingDialog.show();
                        presenter.submit(playerNames);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadManager is created only here, so loadData, which calls showLoading on it, must not
        // run earlier. Each time the retry view is set up, its button is wired through
        // bindRetryButton.
        loadManager = LoadAndRetryManager.create(playersList, new OnRetryListener() {
            @Override
            public void setRetryEvent(View v) {
                bindRetryButton(v);
            }
        });
        loadData();
    }

    /**
     * A tap on the retry button runs loadData again, which shows the loading state and asks the
     * presenter for players once more.
     */
    public void bindRetryButton(View v) {
        v.findViewById(AppResources.IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        loadManager.showLoading();
        presenter.loadPlayers();
    }

    @Override
    protected void initDataBind() {
    }

    @Override
    public void showEmpty() {
        loadManager.showEmpty();
    }

    @Override
    public void showRetry() {
        loadManager.showRetry();
    }

    @Override
    public void showSelectedPlayers(MatchSelectPlayersBean bean, Integer applyType) {
        loadManager.showContent();
        // The adapter is rebuilt with the apply type and the bean's cert flag, and the header
        // below is added to this new adapter.
        playersAdapter = new SelectPlayersAdapter(getActivity(),applyType,bean.getIsCert(),this);
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(AppResources.LayoutIds.sign_up_selectplayer_header, null);
        final EditText inputEdit = ((EditText) layout.findViewById(AppResources.IdRes.input));
        final TextView search = (TextView) layout.findViewById(AppResources.IdRes.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = inputEdit.getText().toString();
                // The search button skips an empty keyword. The text watcher below sends every
                // change, so clearing the field calls searchPlayers with "".
                if (!TextUtils.isEmpty(keyword)) {
                    presenter.searchPlayers(keyword);
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = inputEdit.getText().toString();
                presenter.searchPlayers(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView tip = (TextView) layout.findViewById(AppResources.IdRes.tip);
        // The range text appears only when the maximum does not convert to 0. For example, min 5
        // and max 12 give "…参赛球员5-12人", while max 0 gives "…不低于5人".
        if(StringUtils.toInteger(bean.getMaxPlayer())!=0){
            tip.setText("请为队员分配球衣号，参赛球员" + bean.getMinPlayer() + "-" + bean.getMaxPlayer() + "人");
        }else{
            tip.setText("请为队员分配球衣号，参赛球员不低于" + bean.getMinPlayer() + "人");
        }
        // The header always returns the same prebuilt layout. Its views were wired once above, so
        // onBindView has nothing to do.
        playersAdapter.addHeader(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return layout;
            }

            @Override
            public void onBindView(View headerView) {


            }
        });
        selectedPlayers = bean.getPlayerList();
        playersAdapter.clear();
        playersAdapter.addAll(bean.getPlayerList());
        // The adapter is attached only after its header and rows are filled.
        playersList.setAdapter(playersAdapter);
    }

    @Override
    public void showPlayers(final List<MatchPlayersBean> list) {
        // Uses playersAdapter, so it only works after showSelectedPlayers has run. It replaces the
        // visible rows with the search results.
        playersAdapter.clear();
        playersAdapter.addAll(list);
    }

    @Override
    public void showError(String msg) {
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void showApplyResult(MatchApplyBean bean) {
        loadingDialog.dismiss();
        // Posts MatchApplyEvent so RxBus subscribers learn about the new application, then opens
        // SignUpPayFragment with the result under "applyDetail".
        RxBus.getInstance().post(new MatchApplyEvent());
        Bundle bundle = new Bundle();
        bundle.putSerializable("applyDetail", bean);
        start(SignUpPayFragment.newInstance(bundle));
    }

    @Override
    public void setSubmitEnabled(boolean valid) {
        // Despite its name, it closes the dialog, posts MatchApplyEvent only when valid is true,
        // and in both cases returns to MatchTopicsFragment.
        loadingDialog.dismiss();
        com.socks.library.KLog.e("applySuccessNoPay");
        if (valid) {
            RxBus.getInstance().post(new MatchApplyEvent());
        }
        popTo(MatchTopicsFragment.class, false);
    }
}
