/*
 * Checked exception thrown by AuthService when the authenticate request yields no body.
 */
package com.garsazo.exception;

public class CommunicationException extends Exception {
	  private static final long serialVersionUID = 1L;
}
