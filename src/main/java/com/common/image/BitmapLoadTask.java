/*
 * A Runnable that does the blocking work of one image load. It tries the shared memory cache, then
 * the disk cache filling it from the network, and then a direct network fetch. Any bitmap it finds
 * goes into the memory cache. It must run off the main thread. The result, possibly null, is
 * always posted back through ImageLoader2's main-thread handler, so the listener is called exactly
 * once per run.
 */
package com.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Loads one image for ImageLoader on its executor: memory cache, then disk cache, then the network
 * (stored into the disk cache on the way), and hands the bitmap, or null when none could be had,
 * to the listener on the main thread.
 */
public class BitmapLoadTask implements Runnable {

	private Context context;
	private ImageLoader.OnBitmapLoadedListener listener;
	private String url;
	private int width;
	private int height;

	/**
	 * A width or height of zero or less decodes at full size.
	 */
	public BitmapLoadTask(Context context, ImageLoader.OnBitmapLoadedListener listener, String url, int width, int height) {
		this.context = context;
		this.listener = listener;
		this.url = url;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		// Loading runs on the calling (executor) thread; only the callback is moved to the main
		// thread.
		final Bitmap bitmap = loadBitmap();
		ImageLoader2.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBitmapLoaded(bitmap);
			}
		});
	}

	private Bitmap loadBitmap() {
		MemoryCache memoryCache = ImageLoader.getMemoryCache();
		// A memory hit is returned as it is, whatever width and height were asked for.
		Bitmap bitmap = memoryCache.getBitmap(url);
		if (bitmap != null) {
			return bitmap;
		}
		DiskCache diskCache = ImageLoader.getDiskCache(context);
		try {
			bitmap = diskCache.getBitmap(url, width, height);
			if (bitmap == null) {
				// The image is downloaded into the cache and then read back, so it is decoded with
				// the requested size rather than kept raw.
				diskCache.downloadToCache(url);
				bitmap = diskCache.getBitmap(url, width, height);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			// The disk cache is off (too little space) or could not store it: straight from the
			// network.
			bitmap = ImageLoader2.fetchBitmap(url);
		}
		// Only a non-null result is cached, so a failed load is retried in full next time.
		if (bitmap != null) {
			memoryCache.cacheBitmap(url, bitmap);
		}
		return bitmap;
	}
}
