/*
 * Names the two kinds of area data, TEAMAREA and USERINFOAREA, as enum constants.
 */
package com.uf.basiclibrary.enums;

public enum AreaDataType {
    TEAMAREA,
    USERINFOAREA
}
