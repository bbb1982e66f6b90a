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
     * save takes sex as an Integer, so it can be null, while pictureStatus and weight are plain
     * ints.
     */
    interface Presenter {
        /**
         * checkData validates nickName, height and weight before save is called.
         */
        boolean checkData(String nickName, String height, int weight);

        // 初始化请求参数
        void initData(Bundle bundle);

        // 保存修改
        void save(int pictureStatus, File file, String pic, String nickname, Integer sex, String birthMonth, String pid, String cid, String did, String height, int weight);
    }
}
