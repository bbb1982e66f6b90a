/*
 * Lists the venues a team can use for a match in one division, official venues first and then the
 * team's own sites; tapping a row opens LocationDetailFragment in the matching mode. onViewCreated
 * wraps the list in a loading and retry layout and calls loadVenues. loadVenues fetches both
 * lists, fetches ads for every official venue id joined by commas, and gives each official venue
 * one random ad picture before showVenues fills the adapter on the main thread. Sites added
 * elsewhere arrive as TeamSitesHolder events on RxBus and are appended while the view exists. The
 * floating button opens the map route for adding a venue.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.TeamSitesHolder;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.VenueAdBean;
import com.uf.beanlibrary.match.AboutWarVenueBean;
import com.uf.beanlibrary.match.OfficialVenuesBean;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.VenueAdapter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class LocationSelectedFragment extends SwipeBackBaseFragment {
    private ImageView backIcon;
    private FloatingActionButton addVenueButton;
    /**
     * matchLogo is only set when showVenues runs, so a row tapped before loading ends passes null.
     */
    private String divisionId, teamId, teamLogo, matchLogo;
    private EasyRecyclerView venueList;
    private LoadAndRetryManager loadingLayout;
    private VenueAdapter adapter;
    /**
     * Set inside the flatMap step on the io thread, then read by the map step and by onApiError,
     * which falls back to it when only the ad request failed.
     */
    private AboutWarVenueBean warVenue;
    /**
     * picLists and venueIds run in parallel: the picture list at index i belongs to the venue id
     * at index i, and randomAdPic relies on that.
     */
    private List<List<String>> picLists;
    private List<String> venueIds;

    public static LocationSelectedFragment newInstance(Bundle bundle) {
        LocationSelectedFragment fragment = new LocationSelectedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        divisionId = getArguments().getString("divisionId");
        teamId = getArguments().getString("teamId");
        teamLogo = getArguments().getString("teamLogo");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_locationselected;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_back);
        addVenueButton = (FloatingActionButton) rootView.findViewById(R.id.btn_add_venu);
        venueList = (EasyRecyclerView) rootView.findViewById(R.id.optionalRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        venueList.setLayoutManager(layoutManager);
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDivider = new com.jude.easyrecyclerview.decoration.DividerDecoration(ContextCompat.getColor(getActivity(), R.color.common_line),0,0,0);
        venueList.addItemDecoration(itemDivider);
        adapter = new VenueAdapter(getContext());
        venueList.setAdapter(adapter);
        adapter.setTeamIconUrl(teamLogo);
        // The item's class chooses the mode: an OfficialVenuesBean opens type 1 with matchLogo, a
        // TeamSitesBean opens type 2 with teamLogo, and any other item does nothing.
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Object item = adapter.getItem(position);
                if (item instanceof OfficialVenuesBean) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putSerializable("data", (OfficialVenuesBean) adapter.getItem(position));
                    bundle.putString("divisionId", divisionId);
                    bundle.putString("matchLogo", matchLogo);
                    start(LocationDetailFragment.newInstance(bundle));
                } else if (item instanceof TeamSitesBean) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putSerializable("data", (TeamSitesBean) adapter.getItem(position));
                    bundle.putString("divisionId", divisionId);
                    bundle.putString("teamLogo", teamLogo);
                    start(LocationDetailFragment.newInstance(bundle));
                }
            }
        });
        addVenueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // divisionId and teamId are put into the router URL as they are, without encoding.
                Routers.open(getActivity(), "uf://map?divisionId=" + divisionId + "&teamId=" + teamId);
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
        // The retry view's button is bound in bindRetry so that a tap runs loadVenues again.
        loadingLayout = LoadAndRetryManager.generate(venueList, new OnRetryListener() {
            @Override
            public void bindView(View rootView) {
                bindRetry(rootView);
            }
        });
        loadVenues();
    }

    public void bindRetry(View view) {
        view.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVenues();
            }
        });
    }

    /**
     * Shows loading, then chains the venue request into the ad request and then into picture
     * assignment; subscribed on io and observed on the main thread.
     */
    private void loadVenues() {
        loadingLayout.showLoading();
        HttpManager.getInstance().getLoggedService().loadAboutVenues(HttpParams.getParams(), divisionId, teamId).flatMap(new Func1<ApiModel<AboutWarVenueBean>, Observable<ApiModel<VenueAdBean>>>() {
            @Override
            public Observable<ApiModel<VenueAdBean>> call(ApiModel<AboutWarVenueBean> aboutWarVenueBean) {
                // For official venue ids 11, 12 and 13 the loop builds "11,12,13": every entry but
                // the last gets a trailing comma.
                String venueStrIds = "";
                if (aboutWarVenueBean != null) {
                    warVenue = aboutWarVenueBean.getData();
                    StringBuffer venueIds = new StringBuffer();
                    if (warVenue.getOfficialVenues() == null || warVenue.getOfficialVenues().size() <= 0) {
                        // With no official venues there is nothing to fetch ads for, so an empty
                        // ApiModel is passed on to the map step instead of making the ad request.
                        return Observable.just(new ApiModel<VenueAdBean>());
                    } else {
                        for (int i = 0; i < warVenue.getOfficialVenues().size(); i++) {
                            OfficialVenuesBean venuesBean = warVenue.getOfficialVenues().get(i);
                            if (i < warVenue.getOfficialVenues().size() - 1) {
                                venueIds.append(venuesBean.getVenueId() + ",");
                            } else {
                                venueIds.append(venuesBean.getVenueId());
                            }
                        }
                        venueStrIds = venueIds.toString();
                    }
                }
                return HttpManager.getInstance().getLoggedService().loadVenueAd(venueStrIds);
            }
        }).map(new Func1<ApiModel<VenueAdBean>, AboutWarVenueBean>() {
            @Override
            public AboutWarVenueBean call(ApiModel<VenueAdBean> venueAdBean) {
                // Each list is replaced only when the response holds a non-empty one, so values
                // from an earlier load survive a response without pictures.
                if (venueAdBean.getData() != null && venueAdBean.getData().getPicList().size() > 0) {
                    picLists = venueAdBean.getData().getPicList();
                }
                if (venueAdBean.getData() != null && venueAdBean.getData().getVenueIdList().size() > 0) {
                    venueIds = venueAdBean.getData().getVenueIdList();
                }
                // Every non-null official venue gets one picture from randomAdPic, or an empty
                // string when it has no ads.
                if (warVenue.getOfficialVenues() != null && warVenue.getOfficialVenues().size() > 0) {
                    for (OfficialVenuesBean officialVenuesBean : warVenue.getOfficialVenues()) {
                        if (officialVenuesBean != null) {
                            officialVenuesBean.setPicAd(randomAdPic(officialVenuesBean.getVenueId()));
                        }
                    }
                }
                return warVenue;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                new ErrorSubscriber<AboutWarVenueBean>() {

                    @Override
                    public void onNext(AboutWarVenueBean warVenues) {
                        showVenues(warVenues);
                    }

                    // If the venue request worked but the ad step failed, warVenue is already set
                    // and the venues are shown without pictures; otherwise the error view and the
                    // server's message appear.
                    @Override
                    protected void onApiError(ApiException e) {
                        if (warVenue != null) {
                            showVenues(warVenue);
                        }else
                        {
                            loadingLayout.showError();
                            ToastUtils.show(getActivity(), e.getDisplayMessage());
                        }
                    }
                });
    }

    /**
     * Official venues are added first and team sites after them, without clearing earlier rows;
     * the empty state is shown only when both lists are null or empty.
     */
    private void showVenues(AboutWarVenueBean warVenues) {
        matchLogo = warVenues.getMatchLogo();
        List<OfficialVenuesBean> officials = warVenues.getOfficialVenues();
        List<TeamSitesBean> optionals = warVenues.getTeamSites();
        if (officials != null && officials.size() > 0) {
            // The official icon URL is set before the rows are added so they bind with it.
            adapter.setOfficialIconUrl(matchLogo);
            adapter.addAll(officials);
            loadingLayout.showContent();
        }
        if (optionals != null && optionals.size() > 0) {
            adapter.addAll(optionals);
            loadingLayout.showContent();
        }
        if ((officials == null || officials.size() <= 0) && (optionals == null || optionals.size() <= 0)) {
            loadingLayout.showEmpty();
        }
    }

    @Override
    protected void initDataBind() {
        // The subscription ends at DESTROY_VIEW, so events that arrive after the view is gone do
        // not reach the adapter.
        RxBus.getInstance().observeEvent(TeamSitesHolder.class).compose(this.<TeamSitesHolder>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new EventSubscriber<TeamSitesHolder>() {
            @Override
            protected void onEvent(TeamSitesHolder teamSitesStored) {
                // The new site goes to the end of the list and the content state replaces any
                // empty state.
                adapter.add(teamSitesStored.getTeamSites());
                loadingLayout.showContent();
            }
        });
    }

    /**
     * Returns an empty string when there is no id list or the venue id is empty or not in it.
     * Otherwise it picks a uniform index in the matching picture list: with 3 pictures and
     * Math.random() at 0.7, 0.7 * 3 = 2.1 truncates to index 2.
     */
    private String randomAdPic(String venueId) {
        String randomUrl = "";
        if (venueIds == null || venueIds.size() <= 0) return randomUrl;
        if (!TextUtils.isEmpty(venueId) && venueIds.indexOf(venueId) != -1) {
            List<String> listPics = picLists.get(venueIds.indexOf(venueId));
            int random = (int) (Math.random() * listPics.size());
            if (listPics != null && listPics.size() > 0) {
                randomUrl = listPics.get(random);
            }
        }

        return randomUrl;
    }


}
