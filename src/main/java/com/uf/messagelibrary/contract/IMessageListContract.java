/*
 * Groups the roles for the message overview: the presenter loads the whole list with no arguments,
 * and the view receives the rows or an ApiException on failure.
 */
package com.uf.messagelibrary.contract;

import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.beanlibrary.message.MessageListBean;

import java.util.List;

public class IMessageListContract {

    public interface View{
        void setMessageList(List<MessageListBean> messageList);

        void networkError(ApiException ex);
    }

    public interface Presenter{
        void loadData();
    }

    public interface Model{

    }
}
