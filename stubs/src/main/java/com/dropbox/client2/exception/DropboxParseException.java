/*
 * Stand-in for the Dropbox Android SDK v1 DropboxParseException: an answer that could not be read.
 */
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {
}
