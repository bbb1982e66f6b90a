/*
 * Lists ScheduleBean fixtures in an EasyRecyclerView with sticky day headers. getViewType sends
 * status 2 or 3 to the single-team layout (ViewHoder2) and every other status to the two-team
 * layout (ViewHolder). getHeaderId groups rows by groupType, and each header shows the day of its
 * row's beginDate. The user id read through SPUtil at construction decides whether a single-team
 * row offers to remove the fixture's secret. That control calls deleteCode, which posts
 * removeSecret and, on success, sets the bean's isSecret to 2 and refreshes the row.
 */
package com.uf.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.library.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 赛事赛程更多
 */

public class MoreScheduleAdapter extends RecyclerArrayAdapter<ScheduleBean> implements StickyHeaderDecoration.IStickyHeaderAdapter<MoreScheduleAdapter.HeaderHolder> {
    /**
     * Used only by onCreateHeaderViewHolder; the row holders inflate their own layouts through
     * BaseViewHolder.
     */
    private LayoutInflater mInflater;
    /**
     * Read once in the constructor with "" passed as the default, so this adapter does not see a
     * user change made after it was built.
     */
    private String mUserId;
    public MoreScheduleAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        SPUtil spUtil = new SPUtil(context, "spName");
        mUserId = spUtil.getString("userId", "");
    }

    @Override
    public int getViewType(int position) {
        // Worked example: statuses 2 and 3 give view type 1, which is ViewHoder2, and any other
        // status, such as 4 or 7, gives 2, which is ViewHolder.
        ScheduleBean bean = getItem(position);
        Integer status = StringUtils.toInt(bean.getStatus());

        return status == 2 || status == 3 ? 1 : 2;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Must match getViewType: 1 builds the single-team holder and any other value builds the
        // two-team holder.
        return viewType == 1 ? new ViewHoder2(parent) : new ViewHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal groupType share one sticky header. When position equals the data size on
        // a non-empty list, meaning a row just past the last item, the last item's groupType is
        // reused so that row joins the final group. For example, with 5 items, position 5 reads
        // item 4.
        ScheduleBean item;
        if (getAllData().size() == position && getAllData().size() != 0) {
            item = getItem(position - 1);
        } else {
            item = getItem(position);

        }
        return item.getGroupType();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView
        // expects for holder views.
        View view = mInflater.inflate(R.layout.item_moreschedule_header_view, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // The header text comes from the item at this position (the last item's for the footer
        // row, as in getHeaderId); all items in a group are assumed to share the same day.
        int row = getAllData().size() == position && position != 0 ? position - 1 : position;
        viewholder.itemHeader.setText(TimeStampUtil.getDateWeek(getItem(row).getBeginDate()));
    }

    /**
     * Static holder for the sticky header. The decoration creates it through
     * onCreateHeaderViewHolder, not OnCreateViewHolder.
     */
    static class HeaderHolder extends BaseViewHolder {

        private TextView    itemHeader; //head


        public HeaderHolder(View itemView) {
            super(itemView);
            itemHeader = (TextView) itemView.findViewById(R.id.item_text);
        }
    }

    /**
     * Two-team fixture row, with start time, both crests and names, a status label or the score,
     * and an optional address line.
     */
    class ViewHolder extends BaseViewHolder<ScheduleBean> {
        private LinearLayout itemAddressView;
        private TextView     itemDate;     //时间
        private ImageView    itemIcon1;    //球队1icon
        private TextView     itemScore1;     //球队1得分
        private TextView     itemScore2;    //球队2得分
        private ImageView    itemIcon2;     //球队2 icon
        private TextView     itemName1;     //球队1名称
        private TextView     itemStatus;    //状态
        private TextView     itemName2;     //球队2 名称
        private TextView     itemAddress;        //地址


        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_moreschedule);
            itemAddressView = $(R.id.item_address_view);
            itemDate = $(R.id.item_date);
            itemIcon1 = $(R.id.item_icon1);
            itemScore1 = $(R.id.item_score1);
            itemScore2 = $(R.id.item_score2);
            itemIcon2 = $(R.id.item_icon2);
            itemName1 = $(R.id.item_name1);
            itemStatus = $(R.id.item_status);
            itemName2 = $(R.id.item_name2);
            itemAddress = $(R.id.item_address);

        }

        @Override
        public void setData(final ScheduleBean bean) {
            super.setData(bean);
            // The views below are only written when data is present, so recycled rows can show
            // stale names or icons.
            itemDate.setText(TimeStampUtil.getTime(bean.getBeginDate()));


            // Crests are cropped to circles by CircleTransform, with the default icon shown while
            // loading and after a failed load.
            if (!StringUtils.isEmpty(bean.getT1Pic())) {
                Glide.with(getContext())
                        .load(bean.getT1Pic())
                        .asBitmap()
                        .transform(new CircleTransform(getContext()))
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .into(itemIcon1);

            }
            if (!StringUtils.isEmpty(bean.getT2Pic())) {

                Glide.with(getContext())
                        .load(bean.getT2Pic())
                        .asBitmap()
                        .transform(new CircleTransform(getContext()))
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .into(itemIcon2);
            }

            if (!StringUtils.isEmpty(bean.getT1Name())) {
                itemName1.setText(bean.getT1Name());
            }

            if (!StringUtils.isEmpty(bean.getT2Name())) {
                itemName2.setText(bean.getT2Name());
            }

            // Statuses 4, 5, 6 and 8 set a label, and 7 sets the scores; any other status leaves
            // both the label and the scores empty.
            itemStatus.setText("");
            itemScore1.setText("");
            itemScore2.setText("");
            if (StringUtils.toInt(bean.getStatus()) == 4) {
                itemStatus.setText("等待委派技统服务");
            } else if (StringUtils.toInt(bean.getStatus()) == 5) {
                itemStatus.setText("已委派技统服务");
            } else if (StringUtils.toInt(bean.getStatus()) == 6) {
                itemStatus.setText("等待确认比分");
            } else if (StringUtils.toInt(bean.getStatus()) == 8) {
                itemStatus.setText("双方弃权");
            } else if (StringUtils.toInt(bean.getStatus()) == 7) {
                // The first entry from parseScore goes to team 1 and the second to team 2.
                String[] score = StringUtils.parseScore(bean.getScore());
                itemScore1.setText(score[0]);
                itemScore2.setText(score[1]);
            }

            // The whole address row is hidden when there is no location, and shown again on rebind
            // when one exists.
            if (!StringUtils.isEmpty(bean.getLocation())) {
                itemAddressView.setVisibility(View.VISIBLE);
                itemAddress.setText(bean.getLocation());
            }else {
                itemAddressView.setVisibility(View.GONE);
            }


            itemAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map link takes longitude, latitude and location straight from the bean
                    // captured at this bind.
                    Routers.open(getContext(),"uf://mapdetail?longitude="+bean.getLongitude()+"&latitude="+bean.getLatitude()+"&location="+bean.getLocation());
                }
            });

            // Each crest opens its own team's detail page by that team's id.
            itemIcon1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT1Id());
                }
            });

            itemIcon2.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT2Id());
                }
            });
        }
    }

    /**
     * Single-team row used for statuses 2 and 3. It shows one crest and name, the address, and,
     * for the home user, a control to remove the fixture's secret.
     */
    class ViewHoder2 extends BaseViewHolder<ScheduleBean> {

        private TextView     itemDate;     //时间
        private TextView     itemName1;     //球队1名称
        private ImageView      itemIcon1;     //球队1icon
        private TextView     itemStatus;    //状态
        private TextView      itemDeleteCode;      //删除密码
        private LinearLayout   itemAddressView;
        private TextView       itemAddress;        //地址
        private LinearLayout  itemCodeView;   //密码


        public ViewHoder2(ViewGroup itemView) {
            super(itemView, R.layout.item_moreschedule_type2);
            itemDate = $(R.id.item_date);
            itemName1 = $(R.id.item_name1);
            itemIcon1 = $(R.id.item_icon1);
            itemStatus = $(R.id.item_status);
            itemDeleteCode = $(R.id.item_delete_code);
            itemAddressView = $(R.id.item_address_view);
            itemAddress = $(R.id.item_address);
            itemCodeView = $(R.id.item_code_view);
        }

        @Override
        public void setData(final ScheduleBean bean) {
            super.setData(bean);

            itemDate.setText(TimeStampUtil.getTime(bean.getBeginDate()));

            if (!StringUtils.isEmpty(bean.getT1Pic())) {
                Glide.with(getContext())
                        .load(bean.getT1Pic())
                        .asBitmap()
                        .transform(new CircleTransform(getContext()))
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .into(itemIcon1);

            }

            if (!StringUtils.isEmpty(bean.getT1Name())) {
                itemName1.setText(bean.getT1Name());
            }

            //主场方是否有权删除密码
            if(mUserId.equals(bean.getHomeUserId())){
                // Both controls show only when the stored user is the fixture's home user and
                // isSecret is 1. After a successful deleteCode the bean holds 2, so the rebind
                // hides them. Every branch sets visibility explicitly so a recycled holder does
                // not keep the last row's state.
                if (bean.getIsSecret()==1) {
                    itemDeleteCode.setVisibility(View.VISIBLE);
                    itemCodeView.setVisibility(View.VISIBLE);
                }else {
                    itemDeleteCode.setVisibility(View.GONE);
                    itemCodeView.setVisibility(View.GONE);
                }
            }else {
                itemDeleteCode.setVisibility(View.GONE);
                itemCodeView.setVisibility(View.GONE);
            }


            if (!StringUtils.isEmpty(bean.getLocation())) {
                itemAddress.setText(bean.getLocation());
            }

            itemAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "uf://mapdetail?longitude=" + bean.getLongitude() + "&latitude=" + bean.getLatitude() + "&location=" + bean.getLocation());
                }
            });


            // getDataPosition is read when the tap happens, not captured at bind, so the request
            // targets the row's index at that moment.
            itemDeleteCode.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteCode(getDataPosition());
                }
            });


            itemIcon1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT1Id());
                }
            });

        }
    }

    /**
     * 删除加密
     */
    private void deleteCode(final int position) {

        // Posts removeSecret with the current token and the bean's eventId on an io thread, and
        // handles the reply on the main thread. On success the same bean object is changed to
        // isSecret 2 and that position is redrawn with the bean as payload. On failure only a
        // short toast with the error's display message appears and the bean is left unchanged.
        final ScheduleBean bean = getItem(position);
        RetrofitUtil.getInstance().getProxy()
                .removeSecret(UFToken.getToken(),bean.getEventId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        Toast.showShort(getContext(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        bean.setIsSecret(2);
                        notifyItemChanged(position, bean);
                    }
                });

    }
}
