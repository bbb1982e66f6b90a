/*
 * A read-only, Serializable service product with id, name, description and price.
 * EventOrderDetailBean embeds it as an order's product.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

/**
 * A match service product (referee etc.); salePrice is a decimal string.
 */
public class MatchServiceBean implements Serializable {
    private String productId;
    private String name;
    private String serviceDesc;
    /**
     * Parse salePrice with BigDecimal rather than double, so a price such as "0.10" keeps its
     * exact value.
     */
    private String salePrice;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getSalePrice() {
        return salePrice;
    }
}
