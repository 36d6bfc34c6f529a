package com.garsazo.domain.result;

/**
 * Whether a call to the server succeeded, and the server's error message when it did not.
 */
public class Result {

	private boolean success = false;
	private String error = null;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
