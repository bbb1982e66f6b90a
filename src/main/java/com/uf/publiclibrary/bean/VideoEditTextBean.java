/*
 * Plain holder for two int resource values, preRes and res, which the constructor sets together
 * and each setter can replace on its own.
 */
package com.uf.publiclibrary.bean;

public class VideoEditTextBean {
    private int preRes;
    private int res;

    public VideoEditTextBean(int preRes, int res) {
        this.preRes = preRes;
        this.res = res;
    }

    public int getPreRes() {
        return preRes;
    }

    public void setPreRes(int preRes) {
        this.preRes = preRes;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
