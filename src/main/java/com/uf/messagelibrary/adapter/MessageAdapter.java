package com.uf.messagelibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.socks.library.KLog;
import com.uf.basiclibrary.event.MessageListDeleteAllEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.popups.customview.PopupList;
import com.uf.basiclibrary.popups.customview.PopupListAdapter;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.message.MessageListBean;
import com.uf.messagelibrary.R;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Message list adapter. A long press on a row opens a delete or cancel popup, and a confirmed
 * delete is sent to the server before the row is removed.
 */
public class MessageAdapter extends RecyclerArrayAdapter<MessageListBean> {
    private Context mContext;
    private float rawX;
    private float rawY;
    private List<String> popupList;

    /**
     * The popup indexes are fixed: index 0 deletes and any other index cancels, matching
     * onItemClick below.
     */
    public MessageAdapter(Context context) {
        super(context);
        mContext = context;
        popupList = new ArrayList<>();
        popupList.add("删除");
        popupList.add("取消");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(parent);
    }

    public class MessageViewHolder extends BaseViewHolder<MessageListBean> {
        private PopupList popupListWindow;
        /**
         * These fields are resolved after the super constructor inflates the layout, so the badge
         * binding below can use messageIcon.
         */
        private RoundedImageView messageIcon = $(R.id.message_icon);
        private TextView messageDate = $(R.id.message_date);
        private TextView messageContent = $(R.id.message_content);
        private TextView messageTitle = $(R.id.message_title);
        private View line = $(R.id.line);

        private Badge badge;

        public MessageViewHolder(ViewGroup parent) {
            super(parent, R.layout.fragment_message_item);
            badge = new QBadgeView(mContext)
                    .bindTarget(messageIcon);
            badge.setBadgeGravity(Gravity.TOP | Gravity.END);
            // A number size of 0 together with setBadgeNumber(1) gives a plain dot rather than a
            // count.
            badge.setBadgeNumberSize(0, true);
            badge.setBadgeBackgroundColor(0xffef5350);
            badge.setGravityOffset(0, true);
            this.popupListWindow = new PopupList();
            popupListWindow.setOnItemClickListener(new PopupListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View contextView, int contextPosition, View view, int position) {
                    if (position == 0) {
                        deleteMessage(contextPosition);
                    } else {
                        popupListWindow.dismiss();
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The popup sits just under the horizontal centre of the content text. For
                    // example, a view at x 100 and y 500 that is 300 wide and 40 high puts it at
                    // 250, 540.
                    if (MessageViewHolder.this.popupListWindow != null) {
                        TextView itemContenView = itemView.findViewById(R.id.message_content);
                        int[] location = new int[2];
                        itemContenView.getLocationOnScreen(location);
                        rawX = location[0] + itemContenView.getWidth() / 2;
                        rawY = location[1] + itemContenView.getHeight();
                        // The layout position is captured when the popup opens and comes back as
                        // contextPosition, which picks the row to delete.
                        popupListWindow.showPopupWindow(mContext,
                                view, getLayoutPosition(), popupList, rawX, rawY);
                    }
                    return true;
                }
            });
        }

        @Override
        public void setData(MessageListBean data) {
            super.setData(data);
            // With no picture the icon is left as is, so a recycled row can still show the
            // previous row's image.
            if (!TextUtils.isEmpty(data.getMessagePic()))
                Glide.with(mContext)
                        .load(data.getMessagePic())
                        .centerCrop()
                        .placeholder(R.drawable.default_icon)
                        .dontAnimate()
                        .into(messageIcon);

            // Only status 2 shows the unread dot. Every other status hides it, which matters
            // because holders are reused.
            if (data.getMessageStatus() == 2) {
                badge.setBadgeNumber(1);
            } else {
                badge.hide(true);
            }
            // Empty titles, messages and dates clear the old text, so a recycled row does not keep
            // a previous row's values.
            if (!TextUtils.isEmpty(data.getTypeTitle())) {
                messageTitle.setText(data.getTypeTitle());
            } else {
                messageTitle.setText("");
            }

            if (!TextUtils.isEmpty(data.getMessage())) {
                messageContent.setText(data.getMessage());
            } else {
                messageContent.setText("");
            }

            if (!TextUtils.isEmpty(data.getSendDate())) {
                // The current time is turned into seconds to match the unit of the send date given
                // to TimeStampUtil.
                String nowDate = TimeStampUtil.getDate(String.valueOf(System.currentTimeMillis() / 1000));
                KLog.e(nowDate);
                if (nowDate.equals(TimeStampUtil.getDate(data.getSendDate()))) {
                    //当天只显示时间
                    messageDate.setText(TimeStampUtil.getTime(data.getSendDate()));
                } else {
                    if (nowDate.substring(0, 4).equals(TimeStampUtil.getDate(data.getSendDate()).substring(0, 4))) {
                        //当前年份则显示月份日期
                        messageDate.setText(TimeStampUtil.getMDate(data.getSendDate()));
                    } else {
                        //非今年的显示年份月份
                        messageDate.setText(TimeStampUtil.getYearDateTime(data.getSendDate()));
                    }
                }
            } else {
                messageDate.setText("");
            }


            // Hides the divider under the last row only, based on the adapter position at bind
            // time.
            if ((getAllData().size() - 1) == getAdapterPosition()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Removes the row only after the server accepts the delete; on error the row stays and the
         * server message is shown.
         */
        private void deleteMessage(final int position) {
            String token = UFToken.getToken();
            RetrofitUtil.getInstance()
                    .getProxy()
                    .deleteMessageList(token, getItem(position).getSenderId(), getItem(position).getType())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel>() {
                        @Override
                        protected void onRxError(ApiException ex) {
                            popupListWindow.dismiss();
                            Toast.showShort(mContext, ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel apiModel) {
                            popupListWindow.dismiss();
                            remove(position);
                            // When the list becomes empty the footer is removed and an event is
                            // posted so the screen can show its empty state.
                            if (getAllData().size() <= 0) {
                                removeAllFooter();
                                Rxbus.getDefault().post(new MessageListDeleteAllEvent());
                            }
                        }
                    });
        }


    }
}
