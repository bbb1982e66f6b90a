/*
 * Renders a sectioned match list. Header rows show the entity's header text. Item rows show the
 * formatted event time, both team badges and names, and, depending on the mode fixed at
 * construction, either hidden scores or scores coloured by the winner. The section adapter sends
 * header entities to convertHead and the others to convert, and each of these only forwards to a
 * protected helper.
 */
package com.uf.mylibrary.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.basiclibrary.bean.GroupHeadEntity;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.IconTransformation;
import com.uf.beanlibrary.my.MyMatchBeanNew;
import com.uf.mylibrary.R;

import java.util.ArrayList;

public class MyMatchItemAdapter extends BaseSectionQuickAdapter<GroupHeadEntity<MyMatchBeanNew>, BaseViewHolder> {

    /**
     * Held for the adapter's lifetime and used for Glide loads and colour lookups.
     */
    private Context context;

    /**
     * Mode 1 hides both score views, and mode 2 shows and colours them. Any other value touches
     * neither view, so they keep whatever state the layout or a recycled row left them in.
     */
    private int mode;


    public MyMatchItemAdapter(Context context,int mode) {
        // The first layout is for match rows and the second is for header rows. The list starts
        // empty and is filled later.
        super(R.layout.item_my_match_item,R.layout.item_my_mymatch_item_header,new ArrayList<GroupHeadEntity<MyMatchBeanNew>>());
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void convertHead(BaseViewHolder holder, GroupHeadEntity<MyMatchBeanNew> item) {
        convertHeader(holder, item);
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupHeadEntity<MyMatchBeanNew> item) {
        convertItem(holder,item);
    }


    /**
     * Protected, so a subclass can replace how headers or rows are drawn without touching the
     * adapter callbacks.
     */
    protected void convertHeader(BaseViewHolder holder, GroupHeadEntity<MyMatchBeanNew> item){
        holder.setText(R.id.item_date,item.header);
    }

    protected void convertItem(BaseViewHolder holder, GroupHeadEntity<MyMatchBeanNew> item){
        MyMatchBeanNew match = item.t;
        holder.setText(R.id.time,DateUtils.formatTime(match.getEventDate()));

        ImageView homeIcon = holder.getView(R.id.home_icon);
        // Each badge shows the default icon while loading and when the load fails, and
        // IconTransformation is applied to the loaded image.
        Glide.with(context).load(match.getHomeTeamPic())
                .error(R.drawable.default_icon)
                .transform(new IconTransformation(context))
                .placeholder(R.drawable.default_icon)
                .into(homeIcon);

        ImageView guestIcon = holder.getView(R.id.guest_icon);
        Glide.with(context).load(match.getGuestTeamPic())
                .error(R.drawable.default_icon)
                .transform(new IconTransformation(context))
                .placeholder(R.drawable.default_icon)
                .into(guestIcon);

        holder.setText(R.id.home_name,match.getHomeTeamName());
        holder.setText(R.id.guest_name,match.getGuestTeamName());

        if(mode == 1){//未赛
            holder.setVisible(R.id.score1,false);
            holder.setVisible(R.id.score2,false);
        }else if(mode == 2){//赛果
            holder.setVisible(R.id.score1,true);
            holder.setVisible(R.id.score2,true);
            holder.setText(R.id.score1,match.getHomeTeamScore());
            holder.setText(R.id.score2,match.getGuestTeamScore());
            // Scores arrive as strings, and a non-numeric or empty score gets the same colouring
            // as a home loss. A tie goes to the else branch, which colours the guest score
            // as the winner.
            boolean homeWins = false;
            try {
                // For scores "3" and "1", 3 > 1, so the home score takes colour three and the
                // guest score takes nine_two.
                homeWins = Integer.parseInt(match.getHomeTeamScore())>Integer.parseInt(match.getGuestTeamScore());
            } catch (NumberFormatException e) {
                homeWins = false;
            }
            if(homeWins){
                holder.setTextColor(R.id.score1, ContextCompat.getColor(context,R.color.three));
                holder.setTextColor(R.id.score2, ContextCompat.getColor(context,R.color.nine_two));
            }else {
                holder.setTextColor(R.id.score1, ContextCompat.getColor(context,R.color.nine_two));
                holder.setTextColor(R.id.score2, ContextCompat.getColor(context,R.color.three));
            }
        }
    }
}
