package com.common.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache extends LruCache<String, Bitmap> {

	/**
	 * Sizes are measured in KB, both here and in sizeOf.
	 */
	public static int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024);

	// Use 1/8th of the available memory for this memory cache.
	public static int cacheSize = maxSize / 8;

	public MemoryCache() {
		super(cacheSize);
	}

	protected int bitmapSize(String url, Bitmap bitmap) {
		return bitmap.getByteCount() / 1024;
	}

	/**
	 * An existing entry is kept and is not replaced. Stored under the hashed address, as getBitmap
	 * looks it up.
	 */
	public void cacheBitmap(String url, Bitmap bitmap) {
		String key = HashUtils.hash(url);
		Bitmap cache = lookup(key);
		if (cache == null) {
			put(key, bitmap);
		}
	}

	private Bitmap lookup(String key) {
		return get(key);
	}

	public Bitmap getBitmap(String address) {
		return lookup(HashUtils.hash(address));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}

}
