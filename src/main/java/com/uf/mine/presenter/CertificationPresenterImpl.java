/*
 * Drives the identity-certification screen: it fetches the current certification and maps its
 * numeric status to a label and a resubmit flag, checks form input in a fixed order, submits the
 * certification, and turns an ID card photo into OCR fields. Every network chain subscribes on the
 * io scheduler, delivers on the main thread and is bound to the fragment until DESTROY, so no
 * callbacks arrive after the fragment is destroyed. Errors from loading and submitting go to
 * showError, while validation and OCR errors go to showSubmitError.
 */
package com.uf.mine.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.ui.CertificationFragment;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.IdCardValidator;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.CertifiactionInfoBean;
import com.uf.beanlibrary.my.OcrIdCardBean;
import com.uf.mine.contract.CertificationContract;

import java.io.ByteArrayOutputStream;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class CertificationPresenterImpl implements CertificationContract.CertificationPresenter {

    private CertificationContract.CertificationView view;
    /**
     * Fragment used as the rxlifecycle provider for bindUntilEvent.
     */
    private CertificationFragment lifecycleProvider;
    public CertificationPresenterImpl(CertificationContract.CertificationView certificationView, CertificationFragment certificationFragment) {
        this.view = certificationView;
        this.lifecycleProvider = certificationFragment;
    }

    @Override
    public void loadCertification() {
        requestCertification();
    }

    private void requestCertification() {
        // hideLoading is called at the end of the success callback.
        view.showLoading();
        HttpManager.getInstance()
                .getApi()
                .loadCertInfo(HttpParams.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber(){
            @Override
            public void onNext(Object o) {
                // ErrorSubscriber hands back an untyped Object, so it is cast to ApiModel and
                // routed to a typed handler; the other subscribers in this class do the same.
                onSuccess((ApiModel) o);
            }

            public void onSuccess(ApiModel<CertifiactionInfoBean> result) {
                // Status 4 (not certified) skips filling the form from the server data; the label
                // and resubmit flag below are still set.
                if(result.getData().getCertStatus() != 4) {
                    view.showCertification(result.getData());
                }
                String status;
                boolean isResubmitAllowed = false;
                Integer certStatus = result.getData().getCertStatus();
                // Codes 1 to 4 map to in-progress, success, failure and not-certified labels, and
                // only failure and not-certified allow resubmitting. Example: status 3 gives the
                // failure label with resubmit true; a code outside 1 to 4 gives an empty label and
                // false.
                if(StringUtils.safeInteger(certStatus) == 1) {
                    status = "认证中";
                } else if(StringUtils.safeInteger(certStatus) == 2) {
                    status = "认证成功";
                } else if(StringUtils.safeInteger(certStatus) == 3) {
                    status = "认证失败";
                    isResubmitAllowed = true;
                } else if(StringUtils.safeInteger(certStatus) == 4) {
                    status = "未认证";
                    isResubmitAllowed = true;
                } else {
                    status = "";
                }
                view.showStatus(status);
                view.setResubmitAllowed(isResubmitAllowed);
                view.hideLoading();
            }

            @Override
            protected void onApiError(ApiException e) {
                view.showError(e.getDisplayMessage());
            }
        });
    }


    @Override
    public boolean validateInput(String name, String certType, String certNumber, Bitmap certificateBitmap, Bitmap protectionBitmap, String certificateImage, String protectionImage) {
        // Checks run in order and only the first failure is reported to the view. A photo counts
        // as present if either its Bitmap is non-null or its image string is non-empty.
        boolean result = false;
        if(certificateBitmap == null && TextUtils.isEmpty(certificateImage)) {
            view.showSubmitError("请选择证件照片");
        } else if(protectionBitmap == null && TextUtils.isEmpty(protectionImage)) {
            view.showSubmitError("请选择免冠照片");
        } else if(Validator.isEmpty(name)) {
            view.showSubmitError("请输入真实姓名");
        } else if(Validator.isEmpty(certType)) {
            view.showSubmitError("请选择证件类型");
        } else if(Validator.isEmpty(certNumber)) {
            view.showSubmitError("请输入证件号码");
        } else if(certType.equals("1") && !new IdCardValidator().isValid(certNumber)) {
            view.showSubmitError("身份号码格式不正确");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void submitCertification(String name, String certType, String certNumber, String certImage, String protectionImage) {
        // No loading indicator is shown for submission; the view learns only of success or the
        // error message.
        HttpManager.getInstance()
                .getApi()
                .certifyUser(HttpParams.getToken(), name, certType, certNumber, certImage, protectionImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber(){
            @Override
            public void onNext(Object o) {
                onSuccess((ApiModel) o);
            }

            public void onSuccess(ApiModel result) {
                view.onSubmitSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                view.showError(e.getDisplayMessage());
            }
        });
    }

    @Override
    public void recognizeIdCard(Bitmap bitmap) {
        // Encoding in map runs on the io scheduler set by subscribeOn; the flatMap then makes the
        // OCR call and switches to the main thread before results reach the subscriber.
        Observable.just(bitmap)
                .map(new Func1<Bitmap, String>() {
                    @Override
                    public String call(Bitmap bitmap) {
                        return encodeBitmap(bitmap);
                    }

                    public String encodeBitmap(Bitmap bitmap) {
                        // The bitmap is shrunk and JPEG-encoded, then Base64-encoded with DEFAULT
                        // flags, which insert line breaks, and turned into a String for the
                        // request.
                        ByteArrayOutputStream bos = compressBitmap(bitmap);
                        byte[] bytes = Base64.encode(bos.toByteArray(), Base64.DEFAULT);
                        String image = new String(bytes);
                        return image;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ApiModel<OcrIdCardBean>>>() {
                    @Override
                    public Observable<ApiModel<OcrIdCardBean>> call(String image) {
                        return uploadIdCardImage(image);
                    }

                    public Observable<ApiModel<OcrIdCardBean>> uploadIdCardImage(String image) {
                        return HttpManager.getInstance()
                                .getApi()
                                .ocrIdCard(HttpParams.getToken(), "face", image)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber(){

                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // OCR failures use showSubmitError, the same channel as validation
                        // messages.
                        view.showSubmitError(e.getDisplayMessage());
                    }

                    public void onSuccess(ApiModel<OcrIdCardBean> result) {
                        view.showOcrResult(result.getData());
                    }
                });

    }

    /**
     * Draws the whole source scaled into a bitmap one third as wide and high, about one ninth of
     * the pixels, and JPEG-encodes it at quality 100. Sizes use integer division: a 3000x2000
     * input becomes 1000x666. Sides under 3 pixels give a zero size, which Bitmap.createBitmap
     * rejects, so inputs need at least 3 pixels per side.
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap) {
        // 压缩图片
        Bitmap smallBitmap = Bitmap.createBitmap(bitmap.getWidth() / 3, bitmap.getHeight() / 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(smallBitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth() / 3, bitmap.getHeight() / 3);
        // A null source rect means the entire source bitmap is scaled into rect.
        canvas.drawBitmap(bitmap, null, rect, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // The stream holds the finished JPEG bytes; callers read them with toByteArray.
        return bos;
    }
}
