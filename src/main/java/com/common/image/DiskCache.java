package com.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DiskCache {
	
	private DiskLruCache diskLruCache;
	private Context context;
	private boolean enabled;

	/**
	 * DiskCache to initialize context. 
	 * Use DiskLruCache as this real implement .
	 * 
	 * @param context the Application Context
	 */
	public DiskCache(Context context) {
		this.context = context;
		File cacheDir = getDiskCacheDir(context, "bitmap");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		long usableSpace = getUsableSpace(cacheDir);
		//Less than 50M, then do not use.
		if (usableSpace > 50 * 1024 * 1024) {
			try {
				diskLruCache = DiskLruCache.open(cacheDir, 1, 1, 50 * 1024 * 1024);
				enabled = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			enabled = false;
		}
	}

	/**
	 * Get bitmap from DiskLruCache, if does't exist, then return null
	 * 
	 * @param url the Image Link URL.
	 * @param targetWidth target width.
	 * @param targetHeight target height.
	 * @return Bitmap getting from DiskLruCache, if does't exist, then return null.
	 */
	public Bitmap getBitmap(String url, int targetWidth, int targetHeight) throws IOException {
		Bitmap bitmap = null;
		if (diskLruCache != null) {
			String key = HashUtils.hash(url);
			// The key is the hash of the URL, and null means there is no entry.
			DiskLruCache.Snapshot snapShot = diskLruCache.get(key);
			if (snapShot != null) {
				try {
					FileInputStream fileInput = (FileInputStream) snapShot.getInputStream(0);
					// A width or height of zero or less decodes at full size.
					if (targetWidth <= 0 || targetHeight <= 0) {
						bitmap = BitmapFactory.decodeFileDescriptor(fileInput.getFD());
					} else {
						bitmap = BitmapDecoder.decodeSampledBitmap(fileInput.getFD(), targetWidth, targetHeight);
					}
				} finally {
					snapShot.close();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Save a image which a image loading to DiskLruCache.
	 * 
	 * @param url the Image Link URL. 
	 */
	public void downloadToCache(String url) throws IOException {
		if (diskLruCache != null) {
			String key = HashUtils.hash(url);
			DiskLruCache.Editor editor = diskLruCache.edit(key);
			if (editor != null) {
				if (ImageLoader2.downloadToStream(url, editor.newOutputStream(0))) {
					editor.commit();
				} else {
					editor.abort();
				}
				diskLruCache.flush();
			}
		}
	}

	/**
	 * Get cache file.
	 * 
	 * @param context
	 *            the Application Context.
	 * @param uniqueName
	 *            name of the cache subdirectory.
	 * 
	 * @return file.
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		// Uses external cache when mounted and available, otherwise internal cache storage.
		File externalCacheDir = context.getExternalCacheDir();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && externalCacheDir != null) {
			cachePath = externalCacheDir.getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Get the usable size.
	 */
	@SuppressWarnings("deprecation")
	private long getUsableSpace(File path) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return path.getUsableSpace();
		}
		final StatFs stats = new StatFs(path.getPath());
		// Both factors are cast to long before multiplying so the product cannot overflow int.
		return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
	}
}
