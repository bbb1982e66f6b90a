/*
 * Shows message items in a recycler list and lets a long press delete one. Each view holder
 * formats the send time by how recent it is, loads the icon with Glide, and hides empty title or
 * body views. A long press opens a PopupList under the message text, built from the shared
 * two-entry popupList. Choosing the first entry sends a delete request for that item's org id on
 * an IO thread. Then, on the main thread, it removes the row and posts Rxbus events, with a second
 * event once the list is empty.
 */
package com.uf.messagelibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.socks.library.KLog;
import com.uf.basiclibrary.event.MessageDeleteAllEvent;
import com.uf.basiclibrary.event.MessageDeleteEvent;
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
import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.messagelibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageDetailAdapter extends RecyclerArrayAdapter<MessageDetailListBean> {
    private Context mContext;
    /**
     * Screen position of the last popup anchor; shared by all holders and overwritten on each long
     * press.
     */
    private float rawX;
    private float rawY;
    /**
     * Menu entries shared by every holder's popup; index 0 triggers deletion, and any other index
     * just closes the popup.
     */
    private List<String> popupList;

    public MessageDetailAdapter(Context context) {
        super(context);
        mContext = context;
        popupList = new ArrayList<>();
        popupList.add("删除");
        popupList.add("取消");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageDetailViewHolder(parent);
    }

    public class MessageDetailViewHolder extends BaseViewHolder<MessageDetailListBean> {
        private TextView systemDate = $(R.id.system_date);
        private RoundedImageView messageIcon = $(R.id.message_icon);
        private TextView messageTitle = $(R.id.message_title);
        private TextView messageContent = $(R.id.message_content);
        private View systemLine = $(R.id.system_line);
        private RelativeLayout systemDetail = $(R.id.system_detail);

        /**
         * One popup per holder; its item handler and the delete callbacks dismiss this same
         * window.
         */
        PopupList popupListWindow = new PopupList();

        public MessageDetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.fragment_messagedetail_item);
            popupListWindow.setOnItemClickListener(new PopupListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View contextView, int contextPosition, View view, int position) {
                    // contextPosition is the layout position that was passed to showPopupWindow
                    // when the long press happened.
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
                    if (MessageDetailViewHolder.this.popupListWindow != null) {
                        TextView itemContenView = itemView.findViewById(R.id.message_content);
                        int[] location = new int[2];
                        itemContenView.getLocationOnScreen(location);
                        // The anchor is the horizontal middle of the message text's bottom edge.
                        // For example, a location of (100, 400), width 300 and height 61 gives
                        // rawX 100 + 150 = 250 and rawY 461. Note that width / 2 is done in int
                        // arithmetic before the result is widened to float.
                        rawX = location[0] + itemContenView.getWidth() / 2;
                        rawY = location[1] + itemContenView.getHeight();
                        popupListWindow.showPopupWindow(mContext,
                                view, getLayoutPosition(), popupList, rawX, rawY);
                    }
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }

        @Override
        public void setData(MessageDetailListBean data) {
            super.setData(data);
            // With an empty send date, the date view is not written at all.
            if (!TextUtils.isEmpty(data.getSendDate())) {
                // The current time is converted from milliseconds to whole seconds, turned into a
                // string, and formatted the same way as the send date so the two can be compared.
                String nowDate = TimeStampUtil.getDate(String.valueOf(System.currentTimeMillis() / 1000));
                KLog.e(nowDate);
                if (nowDate.equals(TimeStampUtil.getDate(data.getSendDate()))) {
                    //当天只显示时间
                    KLog.e(TimeStampUtil.getDate(data.getSendDate()));
                    systemDate.setText(TimeStampUtil.getTime(data.getSendDate()));
                } else {
                    // When the days differ, the first four characters of both formatted dates are
                    // compared, and the comments below treat them as the year. If they match, the
                    // month-date-time format is used; otherwise the year format is used.
                    if (nowDate.substring(0, 4).equals(TimeStampUtil.getDate(data.getSendDate()).substring(0, 4))) {
                        //当前年份则显示月份日期时间
                        systemDate.setText(TimeStampUtil.getDateTime(data.getSendDate()));
                    } else {
                        //非今年的显示年份月份日期
                        systemDate.setText(TimeStampUtil.getYearDateTime(data.getSendDate()));
                    }
                }
            }

            // The placeholder shows until the image loads, and dontAnimate skips Glide's
            // transition when it arrives.
            Glide.with(mContext)
                    .load(data.getMessagePic())
                    .centerCrop()
                    .placeholder(R.drawable.default_icon)
                    .dontAnimate()
                    .into(messageIcon);

            // GONE rather than INVISIBLE lets the layout close the gap when there is no title, and
            // the same applies to the body below.
            if (!TextUtils.isEmpty(data.getMessageTitle())) {
                messageTitle.setVisibility(View.VISIBLE);
                messageTitle.setText(data.getMessageTitle());
            } else {
                messageTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getMessage())) {
                messageContent.setVisibility(View.VISIBLE);
                messageContent.setText(data.getMessage());
            } else {
                messageContent.setVisibility(View.GONE);
            }

        }


        /**
         * position is the index captured when the popup was opened. The item's org id is read from
         * it now, and the same index is removed when the reply arrives.
         */
        private void deleteMessage(final int position) {
            String token = UFToken.getToken();
            // The request is made on an IO thread and its result is delivered on the main thread,
            // where the adapter and the popup are updated.
            RetrofitUtil.getInstance()
                    .getProxy()
                    .deleteMessage(token, getItem(position).getMessageOrgid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel>() {
                        @Override
                        protected void onRxError(ApiException ex) {
                            // The popup is closed on failure too, and the exception's display
                            // message is shown as a toast.
                            popupListWindow.dismiss();
                            Toast.showShort(mContext, ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel apiModel) {
                            popupListWindow.dismiss();
                            remove(position);
                            Rxbus.getDefault().post(new MessageDeleteEvent());
                            // After the last item is removed, footers are cleared and an
                            // all-deleted event is posted in addition to the single delete event.
                            if (getAllData().size() <= 0) {
                                removeAllFooter();
                                Rxbus.getDefault().post(new MessageDeleteAllEvent());
                            }

                        }
                    });
        }
    }
}
