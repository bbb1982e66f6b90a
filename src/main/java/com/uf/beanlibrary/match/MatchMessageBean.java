/*
 * A read-only news item for a match: a category name, a title and a url string.
 */
package com.uf.beanlibrary.match;

public class MatchMessageBean {
    private String categoryName;
    private String title;
    private String url;

    public String getCategoryName() {
        return categoryName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
