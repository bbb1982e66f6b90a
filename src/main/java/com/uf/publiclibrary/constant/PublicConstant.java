/*
 * Declares a public class that has no members at all.
 */
package com.uf.publiclibrary.constant;

public class PublicConstant {
}
