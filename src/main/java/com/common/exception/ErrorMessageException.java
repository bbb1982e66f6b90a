/*
 * Checked exception that carries only a message string to its callers.
 */
package com.common.exception;

public class ErrorMessageException extends Exception {

	public ErrorMessageException(String msg) {
		super(msg);
	}
}
