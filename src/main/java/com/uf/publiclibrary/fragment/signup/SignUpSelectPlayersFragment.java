/*
 * Shows the players a team can enter in a match, lets the user search them, and submits the chosen
 * set. The work is shared with an ISignUpSelectPlayerContract.Presenter: init gives it the
 * arguments, onViewCreated asks it to load, and it answers through setDataSource, setEmpty or
 * setRetry, which switch the loading/retry overlay. Submitting runs the loaded list through the
 * presenter's checkData, and if players come back it shows a blocking dialog and calls submit.
 * showMessage or one of the two applySuccess callbacks then closes the dialog. A paid application
 * goes on to SignUpPayFragment, and a free one goes back to MatchTopicsFragment.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.socks.library.KLog;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.MatchApplySuccessEvent;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchSelectPlayerAdapter;
import com.uf.publiclibrary.contract.ISignUpSelectPlayerContract;
import com.uf.publiclibrary.contract.presenters.SignUpSelectPlayerPesenter;
import com.uf.publiclibrary.fragment.match.MatchTopicsFragment;

import java.util.List;

/**
 * 选择参赛球员
 */

public class SignUpSelectPlayersFragment extends SwipeBackBaseFragment implements ISignUpSelectPlayerContract.View {

    private EasyRecyclerView mPlayers_recycle;
    private Button mSubmit;
    /**
     * Created in init with this view; loading, search and submit all call it, so init must run
     * before any of them.
     */
    private ISignUpSelectPlayerContract.Presenter mPresenter;
    private MatchSelectPlayerAdapter mAdapter;
    private ImageView mBackIcon;
    /**
     * Holds the player list from the last setDataSource; submit checks this list, not the rows a
     * search has put in the adapter.
     */
    private List<MatchPlayersBean> playerList;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private LoadingDialog mLoadingDialog;

    public static SignUpSelectPlayersFragment newInstance(Bundle bundle) {
        SignUpSelectPlayersFragment fragment = new SignUpSelectPlayersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        mPresenter = new SignUpSelectPlayerPesenter(this);
        mPresenter.initData(getArguments());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_signup_selectplayers;
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("请等待...");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mPlayers_recycle = (EasyRecyclerView) rootView.findViewById(R.id.players_recycle);
        mSubmit = (Button) rootView.findViewById(R.id.submit);
        mPlayers_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPlayers_recycle.addItemDecoration(new DividerDecoration(ContextCompat.getColor(getContext(), R.color.common_line), 1, 0, 0));

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAdapter is set only in setDataSource, so taps made before the data has loaded
                // do nothing.
                if (mAdapter != null) {
                    List<String> userList = mPresenter.checkData(playerList);
                    // A null or empty result from checkData means no valid choice was made. The
                    // dialog is shown only when a request is sent, and showMessage,
                    // applySuccessNeedPay or applySuccessNoPay must dismiss it afterwards.
                    if (userList != null && userList.size() != 0) {
                        mLoadingDialog.show();
                        mPresenter.submit(userList);
                    } else {
                        Toast.showShort(getActivity(), "请选择参赛球员或参赛球员不符合要求");
                    }
                }
            }
        });


    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wraps the recycler view in the loading/empty/retry overlay. mPlayers_recycle must
        // already be assigned here, and loadData needs this manager, so the manager is built
        // before the first load.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mPlayers_recycle, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                SignUpSelectPlayersFragment.this.setRetryEvent(retryView);
            }
        });
        loadData();
    }

    /**
     * The overlay manager calls this through the listener above; it points the retry button at
     * loadData, so each retry shows the loading state again and asks the presenter to reload.
     */
    public void setRetryEvent(View retryView) {
        View view = retryView.findViewById(R.id.id_btn_retry);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        // Shows the loading state first; the presenter then replaces it through setDataSource,
        // setEmpty or setRetry.
        mLoadingAndRetryManager.showLoading();
        mPresenter.loadData();
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void setEmpty() {
        mLoadingAndRetryManager.showEmpty();
    }


    @Override
    public void setRetry() {
        mLoadingAndRetryManager.showRetry();
    }


    @Override
    public void setDataSource(MatchSelectPlayersBean dataSource, Integer type) {
        mLoadingAndRetryManager.showContent();
        // Each call builds a new adapter and a new header, so a reload replaces the previous list
        // and header instead of adding to them.
        mAdapter = new MatchSelectPlayerAdapter(getActivity(), type, dataSource.getIsCert(),this);

        // Inflated with a null parent because the adapter attaches it itself as a header view.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sign_up_selectplayer_header, null);

        final EditText input = (EditText) headerView.findViewById(R.id.input);
        TextView search = (TextView) headerView.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = input.getText().toString();
                // The search button skips an empty key.
                if (!TextUtils.isEmpty(key)) {
                    mPresenter.search(key);
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = input.getText().toString();
                // Every text change runs a search, including one with an empty key after the field
                // is cleared, unlike the button above.
                mPresenter.search(key);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView tip = (TextView) headerView.findViewById(R.id.tip);
        // The maximum appears in the hint only when StringUtils.toInt reports non-zero for it;
        // otherwise only the minimum count is shown.
        if (StringUtils.toInt(dataSource.getMaxPlayer()) != 0) {
            tip.setText("请为队员分配球衣号，参赛球员" + dataSource.getMinPlayer() + "-" + dataSource.getMaxPlayer() + "人");
        } else {
            tip.setText("请为队员分配球衣号，参赛球员不低于" + dataSource.getMinPlayer() + "人");
        }
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // Kept separately because later searches replace the adapter's rows, while submit must
        // still check the full loaded list.
        playerList = dataSource.getPlayerList();
        mAdapter.clear();
        mAdapter.addAll(dataSource.getPlayerList());
        mPlayers_recycle.setAdapter(mAdapter);
    }


    @Override
    public void setSearchResult(List<MatchPlayersBean> result) {
        // Replaces the visible rows with the search result; the header from setDataSource stays,
        // and playerList is not touched.
        mAdapter.clear();
        mAdapter.addAll(result);
    }

    @Override
    public void showMessage(String message) {
        mLoadingDialog.dismiss();
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void applySuccessNeedPay(MatchApplyBean bean) {
        mLoadingDialog.dismiss();
        // Announces the successful application before moving on to payment; the MatchApplyBean
        // goes to SignUpPayFragment under "applyDetail".
        Rxbus.getDefault().post(new MatchApplySuccessEvent());
        Bundle bundle = new Bundle();
        bundle.putSerializable("applyDetail", bean);
        start(SignUpPayFragment.newInstance(bundle));
    }

    @Override
    public void applySuccessNoPay(boolean isNeedPost) {
        mLoadingDialog.dismiss();
        KLog.e("applySuccessNoPay");
        // The success event is posted only when the presenter asks for it.
        if (isNeedPost) {
            Rxbus.getDefault().post(new MatchApplySuccessEvent());
        }
        // Goes back down the stack to MatchTopicsFragment, passing false as the include flag.
        popTo(MatchTopicsFragment.class, false);
    }

    /**
     * 打开输入法
     */
    public void openInput() {
        showSoftInput(rootView);
    }

    /**
     * 关闭输入法
     */
    public void closeInput() {
        hideSoftInput();
    }
}
