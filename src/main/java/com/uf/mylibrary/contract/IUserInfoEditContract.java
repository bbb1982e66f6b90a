package com.uf.mylibrary.contract;

import android.os.Bundle;

import com.uf.beanlibrary.my.UserProfileBean;

import java.io.File;

public interface IUserInfoEditContract {
    interface View {
        void bindUserInfoTo(UserProfileBean userProfileBean);

        void modifyError(String msg);

        void modifySuccess();

        void showMessage(String msg);
    }

    /**
     * save takes age as an Integer, so it can be null, while sex and dormStatus are plain ints.
     */
    interface Presenter {
        /**
         * checkData validates name, profile and sex before save is called.
         */
        boolean checkData(String name, String profile, int sex);

        // 初始化请求参数
        void initData(Bundle bundle);

        // 保存修改
        void save(int sex, File avatar, String nickName, String profile, Integer age, String headImgUrl, String province, String city, String district, String invitePartnerId, int dormStatus);
    }
}
