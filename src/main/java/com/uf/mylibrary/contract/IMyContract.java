package com.uf.mylibrary.contract;

import android.os.Bundle;

import com.uf.beanlibrary.my.UserProfileBean;

public interface IMyContract {

    interface View {
        void bindUserData(UserProfileBean userProfileBean);

        void loadError(String msg);

        /**
         * The view receives the pay code check result as an int type.
         */
        void resultPayCodeType(int type);


        void setServiceInfo(String phone, String time);
    }

    /**
     * modifyWeChatStatus takes an int bind status along with the WeChat nickname and picture.
     */
    interface Presenter {
        // 检查支付密码
        void checkPayCode();

        // 获取参数
        Bundle getParams();

        // 获取当前用户信息
        UserProfileBean getUseProfile();

        // 获取修改用户信息的参数
        Bundle getUserInfoEditParam();

        // 请求数据
        void loadData();

        // 获取客服信息
        void loadServiceInfo();


        // 更改微信绑定状态
        void modifyWeChatStatus(int bindStatus, String weChatName, String weChatPic);

        // 设置绑定的信息
        void setBindNewPhone(String phone);
    }
}
