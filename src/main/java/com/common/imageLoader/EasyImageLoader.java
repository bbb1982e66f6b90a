/*
 * A lazily created single instance that wraps ImageLoader's display call. It forwards the loaded
 * bitmap to a BitmapCallback.
 */
package com.common.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.image.ImageLoader;

/**
 * The callback form QQShareSdk uses; loading and caching are ImageLoader's.
 */
public class EasyImageLoader {

	private static EasyImageLoader instance;

	private ImageLoader imageLoader;

	public static EasyImageLoader getInstance(Context context) {
		// The first caller's context builds the instance; later contexts are ignored.
		if (instance == null) {
			instance = new EasyImageLoader(context);
		}
		return instance;
	}

	private EasyImageLoader(Context context) {
		imageLoader = ImageLoader.getInstance(context);
	}

	/**
	 * The bitmap, or null when it could not be loaded, arrives on the main thread.
	 */
	public void getBitmap(String url, final BitmapCallback callback) {
		imageLoader.display(url, new ImageLoader.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(Bitmap rawBitmap) {
				// The bitmap is passed on as it arrives, including null.
				callback.onResponse(rawBitmap);
			}
		});
	}

	public interface BitmapCallback {
		void onResponse(Bitmap bitmap);
	}
}
