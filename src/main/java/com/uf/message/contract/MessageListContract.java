package com.uf.message.contract;

import com.uf.beanlibrary.message.MessageListBean;

import java.util.List;

/**
 * View and loader callbacks for the message list screen.
 */
public class MessageListContract {
    public interface MessageListView{

        void showMessages(List<MessageListBean> data);
    }

    public interface LoadMoreListener{
        /**
         * Reloads the whole list; there is no paging.
         */
        void loadMessages();
    }
}
