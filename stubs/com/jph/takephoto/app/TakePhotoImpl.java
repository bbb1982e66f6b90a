/* Stand-in for TakePhoto (com.jph.takephoto:takephoto_library 4.x, not served): TakePhotoImpl for an
 * Activity or a support Fragment. There is no camera or gallery to open here, so every pick answers
 * as the real flow does when the user backs out of the picker: takeCancel() on the listener, as a
 * later main-looper message, while the activity/fragment is still there. Nothing is started, so
 * there is no state to keep and no activity result of its own to handle. */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

public class TakePhotoImpl implements TakePhoto {
    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    private void answerCancelled() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean alive = fragment != null ? fragment.isAdded() : !activity.isFinishing();
                if (alive) {
                    listener.takeCancel();
                }
            }
        });
    }

    @Override
    public void onPickMultiple(int limit) {
        answerCancelled();
    }

    @Override
    public void onPickFromGallery() {
        answerCancelled();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        answerCancelled();
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        answerCancelled();
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        answerCancelled();
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // Kept but never used, since no image is ever handed back; the library compresses each
        // taken image with it.
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
