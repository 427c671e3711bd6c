/*
 * Stand-in for the Dropbox Android SDK v1 session: the app's key pair, its access type and, once
 * linked, the account's access token pair.
 */
package com.dropbox.client2.session;

public abstract class Session {
	public enum AccessType {
		DROPBOX, APP_FOLDER
	}

	protected AccessTokenPair accessTokenPair;

	/**
	 * The key pair and access type are dropped, unlike the SDK's session, which keeps them.
	 */
	protected Session(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	public boolean isLinked() {
		return accessTokenPair != null;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}
}
