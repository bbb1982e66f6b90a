package com.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader {

	private Context context;
	private static ImageLoader instance = null;

	private static ThreadPoolExecutor executor = null;

	private static MemoryCache memoryCache;

	private static DiskCache diskCache;

	/**
	 * Called to get a copy of ImageLoader, and make sure that only one copy of
	 * this exists.
	 * 
	 * @param context
	 *            Context to initialize.
	 * @return ImageLoader instance.
	 */
	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Double-checked locking without volatile, so another thread may see a partly built
			// instance.
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(context);
				}
			}
		}
		return instance;
	}

	/**
	 * ImageLoader, a private constructor.
	 * 
	 * @param context
	 *            Context to initialize.
	 */
	private ImageLoader(Context context) {
		// The application context is kept so the singleton does not hold an activity.
		this.context = context.getApplicationContext();
		executor = ImageLoaderExecutor.getInstance();
		memoryCache = new MemoryCache();
		diskCache = new DiskCache(context);
	}


	/**
	 * Delivers the bitmap from the memory cache on the main thread, otherwise
	 * runs a load task on the executor.
	 */
	public void display(String address, OnBitmapLoadedListener listener, int width, int height) {

		// The memory cache is looked up by the hashed address here.
		Bitmap bmp = memoryCache.getBitmap(address);
		if (bmp != null) {
			// Cache hits are still posted to the main thread, so the listener always runs on it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onBitmapLoaded(bmp);
				}
			});
		} else {
			BitmapLoadTask task = new BitmapLoadTask(context, listener, address, width, height);
			executor.execute(task);
		}
	}
	
	public void display(String address, OnBitmapLoadedListener listener) {
		// A size of zero means the bitmap is decoded without sampling.
		display(address, listener, 0, 0);
	}

	/**
	 * May create a different cache from the one the singleton uses if it is called before
	 * getInstance.
	 */
	public static MemoryCache getMemoryCache() {
		if (memoryCache == null) {
			memoryCache = new MemoryCache();
		}
		return memoryCache;
	}

	public static DiskCache getDiskCache(Context context) {
		if (diskCache == null) {
			diskCache = new DiskCache(context);
		}
		return diskCache;
	}

	/**
	 * This method is called when image loaded.
	 */
	public interface OnBitmapLoadedListener {
		void onBitmapLoaded(Bitmap rawBitmap);
	}
}
