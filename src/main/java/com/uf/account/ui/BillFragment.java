/*
 * Shows the signed-in user's trade records as a paged, pull-to-refresh list grouped under sticky
 * headers, with a drop-down menu that filters by month. Every load goes through loadBills. It
 * fetches one page for the current queryDate, fills derived display fields on each record, and
 * then either replaces the list (refresh) or appends to it (load more). The page and queryDate
 * fields are shared by the refresh, load-more and menu paths: onRefresh resets page to 1, each
 * non-empty result advances it, and a menu choice sets queryDate and then refreshes. Tapping a row
 * opens TradeDetailFragment for that record's trade id.
 */
package com.uf.account.ui;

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
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R;
import com.uf.c.adapter.TradeListAdapter;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.constant.StatusTextHelper;
import com.uf.basiclibrary.customview.AnchoredPopupWindow;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.TradeBean;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的收支页
 */
public class BillFragment extends SwipeBackBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnMoreListener {

    private ImageView backIcon;
    private TextView titleView;
    private EasyRecyclerView billList;
    private TradeListAdapter billAdapter;
    private ImageView filterIcon;
    private Button dateButton;

    /**
     * Current month as 1 to 12 and the current year, set in init; setupDateMenu counts back from
     * these two values.
     */
    private int currentYear;
    private int currentMonth;
    /**
     * Month filter sent with every page request. It stays null until the date menu is used; the 全部
     * item sets it to an empty string and a month item sets it to the year-month form built in
     * setupDateMenu.
     */
    private String queryDate;

    private com.jude.easyrecyclerview.decoration.StickyHeaderDecoration stickyDecoration;

    private LoadAndRetryManager loadingHelper;

    /**
     * Next page to request, counting from 1. onRefresh resets it, and it advances only after a
     * page that returned at least one record, so an empty page is asked for again on the next
     * load-more.
     */
    private int page = 1;

    public static BillFragment newInstance() {
        BillFragment fragment = new BillFragment();
        return fragment;
    }

    @Override
    protected void init() {
        Time time = new Time();
        time.setToNow();
        // Time.month counts from 0, so one is added to get a month from 1 to 12.
        currentMonth = time.month + 1;
        currentYear = time.year;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_bill;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleView = (TextView) rootView.findViewById(R.id.title);
        filterIcon = (ImageView) rootView.findViewById(R.id.select_icon);
        billList = (EasyRecyclerView) rootView.findViewById(R.id.bill_list);
        billList.setRefreshingColorResources(R.color.common_red);
        billList.setLayoutManager(new LinearLayoutManager(getActivity()));
        com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(R.color.common_line, 0, 0, 0);
        billList.addItemDecoration(divider);

        billAdapter = new TradeListAdapter(getActivity());
        // The sticky header decoration is built on the same adapter instance that holds the rows,
        // so the adapter has to exist first.
        stickyDecoration = new com.jude.easyrecyclerview.decoration.StickyHeaderDecoration(billAdapter);

        billList.setAdapter(billAdapter);
        billList.addItemDecoration(stickyDecoration, 1);

        // setupDateMenu reads currentMonth and currentYear to label its items, so those values
        // must already be set when it runs.
        setupDateMenu();

        billList.setRefreshListener(this);

        billAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the record's trade id is passed; the detail page fetches everything else
                // itself.
                start(TradeDetailFragment.newInstance(billAdapter.getItem(position).getTradeId()));
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Reaching the "more" footer calls onMoreShow() on this fragment, which loads the next
        // page.
        billAdapter.setMore(R.layout.view_more, this);
        //数据全部加载完毕的提示
        billAdapter.setNoMore(R.layout.view_nomore, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {
                //重新加载
                billAdapter.resumeMore();
            }
        });

        //错误提示
        billAdapter.setError(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                //重新加载
                billAdapter.resumeMore();
            }
        });
    }

    /**
     * Builds the month filter popup with one 全部 item and four month items, newest first. Each item
     * sets queryDate, shows the loading view, refreshes from page 1 and closes the popup. The
     * filter icon opens the popup or, if it is already showing, closes it.
     */
    private void setupDateMenu() {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.order_bill_date_menu, null);
        final AnchoredPopupWindow popupWindow = new AnchoredPopupWindow((android.view.ViewGroup) contentView);
        LinearLayout dateContainer = (LinearLayout) contentView.findViewById(R.id.date_container);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // 最开始加一个"全部"
        View view = inflater.inflate(R.layout.menu_item_date, null);
        Button dateBtn = (Button) view.findViewById(R.id.date_btn);
        dateBtn.setText("全部");
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty filter replaces any month chosen earlier.
                queryDate = "";
                loadingHelper.showLoading();
                onRefresh();
                popupWindow.dismiss();
            }
        });
        dateContainer.addView(view);
    /*
    生成最近四个月的数据
     */
        for (int i = currentMonth; i > currentMonth - 4; i--) {
            view = inflater.inflate(R.layout.menu_item_date, null);
            // The field is overwritten on each pass and ends up holding the last button, so the
            // click handler reads the label from the clicked view v rather than from this field.
            dateButton = (Button) view.findViewById(R.id.date_btn);
            String dateDisplay = formatYearMonth(i, currentYear);
            dateButton.setText(dateDisplay);
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the label back into the request form: 年 becomes a hyphen and 月 is
                    // dropped, so a year followed by 年03月 becomes that year followed by -03.
                    queryDate = ((Button) v).getText().toString().replaceAll("年", "-")
                            .replaceAll("月", "");
                    com.socks.library.KLog.e("query--->" + queryDate);
                    loadingHelper.showLoading();
                    onRefresh();
                    popupWindow.dismiss();
                }
            });
            dateContainer.addView(view);
        }

        // A MeasureSpec of 0 means unspecified with no size, so the menu content gets its natural
        // measured size before it is first shown.
        contentView.measure(0, 0);
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showDropDown(filterIcon);
                }
            }
        });
    }

    // 月份小于等于0时换算为上一年的月份
    private String formatYearMonth(int i, int currentYear) {
        // For i = 0 the result is the previous year with month 12, giving 年12月 after the year; for
        // i = 3 the year stays currentYear and the month is padded to 03, giving 年03月.
        String month = "";
        String year = currentYear + "";
        switch (i) {
            case 0:
                month = "12";
                year = currentYear - 1 + "";
                break;
            case -1:
                month = "11";
                year = currentYear - 1 + "";
                break;
            case -2:
                month = "10";
                year = currentYear - 1 + "";
                break;
            case -3:
                month = "9";
                year = currentYear - 1 + "";
                break;
            default:
                month = String.valueOf(i);
                break;
        }
        String dateDisplay = "";
        // Months below 10 get a leading zero so every label has two month digits, which the click
        // handler keeps when it builds queryDate.
        if (Integer.parseInt(month) < 10) {
            dateDisplay = year + "年0" + month + "月";
        } else {
            dateDisplay = year + "年" + month + "月";
        }
        return dateDisplay;
    }

    @Override
    protected void initDataBind() {

        // Wraps the list in loading, empty and retry states, and its retry button reloads page 1
        // with the current filter. The menu clicks and loadBills both call this helper, so it has
        // to exist before either of them runs.
        loadingHelper = LoadAndRetryManager.generate(billList, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                view.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRefresh();
                    }
                });
            }
        });
        // The first load is a refresh, which resets page and replaces the list.
        loadingHelper.showLoading();
        onRefresh();
    }

    /**
     * Requests page number page for queryDate on an IO thread and converts the records there, then
     * handles the result on the main thread. isRefresh decides both how results are shown and how
     * a failure is shown.
     */
    private void loadBills(String queryDate, final boolean isRefresh) {

        HttpManager.getInstance()
                .getLoggedService()
                .loadTradeList(HttpParams.getToken(), queryDate, page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<List<TradeBean>>, List<TradeBean>>() {
                    @Override
                    public List<TradeBean> call(ApiModel<List<TradeBean>> data) {
                        List<TradeBean> resultList = new ArrayList<TradeBean>();
                        // Each record gets a year-month, a group type, a weekday and a date
                        // derived from its createDate. createDate is parsed as a long for the
                        // weekday, so a non-numeric value throws and ends the stream with an error
                        // instead of delivering the page.
                        for (TradeBean b : data.getData()) {
                            b.setYearMonth(DateUtils.getYearMonth(b.getCreateDate()));
                            b.setGroupType(DateUtils.getGroupType(b.getCreateDate()));
                            b.setWeek(DateUtils.getWeek(Long.parseLong(b.getCreateDate())));
                            b.setDate(DateUtils.getDate(b.getCreateDate()));
                            // tradeType arrives as a numeric string and is replaced in place by
                            // its display text, so after this step the field no longer holds the
                            // number.
                            b.setTradeType(StatusTextHelper.getTypeText(Integer.parseInt(b.getTradeType())));
                            resultList.add(b);
                        }

                        return resultList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<List<TradeBean>>() {

                    public void showBills(List<TradeBean> bills) {
                        if (isRefresh) {
                            // showContent comes first so that an empty result can still switch to
                            // the empty view afterwards. The adapter is cleared either way, so
                            // rows from an earlier filter do not remain.
                            loadingHelper.showContent();
                            if (bills.size() <= 0) {
                                //没有记录
                                loadingHelper.showEmpty();
                            }
                            billAdapter.clear();
                            billAdapter.addAll(bills);
                        } else {
                            billAdapter.addAll(bills);
                        }
                        // Only a non-empty page advances the counter. After a refresh that returns
                        // records, page is 2, so the next load-more asks for page 2.
                        if (bills.size() > 0) {
                            page++;
                        }
                    }

                    @Override
                    protected void onApiError(ApiException apiException) {

                        // A failed refresh replaces the list with the retry view. A failed
                        // load-more keeps the rows and pauses the footer, and the error footer's
                        // click resumes it.
                        if (isRefresh) {
                            loadingHelper.showRetry();
                        } else {
                            billAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(List<TradeBean> tradeBeans) {
                        showBills(tradeBeans);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Every refresh starts from the first page for the current queryDate.
        page = 1;
        loadBills(queryDate, true);
    }

    // 上拉加载事件
    @Override
    public void onMoreShow() {
        // Uses page as the last successful load left it, without resetting it.
        loadBills(queryDate, false);
    }

    @Override
    public void onMoreClick() {
        com.socks.library.KLog.i();
    }
}
