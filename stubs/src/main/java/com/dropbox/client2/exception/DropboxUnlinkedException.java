/*
 * Stand-in for the Dropbox Android SDK v1 DropboxUnlinkedException: the session is not linked to an account.
 */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
}
