/*
 * Plain data holder for one share request: ShareController copies its own fields into a fresh
 * instance, and each platform sharer reads them and may overwrite them.
 */
package com.common.sharelibrary.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Message implements Serializable {

    public int platform = -1;
    public String type;
    public String text;
    public String title;
    public String description;
    public String imgUrl;
    public Bitmap imgBmp;
    public String iconUrl;
    public Bitmap iconBmp;
    public String musicUrl;
    public String webpageUrl;
    public String videoUrl;
}
