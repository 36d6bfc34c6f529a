/*
 * Checked exception with no message or fields of its own.
 */
package com.garsazo.exception;

public class RateLimitException extends Exception {
	  private static final long serialVersionUID = 1L;
}
