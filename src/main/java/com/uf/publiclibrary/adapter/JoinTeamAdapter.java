/*
 * Shows teams the user can join, each row with a circular team picture, the name and a join
 * button. Teams whose flag reads 1 get a disabled "已加入" label. Others get an active button that
 * records the row's data position and opens the single UFCounterSignSelectedView dialog built in
 * the constructor. On submit the dialog closes and the presenter's joinTeam is called with the
 * team id at the recorded position and the value chosen in the dialog. currentPosition is the only
 * link between the tap and the submit, so it must still point at the same team when the user
 * confirms.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.popups.customview.UFCounterSignSelectedView;
import com.uf.basiclibrary.popups.listeners.UFOnSelectedItemListener;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.contract.IJoinTeamContract;
import com.uf.publiclibrary.fragment.jointeam.JoinTeamFragment;

/**
 * 加入球队adapter
 */

public class JoinTeamAdapter extends RecyclerArrayAdapter<MyTeamBean> {

    /**
     * Receives the join request; the adapter only forwards the team id and the dialog's selected
     * value.
     */
    private IJoinTeamContract.Presenter mPresenter;
    /**
     * Supplies the FragmentManager the dialog is shown with.
     */
    private JoinTeamFragment mFragment;
    private UFCounterSignSelectedView selectedView;//弹框View
    private int currentPosition;//加入按钮当前的位置
    /**
     * One dialog instance serves every row. Its listeners are wired once here, and the submit
     * listener reads currentPosition at the moment of confirmation.
     */
    public JoinTeamAdapter(Context context, JoinTeamFragment fragment, IJoinTeamContract.Presenter presenter) {
        super(context);
        mFragment = fragment;
        mPresenter = presenter;
        selectedView = new UFCounterSignSelectedView();//封装的弹框
        selectedView.setCancelListener(new View.OnClickListener() {//取消，直接关闭弹框
            @Override
            public void onClick(View v) {
                selectedView.dismiss();
            }
        });
        selectedView.setOnSubmitListener(new UFOnSelectedItemListener() {//点击确定的回调
            @Override
            public void onSelected(String selected) {
                selectedView.dismiss();
                // getItem indexes data without headers, matching the getDataPosition value stored
                // by the row's click handler.
                mPresenter.joinTeam(getItem(currentPosition).getTeamId(),selected);//加入球队，通知请求接口
            }
        });

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The 0 is ignored; ViewHolder always inflates item_jointeam.
        ViewHolder myViewHolder = new ViewHolder(parent, 0);
        return myViewHolder;
    }

    /**
     * 加入球队按钮
     */
    class ViewHolder extends BaseViewHolder<MyTeamBean> {

        private ImageView item_icon;
        private TextView item_title;
        private TextView item_join;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_jointeam);
            item_icon = $(R.id.item_icon);
            item_title = $(R.id.item_title);
            item_join = $(R.id.item_join);
        }

        @Override
        public void setData(MyTeamBean data) {
            super.setData(data);
            // A null or empty name skips setText, so the title keeps whatever text the view
            // already shows.
            if(!StringUtils.isEmpty(data.getTeamName())){
                item_title.setText(data.getTeamName());
            }
            Glide.with(getContext()).load(data.getTeamPic())
                    .asBitmap()//当图片为gif是，停止播放
                    .transform(new CircleTransform(getContext()))
                    .placeholder(R.drawable.default_icon)
                    .into(item_icon);

            // The already-joined branch compares StringUtils.toInt(flag) with 1 (a null flag reads
            // as 0).
            if(StringUtils.toInt(data.getFlag())==1){//已加入球队
                item_join.setText("已加入");
                // Disabling the view also keeps a click listener set by an earlier binding of this
                // recycled view from firing, since this branch never clears it.
                item_join.setEnabled(false);
                item_join.setBackgroundColor(Color.TRANSPARENT);
                item_join.setTextColor(ContextCompat.getColor(getContext(),R.color.nine_two));
            }else{//没有加入该球队
                item_join.setText("加入球队");
                item_join.setEnabled(true);
                item_join.setBackgroundResource(R.drawable.join_team_bg);
                item_join.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                item_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击加入了球队
                        // getDataPosition counts only data items, not header views, so it can be
                        // passed straight to getItem on submit.
                        currentPosition = getDataPosition();//表示当前拿的是组织的第几个
                        // The dialog returns its choice through the submit listener set in the
                        // constructor.
                        selectedView.show(mFragment.getFragmentManager());
                    }
                });
            }
        }
    }
}
