/*
 * Turns any string into a fixed-length hex name for cache entries and files.
 */
package com.common.image;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

	/**
	 * MD5 of the key as 32 lower-case hex digits, usable as a DiskLruCache key and a file name.
	 * Where MD5 is unavailable the key's hashCode stands in.
	 */
	public static String hash(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// %02x prints a byte as two unsigned hex digits, so byte -1 becomes "ff" and byte
				// 10 becomes "0a", always giving 32 characters for 16 bytes.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The fallback is decimal and can be negative, e.g. "-12345", and it differs in length
			// from the MD5 form.
			return String.valueOf(key.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
