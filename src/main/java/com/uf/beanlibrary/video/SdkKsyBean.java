/*
 * Has no fields or methods, so a value of it carries only its type.
 */
package com.uf.beanlibrary.video;

public class SdkKsyBean {
}
