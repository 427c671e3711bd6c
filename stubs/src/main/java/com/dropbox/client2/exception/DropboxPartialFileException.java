/*
 * Stand-in for the Dropbox Android SDK v1 DropboxPartialFileException: a transfer that was stopped part way.
 */
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {
	public DropboxPartialFileException(long bytesTransferred) {
		super("transfer stopped after " + bytesTransferred + " bytes");
	}
}
