/* Stand-in for DrawTextParams of the KSYun short video SDK (com.ksyun.media.shortvideo, not
 * served): the text of a text sticker, its paint, whether long text wraps, and the paddings of the
 * text inside the sticker bitmap as fractions of the bitmap's width/height. */
package com.ksyun.media.shortvideo.sticker;

import android.text.TextPaint;

public class DrawTextParams {
    public String text;
    public TextPaint textPaint;
    public boolean autoNewLine;
    public float text_left_padding;
    public float text_top_padding;
    public float text_right_padding;
    public float text_bottom_padding;
}
