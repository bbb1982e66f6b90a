/*
 * Lists the user's teams with a join button and runs the join flow through one shared
 * CountersignPopup. Tapping join on a team not yet joined records that row and shows the popup in
 * the hosting fragment's FragmentManager. Submitting dismisses the popup and asks the presenter to
 * join the recorded team with the text the popup returns; cancelling only dismisses it.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.popups.callback.AbstractStringCallback;
import com.uf.basiclibrary.popups.customview.CountersignPopup;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.contract.MyTeamContract;
import com.uf.publiclibrary.fragment.jointeam.JoinTeamFragment;

public class MyTeamAdapter extends RecyclerArrayAdapter<MyTeamBean> {
    private CountersignPopup popup;
    private MyTeamContract.Presenter callback;
    private JoinTeamFragment fragment;
    /**
     * Data position of the row whose join button opened the popup. The popup is shared, so this
     * single field tells the submit handler which team to join.
     */
    private int selectedPosition;

    public MyTeamAdapter(Context context, final JoinTeamFragment fragment, MyTeamContract.Presenter presenter) {
        super(context);
        this.fragment = fragment;
        this.callback = presenter;

        popup = new CountersignPopup();
        //弹窗取消事件
        popup.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        //弹窗提交事件
        popup.setOnSubmitListener(new AbstractStringCallback() {
            @Override
            public void onResult(String result) {
                popup.dismiss();
                // Looks up the team at submit time, so the list must still hold the same item at
                // selectedPosition between opening the popup and submitting.
                callback.joinTeam(getItem(selectedPosition).getTeamId(), result);
            }
        });

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTeamViewHolder(parent, 0);
    }

    class MyTeamViewHolder extends BaseViewHolder<MyTeamBean> {
        private ImageView icon = (ImageView) $(AppResources.IdRes.item_icon);
        private TextView title = (TextView) $(AppResources.IdRes.item_title);
        private TextView joinButton = (TextView) $(AppResources.IdRes.item_join);

        public MyTeamViewHolder(ViewGroup parent, int viewType) {
            super(parent, AppResources.LayoutIds.item_jointeam);
        }

        @Override
        public void setData(MyTeamBean data) {
            super.setData(data);
            if (!StringUtils.isEmpty(data.getTeamName())) {
                title.setText(data.getTeamName());
            }
            Glide.with(getContext()).load(data.getTeamPic()).asBitmap()
                    .transform(new CircleCropTransformation(getContext()))
                    .placeholder(AppResources.DrawableRes.default_icon)
                    .into(icon);
            // A flag of 1 marks a team already joined: the button is disabled so it no longer
            // responds to taps, and it is drawn as plain text. Any other flag shows the active
            // join button.
            if (StringUtils.toInteger(data.getFlag()) == 1) {
                joinButton.setText("已加入");
                joinButton.setEnabled(false);
                joinButton.setBackgroundColor(Color.TRANSPARENT);
                joinButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.nine_two));
            } else {
                joinButton.setText("加入球队");
                joinButton.setEnabled(true);
                joinButton.setBackgroundResource(AppResources.DrawableRes.join_team_bg);
                joinButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));

                // The listener is attached on every bind of an unjoined row, replacing the one
                // left by the previous item when the holder is recycled.
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = getDataPosition();
                        popup.show(fragment.getFragmentManager());

                    }
                });
            }
        }
    }
}
