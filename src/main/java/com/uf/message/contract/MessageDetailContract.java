package com.uf.message.contract;

import com.uf.beanlibrary.message.MessageDetailListBean;

import java.util.List;

/**
 * View and presenter callbacks for the message detail screen.
 */
public class MessageDetailContract {
    public interface MessageDetailView{

        void showMessages(List<MessageDetailListBean> data);
        void showError(String errorMsg);
    }

    public interface OnMenuSelectedListener{
        /**
         * page starts at 1, and each call fetches that page for one sender and type.
         */
        void loadMessages(String senderId, int type, int page);
    }
}
