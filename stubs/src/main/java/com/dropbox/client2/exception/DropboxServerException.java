/*
 * Stand-in for the Dropbox Android SDK v1 DropboxServerException: a request that the account refused.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
	public static final int _401_UNAUTHORIZED = 401;
	public static final int _403_FORBIDDEN = 403;
	public static final int _404_NOT_FOUND = 404;

	/** The HTTP status of the refusal. */
	public final int error;
	public final Body body = new Body();

	public DropboxServerException(int error, String message) {
		super(message);
		this.error = error;
		body.error = message;
		body.userError = message;
	}

	/** The error text, and the same text for the user. */
	public static class Body {
		public String error;
		public String userError;
	}
}
