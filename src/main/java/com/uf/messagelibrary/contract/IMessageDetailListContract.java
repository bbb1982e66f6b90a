/*
 * Groups the roles for a paged message detail screen: the presenter fetches one page per sender
 * and type, and the view receives the rows or a failure message.
 */
package com.uf.messagelibrary.contract;

import com.uf.beanlibrary.message.MessageDetailListBean;

import java.util.List;

public class IMessageDetailListContract {

    public interface View{
        void setMessageDetailList(List<MessageDetailListBean> detailList);

        void showMessage(String message);
    }

    public interface Presenter{
        void loadData(String senderId, int type, int page);
    }

    public interface Model{

    }
}
