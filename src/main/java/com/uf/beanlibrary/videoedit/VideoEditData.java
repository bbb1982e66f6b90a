/*
 * Records one edit on a long video so it can be stored or handed on through Serializable. Each
 * constructor fills a different set of fields, and anything it skips keeps its default: null for
 * the Integer fields and 0 for the floats and longs. The fourth constructor sets placement with a
 * single scale and no text. The fifth adds caption text, an RGBA colour and separate x and y
 * scales.
 */
package com.uf.beanlibrary.videoedit;

import java.io.Serializable;

/**
 * One edit made on a long video. type 1 theme, 2 music, 3 caption, 4 sticker, 5 transition; id
 * is the package/resource id (transition: its label), index the clip a transition follows.
 */
public class VideoEditData implements Serializable {
    /**
     * type and index are boxed and stay null unless a constructor or setter fills them. Compare
     * them with equals, or unbox them only after a null check.
     */
    private Integer type;
    private String id;
    private Integer index;
    private String text;
    private float locationX;
    private float locationY;
    /**
     * inPoint and outPoint bound the span the edit covers. Nothing here checks that inPoint is not
     * after outPoint.
     */
    private long inPoint;
    private long outPoint;
    /**
     * The four colour parts are stored exactly as given, with no range enforced here.
     */
    private float r;
    private float g;
    private float b;
    private float a;
    /**
     * scale and scaleX/scaleY are filled by different constructors. The fourth constructor sets
     * only scale, and the fifth sets only scaleX and scaleY, so the other field stays 0 and a
     * reader must pick the one that matches how the edit was built.
     */
    private float scale;
    private float scaleX;
    private float scaleY;
    private float rotationZ;

    public VideoEditData() {
    }

    public VideoEditData(Integer type, String id) {
        this.type = type;
        this.id = id;
    }

    public VideoEditData(Integer type, String id, Integer index) {
        this.type = type;
        this.id = id;
        this.index = index;
    }

    /**
     * Sets placement, time span, one uniform scale and rotation. text, the colour parts and
     * scaleX/scaleY stay at their defaults.
     */
    public VideoEditData(Integer type, String id, float locationX, float locationY, long inPoint, long outPoint, float scale, float rotationZ) {
        this.type = type;
        this.id = id;
        this.locationX = locationX;
        this.locationY = locationY;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.scale = scale;
        this.rotationZ = rotationZ;
    }

    /**
     * Sets placement, time span, caption text, colour, the two axis scales and rotation. The
     * uniform scale stays 0.
     */
    public VideoEditData(Integer type, String id, float locationX, float locationY, long inPoint, long outPoint, String text, float r, float g, float b, float a, float scaleX, float scaleY, float rotationZ) {
        this.type = type;
        this.id = id;
        this.locationX = locationX;
        this.locationY = locationY;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.text = text;
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotationZ = rotationZ;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getLocationX() {
        return locationX;
    }

    public void setLocationX(float locationX) {
        this.locationX = locationX;
    }

    public float getLocationY() {
        return locationY;
    }

    public void setLocationY(float locationY) {
        this.locationY = locationY;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public float getR() {
        return r;
    }

    public void setR(float r) {
        this.r = r;
    }

    public float getG() {
        return g;
    }

    public void setG(float g) {
        this.g = g;
    }

    public float getB() {
        return b;
    }

    public void setB(float b) {
        this.b = b;
    }

    public float getA() {
        return a;
    }

    public void setA(float a) {
        this.a = a;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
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

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
    }
}
