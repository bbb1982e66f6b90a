package com.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class BitmapDecoder {
	
	/**
	 * Calculate a power-of-two sample size so the decoded bitmap stays at least the required size.
	 * 
	 * @return sample size
	 */
	public static int calculateInSampleSize(BitmapFactory.Options properties, int reqWidth, int reqHeight) {
		final int height = properties.outHeight;
		final int width = properties.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Efficient read bitmap from file descriptor.
	 * 
	 * @param fd
	 *            FileDescriptor to get bitmap.
	 * @param reqWidth
	 *            Required width bitmap sampled to.
	 * @param reqHeight
	 *            Required height bitmap sampled to.
	 * @return Bitmap decoded sampled.
	 * */
	public static Bitmap decodeSampledBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
		final BitmapFactory.Options decodeProperties = new BitmapFactory.Options();
		decodeProperties.inJustDecodeBounds = true;
		// This first pass reads only the bounds and allocates no pixels.
		BitmapFactory.decodeFileDescriptor(fd, null, decodeProperties);
		decodeProperties.inSampleSize = calculateInSampleSize(decodeProperties, reqWidth, reqHeight);
		decodeProperties.inJustDecodeBounds = false;
		// A sample size of 1 decodes at full size without the options.
		if (decodeProperties.inSampleSize <= 1) {
			return BitmapFactory.decodeFileDescriptor(fd);
		}
		return BitmapFactory.decodeFileDescriptor(fd, null, decodeProperties);
	}
}
