/* Part of the Meicam SDK stand-in (com.meicam.sdk, vendor jar, not served): what captions and
 * animated stickers share: a time span on the timeline and a placement (translation, scale,
 * rotation) in the timeline's canonical coordinates (origin at the centre, y up). Nothing is
 * drawn; getBoundingRectangleVertices gives the box of the placed object from a nominal size. */
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

abstract class NvsTimelineObject {

    private long inPoint;
    private long outPoint;
    PointF translation = new PointF(0, 0);
    float scaleX = 1f;
    float scaleY = 1f;
    float rotationZ;

    NvsTimelineObject(long inPoint, long outPoint) {
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    /** Moves the start (kept below the end); returns the in point now in force. */
    public long changeInPoint(long newInPoint) {
        if (newInPoint >= 0 && newInPoint < outPoint) {
            inPoint = newInPoint;
        }
        return inPoint;
    }

    /** Moves the end (kept above the start); returns the out point now in force. */
    public long changeOutPoint(long newOutPoint) {
        if (newOutPoint > inPoint) {
            outPoint = newOutPoint;
        }
        return outPoint;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float angle) {
        rotationZ = angle;
    }

    /** Half width and half height of the object at scale 1, in canonical units. */
    abstract float halfWidth();

    abstract float halfHeight();

    void translate(PointF offset) {
        translation = new PointF(translation.x + offset.x, translation.y + offset.y);
    }

    void scale(float factor, PointF anchor) {
        scaleX *= factor;
        scaleY *= factor;
        if (anchor != null) {
            translation = new PointF(anchor.x + (translation.x - anchor.x) * factor,
                    anchor.y + (translation.y - anchor.y) * factor);
        }
    }

    void rotate(float angle, PointF anchor) {
        rotationZ += angle;
        if (anchor != null) {
            translation = rotatePoint(translation, anchor, angle);
        }
    }

    /** Corners of the placed box: top-left, bottom-left, bottom-right, top-right. */
    public List<PointF> getBoundingRectangleVertices() {
        float w = halfWidth() * scaleX;
        float h = halfHeight() * scaleY;
        PointF centre = translation;
        float[][] corners = {{-w, h}, {-w, -h}, {w, -h}, {w, h}};
        List<PointF> vertices = new ArrayList<PointF>(4);
        for (float[] c : corners) {
            PointF p = new PointF(centre.x + c[0], centre.y + c[1]);
            vertices.add(rotatePoint(p, centre, rotationZ));
        }
        return vertices;
    }

    static PointF rotatePoint(PointF p, PointF anchor, float degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double dx = p.x - anchor.x;
        double dy = p.y - anchor.y;
        return new PointF((float) (anchor.x + dx * cos - dy * sin), (float) (anchor.y + dx * sin + dy * cos));
    }
}
