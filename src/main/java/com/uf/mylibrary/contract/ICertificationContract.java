/*
 * Defines both sides of a certification screen. The presenter loads existing info, reads an ID
 * card bitmap by OCR, validates input and submits it. The view receives the data, the status, the
 * submit visibility and messages.
 */
package com.uf.mylibrary.contract;

import android.graphics.Bitmap;

import com.uf.beanlibrary.my.CertifiactionInfoBean;
import com.uf.beanlibrary.my.OcrIdCardBean;

public interface ICertificationContract {


    interface View {

        void LoadSuccess();

        void bindData(CertifiactionInfoBean bean);

        void loadError(String error);

        void ocrbindData(OcrIdCardBean bean);

        // 设置认证的状态
        void setCertStatus(String certStatus);


        void setSubmitVisibity(boolean isVisibity);


        void showLoading();

        void showMessage(String msg);

        void submitSuccess();
    }

    interface Presenter {
        /**
         * Gets the two bitmaps as well as their file ids, while submit takes only the text fields
         * and file ids; returns whether the inputs pass.
         */
        boolean checkData(String certName, String certType, String certNo, Bitmap certPic, Bitmap idPhotoPic, String certPicFileId, String idPhotoFileId);

        // 初始化
        void initData();

        // 自动识别身份证
        void ocrIdCard(Bitmap idCardData);

        // 提交信息
        void submit(String certName, String certType, String certNo, String certPicFileId, String idPhotoFileId);
    }
}
