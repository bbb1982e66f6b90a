/*
 * One bookable slot of a venue site: its time range and both an original and a sale price, all
 * read-only strings.
 */
package com.uf.beanlibrary.match;

public class VenueSiteBean {
    private String venueSiteId;
    private String name;
    private String beginDate;
    private String endDate;
    /**
     * Both prices are strings, so compare them only after parsing. As text, "10" sorts before "9".
     */
    private String originalPrice;
    private String salePrice;

    public String getVenueSiteId() {
        return venueSiteId;
    }

    public String getName() {
        return name;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }
}
