/*
 * A read-only pair of strings with getters only; neither value is checked or changed.
 */
package com.uf.beanlibrary.ad;

/**
 * A recommended avatar: pic and the address picUrl it is shown from.
 */
public class RecommendPhotoBean {
    private String pic;
    private String picUrl;

    public String getPic() {
        return pic;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
