/*
 * Shows the signed-in user's trade records as a paged list with pull-to-refresh, load-more and a
 * popup that filters by month. The first load starts from initDataBind: it shows the loading view
 * and calls onRefresh, which resets page and calls getTradeList in refresh mode. getTradeList
 * fetches one page on the IO thread, fills display fields on each bean, then on the main thread
 * either replaces the list (refresh) or appends to it (load-more). The fields page and queryMonth
 * are shared by these paths, so every reload uses the month last chosen in the menu. The menu
 * buttons use month and year from init and the loading manager created in initDataBind.
 */
package com.uf.mylibrary.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.constant.BaseConstant;
import com.uf.basiclibrary.customview.PopupMenu;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.TradeBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.adapter.BillAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 功能 账单查询
 */

public class BillFragment extends SwipeBackBaseFragment implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {


  private ImageView mBackIcon;
  private ImageView mSelectIcon;
  private TextView mTitle;
  private EasyRecyclerView mBillList;
  private BillAdapter adapter;
  private Button btn;
  /**
   * Current calendar month (1 to 12) and year; the menu labels are built from them.
   */
  private int month, year;
  /**
   * Month filter sent with each request: null until a menu choice is made, and an empty string
   * after the all button is pressed.
   */
  private String queryMonth;
  private LoadingAndRetryManager mLoadingAndRetryManager;

  /**
   * 1-based page for the next request; onRefresh resets it and a non-empty response advances it.
   */
  private int page = 1;
  private StickyHeaderDecoration decor;

  public static BillFragment newInstance() {
    BillFragment fragment = new BillFragment();
    return fragment;
  }

  @Override
  protected void init() {
    Time time = new Time();
    time.setToNow();
    // Time.month counts from 0, so one is added to get 1 to 12.
    month = time.month + 1;
    year = time.year;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_bill;
  }

  @Override
  protected void initViews() {
    mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
    mTitle = (TextView) rootView.findViewById(R.id.title);
    mSelectIcon = (ImageView) rootView.findViewById(R.id.select_icon);
    mBillList = (EasyRecyclerView) rootView.findViewById(R.id.bill_list);

    //设置下拉刷新的控件的颜色
    mBillList.setRefreshingColorResources(R.color.common_red);
    mBillList.setLayoutManager(new LinearLayoutManager(getActivity()));
    DividerDecoration divider = new DividerDecoration(R.color.common_line, 0, 0, 0);
    mBillList.addItemDecoration(divider);

    adapter = new BillAdapter(getActivity());
    decor = new StickyHeaderDecoration(adapter);
    mBillList.setAdapter(adapter);
    // Inserts the sticky header decoration at index 1, after the divider at index 0.
    mBillList.addItemDecoration(decor, 1);
    initMenu();
    mBillList.setRefreshListener(this);
    adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        start(BillDetailFragment.newInstance(adapter.getItem(position).getTradeId()));
      }
    });
    mBackIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pop();
      }
    });
    // Registers this fragment as the load-more listener, so onMoreShow fetches the next page when
    // the footer comes into view.
    adapter.setMore(R.layout.view_more, this);
    adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
      @Override
      public void onNoMoreShow() {

      }

      @Override
      public void onNoMoreClick() {
        // Clicking the no-more footer turns load-more back on so the list can be checked for later
        // pages.
        adapter.resumeMore();
      }
    });
    adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
      @Override
      public void onErrorShow() {

      }

      @Override
      public void onErrorClick() {
        // Clicking the error footer restarts load-more, which calls onMoreShow again for the same
        // page.
        adapter.resumeMore();
      }
    });

  }

  private void initMenu() {
    LayoutInflater menuInflater = LayoutInflater.from(getActivity());
    View menuLayout = menuInflater.inflate(R.layout.order_bill_date_menu, null);
    // Final so the button listeners below can dismiss the popup after a choice.
    final PopupMenu mPopupMenu = new PopupMenu((ViewGroup) menuLayout);
    LinearLayout container = (LinearLayout) menuLayout.findViewById(R.id.date_container);
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View allView = inflater.inflate(R.layout.menu_item_date, null);
    Button btnAll = (Button) allView.findViewById(R.id.date_btn);
    btnAll.setText("全部");
    btnAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        queryMonth = "";
        mLoadingAndRetryManager.showLoading();
        BillFragment.this.onRefresh();
        mPopupMenu.dismiss();
      }
    });
    container.addView(allView);
    // Adds four buttons, starting at the current month and going back three months. For example,
    // in month 1 the loop passes 1, 0, -1, -2 to getDateStr.
    for (int i = month; i > month - 4; i--) {
      View v = inflater.inflate(R.layout.menu_item_date, null);
      // The btn field is overwritten on every pass, so the listener reads its label from the
      // clicked view v and not from btn.
      btn = (Button) v.findViewById(R.id.date_btn);
      btn.setText(getDateStr(i, year));
      btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Turns a label such as the year, 年, 03, 月 into year-03, the form sent as queryMonth.
          queryMonth = ((Button) v).getText().toString().replaceAll("年", "-").replaceAll("月", "");
          KLog.e("query--->" + queryMonth);
          mLoadingAndRetryManager.showLoading();
          BillFragment.this.onRefresh();
          mPopupMenu.dismiss();
        }
      });
      container.addView(v);
    }
    // Measures the menu with an unspecified size (a spec of 0) before it is first shown.
    menuLayout.measure(0, 0);
    mSelectIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mPopupMenu.isShowing()) {
          mPopupMenu.dismiss();
        } else {
          mPopupMenu.show(mSelectIcon);
        }
      }
    });
  }

  /**
   * Values from 0 down to -3 stand for months of the previous year. For example, 0 gives month 12
   * and -2 gives month 10, and in both cases the year drops by one. Months below 10 get a leading
   * zero.
   */
  private String getDateStr(int month, int y) {
    switch (month) {
      case -3:
        month = 9;
        y--;
        break;
      case -2:
        month = 10;
        y--;
        break;
      case -1:
        month = 11;
        y--;
        break;
      case 0:
        month = 12;
        y--;
        break;
    }
    return month < 10 ? y + "年0" + month + "月" : y + "年" + month + "月";
  }

  @Override
  protected void initDataBind() {
    mLoadingAndRetryManager = LoadingAndRetryManager.generate(mBillList, new OnLoadingAndRetryListener() {

      /**
       * 设置重试监听
       * @param retryView retryView
       */
      @Override
      public void setRetryEvent(View retryView) {
        View view = retryView.findViewById(R.id.id_btn_retry);

        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The retry button reloads from page 1 with the current filter.
            onRefresh();
          }
        });
      }
    });
    // Shows the loading view over the list before the first request.
    mLoadingAndRetryManager.showLoading();
    onRefresh();
  }


  private void getTradeList(String queryMonth, final boolean isRefresh) {

    // Requests the current page for queryMonth with the user's token. The network call runs on the
    // IO thread.
    RetrofitUtil.getInstance().getProxy().tradeList(UFToken.getToken(), queryMonth, page)
      .subscribeOn(Schedulers.io())
      .map(new Func1<ApiModel<List<TradeBean>>, List<TradeBean>>() {
        @Override
        public List<TradeBean> call(ApiModel<List<TradeBean>> apiModel) {
          List<TradeBean> tradeList = new ArrayList<TradeBean>();
          for (TradeBean bean : apiModel.getData()) {
            // Fills grouping, weekday and date fields from the createDate timestamp. The adapter
            // and the sticky headers display these fields.
            bean.setYearMonth(TimeStampUtil.getYearMonthTwo(bean.getCreateDate()));
            bean.setGroupType(TimeStampUtil.getYearMonth(bean.getCreateDate()));
            bean.setWeek(TimeStampUtil.getWeek(Long.parseLong(bean.getCreateDate())));
            bean.setDate(TimeStampUtil.getMonthDate(bean.getCreateDate()));
            // The trade type code is parsed as an int and replaced by the text returned by
            // BaseConstant.tradeType.
            bean.setTradeType(BaseConstant.tradeType(Integer.parseInt(bean.getTradeType())));
            tradeList.add(bean);
          }
          return tradeList;
        }
      })
      .observeOn(AndroidSchedulers.mainThread()).compose(this.<List<TradeBean>>bindUntilEvent(FragmentEvent.DESTROY))
      .subscribe(new AbsRxSubscriber<List<TradeBean>>() {
        @Override
        protected void onRxError(ApiException ex) {
          // A failed refresh replaces the list with the retry view. A failed load-more only pauses
          // more-loading, and the error footer's click resumes it.
          if (isRefresh) {
            mLoadingAndRetryManager.showRetry();
          } else {
            adapter.pauseMore();
          }

        }

        @Override
        public void onNext(List<TradeBean> tradeBeen) {
          if (isRefresh) {
            mLoadingAndRetryManager.showContent();
            // An empty first page switches from content to the empty view. The adapter is still
            // cleared, so old rows from a previous filter are removed.
            if (tradeBeen.size() <= 0) {
              mLoadingAndRetryManager.showEmpty();
            }
            adapter.clear();
            adapter.addAll(tradeBeen);
          } else {
            adapter.addAll(tradeBeen);
          }
          // Only a non-empty page moves page forward. For example, a refresh that returns rows
          // moves page from 1 to 2, and an empty reply leaves page unchanged, so the next
          // load-more asks for the same page.
          if (tradeBeen.size() > 0) {
            page++;
          }
        }
      });

  }


  @Override
  public void onRefresh() {
    // Must be reset before the request, because getTradeList reads the shared page field.
    page = 1;
    getTradeList(queryMonth, true);
  }

  @Override
  public void onMoreShow() {
    // Loads the next page and appends it to the list.
    getTradeList(queryMonth, false);
  }

  @Override
  public void onMoreClick() {
    // Only writes a log entry.
    KLog.e();
  }
}
