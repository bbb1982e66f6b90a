/*
 * A read-only recommendation ad with four string fields, title, content, mainPic and bottomUrl,
 * exposed through getters only.
 */
package com.uf.beanlibrary.ad;

public class RecommendAdBean {
    private String title;
    private String content;
    private String mainPic;
    private String bottomUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMainPic() {
        return mainPic;
    }

    public String getBottomUrl() {
        return bottomUrl;
    }
}
