/*
 * Runs the identity-certification screen. It loads the user's current certification record and
 * status, validates the form, submits it, and reads an ID-card photo through an OCR call.
 * loadData, submit and ocrIdCard run their requests on the io scheduler with the UFToken token,
 * deliver results on the main thread, and are bound to the fragment so delivery stops at its
 * DESTROY event. Status codes 1 to 4 map to the labels for in progress, succeeded, failed and not
 * certified. The OCR path shrinks the photo to a third of each side, encodes it as JPEG, and sends
 * it as Base64 text.
 */
package com.uf.mylibrary.contract.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.basiclibrary.utils.IdentityUtils;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.CertifiactionInfoBean;
import com.uf.beanlibrary.my.OcrIdCardBean;
import com.uf.mylibrary.contract.ICertificationContract;
import com.uf.mylibrary.fragment.CertificationFragment;

import java.io.ByteArrayOutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CertificationPresenterImpl implements ICertificationContract.Presenter{
    private ICertificationContract.View mView;
    private CertificationFragment mFragment;
    /**
     * The fragment is needed for bindUntilEvent, which ties every request in this presenter except
     * none to its lifecycle.
     */
    public CertificationPresenterImpl(ICertificationContract.View view,CertificationFragment fragment){
        mView = view;
        mFragment = fragment;
    }

    @Override
    public void initData() {
        loadData();
    }

    /**
     * Shows the loading state first; a failure ends in loadError, and a success ends in
     * LoadSuccess after the label and submit button are set.
     */
    private void loadData(){
        mView.showLoading();
        RetrofitUtil.getInstance().getProxy().getUserCertInfo(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<CertifiactionInfoBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<CertifiactionInfoBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.loadError(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<CertifiactionInfoBean> bean) {
                        // Status 4 means not yet certified, so the form is not filled from the
                        // server record in that case.
                        if(bean.getData().getCertStatus()!=4){
                            mView.bindData(bean.getData());
                        }
                        // Only status 3 (failed) and status 4 (not certified) make the submit
                        // button visible. Any status outside 1 to 4 leaves the label empty and the
                        // button hidden.
                        boolean submitVisibity = false;
                        String certStatus = "";
                        Integer status = bean.getData().getCertStatus();
                        if(StringUtils.toInt(status) == 1){
                            certStatus = "认证中";
                        }else if(StringUtils.toInt(status) == 2){
                            certStatus = "认证成功";
                        }else if(StringUtils.toInt(status) == 3){
                            certStatus = "认证失败";
                            submitVisibity = true;
                        }else if(StringUtils.toInt(status) == 4){
                            certStatus = "未认证";
                            submitVisibity = true;
                        }
                        mView.setCertStatus(certStatus);
                        mView.setSubmitVisibity(submitVisibity);
                        mView.LoadSuccess();
                    }
                });
    }

    @Override
    public boolean checkData(String certName, String certType, String certNo,Bitmap certPic,Bitmap idPhotoPic,String certPicFileId,String idPhotoFileId) {
        if(certPic == null && TextUtils.isEmpty(certPicFileId)){
            mView.showMessage("请选择证件照片");
            return false;
        }else if(idPhotoPic == null && TextUtils.isEmpty(idPhotoFileId)){
            mView.showMessage("请选择免冠照片");
            return false;
        }else if(DataVerification.isEmpty(certName)){
            mView.showMessage("请输入真实姓名");
            return false;
        }else if(DataVerification.isEmpty(certType)){
            mView.showMessage("请选择证件类型");
            return false;
        }else if(DataVerification.isEmpty(certNo)){
            mView.showMessage("请输入证件号码");
            return false;
        }else{
            // Only certificate type "1" gets the ID-number format check through IdentityUtils;
            // every other type accepts any non-empty number.
            if(certType.equals("1")){
                IdentityUtils identityUtils = new IdentityUtils();
                if(!identityUtils.isValidatedAllIdcard(certNo)){
                    mView.showMessage("身份号码格式不正确");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void submit(String certName, String certType, String certNo,String certPicFileId,String idPhotoFileId) {
        RetrofitUtil.getInstance().getProxy().postUserCertInfo(UFToken.getToken(),certName,certType,certNo,certPicFileId,idPhotoFileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.loadError(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        mView.submitSuccess();
                    }
                });
    }

    @Override
    public void ocrIdCard(Bitmap idPhotoBitmap) {
        // subscribeOn(newThread) places the compression and Base64 encoding off the main thread.
        // The request inside flatMap then switches to io and back to the main thread before onNext
        // fills the form through ocrbindData.
        Observable.just(idPhotoBitmap)
                .map(new Func1<Bitmap, String>() {
                    @Override
                    public String call(Bitmap bitmap) {
                        ByteArrayOutputStream  baos= compressBitmap(bitmap);
                        // Base64.DEFAULT inserts line breaks into the encoded string.
                        byte[] encodedBytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
                        return new String(encodedBytes);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<String, Observable<ApiModel<OcrIdCardBean>>>() {
                    @Override
                    public Observable<ApiModel<OcrIdCardBean>> call(String picStr) {
                        // Passes the fixed side value "face" along with the encoded image string.
                        return RetrofitUtil.getInstance().getProxy().orcIdcard(UFToken.getToken(),"face", picStr)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .compose(mFragment.<ApiModel<OcrIdCardBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<OcrIdCardBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<OcrIdCardBean> bean) {
                        mView.ocrbindData(bean.getData());
                    }
                });
    }

    /**
     * Scales by integer division of both sides by 3, so a 3000x2000 bitmap becomes 1000x666. A
     * side shorter than 3 pixels gives 0, which Bitmap.createBitmap rejects with an exception.
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bmp) {
        int ratio = 3;
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth() / ratio, bmp.getHeight() / ratio, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, bmp.getWidth() / ratio, bmp.getHeight() / ratio);
        // A null source rectangle draws the whole source bitmap scaled into the smaller
        // destination rectangle.
        canvas.drawBitmap(bmp, null, rect, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG loss to a minimum; the size saving comes from the downscale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos;
    }
}
