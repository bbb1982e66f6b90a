/*
 * A read-only colour entry: id identifies it, name is shown and code is parsed into a colour.
 */
package com.uf.beanlibrary;

/**
 * A team shirt colour; code is the colour string for Color.parseColor.
 */
public class TeamColor {
    private String id;
    private String name;
    private String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
