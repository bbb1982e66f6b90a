/*
 * Rectangle and point helpers in Android's y-down coordinates. The scale, rotate and extend
 * methods change the passed rectangle in place, while rotatePoint returns a new point.
 */
package com.ksyun.media.shortvideo.utils;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class GeometryUtils {

    /**
     * Grows or shrinks the rectangle about its center. For example, width 100 at scale 1.5 gives a
     * half expansion of 25, so left moves by -25 and right by +25, for width 150; a scale below 1
     * shrinks it.
     */
    public static void scaleRect(RectF rect, float scale){
        float width = rect.width();
        float height = rect.height();
        float halfExpandWidth  = (width * scale - width) / 2;
        float halfExpandHeight = (height * scale - height) / 2;
        rect.left -= halfExpandWidth;
        rect.top -= halfExpandHeight;
        rect.right += halfExpandWidth;
        rect.bottom += halfExpandHeight;
    }

    /**
     * Moves the rectangle so its center turns by rotate degrees around (centerX, centerY). Its
     * size and axis alignment stay unchanged; only the offset changes.
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float rotate) {
        float pX = rect.centerX();
        float pY = rect.centerY();
        float sin = (float) Math.sin(Math.toRadians(rotate));
        float cos = (float) Math.cos(Math.toRadians(rotate));
        rect.offset(centerX + (pX - centerX) * cos - (pY - centerY) * sin - pX,
                centerY + (pX - centerX) * sin + (pY - centerY) * cos - pY);
    }

    /**
     * With y pointing down, a positive angle turns clockwise on screen. For example, p (1,0)
     * around (0,0) by 90 gives about (0,1), not exactly, because of float rounding.
     */
    public static PointF rotatePoint(PointF p, PointF ref, float rotate) {
        float px = p.x;
        float py = p.y;
        float sin = (float) Math.sin(Math.toRadians(rotate));
        float cos = (float) Math.cos(Math.toRadians(rotate));
        float rotatedX = ref.x + (px - ref.x) * cos - (py - ref.y) * sin;
        float rotatedY = ref.y + (py - ref.y) * cos + (px - ref.x) * sin;
        return new PointF(rotatedX, rotatedY);
    }

    /**
     * Stacks newRect's space under oldRect. Width grows only if newRect is at least as wide, and
     * height grows by spaceY plus newRect's height. Example: old (0,0,100,50), new 120 wide by 30
     * tall, spaceY 10 gives (0,0,120,90).
     */
    public static void extendRectF(RectF oldRect, RectF newRect, int spaceY) {
        if (oldRect == null || newRect == null) {
            return;
        }
        float left = oldRect.left;
        float top = oldRect.top;
        float right = oldRect.right;
        float bottom = oldRect.bottom;
        if (oldRect.width() <= newRect.width()) {
            right =  left + newRect.width();
        }

        bottom = bottom + (spaceY + newRect.height());
        oldRect.set(left, top, right, bottom);
    }

    public static void extendRect(Rect oldRect, Rect newRect, int spaceY, int captionHeight) {
        if (oldRect == null || newRect == null) {
            return;
        }
        int left = oldRect.left;
        int top = oldRect.top;
        int right = oldRect.right;
        int bottom = oldRect.bottom;
        if (oldRect.width() <= newRect.width()) {
            right =  left + newRect.width();
        }

        // Each added row is at least captionHeight tall, even when newRect is shorter.
        bottom = bottom + spaceY + Math.max(newRect.height(), captionHeight);
        oldRect.set(left, top, right, bottom);
    }
}
