/*
 * Supplies pages for an auto-looping RollPagerView banner from a list of video records. addList
 * swaps in a new non-empty list and getRealCount reports its size. getView inflates a fresh
 * viewpager_item page for a given real index and fills in the cover, team icon and hot count.
 */
package com.uf.videolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.videolibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerLoopAdapter extends LoopPagerAdapter {

    private Context mContext;

    /**
     * Owned by the adapter: addList copies entries into it rather than keeping the caller's list.
     */
    private List<VideoDetailBean> beanList;

    public ViewPagerLoopAdapter(Context mContext, RollPagerView viewPager) {
        super(viewPager);
        this.mContext = mContext;
        beanList = new ArrayList<>();
    }

    /**
     * A null or empty argument is ignored, so the banner keeps its current items; any other list
     * fully replaces them.
     */
    public void addList(List<VideoDetailBean> beanList){
        if (beanList != null && beanList.size() > 0) {
            this.beanList.clear();
            this.beanList.addAll(beanList);
        }
    }

    @Override
    public int getRealCount() {
        return beanList.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // position is used directly as an index, so it must lie between 0 and getRealCount() - 1.
        VideoDetailBean bean = beanList.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item, null);
        RoundedImageView picImg = (RoundedImageView) view.findViewById(R.id.viewpager_pic);
        ImageView teamIcon = (ImageView) view.findViewById(R.id.user_icon);
        TextView textView = (TextView) view.findViewById(R.id.heat_number);
        Glide.with(mContext)
                .load(bean.getPicUrl())
                .placeholder(R.drawable.default_w_img)
                .into(picImg);
        Glide.with(mContext)
                .load(bean.getTeamPic())
                .transform(new CircleTransform(mContext))
                .placeholder(R.drawable.default_icon)
                .into(teamIcon);
        textView.setText(bean.getHotCount());
        return view;
    }
}
