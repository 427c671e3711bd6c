/*
 * Stand-in for the Dropbox Android SDK v1 DropboxFileSizeException: a file too big to transfer.
 */
package com.dropbox.client2.exception;

public class DropboxFileSizeException extends DropboxException {
}
