/*
 * Lets the user pick a match division. It loads every division of the match group, groups them by
 * catalog name into a sticky-header list, and renders a breadcrumb chain of the current division
 * with its ancestors and descendants. Tapping a list item or a breadcrumb posts a
 * MatchDivisionHolderT on RxBus and finishes the activity. The "selectDivisionType" preference
 * records where the last pick came from: 0 for the list, 1 for the breadcrumb. With 1, the next
 * load restores the saved chain instead of rebuilding it around divisionId. loadDivisions relies
 * on loadingLayout, which onViewCreated creates.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.MatchDivisionHolderT;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.model.DivisionGroup;
import com.uf.basiclibrary.model.IndexedPayload;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.publiclibrary.AppResources.ColorRes;
import com.uf.publiclibrary.AppResources.IdRes;
import com.uf.publiclibrary.AppResources.LayoutIds;
import com.uf.publiclibrary.adapter.RegionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛区选择（基础分区选择）---多级阶梯选择
 */

public class MatchRegionSelectFragment extends SwipeBackBaseFragment {
    private TextView titleView;
    RegionAdapter regionAdapter;
    private ImageView backIcon;

    private EasyRecyclerView regionList;
    private LoadAndRetryManager loadingLayout;
    private LinearLayout regionContainer;
    private LinearLayout regionLayout;
    private TextView selectedRegionView;
    /**
     * Flat list of every division from the last non-empty reply. Both parent and child lookups
     * search it.
     */
    private List<MatchDivisionBean> divisionList = new ArrayList<>();//赛区列表
    /**
     * Division the screen was opened for. It is the anchor of the rebuilt chain and is highlighted
     * in the breadcrumb.
     */
    private String divisionId;

    /**
     * Breadcrumb chain ordered from top ancestor to deepest child, saved as JSON under
     * "selectDivisionData".
     */
    private List<MatchDivisionBean> selectedDivisions = new ArrayList<>();

    private String divisionName;
    private String matchGroupId;

    /**
     * The bundle must hold the "divisionId", "divisionName" and "matchGroupId" keys, because init
     * reads them from getArguments() without a null check.
     */
    public static MatchRegionSelectFragment newInstance(Bundle bundle) {
        MatchRegionSelectFragment fragment = new MatchRegionSelectFragment();
        //传参
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        divisionId = bundle.getString("divisionId");
        divisionName = bundle.getString("divisionName");
        matchGroupId = bundle.getString("matchGroupId");
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_matchregionselect;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(IdRes.icon_back);
        titleView = (TextView) rootView.findViewById(IdRes.title);
        regionLayout = (LinearLayout) rootView.findViewById(IdRes.region_ll);
        selectedRegionView = (TextView) rootView.findViewById(IdRes.selected_region);

        // The selected-region row is only shown when a division name was passed in.
        if (!TextUtils.isEmpty(divisionName)) {
            regionLayout.setVisibility(View.VISIBLE);
            selectedRegionView.setText(divisionName);
        } else {
            regionLayout.setVisibility(View.GONE);
        }

        regionContainer = (LinearLayout) rootView.findViewById(IdRes.region_container);

        regionList = (EasyRecyclerView) rootView.findViewById(IdRes.region_recy);
        regionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(ColorRes.common_line, 0, 0, 0);
        regionList.addItemDecoration(divider);
        regionAdapter = new RegionAdapter(getActivity());

        // The sticky header decoration takes its groups from the adapter's IndexedPayload items,
        // which carry a group index.
        com.jude.easyrecyclerview.decoration.StickyHeaderDecoration headerAndFooterDecoration = new com.jude.easyrecyclerview.decoration.StickyHeaderDecoration(regionAdapter);
        regionList.setAdapter(regionAdapter);
        regionList.addItemDecoration(headerAndFooterDecoration);
        regionAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                com.socks.library.KLog.e("发送选择赛区--------");
                // Storing 0 makes the next screen open rebuild the breadcrumb from its own
                // divisionId instead of restoring the saved chain.
                new PreferenceHelper(getActivity(), "spName").putInt("selectDivisionType", 0);
                IndexedPayload indexedPayload = regionAdapter.getItem(position);
                MatchDivisionBean division = (MatchDivisionBean) indexedPayload.payload;
                RxBus.getInstance().post(new MatchDivisionHolderT(division));
                com.socks.library.KLog.e();
                _mActivity.finish();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created after the view exists, wrapping the list. Retry runs loadDivisions again.
        loadingLayout = LoadAndRetryManager.create(regionList, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                bindRetry(view);
            }
        });
    }

    @Override
    protected void initDataBind() {
        loadDivisions();
    }

    public void bindRetry(View view) {
        view.findViewById(IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDivisions();
            }
        });
    }

    /**
     * 获取赛区列表数据
     */
    private void loadDivisions() {
        loadingLayout.showLoading();
        HttpManager.getInstance().getLoggedService()
                .loadMatchDivisions(HttpParams.getCommonParams(), matchGroupId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<MatchDivisionBean>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new ErrorSubscriber<ApiModel<List<MatchDivisionBean>>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        loadingLayout.showRetry();
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<MatchDivisionBean>> model) {
                        // On a null or empty reply, divisionList and the breadcrumb keep their
                        // previous contents.
                        if (model.getData() == null || model.getData().size() == 0) {
                            loadingLayout.showEmpty();
                            return;
                        }

                        divisionList = model.getData();
                        // The chain is rebuilt first, and it needs divisionList to have been
                        // replaced by the new data.
                        restoreSelectedDivisions();
                        showDivisions(model.getData());
                    }
                });
    }

    /**
     * 获取全部父赛区
     */
    private void addParentDivisions(String excludeDivisionId) {
        // The parent of X is the division whose nextDivisionId equals X. Each parent found is put
        // at the front and the search repeats from it, taking only the first match. With A.next=B
        // and B.next=C, calling with C gives [B] and then [A, B]. The walk stops when nothing
        // points at the id.
        for (MatchDivisionBean item : divisionList) {
            if (item.getNextDivisionId().equals(excludeDivisionId)) {
                selectedDivisions.add(0, item);//每次取其父级,插入集合的最前面
                addParentDivisions(item.getDivisionId());//自我递归查找,再查找用以上排除的divisionId查找其父级
                break;
            }
        }
    }

    /**
     * 获取子赛区
     */
    private void addChildDivisions(String parentDivisionId) {
        // Follows nextDivisionId downward, appending each child found and recursing on it until a
        // division's nextDivisionId is "0". With A.next=B, B.next=C and C.next="0", calling with A
        // appends B and then C. If a child id is not in the list, nothing is appended and the next
        // recursion finds no match.
        for (MatchDivisionBean item : divisionList) {
            if (parentDivisionId.equals(item.getDivisionId())) {
                String nextDivisionId = item.getNextDivisionId();
                if (!nextDivisionId.equals("0")) {//0代表无子赛区
                    for (MatchDivisionBean childDivision : divisionList) {
                        if (childDivision.getDivisionId().equals(nextDivisionId)) {
                            selectedDivisions.add(childDivision);
                            break;
                        }
                    }
                    addChildDivisions(item.getNextDivisionId());
                    break;
                }
            }
        }
    }


    private void renderBreadcrumb() {
        // Clears the old labels first, so each call redraws the whole chain.
        regionContainer.removeAllViews();
        int selectedLen = selectedDivisions.size();
        for (int i = 0; i < selectedLen; i++) {
            final MatchDivisionBean division = selectedDivisions.get(i);
            TextView divisionView = new TextView(getActivity());
            String divisionName = division.getDivisionName();
            // Every label except the last gets a " >> " separator, so [A, B, C] reads "A >> B >>
            // C".
            if (i != selectedLen - 1) {
                divisionName += " >> ";
            }
            divisionView.setText(divisionName);
            // The current division is drawn in colour three, and every other link in nine_two.
            if (division.getDivisionId().equals(divisionId)) {
                divisionView.setTextColor(ContextCompat.getColor(getActivity(), ColorRes.three));
            } else {
                divisionView.setTextColor(ContextCompat.getColor(getActivity(), ColorRes.nine_two));
            }
            divisionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing 1 makes the next open restore this same saved chain, rather than
                    // rebuilding it around the division just picked.
                    new PreferenceHelper(getActivity(), "spName").putInt("selectDivisionType", 1);
                    MatchDivisionHolderT t = new MatchDivisionHolderT(division);
                    RxBus.getInstance().post(t);
                    _mActivity.finish();
                }
            });
            regionContainer.addView(divisionView);
        }
    }

    /**
     * 还原已选赛区结构
     */
    private void restoreSelectedDivisions() {
        // Clearing first stops a retry or reload from appending a second copy of the chain.
        if (selectedDivisions != null) selectedDivisions.clear();

        PreferenceHelper helper = new PreferenceHelper(getActivity(), "spName");
        int type = helper.getInt("selectDivisionType", 0);
        // When type is 1 but nothing is saved, no breadcrumb is drawn and the chain stays empty.
        if (type == 1) {
            String jsonStr = helper.getString("selectDivisionData", "");
            if (!jsonStr.equals("")) {
                // Gson replaces the list object with a new one built from the saved JSON.
                selectedDivisions = new Gson().fromJson(jsonStr, new TypeToken<List<MatchDivisionBean>>() {
                }.getType());
                renderBreadcrumb();
            }
        } else {
            // Ancestors are inserted at the front, then the current division and its descendants
            // are appended, which yields top-to-bottom order. With ancestors [A, B], current C and
            // no children, the chain is [A, B, C].
            addParentDivisions(divisionId);
            for (MatchDivisionBean item : divisionList) {
                if (item.getDivisionId().equals(divisionId)) {
                    selectedDivisions.add(item);
                }
            }
            addChildDivisions(divisionId);
            // Saved so that a later breadcrumb pick, which sets type 1, can restore exactly this
            // chain.
            helper.putString("selectDivisionData", new Gson().toJson(selectedDivisions));
            renderBreadcrumb();
        }
    }

    private void showDivisions(List<MatchDivisionBean> divisions) {
        // The first pass collects distinct catalog names in first-seen order, and a blank name
        // counts as "默认分组" (the default group). Catalogs ["East", "", "East", "West"] give the
        // groups East, default and West.
        int len = divisions.size();
        List<String> groupNames = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            String catalogName = divisions.get(i).getCatalogName();
            if (StringUtils.isEmpty(catalogName)) {
                catalogName = "默认分组";
            }
            if (!groupNames.contains(catalogName)) {
                groupNames.add(catalogName);
            }
        }

//        没有组要加一个组

        List<DivisionGroup> groups = new ArrayList<>();
        int groupLen = groupNames.size();
        for (int i = 0; i < groupLen; i++) {
            String groupName = groupNames.get(i);
            DivisionGroup group = new DivisionGroup();
            group.setName(groupName);

            for (int j = 0; j < len; j++) {
                String divisionCatalogName = divisions.get(j).getCatalogName();
                // The default group also takes every division whose catalog name is empty, so no
                // division is left out of a group.
                if (StringUtils.isEmpty(divisionCatalogName) && groupName.equals("默认分组")) {
                    group.getDivisions().add(divisions.get(j));
                } else if (groupName.equals(divisionCatalogName)) {
                    group.getDivisions().add(divisions.get(j));
                }
            }
            groups.add(group);
        }

        // Items are flattened group by group, each tagged with its group index. In the example
        // above the order becomes d0 and d2 at index 0, d1 at index 1, and d3 at index 2.
        List<IndexedPayload> categories = new ArrayList();
        for (int i = 0; i < groupLen; i++) {
            int childrenLen = groups.get(i).getDivisions().size();
            for (int j = 0; j < childrenLen; j++) {
                categories.add(new IndexedPayload(0, i, groups.get(i).getDivisions().get(j)));
            }

        }

        loadingLayout.showContent();
        regionAdapter.addAll(categories);
        regionAdapter.notifyDataSetChanged();


    }
}
