/*
 * Stand-in for the Dropbox Android SDK v1 AccessTokenPair: the key and secret that give access to a linked account.
 */
package com.dropbox.client2.session;

public final class AccessTokenPair extends TokenPair {
	public AccessTokenPair(String key, String secret) {
		super(key, secret);
	}
}
