/*
 * Holder that ties an ImageView to a URL and a Bitmap through public mutable fields set in the
 * constructor.
 */
package com.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageTarget {

    public ImageView imageView;
    public String url;
    public Bitmap bitmap;

    public ImageTarget(ImageView imageView, String url, Bitmap bitmap) {
        this.imageView = imageView;
        this.url = url;
        this.bitmap = bitmap;
    }
}
