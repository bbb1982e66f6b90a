package com.uf.basiclibrary.utils;

/**
 * {@link Util}'s measures under the names PopupList uses (dp2px, getScreenWidth).
 */
public class ScreenUtils extends DensityUtils {
}
