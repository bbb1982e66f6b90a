package com.uf.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.event.MessageListEmptyEvent;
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
import com.uf.beanlibrary.message.MessageListBean;
import com.uf.message.R;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adapter for the message list; each row is one sender and type, and a long press offers a
 * two-item popup whose index 0 deletes the row.
 */
public class MessageListAdapter extends RecyclerArrayAdapter<MessageListBean> {
    private Context context;
    private float menuX;
    private float menuY;

    public MessageListAdapter(Context context) {
        super(context);
        this.context = context;
        // Order matters: index 0 must stay the delete entry, because the popup listener treats
        // position 0 as delete and any other position as cancel.
        menuItems = new ArrayList<>();
        menuItems.add("删除");
        menuItems.add("取消");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(parent);
    }

    private List<String> menuItems;


    /**
     * Field initializers run in declaration order after the super constructor has inflated the
     * layout, so the badge is bound to an already-resolved icon view.
     */
    public class MessageViewHolder extends BaseViewHolder<MessageListBean> {


        private RoundedImageView iconImage = $(R.id.message_icon);
        private TextView dateText = $(R.id.message_date);
        private TextView contentText = $(R.id.message_content);
        private TextView titleText = $(R.id.message_title);
        private View divider = $(R.id.line);
        /**
         * Holds the inner class's context field, so a holder can only be created through an
         * adapter instance.
         */
        private Badge badgeView = new QBadgeView(context).bindTarget
                (iconImage);
        private ListPopup menuDialog;

        @Override
        public void setData(MessageListBean data) {
            super.setData(data);
            // With an empty picture URL no load is started, so a recycled row keeps the previous
            // row's icon.
            if(!TextUtils.isEmpty(data.getMessagePic())){
                Glide.with(context).load(data.getMessagePic()).centerCrop().placeholder(R
                        .drawable.default_icon).dontAnimate
                        ().into(iconImage);
            }
            // Only status 2 shows a badge; any other status hides it. The list fragment sets
            // status 1 on click, which clears the badge on rebind.
            if (data.getMessageStatus() == 2) {
                badgeView.setBadgeNumber(1);
            } else {
                badgeView.hide(true);
            }
            // Empty title or message clears the recycled view's old text.
            if (!TextUtils.isEmpty(data
                    .getTypeTitle())) {
                titleText.setText(data.getTypeTitle());
            } else {
                titleText.setText("");
            }
            if (!TextUtils.isEmpty(data
                    .getMessage())) {
                contentText.setText(data
                        .getMessage());
            } else {
                contentText.setText("");
            }
            if (!TextUtils.isEmpty(data
                    .getSendDate())) {
                // The current time is passed in seconds, the same unit the send date is assumed to
                // use, so both go through the same day formatting.
                String currentDate = DateUtils.toDayString(String.valueOf(System
                        .currentTimeMillis() / 1000));
                KLog.e(currentDate);
                if (currentDate.equals(DateUtils.toDayString(data.getSendDate
                        ()))) {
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
                            .formatMonthDay(data
                                    .getSendDate()));
                } else {
                    dateText.setText(DateUtils
                            .formatFullDate(data
                                    .getSendDate()));
                }
            } else {
                dateText.setText("");
            }

            // Hides the divider under the last data row only; every other row re-shows it because
            // holders are recycled.
            if(getAllData().size()-1==getAdapterPosition()){
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
            }


        }


        public MessageViewHolder(ViewGroup parent) {
            super(parent, R.layout
                    .fragment_message_item);
            badgeView.setBadgeGravity(Gravity
                    .END|Gravity.TOP);
            badgeView.setBadgeNumberSize(0.0F, true);
            badgeView.setBadgeBackgroundColor(0xFFEF5350);
            badgeView.setGravityOffset(0,true);
            menuDialog = new ListPopup();
            menuDialog.setOnItemClickListener(new OnPopupItemClickListener() {
                @Override
                public void onItemClick(View v, int position, View v1, int popupPosition) {
                    // popupPosition indexes menuItems; 0 is delete, anything else just dismisses.
                    if (popupPosition == 0) {
                        deleteMessage(position);
                    } else {
                        menuDialog.dismiss();
                    }
                }
            });
            itemView.setOnLongClickListener
                    (new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The popup is anchored below the horizontal centre of the content
                            // text. Example: text at x=100 with width 200 and y=500 with height 40
                            // gives a menu at (200, 540).
                            if(menuDialog!=null){
                                TextView text = (TextView) itemView.findViewById(R
                                        .id.message_content);
                                //控件坐标
                                int[] position = new int[2];
                                text.getLocationOnScreen(position);
                                menuX = position[0] + text.getWidth() / 2;
                                menuY = position[1] + text
                                        .getHeight();
                                // getLayoutPosition is captured at press time and comes back as
                                // the position argument on item click, which is used to delete the
                                // row.
                                menuDialog.show
                                        (context, v,
                                                getLayoutPosition(), menuItems,
                                                menuX, menuY);
                            }

                            // Returning true consumes the long press, so the adapter's normal item
                            // click does not also fire.
                            return true;
                        }
                    });

        }

        /**
         * position is read when the request is built and reused on success, so the row removed is
         * the one at that index once the response arrives.
         */
        private void deleteMessage(final
                                   int
                                           position){
            HttpManager.getInstance().getApiService()
                    .deleteMessageType(HttpParams.getCommonParams(),MessageListAdapter.this.getItem(position).getSenderId(),MessageListAdapter.this.getItem
                            (position).getType()).subscribeOn(Schedulers.io()).observeOn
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
                    // The row is removed locally only after the server accepts the delete; on an
                    // API error the list stays unchanged and a toast is shown.
                    MessageListAdapter.this.remove(position);
                    // When the last row is removed, the adapter is cleared and the fragment is
                    // notified through RxBus so it can show the empty state.
                    if(MessageListAdapter.this.getAllData().size()<=0){
                        MessageListAdapter.this.removeAllFooter();
                        RxBus.getInstance().post(new MessageListEmptyEvent());
                    }
                }

            });

        }
    }
}
