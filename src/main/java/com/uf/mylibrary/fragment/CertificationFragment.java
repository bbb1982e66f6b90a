/*
 * Drives the identity-certification screen, where the user enters a name, card type and card
 * number and attaches a card image and a hand-held image. The presenter fills the form through
 * bindData and setCertStatus and decides through setSubmitVisibity whether it can be edited.
 * Tapping an image slot sets the shared type field and opens a camera-or-gallery popup; the
 * cropped, compressed result comes back in takeSuccess, which stores a bitmap and clears that
 * slot's file id. On submit, an empty file id means the image still has to be uploaded, so uploads
 * run card first, then hand-held, each success moving to the next step until presenter.submit gets
 * both ids.
 */
package com.uf.mylibrary.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.event.ModifyCertificationStatusEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.popups.customview.UFCardTypeSelectedView;
import com.uf.basiclibrary.popups.customview.UFPictureSelectedView;
import com.uf.basiclibrary.popups.listeners.UFOnSelectedItemListener1;
import com.uf.basiclibrary.popups.listeners.UFOnSelectedTypeListener;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.IdentityUtils;
import com.uf.basiclibrary.utils.ImageWatermarkUtils;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.basiclibrary.utils.Util;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.KeyValue;
import com.uf.beanlibrary.my.CertifiactionInfoBean;
import com.uf.beanlibrary.my.OcrIdCardBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.contract.ICertificationContract;
import com.uf.mylibrary.contract.presenter.CertificationPresenterImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the View of the certification contract; every presenter callback touches widgets, so
 * they are expected on the main thread.
 */
public class CertificationFragment extends SwipeBackBaseFragment implements ICertificationContract.View {


    /**
     * 拍照
     */
    private UFPictureSelectedView pictureSelectedView;
    /**
     * Created in init() and used in initViews() by initData(), so init() has to run first or
     * initViews() fails on a null presenter.
     */
    private ICertificationContract.Presenter mPresenter;
    private ImageView mBackIcon;
    private TextView mTitle, mCheckStatus, mTextTipCard, mTextTipPhoto;
    private ImageView mCardPic, mImageTipCard, mPhotoPic, mImageTipPhoto;
    private LoadingDialog mLoadingDialog;
    private UFCardTypeSelectedView mCardTypeSelectedView;
    private EditText mUsername, mCardNo;
    private Button mSubmit;
    /**
     * 证件类型
     */
    private TextView mCardType;
    /**
     * 证件类型选择
     */
    private View mCardTypeSelected;

    /**
     * 身份证正面照
     */
    private String certFileId;
    /**
     * 手持证正面照
     */
    private String userFileId;
    private ImageView mIcon1;

    /**
     * Set to 1 by CardClick or 2 by PhotoClick just before the picker opens, and read by
     * takeSuccess to decide which slot the picked image fills; it keeps its value until the next
     * tap.
     */
    private int type;

    /**
     * Null until an image is picked in this session; images shown by bindData come from the server
     * as URLs and are not stored here, so for a loaded record only the file ids hold those images.
     */
    private Bitmap cardBitmap, photoBitmap;
    /**
     * 当前证件类型 1-身份证，2-护照，3-港澳台通行证，4-军官证
     */
    private String mCurrentCardType;


    /**
     * Attaches the given bundle as the fragment's arguments before the fragment is shown.
     */
    public static CertificationFragment newInstance(Bundle bundle) {
        CertificationFragment certificationFragment = new CertificationFragment();
        certificationFragment.setArguments(bundle);
        return certificationFragment;
    }

    @Override
    protected void init() {
        mPresenter = new CertificationPresenterImpl(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_certification;
    }

    @Override
    protected void initViews() {
        // Builds the card-type popup first so it exists before the click listener on
        // mCardTypeSelected can show it.
        initPopup();
        mLoadingDialog = new LoadingDialog(getActivity());
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mCheckStatus = (TextView) rootView.findViewById(R.id.check_status);

        mImageTipCard = (ImageView) rootView.findViewById(R.id.imageTip_card);
        mTextTipCard = (TextView) rootView.findViewById(R.id.textTip_card);
        mCardPic = (ImageView) rootView.findViewById(R.id.card_pic);

        mImageTipPhoto = (ImageView) rootView.findViewById(R.id.imageTip_photo);
        mTextTipPhoto = (TextView) rootView.findViewById(R.id.textTip_photo);
        mPhotoPic = (ImageView) rootView.findViewById(R.id.photo_pic);

        mUsername = (EditText) rootView.findViewById(R.id.username);
        mCardTypeSelected = rootView.findViewById(R.id.cardTypeSelected);
        mCardType = (TextView) rootView.findViewById(R.id.cardType);
        mIcon1 = (ImageView) rootView.findViewById(R.id.icon1);
        mCardNo = (EditText) rootView.findViewById(R.id.cardNo);
        mSubmit = (Button) rootView.findViewById(R.id.submit);

        //屏幕宽度减去左右边距
        int width = getResources().getDisplayMetrics().widthPixels - Util.dip2px(_mActivity, 60) * 2;
        //按9:5的比例算出图片所需要显示的高度
        int height = width * 5 / 9;
        //设置图片的固定宽度和高度
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        // Example: with a 1080 px screen and dip2px(60) returning 180, width is 720 and height
        // 720*5/9 = 400. Only the height is fixed; the width follows MATCH_PARENT within these
        // margins. The same LayoutParams object is reused and re-margined for the photo container.
        ll.setMargins(Util.dip2px(_mActivity, 60), 0, Util.dip2px(_mActivity, 60), 0);
        rootView.findViewById(R.id.relativeLayout_card).setLayoutParams(ll);
        ll.setMargins(Util.dip2px(_mActivity, 60), Util.dip2px(_mActivity, 10), Util.dip2px(_mActivity, 60), 0);
        rootView.findViewById(R.id.relativeLayout_photo).setLayoutParams(ll);
        // Runs after every view is bound, since the presenter reports back through bindData,
        // setCertStatus and setSubmitVisibity, which all touch these views.
        mPresenter.initData();

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Each of the three card-slot views gets its own listener instance, but all do the same
        // thing: mark slot 1 and open the picker.
        mCardPic.setOnClickListener(new CardClick());
        mTextTipCard.setOnClickListener(new CardClick());
        mImageTipCard.setOnClickListener(new CardClick());

        mPhotoPic.setOnClickListener(new PhotoClick());
        mTextTipPhoto.setOnClickListener(new PhotoClick());
        mImageTipPhoto.setOnClickListener(new PhotoClick());

        mCardTypeSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCardTypeSelectedView.show(getFragmentManager());
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation is left to the presenter, which gets both the local bitmaps and the
                // file ids; for images loaded by bindData the bitmaps are null and only the ids
                // are set.
                if (mPresenter.checkData(mUsername.getText().toString().trim(), mCurrentCardType, mCardNo.getText().toString().trim(), cardBitmap, photoBitmap, certFileId, userFileId)) {

                    BasicDialog confirmDialog = new BasicDialog(_mActivity);
                    confirmDialog.setTitle("审核期间将不可修改，请确认填写信息无误");
                    confirmDialog.setOkText("确定");
                    confirmDialog.setCancleText("取消");
                    confirmDialog.setDialogInterface(new BasicDialog.DialogInterface() {
                        @Override
                        public void dialogOk(View view) {
                            mLoadingDialog.setLoadingText("加载中..");
                            mLoadingDialog.show();
                            // Starts the upload chain at the first missing id. New record: both
                            // ids empty, so the card uploads, its onNext uploads the photo, and
                            // that onNext submits. If only the hand-held image was retaken,
                            // takeSuccess cleared just userFileId, so the chain starts at the
                            // photo upload. If neither is empty, nothing is uploaded and the form
                            // is submitted directly.
                            if (TextUtils.isEmpty(certFileId)) {
                                uploadImageCard(cardBitmap);
                            } else if (TextUtils.isEmpty(userFileId)) {
                                uploadImagePhoto(photoBitmap);
                            } else {
                                mPresenter.submit(mUsername.getText().toString().trim(), mCurrentCardType, mCardNo.getText().toString().trim(), certFileId, userFileId);
                            }
                            // The confirm dialog closes right away while the loading dialog stays
                            // up until an upload or submit callback dismisses it.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    /**
     * Choosing an item writes both the label and mCurrentCardType; the id, not the label, is what
     * checkData and submit receive.
     */
    private void initPopup() {
        mCardTypeSelectedView = new UFCardTypeSelectedView();
        mCardTypeSelectedView.setOnSubmitListener(new UFOnSelectedItemListener1() {
            @Override
            public void onSelected(KeyValue item) {
                mCardType.setText(item.getName());
                mCurrentCardType = item.getId();
                mCardTypeSelectedView.dismiss();
            }
        });
        mCardTypeSelectedView.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCardTypeSelectedView.dismiss();
            }
        });
    }

    class CardClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The slot must be recorded before the picker opens, because takeSuccess arrives later
            // with no other hint of which slot was tapped.
            type = 1;
            showTakeCard();
        }
    }

    class PhotoClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            type = 2;
            showTakePhoto();
        }
    }

    /**
     * Card picker: crops at 9:6 and compresses to at most 50*1024 in size and 800 px, writing to
     * the file FileUtils.getFile returns. In the popup callback the parameter type (1 camera, 2
     * gallery) hides the field of the same name, so the field set by CardClick is left untouched.
     */
    private void showTakeCard() {
        Uri imageUri = Uri.fromFile(FileUtils.getFile(getActivity()));
        final CropOptions cropOptions = new CropOptions.Builder().setAspectX(9).setAspectY(6).setWithOwnCrop(true).create();
        final CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();

        pictureSelectedView = new UFPictureSelectedView();
        pictureSelectedView.hideRecommend();
        pictureSelectedView.setOnSelectedListener(new UFOnSelectedTypeListener() {
            @Override
            public void onSelected(int type) {
                pictureSelectedView.dismiss();
                if (1 == type) {
                    // Compression is enabled again before each pick so the result carries the
                    // compressed path that takeSuccess decodes.
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);

                } else if (2 == type) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
                }
            }
        });
        pictureSelectedView.show(getFragmentManager());
    }

    private void showTakePhoto() {
        Uri imageUri = Uri.fromFile(FileUtils.getFile(getActivity()));
        // Same flow as showTakeCard, except the hand-held image is cropped square (1:1) rather
        // than 9:6.
        final CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
        final CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();

        pictureSelectedView = new UFPictureSelectedView();
        pictureSelectedView.hideRecommend();
        pictureSelectedView.setOnSelectedListener(new UFOnSelectedTypeListener() {
            @Override
            public void onSelected(int type) {
                pictureSelectedView.dismiss();
                if (1 == type) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);

                } else if (2 == type) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
                }
            }
        });
        pictureSelectedView.show(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Routes the result by the slot recorded at tap time; any other type value leaves the
        // screen unchanged.
        if (type == 1) {
            // Clearing the id makes the submit chain upload this new card instead of reusing the
            // id of an earlier image.
            certFileId = "";
            mLoadingDialog.setLoadingText("身份证识别中..");
            // Decoded once on the calling thread; the same bitmap goes to OCR and to watermarking.
            final Bitmap bm = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            mLoadingDialog.show();
            // OCR and watermarking run side by side; ocrbindData, not this method, dismisses the
            // "recognizing" loading dialog.
            mPresenter.ocrIdCard(bm);
            // The watermark is drawn on the io scheduler and the result is applied on the main
            // thread. Until it arrives, cardBitmap keeps its earlier value, so the watermarked
            // image, not the raw one, is what later gets uploaded.
            Observable.just(bm).subscribeOn(Schedulers.io()).map(new Func1<Bitmap, Bitmap>() {
                @Override
                public Bitmap call(Bitmap bitmap) {
                    Resources res = getResources();
                    Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.watermark);
                    return ImageWatermarkUtils.createWaterMaskBitmap(bm, bmp);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                @Override
                public void call(Bitmap watermarkedBitmap) {
                    mCardPic.setImageBitmap(watermarkedBitmap);
                    cardBitmap = watermarkedBitmap;
                    mTextTipCard.setVisibility(View.GONE);
                    mImageTipCard.setVisibility(View.GONE);
                    mCardPic.setVisibility(View.VISIBLE);
                }
            });
        } else if (type == 2) {
            // Clearing the id forces the new hand-held image to be uploaded on submit.
            userFileId = "";
            File file = new File(result.getImage().getCompressPath());
            // Glide shows the compressed file, while a separate decode below fills photoBitmap for
            // upload; this slot gets no watermark.
            Glide.with(getActivity()).load(file).placeholder(R.drawable.default_w_img).error(R.drawable.default_w_img).into(mPhotoPic);
            Bitmap bm = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            photoBitmap = bm;
            mTextTipPhoto.setVisibility(View.GONE);
            mImageTipPhoto.setVisibility(View.GONE);
            mPhotoPic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDataBind() {

    }


    /**
     * 上传证件照
     */
    private void uploadImageCard(Bitmap bitmap) {

        // With no bitmap the method toasts and returns without sending anything.
        if (bitmap == null) {
            Toast.showShort(getActivity(), "请选择图片");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the bytes are a fresh PNG
        // of the bitmap, not the compressed file from the picker, and can be larger than it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        mLoadingDialog.show();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        //使用RequestBody把二进制数据转成RequestBody
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        // Sent as form field "file" with filename "name"; the server's answer data becomes the
        // file id.
        builder.addFormDataPart("file", "name", requestFile);
        // Request runs on io and results come back on the main thread; binding until DESTROY drops
        // the callbacks once the fragment is destroyed, so they never touch released views.
        RetrofitUtil.getInstance().getProxy().filesUpload(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<String>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {

                    @Override
                    protected void onRxError(ApiException ex) {
                        // On failure the chain stops here and certFileId stays empty, so the next
                        // confirmed submit retries the card upload.
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(ApiModel<String> uploadResult) {
                        mLoadingDialog.dismiss();
                        // The returned id is stored before deciding the next step, so a later
                        // retry does not upload the card again.
                        certFileId = uploadResult.getData();
                        // Continues the chain: upload the hand-held image if its id is still
                        // missing, else submit with both ids.
                        if (TextUtils.isEmpty(userFileId)) {
                            uploadImagePhoto(
                                    photoBitmap);
                        } else {
                            mPresenter.submit(mUsername.getText().toString().trim(),
                                    mCurrentCardType,
                                    mCardNo.getText().toString().trim(),
                                    certFileId, userFileId);
                        }
                    }
                });
    }

    /**
     * 上传手持证件照
     */
    private void uploadImagePhoto(Bitmap bitmap) {

        // With no bitmap the method toasts and returns without sending anything.
        if (bitmap == null) {
            Toast.showShort(getActivity(), "请选择图片");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Same lossless PNG re-encode as the card upload; the quality value is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        mLoadingDialog.show();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        //使用RequestBody把二进制数据转成RequestBody
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        builder.addFormDataPart("file", "name", requestFile);
        // Same upload call and lifecycle binding as the card image; the photo upload is the last
        // link, so success always leads to submit.
        RetrofitUtil.getInstance().getProxy().filesUpload(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<String>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {

                    @Override
                    protected void onRxError(ApiException ex) {
                        // On failure userFileId stays empty, so a later submit starts again from
                        // this upload while keeping any card id already stored.
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(ApiModel<String> uploadResult) {
                        mLoadingDialog.dismiss();

                        // Both ids are set at this point, whether from the upload just before it
                        // or from bindData, and are passed to the presenter as they stand.
                        userFileId = uploadResult.getData();
                        mPresenter.submit(mUsername.getText().toString().trim(), mCurrentCardType, mCardNo.getText().toString().trim(), certFileId, userFileId);

                    }
                });
    }


    @Override
    public void setCertStatus(String status) {
        // Shows the review status text the presenter supplies.
        mCheckStatus.setText(status);
    }

    @Override
    public void setSubmitVisibity(boolean isVisibility) {
        // True unlocks the form for editing and shows the card tips; false hides the submit
        // button, locks the fields and image slots, and hides the card tips so a record under
        // review cannot be changed.
        if (isVisibility) {
            mSubmit.setVisibility(View.VISIBLE);
            mUsername.setEnabled(true);
            mCardNo.setEnabled(true);
            mCardTypeSelected.setEnabled(true);
            mPhotoPic.setEnabled(true);
            mTextTipCard.setVisibility(View.VISIBLE);
            mImageTipCard.setVisibility(View.VISIBLE);
        } else {
            mSubmit.setVisibility(View.GONE);
            mUsername.setEnabled(false);
            mCardNo.setEnabled(false);
            mCardTypeSelected.setEnabled(false);
            mTextTipCard.setVisibility(View.GONE);
            mImageTipCard.setVisibility(View.GONE);
            mCardPic.setEnabled(false);
            mPhotoPic.setEnabled(false);
        }


    }

    @Override
    public void loadError(String message) {
        // Also closes any loading dialog left open by an upload or OCR so the error is not hidden
        // behind it.
        mLoadingDialog.dismiss();
        showMessage(message);
    }

    @Override
    public void showLoading() {
        mLoadingDialog.setLoadingText("加载中..");
        mLoadingDialog.show();
    }

    @Override
    public void LoadSuccess() {
        mLoadingDialog.dismiss();
    }

    /**
     * Closes the loading dialog, posts ModifyCertificationStatusEvent on the Rxbus for subscribers
     * of that event, then leaves the screen.
     */
    @Override
    public void submitSuccess() {
        mLoadingDialog.dismiss();
        //提交成功后，更新我的页面的认证状态
        Rxbus.getDefault().post(new ModifyCertificationStatusEvent());
        pop();
    }

    @Override
    public void bindData(CertifiactionInfoBean bean) {
        // A null bean leaves the form as it is.
        if (bean != null) {

            String defaultPic = "http://img.cdn.example/";
            // A picture counts as present only when its URL is longer than defaultPic, so a value
            // equal to the bare prefix keeps the tip views shown instead of loading an image.
            if (bean.getCertPic().length() > defaultPic.length()) {
                mCardPic.setVisibility(View.VISIBLE);
                mTextTipCard.setVisibility(View.GONE);
                mImageTipCard.setVisibility(View.GONE);
                Glide.with(getActivity()).load(bean.getCertPic()).placeholder(R.drawable.default_w_img).error(R.drawable.default_w_img).into(mCardPic);
            }
            if (bean.getUserPic().length() > defaultPic.length()) {
                mPhotoPic.setVisibility(View.VISIBLE);
                mTextTipPhoto.setVisibility(View.GONE);
                mImageTipPhoto.setVisibility(View.GONE);
                Glide.with(getActivity()).load(bean.getUserPic()).placeholder(R.drawable.default_w_img).error(R.drawable.default_w_img).into(mPhotoPic);
            }
            // Copying the stored ids means unchanged images are not uploaded again; picking a new
            // image clears the matching id in takeSuccess.
            certFileId = bean.getCertFileId();
            userFileId = bean.getUserFileId();
            // Empty name or number from the server keeps whatever the field already held.
            if (!StringUtils.isEmpty(bean.getUserName())) {
                mUsername.setText(bean.getUserName());
            }
            // StringUtils.toInt reads the card type, compared against 1 to 4; any
            // other result leaves the type label as it was, while mCurrentCardType below is still
            // overwritten with the raw value.
            if (StringUtils.toInt(bean.getCardType()) == 1) {
                mCardType.setText("身份证");
            } else if (StringUtils.toInt(bean.getCardType()) == 2) {
                mCardType.setText("护照");
            } else if (StringUtils.toInt(bean.getCardType()) == 3) {
                mCardType.setText("港澳台通行证");
            } else if (StringUtils.toInt(bean.getCardType()) == 4) {
                mCardType.setText("军官证");
            }

            // Stored as a string because that is what checkData and submit receive for the card
            // type.
            mCurrentCardType = String.valueOf(bean.getCardType());

            if (!StringUtils.isEmpty(bean.getCardNumber())) {
                mCardNo.setText(bean.getCardNumber());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.showShort(getContext(), message);
    }

    @Override
    public void ocrbindData(OcrIdCardBean bean) {
        // Closes the "recognizing" dialog opened in takeSuccess; a failed OCR result leaves every
        // field unchanged.
        mLoadingDialog.dismiss();
        if (bean.isSuccess()) {
            // A successful OCR result always sets the type to the first card type ("1"), whatever
            // was chosen before.
            mCardType.setText("身份证");
            mCurrentCardType = "1";

            IdentityUtils identityUtils = new IdentityUtils();
            // The number is filled in only when it is non-empty and passes the IdentityUtils
            // check, so an unreadable OCR number never replaces the user's input.
            if (!TextUtils.isEmpty(bean.getNum()) && identityUtils.isValidatedAllIdcard(bean.getNum())) {
                mCardNo.setText(bean.getNum());
            }
            if (!TextUtils.isEmpty(bean.getName())) {
                mUsername.setText(bean.getName());
            }
        }

    }
}
