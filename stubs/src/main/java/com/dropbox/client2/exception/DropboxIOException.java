/*
 * Stand-in for the Dropbox Android SDK v1 DropboxIOException: a transfer that failed on the way.
 */
package com.dropbox.client2.exception;

public class DropboxIOException extends DropboxException {
	public DropboxIOException(Throwable cause) {
		super(cause);
	}
}
