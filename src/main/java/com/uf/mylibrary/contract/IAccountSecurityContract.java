package com.uf.mylibrary.contract;

import android.os.Bundle;

public interface IAccountSecurityContract {
    interface View {

        void bindError(String msg);

        /**
         * Binding passes the WeChat account's nickname and picture.
         */
        void bindSuccess(String weChatName, String weChatPic);

        void loginOut();


        void setPhoneView(String phone);

        void setWechatStatus(boolean isBind);

        void showMessage(String msg);
    }


    /**
     * setIsBindWeChat takes an int, while isBindWechat returns a boolean.
     */
    interface Presenter {

        void bindWeChat(String openId, String nickName, String headImg);

        Bundle getBindWeChatParam();

        void initData(Bundle bundle);

        boolean isBindWechat();//获取绑定微信的状态

        void loginOut();

        void setIsBindWeChat(int isBindWeChat);

    }
}
