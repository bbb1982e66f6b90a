/*
 * Declares the identity-certification screen's view callbacks and presenter actions: loading the
 * current certification, validating and submitting name, document type, number and two photos, and
 * reading an ID card image by OCR.
 */
package com.uf.mine.contract;

import android.graphics.Bitmap;

import com.uf.beanlibrary.my.CertifiactionInfoBean;
import com.uf.beanlibrary.my.OcrIdCardBean;

public interface CertificationContract {
    interface CertificationView {
        void showSubmitError(String msg);
        void showError(String msg);
        void showCertification(CertifiactionInfoBean certifiactionInfoBean);
        void onSubmitSuccess();
        void showOcrResult(OcrIdCardBean ocrIdCardBean);
        void showLoading();
        void hideLoading();
        void showStatus(String status);
        void setResubmitAllowed(boolean allowed);
    }
    interface CertificationPresenter {
        void loadCertification();
        /**
         * Returns true only if all checks pass; the implementation treats a photo as present when
         * either its Bitmap or its image string is given.
         */
        boolean validateInput(String name, String type, String number, Bitmap certificateBitmap, Bitmap protectionBitmap, String certificateImage, String protectionImage);
        void submitCertification(String name, String type, String number, String certificateImage, String protectionImage);
        void recognizeIdCard(Bitmap bitmap);
    }
}
