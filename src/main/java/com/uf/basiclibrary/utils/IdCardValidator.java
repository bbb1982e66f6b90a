/*
 * Both instance methods return the same isValidatedAllIdcard answer for the trimmed number, so
 * either name can be used.
 */
package com.uf.basiclibrary.utils;

/**
 * {@link IdentityUtils}'s identity card check under the names the other screens use.
 */
public class IdCardValidator extends IdentityUtils {

    public boolean validate(String idCard) {
        return isValidatedAllIdcard(idCard);
    }

    public boolean isValid(String idCard) {
        return isValidatedAllIdcard(idCard);
    }
}
