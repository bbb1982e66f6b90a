/*
 * Feeds a list of match challenges into a RecyclerArrayAdapter whose rows are grouped under sticky
 * date headers. Each FightViewHolder shows the challenging team, the combined fee, the location
 * and an optional ad image. It chooses which action views to show from two things: whether the
 * row's home user id matches the user id read at construction, and the row's secret flag. Taps
 * route to the accept-war, map and team screens through Routers, while the delete-code button
 * sends a removeSecret request whose success flips the flag and rebinds that row. getHeaderId
 * groups rows by group type, and each header shows a row's formatted begin date.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.R;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchFightBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchFightAdapter extends RecyclerArrayAdapter<MatchFightBean> implements
        StickyHeaderDecoration.IStickyHeaderAdapter<MatchFightAdapter.HeaderViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private String userId;


    /**
     * userId is read once here, and the ownership test in setData compares each row's home user id
     * against this cached value.
     */
    public MatchFightAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        PreferenceHelper spUtil = new PreferenceHelper(context, "spName");
        userId = spUtil.getString("userId", "");
    }

    class FightViewHolder extends BaseViewHolder<MatchFightBean> {

        private TextView timeView = $(R.id.item_time);
        private ImageView iconView = $(R.id.item_icon);
        private ImageView adImage = $(R.id.adpic);
        private TextView nameView = $(R.id.item_name);
        private TextView moneyView = $(R.id.item_money);
        private TextView waitWarView = $(R.id.item_waitwar);
        private TextView fightWarView = $(R.id.item_fightwar);
        private TextView deleteCodeView = $(R.id.item_delete_code);
        private TextView addressView = $(R.id.item_address);
        private LinearLayout codeView = $(R.id.item_code_view);
        private View addressLayout = $(R.id.item_address_view);

        public FightViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_war);
        }

        @Override
        public void setData(final MatchFightBean bean) {
            super.setData(bean);
            timeView.setText(bean.getTime());
            // The team picture is loaded as a bitmap and cropped to a circle, with default_icon
            // shown while it loads and if it fails.
            Glide.with(getContext()).load(bean.getT1Pic())
                    .asBitmap()
                    .transform(new CircleCropTransformation(getContext()))
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(iconView);
            nameView.setText(bean.getT1Name());
            // Both fee strings must parse as floats, and they are summed before formatting. For
            // example, offline "30" and online "20.5" give 50.5, which is passed as "50.5" to
            // MoneyFormatter.formatCurrency.
            moneyView.setText(MoneyFormatter.formatCurrency(String.valueOf((Float.parseFloat(bean.getGuestOfflineFee()) + Float.parseFloat(bean.getGuestOnlineFee())))));
            // Every branch sets all of the action views. An owner with secret flag 1 sees the
            // delete-code and code views, and an owner without it sees the waiting label. Other
            // users always see the accept button, plus the code view only when the flag is 1.
            if (bean.getHomeUserId().equals(userId)) {
                fightWarView.setVisibility(View.GONE);
                if (StringUtils.nullToZero(bean.getIsSecret()) == 1) {
                    waitWarView.setVisibility(View.GONE);
                    deleteCodeView.setVisibility(View.VISIBLE);
                    codeView.setVisibility(View.VISIBLE);
                } else {
                    waitWarView.setVisibility(View.VISIBLE);
                    deleteCodeView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                }

            } else {
                fightWarView.setVisibility(View.VISIBLE);
                if (StringUtils.nullToZero(bean.getIsSecret()) == 1) {
                    waitWarView.setVisibility(View.GONE);
                    deleteCodeView.setVisibility(View.GONE);
                    codeView.setVisibility(View.VISIBLE);
                } else {
                    waitWarView.setVisibility(View.GONE);
                    deleteCodeView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                }
            }
            addressView.setText(bean.getLocation());

            // Listeners are reattached on each bind so that they capture the bean now shown in
            // this row, and clicks arrive through onDebouncedClick.
            fightWarView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Routers.open(getContext(), "uf://accpetwar?eventId=" + bean.getEventId());
                }
            });

            deleteCodeView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // getDataPosition() is passed instead of the position at bind time, so the delete acts on
                    // the row's position when clicked.
                    requestDeleteCode(getDataPosition());
                }
            });

            addressLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Passes the row's longitude, latitude and location text as query parameters
                    // of the map route.
                    Routers.open(getContext(), "uf://mapdetail?longitude=" + bean.getLongitude()
                            + "&latitude=" + bean.getLatitude()
                            + "&location=" + bean.getLocation());
                }
            });

            iconView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Routers.open(getContext(), "uf://teamdetail?teamId=" + bean.getT1Id());
                }
            });

            // The ad image is hidden when no ad URL is set, so a recycled row does not keep an
            // earlier row's ad.
            if (!TextUtils.isEmpty(bean.getAdPic())) {
                adImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.getAdPic())
                        .dontAnimate()
                        .placeholder(R.drawable.default_icon)
                        .centerCrop()
                        .into(adImage);
            } else {
                adImage.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new FightViewHolder(parent);
    }

    @Override
    public long getHeaderId(int i) {
        // Returns -1 for an empty list. When asked for an index equal to the size, it falls back
        // to the last row; for example, with 4 rows, i = 4 reads row 3's group type. Rows with the
        // same group type share one header id.
        if (getAllData().size() <= 0)
            return -1;
        if (getAllData().size() == i) {
            i--;
        }
        return getAllData().get(i).getGroupType();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return inflateHeaderHolder(viewGroup);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int i) {
        bindHeaderHolder(viewholder, i);
    }

    public HeaderViewHolder inflateHeaderHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_fight_header_view, parent, false);
        return new HeaderViewHolder(v);
    }

    public void bindHeaderHolder(HeaderViewHolder viewholder, int position) {
        // position is a data index into getAllData(), and the header shows that row's begin date
        // formatted by DateUtils.formatDate.
        MatchFightBean bean = getAllData().get(position);
        viewholder.textView.setText(DateUtils.formatDate(bean.getBeginDate()));
    }


    /**
     * Header views are inflated by inflateHeaderHolder and passed in ready-made, so the text view
     * is found with findViewById rather than the $ helper.
     */
    static class HeaderViewHolder extends BaseViewHolder {
        TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_text);
        }
    }


    /**
     * The bean is taken from the list when the request starts and is held by the callbacks, while
     * notifyItemChanged later uses this same position. The request runs on an io thread, and its
     * results are delivered on the main thread, where views may be updated.
     */
    private void requestDeleteCode(final int position) {
        final MatchFightBean fight = getItem(position);
        HttpManager.getInstance()
                .getLoggedService()
                .removeSecret(HttpParams.getCommonParams(), fight.getEventId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // On an API error the flag stays unchanged, and only a toast with the
                        // server's display message is shown.
                        ToastUtils.show(getContext(), e.getDisplayMessage());
                    }

                    public void handleSuccess(ApiModel apiResult) {
                        // Setting the flag to 2 makes the next bind fail the == 1 test, so the
                        // owner's row switches to the waiting label and hides the code views.
                        // Passing the bean as the payload rebinds only this row.
                        fight.setIsSecret(2);
                        notifyItemChanged(position, fight);
                    }
                });
    }
}
