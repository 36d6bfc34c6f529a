package com.garsazo.exception;

/**
 * The server answered that a call failed; its error message is shown to the user.
 */
public class WebServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String error;

	public WebServiceException(String error) {
		super(error);
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
