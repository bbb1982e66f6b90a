package com.uf.beanlibrary.my;

/**
 * Result of reading an ID card picture: success false = nothing read.
 */
public class OcrIdCardBean {
    /**
     * Primitive, so it is false until set. Check it before using name and num.
     */
    private boolean success;
    private String name;
    private String num;

    public boolean isSuccess() {
        return success;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
