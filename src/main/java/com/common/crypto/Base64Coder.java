/*
 * Wraps android.util.Base64, reading the lenient DEFAULT form and writing the single-line NO_WRAP
 * form.
 */
package com.common.crypto;

import android.util.Base64;

/**
 * Base64 for RsaSigner's keys and signatures.
 */
public class Base64Coder {

	/**
	 * Line breaks and spaces in the input are skipped; malformed input throws
	 * IllegalArgumentException.
	 */
	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	/**
	 * One line, no line breaks.
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
