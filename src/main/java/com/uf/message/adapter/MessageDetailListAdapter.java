package com.uf.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.event.MessageDeletedEvent;
import com.uf.basiclibrary.event.MessageDetailEmptyEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.customview.ListPopup;
import com.uf.basiclibrary.popups.customview.listener.OnPopupItemClickListener;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.message.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adapter for one conversation's messages; it uses the same long-press delete popup as the list
 * adapter, keyed by the message org id.
 */
public class MessageDetailListAdapter extends RecyclerArrayAdapter<MessageDetailListBean> {
    private Context context;
    private List<String> menuItems;
    private float menuX;
    private float menuY;

    public MessageDetailListAdapter(Context context) {
        super(context);
        this.context = context;
        menuItems = new ArrayList<>();
        // Index 0 must remain delete; the click handler below relies on it.
        menuItems.add("删除");
        menuItems.add("取消");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageDetailViewHolder(parent);
    }

    public class MessageDetailViewHolder extends BaseViewHolder<MessageDetailListBean> {

        private TextView dateText;
        private RoundedImageView iconImage;
        private TextView titleText;
        private TextView contentText;
        private View divider;
        private RelativeLayout detailLayout;
        ListPopup menuDialog;

        public MessageDetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.fragment_messagedetail_item);
            dateText = $(R.id.system_date);
            iconImage = $(R.id.message_icon);
            titleText = $(R.id.message_title);
            contentText = $(R.id.message_content);
            divider = $(R.id.system_line);
            detailLayout = $(R.id.system_detail);
            menuDialog = new ListPopup();
            menuDialog.setOnItemClickListener(new OnPopupItemClickListener() {
                @Override
                public void onItemClick(View v, int position, View v1, int popupPosition) {
                    if (popupPosition == 0) {
                        deleteMessage(position);
                    } else {
                        menuDialog.dismiss();
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(menuDialog!=null){
                                TextView text = (TextView) itemView.findViewById(R
                                        .id.message_content);
                                //控件坐标
                                int[] position = new int[2];
                                text.getLocationOnScreen(position);
                                // Centres the popup horizontally under the content text and places
                                // it at its bottom edge.
                                menuX = position[0] + text.getWidth() / 2;
                                menuY = position[1] + text
                                        .getHeight();
                                menuDialog.show
                                        (context, v,
                                                getLayoutPosition(), menuItems,
                                                menuX, menuY);
                            }
                            // Consumes the long press so no item click follows.
                            return true;
                        }
                    });
        }

        @Override
        public void setData(MessageDetailListBean data) {
            super.setData(data);

            if (!TextUtils.isEmpty(data
                    .getSendDate())) {
                String currentDate = DateUtils.toDayString(String.valueOf(System
                        .currentTimeMillis() / 1000));
                KLog.e(currentDate);
                if (currentDate.equals(DateUtils.toDayString(data.getSendDate
                        ()))) {
                    KLog.e(DateUtils.toDayString(data.getSendDate
                            ()));
                    dateText
                            .setText(DateUtils.formatTime(data
                                    .getSendDate()));
                } else if (currentDate
                        .substring(0, 4)
                        .equals(
                                DateUtils.toDayString(data
                                        .getSendDate()).substring
                                        (0, 4))) {
                    dateText.setText(DateUtils
                            .formatDateInYear(data
                                    .getSendDate()));
                } else {
                    dateText.setText(DateUtils
                            .formatFullDate(data
                                    .getSendDate()));
                }
            }


            // Unlike the list adapter, the load runs even for an empty URL, so the placeholder
            // replaces any recycled icon.
            Glide.with(context).load(data.getMessagePic())
                    .centerCrop().placeholder(R
                    .drawable.default_icon).dontAnimate
                    ().into(iconImage);
            // Title and content are hidden when empty, so a recycled row never shows stale text.
            if (!TextUtils.isEmpty(data
                    .getMessageTitle())) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(data
                        .getMessageTitle());
            }else{
                titleText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data
                    .getMessage())) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(data
                        .getMessage());
            }else{
                contentText.setVisibility(View.GONE);
            }


        }

        private void deleteMessage(final
                                   int
                                           position){
            // The delete captures position at request time; the row at that index is removed when
            // the response arrives.
            HttpManager.getInstance().getApiService()
                    .deleteMessage(HttpParams.getCommonParams(),MessageDetailListAdapter.this.getItem(position).getMessageOrgid()).subscribeOn
                    (Schedulers.io()).observeOn
                    (AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
                @Override
                public void onNext(Object o) {
                    ApiModel bean = (ApiModel) o;
                    onSuccess(bean);
                }

                @Override
                protected void onApiError(ApiException e) {
                    menuDialog.dismiss();
                    ToastUtils.show(context,e.getDisplayMessage());
                }

                public void onSuccess(ApiModel data) {
                    menuDialog.dismiss();
                    MessageDetailListAdapter.this.remove(position);
                    // Posted on every successful delete; the list screen refreshes on this event
                    // so its summary stays in step.
                    RxBus.getInstance().post(new MessageDeletedEvent());
                    // The empty event is posted only after the last row is gone; the detail
                    // fragment switches to its empty view.
                    if(MessageDetailListAdapter.this.getAllData().size()<=0){
                        MessageDetailListAdapter.this.removeAllFooter();
                        RxBus.getInstance().post(new MessageDetailEmptyEvent());
                    }

                }

            });

        }
    }
}
