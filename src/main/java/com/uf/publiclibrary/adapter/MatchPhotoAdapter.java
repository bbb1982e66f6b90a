/*
 * Shows a mixed list of team photo albums and recommended ads, where getViewType maps
 * TeamPhotoBean to 0 and RecommendAdBean to 1, and OnCreateViewHolder builds the matching holder.
 * On an album row whose owner id equals the stored user id, the action icon opens a bottom sheet.
 * Its delete button asks the server to delete the album and removes the row only after success,
 * with the shared loading dialog covering the request. On an ad row, the action view opens a
 * similar sheet whose delete removes the ad locally and tells the hosting MatchPhotosFragment to
 * stop showing ads. The host fragment is shared by both holders: it supplies the fragment manager
 * for every sheet and must be a MatchPhotosFragment for ad removal to work.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.socks.library.KLog;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.ninegridview.NineGridViewLayout;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.match.MatchPhotosFragment;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;
import me.yokeyword.fragmentation.SupportFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchPhotoAdapter extends RecyclerArrayAdapter<Object> {
    /**
     * Host fragment whose fragment manager shows the bottom sheets; delete(int) casts it to
     * MatchPhotosFragment, so any other SupportFragment there would throw ClassCastException when
     * an ad is removed.
     */
    private SupportFragment root;
    /**
     * A single loading dialog serves every album row; it is shown when a server delete starts and
     * dismissed on both success and error.
     */
    private LoadingDialog mDialog;
    private SPUtil spUtil;
    private String mUserId;

    public MatchPhotoAdapter(Context context, SupportFragment root) {
        super(context);
        this.root = root;
        mDialog = new LoadingDialog(getContext());
        mDialog.setLoadingText("请等待...");
        spUtil = new SPUtil(context, "spName");
        // The user id is read once at construction, so a later change to the stored id is not seen
        // by an adapter that already exists.
        mUserId = spUtil.getString("userId", "");
    }


    @Override
    public int getViewType(int position) {
        // Type codes: TeamPhotoBean gives 0 and RecommendAdBean gives 1, so a list [album, ad,
        // album] yields 0, 1, 0; any other item class gives -1, which OnCreateViewHolder rejects.
        return getItem(position) instanceof TeamPhotoBean ? 0 : getItem(position) instanceof RecommendAdBean ? 1 : -1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new ViewHolder(parent);
                break;
            case 1:
                holder = new AdViewHolder(parent);
                break;
            default:
                // Reached only for items that are neither albums nor ads, i.e. view type -1.
                throw new InvalidParameterException();
        }
        return holder;
    }

    /**
     * Row for a recommended ad, drawn with its own item_photos_ad layout; it reuses the nine-grid
     * for the ad's main picture and adds an embedded web view.
     */
    class AdViewHolder extends BaseViewHolder<RecommendAdBean> {
        private TextView mItemTeamName;
        private ImageView mItemDo;
        private TextView mItemDes;
        private NineGridViewLayout mItemPhotos;
        private InsertWebView mAdWebview;
        private View item_do_view;
        private BottomDialog dialog;

        public AdViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_photos_ad);
            mItemTeamName = $(R.id.item_team_name);
            mItemDo = $(R.id.item_do);
            mItemDes = $(R.id.item_des);
            mItemPhotos = $(R.id.item_photos);
            mAdWebview = $(R.id.ad_webview);
            item_do_view = $(R.id.item_do_view);
        }

        @Override
        public void setData(final RecommendAdBean data) {
            super.setData(data);
            // Title and content are written only when non-empty; there is no else branch for
            // either.
            if (!StringUtils.isEmpty(data.getTitle())) mItemTeamName.setText(data.getTitle());
            if (!StringUtils.isEmpty(data.getContent())) mItemDes.setText(data.getContent());
            // The single main picture is wrapped in a one-element list so that the same nine-grid
            // that shows album photos can show it.
            if (!StringUtils.isEmpty(data.getMainPic())) {
                List<String> picList = new ArrayList<>();
                picList.add(data.getMainPic());
                mItemPhotos.setUrlList(picList);
            }
            // The web view is made visible and loaded only when a bottom URL exists, and it is
            // hidden otherwise so that a recycled row shows no earlier ad's page.
            if (!StringUtils.isEmpty(data.getBottomUrl())) {
                mAdWebview.setVisibility(View.VISIBLE);
                mAdWebview.loadUrl(data.getBottomUrl());
            } else {
                mAdWebview.setVisibility(View.GONE);
            }
            // The sheet is opened from item_do_view, a separate view in the ad layout, rather than
            // from the item_do icon.
            item_do_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.e("ItemDo");
                    // The sheet is built anew on each tap and kept in a field so that the inner
                    // button listeners can dismiss it.
                    dialog = BottomDialog.create(root.getFragmentManager())
                            .setLayoutRes(R.layout.popup_photo_ad)
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View view) {
                                    Button delete = (Button) view.findViewById(R.id.delete);
                                    Button cancel = (Button) view.findViewById(R.id.cancel);
                                    delete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // This resolves to the adapter's delete(int), which
                                            // removes the ad locally with no server call;
                                            // getDataPosition is read at tap time, so it reflects
                                            // the row's current place in the list.
                                            delete(getDataPosition());
                                        }
                                    });

                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setDimAmount(0.5f);
                    dialog.show();
                }
            });

        }
    }


    /**
     * Row for a team photo album; only the album's owner gets a delete action, which goes through
     * the server before the row is removed.
     */
    class ViewHolder extends BaseViewHolder<TeamPhotoBean> {
        private TextView itemTeamName;
        private ImageView itemDo;
        private TextView itemDate;
        private TextView itemDes;
        private NineGridViewLayout itemPhotos;
        private LinearLayout itemMatchView;
        private TextView itemMatchName;
        private ImageView itemIcon;
        private BottomDialog dialog;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_photos);
            itemTeamName = $(R.id.item_team_name);
            itemDo = $(R.id.item_do);
            itemDate = $(R.id.item_date);
            itemDes = $(R.id.item_des);
            itemPhotos = $(R.id.item_photos);
            itemMatchView = $(R.id.item_match_view);
            itemMatchName = $(R.id.item_match_name);
            itemIcon = $(R.id.icon);
            itemIcon.setImageResource(R.drawable.icon_team_logo);
        }

        /**
         * Deletes on the server first: the request runs on the io scheduler with the current token
         * and album id, and the result is delivered on the main thread, where the dialog is
         * dismissed before anything else.
         */
        private void delete(final int position, String id) {
            mDialog.show();
            RetrofitUtil.getInstance().getProxy()
                    .deleteTeamPhoto(UFToken.getToken(), id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel>() {
                        @Override
                        protected void onRxError(ApiException ex) {
                            mDialog.dismiss();
                            // On error the row stays in the list and the exception's display
                            // message is shown as a toast.
                            Toast.showShort(getContext(), ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel apiModel) {
                            mDialog.dismiss();
                            // The position is the one captured when delete was tapped; the row is
                            // removed only after the server has answered successfully.
                            MatchPhotoAdapter.this.remove(position);
                            Toast.showShort(getContext(), "删除成功");
                        }
                    });
        }

        @Override
        public void setData(final TeamPhotoBean data) {
            super.setData(data);
            if (!StringUtils.isEmpty(data.getNickname())) {
                itemTeamName.setText(data.getNickname());
            }

            if (!StringUtils.isEmpty(data.getCreateDate())) {
                itemDate.setText(TimeStampUtil.getDate_Time(data.getCreateDate()));
            }

            // Visibility is set in both branches so that a recycled holder hides a stale memo.
            if (!StringUtils.isEmpty(data.getAlbumMemo())) {
                itemDes.setVisibility(View.VISIBLE);
                itemDes.setText(data.getAlbumMemo());
            } else {
                itemDes.setVisibility(View.GONE);
            }

            // Photos are bound only when at least one URL exists; a null or empty list leaves the
            // grid as it was.
            if (data.getPhotoList() != null && data.getPhotoList().size() != 0) {
                itemPhotos.setUrlList(data.getPhotoList());
            }

            // The team row and its click target are shown only when the album names a team.
            if (!StringUtils.isEmpty(data.getTeamName())) {
                itemMatchView.setVisibility(View.VISIBLE);
                itemMatchName.setText(data.getTeamName());
            } else {
                itemMatchView.setVisibility(View.GONE);
            }

            itemMatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + data.getTeamId());
                }
            });

            // The icon is hidden first and shown again only for the owner, so a recycled holder
            // that last showed the user's own album does not keep the icon.
            itemDo.setVisibility(View.GONE);

            // The stored id is the receiver of equals, so a null user id on the bean compares as
            // not owned.
            if (mUserId.equals(data.getUserId())) {
                itemDo.setVisibility(View.VISIBLE);
                itemDo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog = BottomDialog.create(root.getFragmentManager())
                                .setLayoutRes(R.layout.popup_photo)
                                .setViewListener(new BottomDialog.ViewListener() {
                                    @Override
                                    public void bindView(View view) {
                                        Button delete = (Button) view.findViewById(R.id.delete);
                                        Button cancel = (Button) view.findViewById(R.id.cancel);
                                        delete.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                // Passes the album id, not the photo list, to the
                                                // server, together with the row position read at tap
                                                // time.
                                                delete(getDataPosition(), data.getAlbumId());
                                            }
                                        });

                                        cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setDimAmount(0.5f);
                        dialog.show();
                    }
                });
            }

        }
    }

    /**
     * Removes an ad row locally and turns off ad display on the host fragment; it is reached only
     * from the ad sheet's delete button.
     */
    private void delete(int position) {
        remove(position);
        ((MatchPhotosFragment) root).setShowAd(false);
    }
}
