/*
 * Immutable pair of a string key and a string value, set once through the public constructor and
 * read through its getters.
 */
package com.common.entity;

public class KeyValue2 extends BaseEntity {

    private String key;
    private String value;

    @SuppressWarnings("unused")
    private KeyValue2() {

    }

    public KeyValue2(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
