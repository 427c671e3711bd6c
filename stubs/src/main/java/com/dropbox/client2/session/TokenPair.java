/*
 * Stand-in for the Dropbox Android SDK v1 TokenPair: a key and its secret.
 */
package com.dropbox.client2.session;

public abstract class TokenPair {
	public final String key;
	public final String secret;

	protected TokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
