/*
 * A mutable holder of share content: the text fields have setters, so a screen can fill or
 * override them. isImg has only a getter, and as an int field it starts at 0, which reads as a
 * web-page share.
 */
package com.uf.beanlibrary;

/**
 * What a share sheet shows: title, content text, picture and link; isImg 1 = share as a
 * picture, otherwise as a web page.
 */
public class ShareMatchBean {
    private String title;
    private String content;
    private String pic;
    private String url;
    private int isImg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsImg() {
        return isImg;
    }
}
