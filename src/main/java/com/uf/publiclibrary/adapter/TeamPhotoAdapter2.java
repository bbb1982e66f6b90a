/*
 * Shows a team's photo albums as a feed: poster nickname, date, memo, a nine-grid of photos and an
 * optional match label. The adapter reads the current user's id from preferences once, at
 * construction. Rows whose album has that user id show an action icon that opens a bottom dialog.
 * Confirming there calls the deleteTeamAlbum API on an io thread and removes the row when it
 * succeeds. One LoadingDialog covers the request, and the fragment passed in supplies the fragment
 * manager for the dialog.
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
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.ninegridview.NineGridViewLayout;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.publiclibrary.R;

import me.shaohui.bottomdialog.BottomDialog;
import me.yokeyword.fragmentation.SupportFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamPhotoAdapter2 extends RecyclerArrayAdapter<TeamPhotoBean> {

    private View headerView;

    private SupportFragment fragment;

    /**
     * Shared by all rows: shown when a delete starts and dismissed on success or on an API error.
     */
    private LoadingDialog loadingDialog;

    private PreferenceHelper prefs;
    private String userId;//当前用户id

    public TeamPhotoAdapter2(Context context, View headerView, SupportFragment fragment) {
        super(context);
        this.headerView = headerView;

        this.fragment = fragment;

        loadingDialog = new LoadingDialog(getContext());
        // The text reads "please wait" and is set once for every later request.
        loadingDialog.setLoadingText("请等待...");

        prefs = new PreferenceHelper(context, "spName");
        // Read once here, so a change to the stored id later does not reach this adapter.
        userId = prefs.getString("userId", "");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamPhotoViewHolder(parent, 0);
    }


    class TeamPhotoViewHolder extends BaseViewHolder<TeamPhotoBean> {


        private TextView teamNameView;
        private ImageView actionIcon;
        private TextView dateView;
        private TextView descView;
        private NineGridViewLayout photosLayout;

        private LinearLayout matchLayout;
        private TextView matchNameView;

        private ImageView gameIcon;

        private BottomDialog popup;


        public TeamPhotoViewHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_photos);


            teamNameView = (TextView) $(R.id.item_team_name);

            actionIcon = (ImageView) $(R.id.item_do);

            dateView = (TextView) $(R.id.item_date);
            descView = (TextView) $(R.id.item_des);

            photosLayout = (NineGridViewLayout) $(R.id.item_photos);

            matchLayout = (LinearLayout) $(R.id.item_match_view);
            matchNameView = (TextView) $(R.id.item_match_name);

            gameIcon = (ImageView) $(R.id.icon);
            // Set once at creation, since every row uses the same match icon.
            gameIcon.setImageResource(R.drawable.photo_icon_game);
        }

        @Override
        public void setData(TeamPhotoBean data) {
            super.setData(data);

            if (!StringUtils.isEmpty(data.getNickname())) {
                teamNameView.setText(data.getNickname());
            }

            if (!StringUtils.isEmpty(data.getCreateDate())) {
                dateView.setText(DateUtils.formatDate(data.getCreateDate()));
            }

            // The memo line is hidden when there is no memo, so the row closes up.
            if (!StringUtils.isEmpty(data.getAlbumMemo())) {
                descView.setText(data.getAlbumMemo());
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }


            // An empty photo list hides the grid.
            if (data.getPhotoList() == null || data.getPhotoList().size() == 0) {
                // Hidden when the list is null or empty; otherwise the grid gets the photo list as
                // its URL list.
                photosLayout.setVisibility(View.GONE);
            } else {
                photosLayout.setVisibility(View.VISIBLE);
                photosLayout.setUrlList(data.getPhotoList());
            }


            // The match label shows only when the album has a match name.
            if (!StringUtils.isEmpty(data.getMatchName())) {
                //赛事提点

                matchLayout.setVisibility(View.VISIBLE);
                matchNameView.setText(data.getMatchName());


            } else {
                matchLayout.setVisibility(View.GONE);
            }

            matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Query values go in unencoded, so a name with & or = changes the link.
                    Routers.open(getContext(), "uf://matchtopics?matchGroupId=" + data.getMatchGroupId() + "&teamId=" + data.getTeamId() + "&teamName=" + data.getTeamName());
                }
            });

            //删除按钮
            if (userId.equals(data.getUserId())) {
                // Only rows whose user id equals the stored one get the icon and its listener;
                // other rows hide the icon in the else branch.
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built with the parent fragment's FragmentManager, so the fragment given
                        // to the adapter must sit inside a parent fragment. The dialog is kept in
                        // the holder field so the button listeners below can dismiss it.
                        popup = BottomDialog.create(fragment.getParentFragment().getFragmentManager())
                                .setLayoutRes(R.layout.popup_photo)
                                .setViewListener(new BottomDialog.ViewListener() {
                                    @Override
                                    public void bindView(View view) {
                                        Button deleteBtn = (Button) view.findViewById(R.id.delete);
                                        Button cancelBtn = (Button) view.findViewById(R.id.cancel);
                                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog closes before the request starts.
                                                // getDataPosition is read at tap time, so it gives
                                                // the row's current index.
                                                popup.dismiss();

                                                deletePhoto(getDataPosition());
                                            }
                                        });
                                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                popup.dismiss();
                                            }
                                        });
                                    }
                                }).setDimAmount(0.5f);
                        popup.show();

                    }
                });
            } else {
                actionIcon.setVisibility(View.GONE);
            }


        }

        /**
         * 删除球队相册
         */
        private void deletePhoto(int position) {

            // Covers the screen while the request runs; each of the two result paths below
            // dismisses it.
            loadingDialog.show();

            // The album id is read from the adapter's item at the given position. The call runs on
            // the io scheduler and delivers results on the main thread, so the toast and list
            // changes below may touch views.
            HttpManager.getInstance().getLoggedService()
                    .deleteTeamAlbum(HttpParams.create(), TeamPhotoAdapter2.this.getItem(position).getAlbumId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // Treats the response as an ApiModel and hands it to the success path.
                            onDeleteSuccess((ApiModel) o);
                        }

                        @Override
                        protected void onApiError(ApiException e) {
                            // Shows the error's display message, and the album stays in the list.
                            ToastUtils.show(TeamPhotoViewHolder.this.getContext(), e.getDisplayMessage());
                            loadingDialog.dismiss();
                        }

                        // A plain method of this subscriber, called only from onNext.
                        public void onDeleteSuccess(ApiModel result) {
                            loadingDialog.dismiss();
                            ToastUtils.show(TeamPhotoViewHolder.this.getContext(), "删除成功");

                            // Drops the item at the position captured when delete was tapped,
                            // through the adapter's own list.
                            TeamPhotoAdapter2.this.remove(position);

                        }
                    });
        }
    }
}
