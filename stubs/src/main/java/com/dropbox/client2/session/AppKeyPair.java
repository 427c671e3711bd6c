/*
 * Stand-in for the Dropbox Android SDK v1 AppKeyPair: the app's own key and secret.
 */
package com.dropbox.client2.session;

public final class AppKeyPair extends TokenPair {
	public AppKeyPair(String key, String secret) {
		super(key, secret);
	}
}
