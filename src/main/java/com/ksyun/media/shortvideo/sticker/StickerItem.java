/*
 * Shows one sticker on a view: a bitmap with optional text fitted inside padded margins, or a free
 * block of text, plus a selection border and two corner handles. layoutSticker (also reached
 * through setSticker) copies the sticker info, centres the sticker in the measured view and builds
 * the image rect, the bitmap matrix, the bounds and the handle rects; it must run before draw or
 * any gesture, because those read the rects and the matrix it creates. translate, scale and
 * resizeByDrag then move, resize and rotate that geometry and accumulate scale and rotation. Each
 * draw rebuilds the wrapped lines, draws the bitmap and text, then the border and handles. The
 * needsRelayout flag links the setters and gestures to drawText, which refits the font size or
 * rebuilds the text bounds once and then clears it.
 */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ksyun.media.shortvideo.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerItem {

    /**
     * Pixels added on every side of the image rect to form the selection bounds (see padBounds).
     */
    private static final int RECT_PADDING = 25;
    /**
     * Half the side of each handle square; handles are 60 by 60 squares centred on a corner of the
     * bounds.
     */
    private static final int HANDLE_OFFSET = 30;
    /**
     * Margin between the measured text rect and the bounds of a text-only sticker.
     */
    private static final int TEXT_BOX_PADDING = 32;
    /**
     * Pixel gap between text lines, used both in the fit test and when stepping baselines.
     */
    private static final int LINE_SPACING = 2;
    private static final int INIT_INDEX = 0;

    private static String TAG = "KSYStickerItem";
    private boolean textMode;
    private String text;
    private TextPaint textPaint;
    private Rect textRect = new Rect();
    private List<String> lines = new ArrayList<>(2);
    /**
     * Set when the text, layout or position changes; drawText reads it to refit the font (bitmap
     * stickers) or rebuild the bounds (text-only), then clears it.
     */
    private boolean needsRelayout = false;
    /**
     * Picked by setText: true fits the text by shrinking the font, false grows it back toward
     * maxTextSize.
     */
    private boolean autoShrink = true;
    private float textSize = 80.0F;
    /**
     * Captures the initial 80 at construction and serves as the ceiling when the font grows.
     */
    private float maxTextSize = this.textSize;
    private boolean autoNewLine = false;
    /**
     * Selection box; the border is drawn from it, rotated about its centre.
     */
    private RectF boundsRect = new RectF();
    private RectF deleteRect = new RectF();
    /**
     * deleteRect and rotateRect are unrotated handle squares; the hit rects are the same squares
     * rotated by the accumulated rotation, and they are what is drawn and returned for touch
     * tests.
     */
    private RectF rotateRect = new RectF();
    private RectF deleteHitRect = new RectF();
    private RectF rotateHitRect = new RectF();
    /**
     * Accumulated degrees and size factor from gestures; the text picks them up through a canvas
     * transform at draw time.
     */
    private float rotation = 0.0F;
    private float scale = 1.0F;
    private Bitmap deleteBitmap;
    private Bitmap rotateBitmap;

    private Paint helpBoxPaint;
    private boolean showBorder = true;
    private boolean visible = true;
    /**
     * Source rect covering the delete bitmap, used as the source rect when drawing both handle
     * bitmaps.
     */
    private Rect deleteBitBounds;
    private Bitmap bitmap;
    private Matrix matrix;
    /**
     * Current on-screen rect of the bitmap, scaled by gestures; initialImageRect keeps the layout
     * size and follows only translation, which makes it the unscaled anchor for text placed under
     * the canvas scale.
     */
    private RectF imageRect;
    private RectF initialImageRect;
    /**
     * Text margins in screen pixels: fractions from the text params times the bitmap size, then
     * multiplied by every accepted gesture ratio.
     */
    private float textLeftPadding = 0.0F;
    private float textRightPadding = 0.0F;
    private float textTopPadding = 0.0F;
    private float textBottomPadding = 0.0F;
    private long startTime;
    private long duration;

    /**
     * Starts at the view centre and follows translate; text-only stickers draw their first
     * baseline here.
     */
    private int centerX = 0;
    private int centerY = 0;

    /**
     * The handle bitmaps and border paint come from the optional info; when no paint is given, a 4
     * px black anti-aliased stroke is used.
     */
    public StickerItem(StickerHelpBoxInfo info) {
        if (info != null) {
            this.deleteBitmap = info.deleteBit;
            this.rotateBitmap = info.rotateBit;
            this.helpBoxPaint = info.helpBoxPaint;
        }

        if (this.helpBoxPaint == null) {
            this.helpBoxPaint = new Paint();
            this.helpBoxPaint.setColor(Color.BLACK);
            this.helpBoxPaint.setStyle(Paint.Style.STROKE);
            this.helpBoxPaint.setAntiAlias(true);
            this.helpBoxPaint.setStrokeWidth(4.0F);
        }

    }

    /**
     * The text paint is set before setText because setText ignores the call while the paint is
     * null. Without text params the text, lines and paint are cleared, so draw produces no text.
     */
    private void applyInfo(KSYStickerInfo info) {
        this.textMode = info.isText;
        this.startTime = info.startTime;
        this.duration = info.duration;
        if (info != null) {
            DrawTextParams textParams = info.textParams;
            if (textParams != null) {
                if (info.textParams.textPaint != null) {
                    this.textPaint = info.textParams.textPaint;
                } else {
                    this.createTextPaint();
                }

                this.setText(textParams.text);
            } else {
                this.text = null;
                this.lines.clear();
                this.textPaint = null;
            }

            if (info.bitmap != null) {
                this.bitmap = info.bitmap;
                this.matrix = new Matrix();
                if (textParams != null) {
                    // Example: a left fraction of 0.1 on a bitmap 400 px wide gives a 40 px left
                    // margin.
                    this.textLeftPadding = textParams.text_left_padding * (float) this.bitmap.getWidth();
                    this.textTopPadding = textParams.text_top_padding * (float) this.bitmap.getHeight();
                    this.textRightPadding = textParams.text_right_padding * (float) this.bitmap.getWidth();
                    this.textBottomPadding = textParams.text_bottom_padding * (float) this.bitmap.getHeight();
                    this.autoNewLine = textParams.autoNewLine;
                }
            } else {
                this.bitmap = null;
            }

        }
    }

    /**
     * Resets rotation to 0 and scale to 1, then centres the sticker. Example: a bitmap of 800x400
     * in a 1080x1920 view gives width min(800, 540) = 540, height 540*400/800 = 270 (aspect kept),
     * left 540-270 = 270 and top 960-135 = 825.
     */
    public void layoutSticker(KSYStickerInfo info, View view) {
        this.applyInfo(info);

        // Uses the measured size, so the view has to be measured first or the centre is 0,0.
        this.centerX = this.centerX = view.getMeasuredWidth() / 2;
        this.centerY = this.centerY = view.getMeasuredHeight() / 2;
        this.rotation = 0.0F;
        this.scale = 1.0F;
        int width;
        int height;
        int left;
        int top;
        if (this.bitmap != null) {
            width = Math.min(this.bitmap.getWidth(), view.getMeasuredWidth() >> 1);
            height = width * this.bitmap.getHeight() / this.bitmap.getWidth();
            left = (view.getMeasuredWidth() >> 1) - (width >> 1);
            top = (view.getMeasuredHeight() >> 1) - (height >> 1);
            this.imageRect = new RectF((float) left, (float) top, (float) (left + width), (float) (top + height));
            this.initialImageRect = new RectF(this.imageRect);
            // applyInfo made a fresh matrix, so translating first and then scaling about the
            // translated top-left corner leaves that corner fixed while the bitmap is sized to the
            // image rect.
            this.matrix.postTranslate(this.imageRect.left, this.imageRect.top);
            this.matrix.postScale((float) width / (float) this.bitmap.getWidth(), (float) height / (float) this.bitmap.getHeight(), this.imageRect.left, this.imageRect.top);
            this.boundsRect = new RectF(this.imageRect);
            this.padBounds();
            this.deleteBitBounds = new Rect(0, 0, this.deleteBitmap.getWidth(), this.deleteBitmap.getHeight());
            if (this.deleteBitmap != null) {
                // Delete handle is centred on the top-left corner of the bounds, the rotate handle
                // on the bottom-right.
                this.deleteRect = new RectF(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET, this.boundsRect.left + HANDLE_OFFSET, this.boundsRect.top + HANDLE_OFFSET);
                this.deleteHitRect = new RectF(this.deleteRect);
            }

            if (this.rotateBitmap != null) {
                this.rotateRect = new RectF(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET, this.boundsRect.right + HANDLE_OFFSET, this.boundsRect.bottom + HANDLE_OFFSET);
                this.rotateHitRect = new RectF(this.rotateRect);
            }
        } else {
            width = view.getMeasuredWidth() >> 1;
            height = view.getMeasuredHeight() >> 1;
            // Placeholder for text-only stickers; drawText replaces it with the real text box on
            // the first draw after needsRelayout is set.
            this.boundsRect = new RectF((float) width, (float) height, 0.0F, 0.0F);
        }

        this.deleteBitBounds = new Rect(0, 0, this.deleteBitmap.getWidth(), this.deleteBitmap.getHeight());
        if (this.deleteBitmap != null) {
            this.deleteRect = new RectF(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET, this.boundsRect.left + HANDLE_OFFSET, this.boundsRect.top + HANDLE_OFFSET);
            this.deleteHitRect = new RectF(this.deleteRect);
        }

        if (this.rotateBitmap != null) {
            this.rotateRect = new RectF(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET, this.boundsRect.right + HANDLE_OFFSET, this.boundsRect.bottom + HANDLE_OFFSET);
            this.rotateHitRect = new RectF(this.rotateRect);
        }

        // Only text params trigger a refit, so a plain bitmap sticker skips the font loops.
        if (info.textParams != null) {
            this.needsRelayout = true;
        } else {
            this.needsRelayout = false;
        }

    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return this.visible;
    }

    /**
     * 设置贴纸上的文字
     */
    public void setText(String text) {
        // A text shorter than the current one switches to growing mode, anything else to
        // shrinking. For example, "hello" then "hi" grows; the first text set always shrinks
        // because the old text is null.
        if (this.textPaint == null) {
            Log.w(TAG, "please init text info, you can use the interface of updateStickerInfo");
        } else {
            if (this.text != null && text.length() < this.text.length()) {
                this.autoShrink = false;
            } else {
                this.autoShrink = true;
            }

            this.text = text;
            this.needsRelayout = true;
        }
    }

    public String getText() {
        return this.text;
    }

    public void setTextColor(int color) {
        if (this.textPaint == null) {
            Log.w(TAG, "please init text info, you can use the interface of updateStickerInfo");
        } else {
            this.textPaint.setColor(color);
        }
    }

    public boolean isText() {
        return this.textMode;
    }

    public void setAutoNewLine(boolean autoNewLine) {
        if (this.textPaint == null) {
            Log.w(TAG, "please init text info, you can use the interface of updateStickerInfo");
        } else {
            this.autoNewLine = autoNewLine;
        }
    }

    public float getTextSize() {
        if (this.textPaint == null) {
            Log.w(TAG, "please init text info, you can use the interface of updateStickerInfo");
            // Returns 0 when no text paint exists, rather than the stored size.
            return 0.0F;
        }
        return this.textSize;
    }

    /**
     * A hidden sticker draws nothing. Lines are rewrapped on every frame because the wrap width
     * depends on the current scale and image rect.
     */
    public void draw(Canvas canvas) {
        if (this.visible) {
            this.wrapText();
            this.drawHandles(canvas);
        }

    }

    /**
     * Position is kept in whole pixels in centerX/Y but in floats in the rects. All handle rects
     * move by the same offset, which stays correct under rotation. Text-only stickers flag a
     * relayout so drawText rebuilds the bounds around the new centre.
     */
    public void translate(float dx, float dy) {
        this.centerX =  (int)(this.centerX + dx);
        this.centerY =  (int)(this.centerY + dy);
        if (this.bitmap != null) {
            this.matrix.postTranslate(dx, dy);
            this.imageRect.offset(dx, dy);
            this.initialImageRect.offset(dx, dy);
        } else {
            this.needsRelayout = true;
        }

        this.boundsRect.offset(dx, dy);
        this.deleteRect.offset(dx, dy);
        this.rotateRect.offset(dx, dy);
        this.deleteHitRect.offset(dx, dy);
        this.rotateHitRect.offset(dx, dy);
    }

    /**
     * Treats a drag of the rotate handle as a combined resize and rotate about the bounds centre.
     * Example: centre (0,0), handle at (100,0), drag (0,100): distances 100 and 141.4 give ratio
     * 1.414; cos = 10000/14140 = 0.707 gives 45 degrees, and the cross term 100*100 - 100*0 > 0
     * makes it +45.
     */
    public void resizeByDrag(float dx, float dy) {
        float centerX = this.boundsRect.centerX();
        float centerY = this.boundsRect.centerY();
        float oldX = this.rotateHitRect.centerX();
        float oldY = this.rotateHitRect.centerY();
        float oldOffsetX = oldX - centerX;
        float oldOffsetY = oldY - centerY;
        float newOffsetX = oldX + dx - centerX;
        float newOffsetY = oldY + dy - centerY;
        float oldDistance = (float) Math.sqrt((double) (oldOffsetX * oldOffsetX + oldOffsetY * oldOffsetY));
        float newDistance = (float) Math.sqrt((double) (newOffsetX * newOffsetX + newOffsetY * newOffsetY));
        float ratio = newDistance / oldDistance;
        this.scale *= ratio;
        // A step that would make the bounds narrower than 70 px is dropped whole: scale is
        // restored and no rect, padding or rotation changes.
        if (this.boundsRect.width() * ratio < 70.0F) {
            this.scale /= ratio;
        } else {
            this.textLeftPadding *= ratio;
            this.textTopPadding *= ratio;
            this.textRightPadding *= ratio;
            this.textBottomPadding *= ratio;
            if (this.bitmap != null) {
                // The matrix scales about the image centre; the bounds are then rebuilt from the
                // scaled image rect and the handles moved back to its corners.
                this.matrix.postScale(ratio, ratio, this.imageRect.centerX(), this.imageRect.centerY());
                GeometryUtils.scaleRect(this.imageRect, ratio);
                this.boundsRect.set(this.imageRect);
                this.padBounds();
                this.rotateRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
                this.deleteRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
                this.rotateHitRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
                this.deleteHitRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
                // Float rounding can push the cosine slightly outside [-1, 1], where acos returns
                // NaN; such a step keeps the resize but skips the rotation.
                double cosAngle = (double) ((oldOffsetX * newOffsetX + oldOffsetY * newOffsetY) / (oldDistance * newDistance));
                if (!(cosAngle > 1.0D) && !(cosAngle < -1.0D)) {
                    // The sign of the 2D cross product picks the turn direction; in screen
                    // coordinates (y down) a positive value is a clockwise turn.
                    float degrees = (float) (newOffsetY * oldOffsetX - newOffsetX * oldOffsetY > 0.0F ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosAngle));
                    this.rotation += degrees;
                    this.matrix.postRotate(degrees, this.imageRect.centerX(), this.imageRect.centerY());
                    // The hit rects were just reset to unrotated corners, so they are rotated by
                    // the full accumulated angle, not by this step.
                    GeometryUtils.rotateRect(this.deleteHitRect, this.imageRect.centerX(), this.imageRect.centerY(), this.rotation);
                    GeometryUtils.rotateRect(this.rotateHitRect, this.imageRect.centerX(), this.imageRect.centerY(), this.rotation);
                }
            } else {
                // Text-only stickers resize only their bounds here; the text itself grows through
                // this.scale when drawn.
                GeometryUtils.scaleRect(this.boundsRect, ratio);
                this.rotateRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
                this.deleteRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
                this.rotateHitRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
                this.deleteHitRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
                double cosAngle = (double) ((oldOffsetX * newOffsetX + oldOffsetY * newOffsetY) / (oldDistance * newDistance));
                if (!(cosAngle > 1.0D) && !(cosAngle < -1.0D)) {
                    float degrees = (float) (newOffsetY * oldOffsetX - newOffsetX * oldOffsetY > 0.0F ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosAngle));
                    this.rotation += degrees;
                    GeometryUtils.rotateRect(this.deleteHitRect, this.boundsRect.centerX(), this.boundsRect.centerY(), this.rotation);
                    GeometryUtils.rotateRect(this.rotateHitRect, this.boundsRect.centerX(), this.boundsRect.centerY(), this.rotation);
                }
            }
        }

    }

    /**
     * Draws the bitmap and text with the current accumulated scale and rotation, without border or
     * handles.
     */
    public void drawFrame(Canvas canvas) {
        this.drawText(canvas, this.scale, this.rotation);
    }

    /**
     * Pinch scale by factor. Unlike resizeByDrag, when the minimum width is hit only scale is
     * undone; the rects are still resized.
     */
    public void scale(float factor) {
        // Unlike the drag path, the image matrix, rects and paddings take the factor even when the
        // width check restores scale.
        this.scale *= factor;
        if (this.boundsRect.width() * factor < 70.0F) {
            this.scale /= factor;
        }

        if (this.bitmap != null) {
            this.matrix.postScale(factor, factor, this.imageRect.centerX(), this.imageRect.centerY());
            GeometryUtils.scaleRect(this.imageRect, factor);
            this.boundsRect.set(this.imageRect);
            this.padBounds();
            this.rotateRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
            this.deleteRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
            this.rotateHitRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
            this.deleteHitRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
            // The handles are reset to the corners above, so they are rotated by the whole
            // accumulated rotation to stay on the turned border.
            GeometryUtils.rotateRect(this.deleteHitRect, this.imageRect.centerX(), this.imageRect.centerY(), this.rotation);
            GeometryUtils.rotateRect(this.rotateHitRect, this.imageRect.centerX(), this.imageRect.centerY(), this.rotation);
            this.textLeftPadding *= factor;
            this.textTopPadding *= factor;
            this.textRightPadding *= factor;
            this.textBottomPadding *= factor;
        } else {
            GeometryUtils.scaleRect(this.boundsRect, factor);
            this.rotateRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
            this.deleteRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
            this.rotateHitRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
            this.deleteHitRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
            GeometryUtils.rotateRect(this.deleteHitRect, this.boundsRect.centerX(), this.boundsRect.centerY(), this.rotation);
            GeometryUtils.rotateRect(this.rotateHitRect, this.boundsRect.centerX(), this.boundsRect.centerY(), this.rotation);
        }

    }

    public RectF getRotateRect() {
        return this.rotateHitRect;
    }

    public RectF getDeleteRect() {
        return this.deleteHitRect;
    }

    public RectF getBounds() {
        return this.boundsRect;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        // A start of Long.MIN_VALUE is treated as a marker, so the end is the duration alone;
        // otherwise, for example, start 1000 and duration 3000 end at 4000.
        return this.startTime != Long.MIN_VALUE ? this.startTime + this.duration : this.duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setTiming(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * Same as layoutSticker; it also resets rotation and scale.
     */
    public void setSticker(KSYStickerInfo stickerInfo, View view) {
        this.layoutSticker(stickerInfo, view);
    }

    /**
     * Default text paint: white, left-aligned fill at the current textSize (80 unless changed).
     */
    private void createTextPaint() {
        this.textPaint = new TextPaint();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setAntiAlias(true);
    }

    private void padBounds() {
        this.boundsRect.left -= RECT_PADDING;
        this.boundsRect.right += RECT_PADDING;
        this.boundsRect.top -= RECT_PADDING;
        this.boundsRect.bottom += RECT_PADDING;
    }

    /**
     * Splits the text on newlines. With a bitmap and autoNewLine on, each piece wider than the
     * image width minus the side margins (measured width times scale) is cut into fitting parts;
     * otherwise pieces are kept whole. Empty or null text leaves no lines.
     */
    private void wrapText() {
        String temp;
        if (TextUtils.isEmpty(this.text)) {
            this.lines.clear();
        } else {
            this.lines.clear();
            String[] texts = this.text.split("\n");
            Rect bounds = new Rect();
            int lineCount = texts.length;

            for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
                temp = texts[lineIndex];
                this.textPaint.getTextBounds(temp, 0, temp.length(), bounds);
                float length = (float) bounds.width() * this.scale;
                if (this.bitmap != null && this.autoNewLine) {
                    // Example: an image 540 px wide with 54 px side margins leaves 432 px per
                    // line.
                    final float max = this.imageRect.width() - this.textLeftPadding - this.textRightPadding;
                    if (max >= length) {
                        this.lines.add(temp);
                        continue;
                    }

                    // split the line into pieces that fit the available width
                    while (true) {
                        String line = this.cutLine(temp, max);
                        // Null means the rest fits; it is added unless nothing remains.
                        if (line == null) {
                            if (!TextUtils.isEmpty(temp)) {
                                this.lines.add(temp);
                            }
                            break;
                        } else {
                            this.lines.add(line);
                            // Keeps cutting what is left of the line after the part just added.
                            temp = temp.substring(line.length());
                        }
                    }
                } else {
                    this.lines.add(temp);
                }
            }
        }

    }

    /**
     * Returns the longest prefix whose scaled width fits max. It returns null when the whole line
     * fits or the line is empty. If even one character is too wide it returns that one character,
     * so the wrap loop always makes progress.
     */
    private String cutLine(String line, float max) {
        String ret = null;
        if (!TextUtils.isEmpty(line)) {
            Rect bounds = new Rect();
            int i = 1;

            // Grows the prefix one character at a time and measures each, so a long line costs a
            // quadratic number of measurements. Example: max 100 with prefix widths 40, 80, 120
            // returns the first two characters at i = 3.
            while (i <= line.length()) {
                String temp = line.substring(0, i);
                this.textPaint.getTextBounds(temp, 0, temp.length(), bounds);
                float length = (float) bounds.width() * this.scale;
                if (max < length) {
                    ret = line.substring(0, Math.max(1, i - 1));
                    break;
                }

                ++i;
            }
        }

        return ret;
    }

    /**
     * Content goes under the border. The border is rotated about the bounds centre with
     * save/restore, while the handle bitmaps go straight into the already rotated hit rects.
     */
    private void drawHandles(Canvas canvas) {
        this.drawFrame(canvas);
        if (this.showBorder) {
            canvas.save();
            canvas.rotate(this.rotation, this.boundsRect.centerX(), this.boundsRect.centerY());
            canvas.drawRoundRect(this.boundsRect, 10.0F, 10.0F, this.helpBoxPaint);
            canvas.restore();
            canvas.drawBitmap(this.deleteBitmap, this.deleteBitBounds, this.deleteHitRect, null);
            canvas.drawBitmap(this.rotateBitmap, this.deleteBitBounds, this.rotateHitRect, null);
        }
    }

    /**
     * Draws the bitmap through its matrix, fits the font if a relayout is pending, measures and
     * places the lines, then draws them under a canvas scale and rotation about the bounds centre.
     */
    private void drawText(Canvas canvas, float scale, float rotation) {
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, this.matrix, null);
        }

        if (this.lines != null && this.lines.size() > 0) {
            this.textRect.set(0, 0, 0, 0);
            Rect bounds = new Rect();
            int totalHeight;
            int maxWidth;
            int textHeight;
            int textWidth;
            // The font is fitted only for bitmap stickers and only once per change, comparing the
            // scaled text size with the image rect minus the margins.
            if (this.bitmap != null && this.needsRelayout) {
                // The font shrinks one unit per pass and stops at size 1, so padding that leaves
                // no room cannot shrink it further.
                if (this.autoShrink) {
                    // shrink the text until it fits inside the image padding
                    while (true) {
                        totalHeight = 0;
                        maxWidth = 0;

                        for (int index = 0; index < this.lines.size(); ++index) {
                            String line = this.lines.get(index);
                            this.textPaint.getTextBounds(line, 0, line.length(), bounds);
                            if (maxWidth < bounds.width()) {
                                maxWidth = bounds.width();
                            }

                            totalHeight += bounds.height();
                        }

                        textHeight = (int) ((float) totalHeight * scale + (float) (this.lines.size() - 1) * LINE_SPACING);
                        textWidth = (int) ((float) maxWidth * scale);
                        if (textWidth <= this.imageRect.width() - this.textLeftPadding - this.textRightPadding
                                && textHeight <= this.imageRect.height() - this.textTopPadding - this.textBottomPadding) {
                            break;
                        }

                        if (this.textSize <= 1.0F) {
                            break;
                        }

                        --this.textSize;
                        this.textPaint.setTextSize(this.textSize);
                    }
                } else {
                    // grow the text while it fits, up to the maximum size
                    while (true) {
                        totalHeight = 0;
                        maxWidth = 0;

                        for (int index = 0; index < this.lines.size(); ++index) {
                            String line = this.lines.get(index);
                            this.textPaint.getTextBounds(line, 0, line.length(), bounds);
                            if (maxWidth < bounds.width()) {
                                maxWidth = bounds.width();
                            }

                            totalHeight += bounds.height();
                        }

                        textHeight = (int) ((float) totalHeight * scale + (float) (this.lines.size() - 1) * LINE_SPACING);
                        textWidth = (int) ((float) maxWidth * scale);
                        // Grows one unit per pass until either dimension stops being strictly
                        // smaller than the room, or the size would pass maxTextSize, where it is
                        // clamped.
                        if (!((float) textWidth < this.imageRect.width() - this.textLeftPadding - this.textRightPadding)
                                || !((float) textHeight < this.imageRect.height() - this.textTopPadding - this.textBottomPadding)) {
                            break;
                        }

                        ++this.textSize;
                        if (this.textSize > this.maxTextSize) {
                            this.textSize = this.maxTextSize;
                            this.textPaint.setTextSize(this.textSize);
                            break;
                        }

                        this.textPaint.setTextSize(this.textSize);
                    }
                }

                this.needsRelayout = false;
            }

            int lineHeight = 0;

            // textRect gathers each line's bounds through extendRect; a line with no ink height
            // adds an empty rect. lineHeight ends as the last line's height and is used as the
            // step for every line.
            for (int index = 0; index < this.lines.size(); ++index) {
                String line = this.lines.get(index);
                this.textPaint.getTextBounds(line, 0, line.length(), bounds);
                lineHeight = Math.max(0, bounds.height());
                if (bounds.height() <= 0) {
                    bounds.set(0, 0, 0, lineHeight);
                }

                GeometryUtils.extendRect(this.textRect, bounds, LINE_SPACING, 0);
            }

            float textX;
            float textY;
            if (this.bitmap != null) {
                // Margins are divided by scale and anchored to the unscaled initialImageRect
                // because the canvas is scaled afterwards; adding lineHeight moves from the top
                // margin to the first baseline.
                textX = this.textLeftPadding / this.scale + this.initialImageRect.left;
                textY = this.initialImageRect.top + this.textTopPadding / this.scale + (float) lineHeight;
                this.textRect.offset((int) textX, (int) textY);
            } else {
                textX = (float) this.centerX;
                textY = (float) this.centerY;
                // The first baseline sits at the centre, so the rect is lifted by one line height
                // to cover the glyphs above it.
                this.textRect.offset((int) textX, (int) (textY - (float) lineHeight));
            }

            // Only text-only stickers get here with the flag still set, since the bitmap path
            // cleared it during fitting. The bounds become the text rect plus 32 px margins,
            // scaled, with the handles re-placed and rotated.
            if (this.needsRelayout && this.bitmap == null) {
                this.boundsRect.set((float) (this.textRect.left - TEXT_BOX_PADDING), (float) (this.textRect.top - TEXT_BOX_PADDING), (float) (this.textRect.right + TEXT_BOX_PADDING), (float) (this.textRect.bottom + TEXT_BOX_PADDING));
                GeometryUtils.scaleRect(this.boundsRect, scale);
                this.rotateRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
                this.deleteRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
                this.rotateHitRect.offsetTo(this.boundsRect.right - HANDLE_OFFSET, this.boundsRect.bottom - HANDLE_OFFSET);
                this.deleteHitRect.offsetTo(this.boundsRect.left - HANDLE_OFFSET, this.boundsRect.top - HANDLE_OFFSET);
                GeometryUtils.rotateRect(this.deleteHitRect, this.boundsRect.centerX(), this.boundsRect.centerY(), this.rotation);
                GeometryUtils.rotateRect(this.rotateHitRect, this.boundsRect.centerX(), this.boundsRect.centerY(), this.rotation);
                this.needsRelayout = false;
            }

            canvas.save();
            // Scale is applied before rotate, both about the bounds centre, so text coordinates
            // are given in unscaled, unrotated space.
            canvas.scale(scale, scale, this.boundsRect.centerX(), this.boundsRect.centerY());
            canvas.rotate(rotation, this.boundsRect.centerX(), this.boundsRect.centerY());

            int x = (int) textX;
            int y = (int) textY;
            for (int index = 0; index < this.lines.size(); ++index) {
                canvas.drawText(this.lines.get(index), x, y, this.textPaint);
                // Each following baseline sits one line height plus the spacing below the previous
                // one.
                y = lineHeight + LINE_SPACING + y;
            }

            canvas.restore();
        }

    }

}
