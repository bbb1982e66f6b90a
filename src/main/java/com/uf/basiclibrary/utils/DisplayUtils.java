package com.uf.basiclibrary.utils;

/**
 * {@link Util}'s measures under the names ListPopup uses (dpToPx, getScreenWidth).
 */
public class DisplayUtils extends DensityUtils {
}
