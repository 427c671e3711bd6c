/*
 * Stand-in for the Dropbox Android SDK v1 DropboxException: any failure of a Dropbox call.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException() {
	}

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
