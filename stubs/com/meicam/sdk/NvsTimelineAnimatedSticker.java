/* Stand-in for the Meicam SDK's NvsTimelineAnimatedSticker (com.meicam.sdk, vendor jar, not served):
 * a sticker package shown over a span of the timeline, with its placement (see NvsTimelineObject).
 * Nothing is drawn. */
package com.meicam.sdk;

import android.graphics.PointF;

public class NvsTimelineAnimatedSticker extends NvsTimelineObject {

    private static final float HALF_SIZE = 100f;

    private final String animatedStickerPackageId;

    NvsTimelineAnimatedSticker(long inPoint, long outPoint, String animatedStickerPackageId) {
        super(inPoint, outPoint);
        this.animatedStickerPackageId = animatedStickerPackageId;
    }

    public String getAnimatedStickerPackageId() {
        return animatedStickerPackageId;
    }

    public PointF getTranslation() {
        return new PointF(translation.x, translation.y);
    }

    public void setTranslation(PointF translation) {
        if (translation != null) {
            this.translation = new PointF(translation.x, translation.y);
        }
    }

    public void translateAnimatedSticker(PointF translationOffset) {
        if (translationOffset != null) {
            translate(translationOffset);
        }
    }

    public float getScale() {
        return scaleX;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void scaleAnimatedSticker(float scaleFactor, PointF anchor) {
        scale(scaleFactor, anchor);
    }

    public void rotateAnimatedSticker(float angle) {
        rotate(angle, null);
    }

    public void rotateAnimatedSticker(float angle, PointF anchor) {
        rotate(angle, anchor);
    }

    @Override
    float halfWidth() {
        // Every sticker gets a fixed 200 by 200 box at scale 1; the SDK's box follows the size of
        // the sticker's own artwork.
        return HALF_SIZE;
    }

    @Override
    float halfHeight() {
        return HALF_SIZE;
    }
}
