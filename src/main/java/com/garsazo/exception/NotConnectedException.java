/*
 * Checked exception thrown by AuthService when the connection check fails.
 */
package com.garsazo.exception;

public class NotConnectedException extends Exception {
	  private static final long serialVersionUID = 1L;
}
