/*
 * Drives a team album list that mixes photo posts and a recommended ad in one RecyclerArrayAdapter
 * of plain Objects. getViewType maps each item's runtime class to a view type, and
 * OnCreateViewHolder builds the matching holder: TeamPhotoViewHolder for TeamPhotoBean posts and
 * RecommendAdViewHolder for RecommendAdBean ads. When a post's user id matches the one cached at
 * construction, the owner gets a popup whose delete button calls deleteTeamAlbum behind the shared
 * loading dialog and removes the row on success. Deleting the ad is local only: the row is removed
 * and the hosting TeamPhotoFragment is told to stop showing the ad.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.ninegridview.NineGridViewLayout;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.match.TeamPhotoFragment;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.team.TeamPhotoBean;

import me.popup.window.VerticalPopupWindow;
import me.yokeyword.fragmentation.SupportFragment;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class TeamPhotoAdapter extends RecyclerArrayAdapter<Object> {

    private SupportFragment fragment;
    private LoadingDialog loadingDialog;
    private PreferenceHelper spUtil;
    private String userId;

    /**
     * One loading dialog is created per adapter and shared by every photo holder's delete request,
     * and the stored user id is read once here for the ownership checks.
     */
    public TeamPhotoAdapter(Context context, SupportFragment fragment) {
        super(context);
        this.fragment = fragment;
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setLoadingText("请等待...");
        spUtil = new PreferenceHelper(context, "spName");
        userId = spUtil.getString("userId", "");
    }

    class TeamPhotoViewHolder extends BaseViewHolder<TeamPhotoBean> {

        private TextView teamNameView = $(R.id.item_team_name);
        private ImageView doView = $(R.id.item_do);
        private TextView dateView = $(R.id.item_date);
        private TextView desView = $(R.id.item_des);
        private NineGridViewLayout photosView = $(R.id.item_photos);
        private LinearLayout matchView = $(R.id.item_match_view);
        private TextView matchNameView = $(R.id.item_match_name);
        private ImageView logoView = $(R.id.icon);
        /**
         * The popup is kept in a field so that the button listeners set up inside it can dismiss
         * it. Those listeners only run after popup.show(), by which time the field has been
         * assigned.
         */
        private VerticalPopupWindow popup;

        public TeamPhotoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_photos);
            logoView.setImageResource(R.drawable.icon_team_logo);
        }

        /**
         * Shows the loading dialog before the request, and both the success callback and the
         * API-error callback dismiss it. The server call runs on an io thread, and results arrive
         * on the main thread, where remove(position) can update the list.
         */
        private void deletePhoto(final int position, String albumId) {
            loadingDialog.show();
            HttpManager.getInstance()
                    .getLoggedService()
                    .deleteTeamAlbum(HttpParams.getCommonParams(), albumId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleSuccess((ApiModel) o);
                        }

                        @Override
                        protected void onApiError(ApiException e) {
                            loadingDialog.dismiss();
                            ToastUtils.show(getContext(), e.getDisplayMessage());
                        }

                        public void handleSuccess(ApiModel apiResult) {
                            loadingDialog.dismiss();
                            // position is the data position read when the delete button was
                            // tapped, and the row is removed only after the server confirms the
                            // deletion.
                            remove(position);
                            ToastUtils.show(getContext(), "删除成功");
                        }
                    });
        }

        @Override
        public void setData(final TeamPhotoBean bean) {
            super.setData(bean);
            if (!StringUtils.isEmpty(bean.getNickname())) {
                teamNameView.setText(bean.getNickname());
            }
            if (!StringUtils.isEmpty(bean.getCreateDate())) {
                dateView.setText(DateUtils.formatCreateDate(bean.getCreateDate()));
            }
            // The memo's and the team strip's visibility are set in both branches, so recycled
            // rows reflect the new bean.
            if(!StringUtils.isEmpty(bean.getAlbumMemo())){
                desView.setVisibility(View.VISIBLE);
                desView.setText(bean.getAlbumMemo());
            }else {
                desView.setVisibility(View.GONE);
            }
            if (bean.getPhotoList() != null && bean.getPhotoList().size() != 0) {
                photosView.setUrlList(bean.getPhotoList());
            }
            if (!StringUtils.isEmpty(bean.getTeamName())) {
                matchView.setVisibility(View.VISIBLE);
                matchNameView.setText(bean.getTeamName());
            } else {
                matchView.setVisibility(View.GONE);
            }
            matchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getTeamId());
                }
            });
            // The action icon is first hidden and shown again only when the cached user id equals
            // the post's user id. This way a recycled row never keeps an owner icon on someone
            // else's post.
            doView.setVisibility(View.GONE);
            if (userId.equals(bean.getUserId())) {
                doView.setVisibility(View.VISIBLE);
                doView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo menu is hosted on the parent fragment's fragment manager, so
                        // the fragment given to the constructor needs a parent fragment when this
                        // is tapped.
                        popup = VerticalPopupWindow.make(fragment.getParentFragment().getFragmentManager())
                                .with(R.layout.popup_photo)
                                .viewHolder(new VerticalPopupWindow.ViewHolder() {
                                    @Override
                                    public void setUpView(View view) {
                                        Button deletePhotoButton = (Button) view.findViewById(R.id.delete);
                                        Button cancelButton = (Button) view.findViewById(R.id.cancel);
                                        deletePhotoButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                popup.dismiss();
                                                // getDataPosition() is read at click time so the row's
                                                // current position is used, not the one from binding.
                                                deletePhoto(getDataPosition(), bean.getAlbumId());
                                            }
                                        });
                                        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                popup.dismiss();
                                            }
                                        });
                                    }
                                })
                                .h_margin(0.1f);
                        popup.show();
                    }
                });
            }
        }
    }

    /**
     * Reuses the photo row's view ids on the item_photos_ad layout. The title goes into the team
     * name view, and the single main picture is wrapped in a one-element list for the nine-grid.
     */
    class RecommendAdViewHolder extends BaseViewHolder<RecommendAdBean> {

        private TextView titleView = $(R.id.item_team_name);
        private ImageView doView = $(R.id.item_do);
        private TextView desView = $(R.id.item_des);
        private NineGridViewLayout photosView = $(R.id.item_photos);
        private InsertWebView webView = $(R.id.ad_webview);
        private View doLayout = $(R.id.item_do_view);
        private VerticalPopupWindow popup;

        public RecommendAdViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_photos_ad);
        }

        @Override
        public void setData(final RecommendAdBean bean) {
            super.setData(bean);
            if (!StringUtils.isEmpty(bean.getTitle())) {
                titleView.setText(bean.getTitle());
            }
            if (!StringUtils.isEmpty(bean.getContent())) {
                desView.setText(bean.getContent());
            }
            if (!StringUtils.isEmpty(bean.getMainPic())) {
                List<String> list = new ArrayList<>();
                list.add(bean.getMainPic());
                photosView.setUrlList(list);
            }
            // The bottom web banner is made visible and loaded only when a bottom URL is present;
            // otherwise it is hidden.
            if (!StringUtils.isEmpty(bean.getBottomUrl())) {
                webView.setVisibility(View.VISIBLE);
                webView.loadBanner(bean.getBottomUrl());
            } else {
                webView.setVisibility(View.GONE);
            }

            doLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.d("ItemDo");
                    // Unlike the photo menu, the ad menu uses the fragment's own fragment manager,
                    // and it is offered to every user with no ownership check.
                    popup = VerticalPopupWindow.make(fragment.getFragmentManager())
                            .with(R.layout.popup_photo_ad)
                            .viewHolder(new VerticalPopupWindow.ViewHolder() {
                                @Override
                                public void setUpView(View view) {
                                    Button deletePhotoButton = (Button) view.findViewById(R.id.delete);
                                    Button cancelButton = (Button) view.findViewById(R.id.cancel);
                                    deletePhotoButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            popup.dismiss();
                                            // Removing the ad needs no server call:
                                            // removeItemAndRefresh drops the row locally at the
                                            // position read when the button was tapped.
                                            removeItemAndRefresh(getDataPosition());
                                        }
                                    });
                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popup.dismiss();
                                        }
                                    });
                                }
                            })
                            .h_margin(0.5f);
                    popup.show();
                }
            });
        }
    }

    /**
     * Removes the row first and then calls setShowAd(false). The cast requires the fragment given
     * to the constructor to be a TeamPhotoFragment.
     */
    private void removeItemAndRefresh(int position) {
        remove(position);
        ((TeamPhotoFragment) fragment).setShowAd(false);
    }

    @Override
    public int getViewType(int position) {
        // Type 0 is a photo post and type 1 is the ad. Any other item class yields -1, which
        // OnCreateViewHolder rejects with InvalidParameterException.
        if (getItem(position) instanceof TeamPhotoBean) {
            return 0;
        } else if (getItem(position) instanceof RecommendAdBean) {
            return 1;
        }
        return -1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Each known view type maps to exactly one holder class, and the default case throws, so a
        // null holder is never returned.
        switch (viewType) {
            case 0:
                holder = new TeamPhotoViewHolder(parent);
                break;
            case 1:
                holder = new RecommendAdViewHolder(parent);
                break;
            default:
                throw new InvalidParameterException();
        }
        return holder;
    }
}
