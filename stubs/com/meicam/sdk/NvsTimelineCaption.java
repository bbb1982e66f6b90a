/* Stand-in for the Meicam SDK's NvsTimelineCaption (com.meicam.sdk, vendor jar, not served): a text
 * on the timeline with its style package, colour, alignment and placement (see NvsTimelineObject).
 * Nothing is drawn. */
package com.meicam.sdk;

import android.graphics.PointF;

public class NvsTimelineCaption extends NvsTimelineObject {

    public static final int TEXT_ALIGNMENT_LEFT = 0;
    public static final int TEXT_ALIGNMENT_CENTER = 1;
    public static final int TEXT_ALIGNMENT_RIGHT = 2;

    private static final float CHAR_HALF_WIDTH = 20f;
    private static final float HALF_HEIGHT = 30f;

    private String text;
    private String captionStylePackageId;
    private NvsColor textColor = new NvsColor(1f, 1f, 1f, 1f);
    private int textAlignment = TEXT_ALIGNMENT_CENTER;

    NvsTimelineCaption(String text, long inPoint, long outPoint, String captionStylePackageId) {
        super(inPoint, outPoint);
        this.text = text;
        this.captionStylePackageId = captionStylePackageId == null ? "" : captionStylePackageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Applies an installed caption style package (an empty id goes back to the plain style). */
    public boolean applyCaptionStyle(String captionStylePackageId) {
        // Returns true for any id, even one for which no package is installed; the SDK reports a
        // failed apply with false.
        this.captionStylePackageId = captionStylePackageId == null ? "" : captionStylePackageId;
        return true;
    }

    public String getCaptionStylePackageId() {
        return captionStylePackageId;
    }

    public NvsColor getTextColor() {
        return new NvsColor(textColor.r, textColor.g, textColor.b, textColor.a);
    }

    public void setTextColor(NvsColor color) {
        if (color != null) {
            textColor = new NvsColor(color.r, color.g, color.b, color.a);
        }
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int alignment) {
        textAlignment = alignment;
    }

    public PointF getCaptionTranslation() {
        return new PointF(translation.x, translation.y);
    }

    public void setCaptionTranslation(PointF translation) {
        if (translation != null) {
            this.translation = new PointF(translation.x, translation.y);
        }
    }

    public void translateCaption(PointF translationOffset) {
        if (translationOffset != null) {
            translate(translationOffset);
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void scaleCaption(float scaleFactor, PointF anchor) {
        scale(scaleFactor, anchor);
    }

    public void rotateCaption(float angle) {
        rotate(angle, null);
    }

    public void rotateCaption(float angle, PointF anchor) {
        rotate(angle, anchor);
    }

    @Override
    float halfWidth() {
        // The SDK sizes the box from the rendered text; here it is 20 units of half width per
        // character. "Hello" gives a half width of 100 and a box 200 by 60 at scale 1, and an
        // empty or null text still counts as one character.
        int length = text == null ? 0 : text.length();
        return Math.max(1, length) * CHAR_HALF_WIDTH;
    }

    @Override
    float halfHeight() {
        return HALF_HEIGHT;
    }
}
