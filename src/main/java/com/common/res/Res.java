/*
 * Nested constant holder exposing one static integer under the Drawable class.
 */
package com.common.res;

public final class Res {
    public static final class Drawable {

        public static final int ic_launcher = 0x7f030000;
    }
}
