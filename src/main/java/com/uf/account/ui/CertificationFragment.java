/*
 * Shows the user's identity certification and lets them edit and resubmit it. On start the
 * presenter loads the saved record, and its results come back through the view methods near the
 * end of the class. The user picks an ID card image and a personal photo, chooses a card type and
 * types a name and card number. Card images also go to the presenter for OCR, which can fill the
 * form. On submit, any image without a server file id is uploaded first, in a chain of card
 * upload, then user photo upload, then presenter.submitCertification. All steps share the fields
 * pickTarget, cardType, certBitmap/userBitmap and certFileId/userFileId.
 */
package com.uf.account.ui;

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
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.event.CertificationSubmittedEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.popups.customview.CardTypePopup;
import com.uf.basiclibrary.popups.customview.PicturesPopup;
import com.uf.basiclibrary.popups.callback.IntCallback;
import com.uf.basiclibrary.popups.callback.KeyValueCallback;
import com.uf.basiclibrary.utils.BitmapOverlay;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.IdCardValidator;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.KeyValue;
import com.uf.beanlibrary.my.CertifiactionInfoBean;
import com.uf.beanlibrary.my.OcrIdCardBean;
import com.uf.mine.R;
import com.uf.mine.contract.CertificationContract;
import com.uf.mine.presenter.CertificationPresenterImpl;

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
 * 认证
 *
 */

public class CertificationFragment extends SwipeBackBaseFragment implements CertificationContract.CertificationView {
    private TextView checkStatusText;
    private ImageView cardTipImage;
    private TextView cardTipText;
    private ImageView cardPic;

    private ImageView userPic;
    private TextView photoTipText;
    private ImageView photoTipImage;
    private EditText usernameInput;

    private View cardTypeSelector;
    private TextView cardTypeText;
    private ImageView cardTypeIcon;

    private EditText cardNoInput;
    private Button submitButton;
    private ImageView backIcon;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    /**
     * Created in init and used by initViews, the submit path and takeSuccess.
     */
    private CertificationContract.CertificationPresenter presenter;
    /**
     * Replaced by a new PicturesPopup each time a picker opens, so the listener's dismiss always
     * acts on the popup being shown.
     */
    private PicturesPopup photoPickPopup;

    private CardTypePopup cardTypePopup;

    @Override
    protected void init() {
        // initViews calls presenter.loadCertification, so the presenter must be assigned before
        // initViews runs.
        presenter = new CertificationPresenterImpl(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_certification;
    }

    @Override
    protected void initViews() {
        // Must come before the selector's click listener can fire, because that listener calls
        // cardTypePopup.show.
        initCardTypePopup();
        loadingDialog = new LoadingDialog(getActivity());
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleText = (TextView) rootView.findViewById(R.id.title);
        checkStatusText = (TextView) rootView.findViewById(R.id.check_status);
        cardTipImage = (ImageView) rootView.findViewById(R.id.imageTip_card);
        cardTipText = (TextView) rootView.findViewById(R.id.textTip_card);
        cardPic = (ImageView) rootView.findViewById(R.id.card_pic);
        photoTipImage = (ImageView) rootView.findViewById(R.id.imageTip_photo);
        photoTipText = (TextView) rootView.findViewById(R.id.textTip_photo);
        userPic = (ImageView) rootView.findViewById(R.id.photo_pic);
        usernameInput = (EditText) rootView.findViewById(R.id.username);
        cardTypeSelector = rootView.findViewById(R.id.cardTypeSelected);
        cardTypeText = (TextView) rootView.findViewById(R.id.cardType);
        cardTypeIcon = (ImageView) rootView.findViewById(R.id.icon1);
        cardNoInput = (EditText) rootView.findViewById(R.id.cardNo);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        // The card box is the screen width minus 60dp margins on each side, scaled by 5/9.
        // Multiplying before dividing keeps integer precision. At 1080px wide and 3x density:
        // (1080 - 180*2) * 5 / 9 = 720 * 5 / 9 = 400px.
        int cardHeight = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(_mActivity, 60.0F) * 2) * 5 / 9;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, cardHeight);
        layoutParams.setMargins(DensityUtils.dp2px(_mActivity, 60.0F), 0, DensityUtils.dp2px(_mActivity, 60.0F), 0);
        rootView.findViewById(R.id.relativeLayout_card).setLayoutParams(layoutParams);
        LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, cardHeight);
        // The photo box reuses the card height and adds a 10dp top gap.
        photoLayoutParams.setMargins(DensityUtils.dp2px(_mActivity, 60.0F), DensityUtils.dp2px(_mActivity, 10.0F), DensityUtils.dp2px(_mActivity, 60.0F), 0);
        rootView.findViewById(R.id.relativeLayout_photo).setLayoutParams(photoLayoutParams);
        // Fills the form from the saved record through showCertification and the other view
        // callbacks.
        presenter.loadCertification();

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // All three card views share one behaviour: they set pickTarget to 1 and open the card
        // picker.
        cardPic.setOnClickListener(new CardClickListener());
        cardTipText.setOnClickListener(new CardClickListener());
        cardTipImage.setOnClickListener(new CardClickListener());

        userPic.setOnClickListener(new PhotoClickListener());
        photoTipText.setOnClickListener(new PhotoClickListener());
        photoTipImage.setOnClickListener(new PhotoClickListener());

        cardTypeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTypePopup.show(getFragmentManager());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the picked bitmaps and any existing file ids go to the presenter. Nothing
                // is uploaded or submitted unless it returns true.
                if (presenter.validateInput(usernameInput.getText().toString().trim(),
                        cardType, cardNoInput.getText().toString().trim(),
                        certBitmap, userBitmap, certFileId, userFileId)) {
                    // 先上传图片
                    final TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
                    dialog.setTitleText("审核期间将不可修改，请确认填写信息无误");
                    dialog.setOkText("确定");
                    dialog.setCancelText("取消");
                    dialog.setOkListener(new TwoButtonDialog.OkListener() {
                        @Override
                        public void onOk(View v) {
                            loadingDialog.setLoadingText("加载中..");
                            loadingDialog.show();
                            // Uploads start at the first image that lacks a file id. With both ids
                            // present it submits directly. With only the card id, it uploads the
                            // photo, which then submits. Otherwise it uploads the card, whose
                            // handler continues the chain. Example: after a new card pick,
                            // certFileId is "" and the chain starts at the card upload.
                            if (!TextUtils.isEmpty(certFileId)) {
                                if (!TextUtils.isEmpty(userFileId)) {
                                    presenter.submitCertification(usernameInput.getText().toString().trim(),
                                            cardType, cardNoInput.getText().toString().trim(),
                                            certFileId, userFileId);
                                } else {
                                    uploadUserImage(userBitmap);
                                }
                            } else {
                                uploadCertImage(certBitmap);
                            }
                            // The confirm dialog closes at once. loadingDialog stays up until an
                            // upload or presenter callback dismisses it.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            }
        });
    }

    /**
     * Card type id sent on submit. It is set from the popup's KeyValue id, from OCR ("1") or from
     * the loaded record, and is null until one of these happens.
     */
    private String cardType;

    private void initCardTypePopup() {
        cardTypePopup = new CardTypePopup();
        cardTypePopup.setOnSubmitListener(new KeyValueCallback() {
            @Override
            public void onResult(KeyValue keyValue) {
                cardTypeText.setText(keyValue.getName());
                // The popup's display name goes to the label, and its id is kept for submission.
                cardType = keyValue.getId();
                cardTypePopup.dismiss();
            }
        });
        cardTypePopup.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTypePopup.dismiss();
            }
        });
    }

    /**
     * Tells takeSuccess which image a result belongs to: 1 for the card, 2 for the photo. It is
     * set before the picker opens because the result arrives later through a callback.
     */
    private int pickTarget;

    class CardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pickTarget = 1;
            showCardPicker();
        }
    }

    class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pickTarget = 2;
            showAvatarPicker();
        }
    }

    /**
     * Card picker: crops to a 9:6 aspect and compresses to at most 50*1024 = 51200 bytes and 800
     * pixels. Popup position 1 captures from the camera and 2 picks from the gallery. Any other
     * position only dismisses the popup.
     */
    private void showCardPicker() {
        // A new target Uri is built from FileUtils2.createPhotoFile on every call. Camera and
        // gallery results both use it as the crop output.
        Uri cameraSaveUri = Uri.fromFile(FileUtils2.createPhotoFile(getActivity()));
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(9).setAspectY(6).
                setWithOwnCrop(true).create();
        //带格式压缩
        CompressConfig config = new CompressConfig.Builder().
                setMaxSize(50 * 1024).
                setMaxPixel(800).
                create();
        photoPickPopup = new PicturesPopup();
        photoPickPopup.hideRecommend();
        photoPickPopup.setOnPictureSelectedListener(new IntCallback() {
            @Override
            public void onResult(int position) {
                photoPickPopup.dismiss();
                if (1 == position) {
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromCaptureWithCrop(cameraSaveUri, cropOptions);

                } else if (2 == position) {
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromGalleryWithCrop(cameraSaveUri, cropOptions);
                }
            }
        });
        photoPickPopup.show(getFragmentManager());
    }

    /**
     * Same flow as showCardPicker, but with a 1:1 square crop for the personal photo.
     */
    private void showAvatarPicker() {
        Uri cameraSaveUri = Uri.fromFile(FileUtils2.createPhotoFile(getActivity()));
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).
                setWithOwnCrop(true).create();
        //带格式压缩
        CompressConfig config = new CompressConfig.Builder().
                setMaxSize(50 * 1024).
                setMaxPixel(800).
                create();
        photoPickPopup = new PicturesPopup();
        photoPickPopup.hideRecommend();
        photoPickPopup.setOnPictureSelectedListener(new IntCallback() {
            @Override
            public void onResult(int position) {
                photoPickPopup.dismiss();
                if (1 == position) {
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromCaptureWithCrop(cameraSaveUri, cropOptions);

                } else if (2 == position) {
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromGalleryWithCrop(cameraSaveUri, cropOptions);
                }
            }
        });
        photoPickPopup.show(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The decoded image is used twice. It is sent raw to OCR, and a watermarked copy becomes
        // the preview and the upload source.
        if (pickTarget == 1) { // Card
            // Clearing the id makes the submit path upload this new card image instead of reusing
            // the saved file.
            certFileId = "";
            loadingDialog.setLoadingText("身份证识别中..");
            final Bitmap photo = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            loadingDialog.show();
            // OCR runs alongside the watermarking below. showOcrResult or showError dismisses the
            // loading dialog this branch opened.
            presenter.recognizeIdCard(photo);
            // Watermarking decodes a drawable and overlays it on the photo on the io scheduler.
            // The result is applied on the main thread, because it touches views.
            Observable.just(photo).
                    subscribeOn(Schedulers.io()).
                    map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            return addWatermark(bitmap);
                        }

                        private Bitmap addWatermark(Bitmap bitmap) {
                            Bitmap wmBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.watermark);
                            // Overlays onto the captured photo. It is the same object as the
                            // bitmap parameter, since the stream is just(photo).
                            return BitmapOverlay.overlay(photo, wmBitmap);
                        }
                    }).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            setPreview(bitmap);
                        }

                        private void setPreview(Bitmap bitmap) {
                            cardPic.setImageBitmap(bitmap);
                            // certBitmap holds the watermarked version, so this is what
                            // uploadCertImage encodes.
                            certBitmap = bitmap;
                            cardTipText.setVisibility(View.GONE);
                            cardTipImage.setVisibility(View.GONE);
                            cardPic.setVisibility(View.VISIBLE);
                        }
                    });
        } else if (pickTarget == 2) {
            // Clearing the id forces the new photo to be uploaded on submit.
            userFileId = "";
            File file = new File(result.getImage().getCompressPath());
            // Glide previews straight from the compressed file, while userBitmap is decoded
            // separately for uploading.
            Glide.with(getActivity()).load(file).placeholder(R.drawable.default_w_img).
                    error(R.drawable.default_w_img).into(userPic);
            userBitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            photoTipText.setVisibility(View.GONE);
            photoTipImage.setVisibility(View.GONE);
            userPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both stay null until an image is picked. The upload methods show a toast and stop when given
     * null.
     */
    private Bitmap certBitmap;
    private Bitmap userBitmap;

    @Override
    protected void initDataBind() {
    }

    /**
     * First step of the upload chain for the card image. It encodes the bitmap as PNG (the quality
     * argument has no effect for PNG) and sends it as the multipart form part "file".
     * bindUntilEvent(DESTROY) drops the callbacks once the fragment is destroyed.
     */
    private void uploadCertImage(Bitmap bm) {
        // 上传图片
        if (bm == null) {
            ToastUtils.show(getActivity(), "请选择图片");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] params = baos.toByteArray();
        loadingDialog.show();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        MultipartBody body = builder.addFormDataPart("file", "name", RequestBody.create(
                MediaType.parse("multipart/form-data"), params)).build();
        HttpManager.getInstance().getApi().uploadFile(body).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // ErrorSubscriber delivers Object, so the response is cast to the
                        // String-data ApiModel returned by uploadFile.
                        ApiModel<String> apiModel = (ApiModel<String>) o;
                        handleUploadResult(apiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                        loadingDialog.dismiss();
                    }

                    public void handleUploadResult(ApiModel<String> apiModel) {
                        loadingDialog.dismiss();
                        // The returned data is the server file id, which is sent later in
                        // submitCertification.
                        certFileId = apiModel.getData();
                        // If the user photo already has an id, from the loaded record or an
                        // earlier upload, the chain skips straight to submission.
                        if (!TextUtils.isEmpty(userFileId)) {
                            presenter.submitCertification(usernameInput.getText().toString().trim(),
                                    cardType, cardNoInput.getText().toString().trim(),
                                    certFileId, userFileId);
                        } else {
                            uploadUserImage(userBitmap);
                        }
                    }
                });
    }

    /**
     * Server file ids for the two images. They are filled from the loaded record or from upload
     * responses and reset to "" when a new image is picked. An empty id means that image must be
     * uploaded before submitting.
     */
    private String certFileId;
    private String userFileId;

    /**
     * Last upload in the chain. It uses the same encoding as uploadCertImage, and on success it
     * always submits, using whatever certFileId is set by then.
     */
    private void uploadUserImage(Bitmap bm) {
        // 上传图片
        if (bm == null) {
            ToastUtils.show(getActivity(), "请选择图片");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] params = baos.toByteArray();
        loadingDialog.show();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        MultipartBody body = builder.addFormDataPart("file", "name", RequestBody.create(
                MediaType.parse("multipart/form-data"), params)).build();
        HttpManager.getInstance().getApi().uploadFile(body).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        ApiModel<String> apiModel = (ApiModel<String>) o;
                        handleUploadResult(apiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                        loadingDialog.dismiss();
                    }

                    public void handleUploadResult(ApiModel<String> apiModel) {
                        loadingDialog.dismiss();
                        userFileId = apiModel.getData();
                        presenter.submitCertification(usernameInput.getText().toString().trim(), cardType,
                                cardNoInput.getText().toString().trim(), certFileId, userFileId);
                    }
                });
    }

    @Override
    public void showStatus(String checkStatus) {
        checkStatusText.setText(checkStatus);
    }

    /**
     * Switches the form between editable and read-only. Disabled views get no clicks, so the
     * pickers and the type popup cannot open in read-only mode. The photo tip views are left as
     * they are in both cases.
     */
    @Override
    public void setResubmitAllowed(boolean allowed) {
        if (allowed) {
            submitButton.setVisibility(View.VISIBLE);
            usernameInput.setEnabled(true);
            cardNoInput.setEnabled(true);
            cardTypeSelector.setEnabled(true);
            userPic.setEnabled(true);
            cardTipText.setVisibility(View.VISIBLE);
            cardTipImage.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
            usernameInput.setEnabled(false);
            cardNoInput.setEnabled(false);
            cardTypeSelector.setEnabled(false);
            cardTipText.setVisibility(View.GONE);
            cardTipImage.setVisibility(View.GONE);
            cardPic.setEnabled(false);
            userPic.setEnabled(false);

        }
    }

    /**
     * Closes any pending loading dialog before showing the message as a toast through
     * showSubmitError.
     */
    @Override
    public void showError(String msg) {
        loadingDialog.dismiss();
        showSubmitError(msg);
    }

    @Override
    public void showLoading() {
        loadingDialog.setLoadingText("加载中..");
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Posts CertificationSubmittedEvent on RxBus so subscribers elsewhere can react, then closes
     * this screen.
     */
    @Override
    public void onSubmitSuccess() {
        loadingDialog.dismiss();
        RxBus.getInstance().post(new CertificationSubmittedEvent());
        pop();
    }

    @Override
    public void showCertification(CertifiactionInfoBean certifiactionInfoBean) {
        // A null record leaves the form untouched.
        if (certifiactionInfoBean != null) {
            // Only a URL longer than the bare image host prefix points at an actual picture
            if (certifiactionInfoBean.getCertPic().length() > "http://cdn.pic.example/".length()) {
                cardPic.setVisibility(View.VISIBLE);
                cardTipText.setVisibility(View.GONE);
                cardTipImage.setVisibility(View.GONE);
                Glide.with(getActivity()).load(certifiactionInfoBean.getCertPic()).placeholder(R.drawable.default_w_img).
                        error(R.drawable.default_w_img).into(cardPic);
            }

            // Uses the same length test as the card picture to decide whether a user photo exists.
            if (certifiactionInfoBean.getUserPic().length() > "http://cdn.pic.example/".length()) {
                userPic.setVisibility(View.VISIBLE);
                photoTipText.setVisibility(View.GONE);
                photoTipImage.setVisibility(View.GONE);
                Glide.with(getActivity()).load(certifiactionInfoBean.getUserPic()).placeholder(R.drawable.default_w_img).
                        error(R.drawable.default_w_img).into(userPic);
            }

            // Keeping the saved ids lets submission skip uploading any image the user did not
            // replace.
            certFileId = certifiactionInfoBean.getCertFileId();
            userFileId = certifiactionInfoBean.getUserFileId();

            if (!StringUtils.isEmpty(certifiactionInfoBean.getUserName())) {
                usernameInput.setText(certifiactionInfoBean.getUserName());
            }
            // Codes 1 to 4 map to card type labels. Any other value leaves the label unchanged,
            // but cardType below still takes the raw value.
            if (StringUtils.toInteger(certifiactionInfoBean.getCardType()) == 1) {
                cardTypeText.setText("身份证");
            } else if (StringUtils.toInteger(certifiactionInfoBean.getCardType()) == 2) {
                cardTypeText.setText("护照");
            } else if (StringUtils.toInteger(certifiactionInfoBean.getCardType()) == 3) {
                cardTypeText.setText("港澳台通行证");
            } else if (StringUtils.toInteger(certifiactionInfoBean.getCardType()) == 4) {
                cardTypeText.setText("军官证");
            }
            cardType = String.valueOf(certifiactionInfoBean.getCardType());

            if (!StringUtils.isEmpty(certifiactionInfoBean.getCardNumber())) {
                cardNoInput.setText(certifiactionInfoBean.getCardNumber());
            }
        }
    }

    @Override
    public void showSubmitError(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    /**
     * A successful OCR result forces the card type to ID card ("1"), replacing any earlier choice.
     * The number is filled in only if it is non-empty and passes IdCardValidator, and the name
     * only if it is non-empty. A failed result changes nothing beyond closing the loading dialog.
     */
    @Override
    public void showOcrResult(OcrIdCardBean ocrIdCardBean) {
        loadingDialog.dismiss();
        if (ocrIdCardBean.isSuccess()) {
            cardTypeText.setText("身份证");
            cardType = "1";
            IdCardValidator idCardValidator = new IdCardValidator();
            if (!TextUtils.isEmpty(ocrIdCardBean.getNum()) &&
                    idCardValidator.validate(ocrIdCardBean.getNum())) {
                cardNoInput.setText(ocrIdCardBean.getNum());
            }
            if (!TextUtils.isEmpty(ocrIdCardBean.getName())) {
                usernameInput.setText(ocrIdCardBean.getName());
            }
        }
    }

    /**
     * Factory that attaches the argument bundle to a new fragment instance.
     */
    public static CertificationFragment newInstance(Bundle args) {
        CertificationFragment fragment = new CertificationFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
