/*
 * Stand-in for the Dropbox Android SDK v1 AndroidAuthSession. Sign-in is a plain stand-in: no
 * browser opens, startAuthentication grants access at once, and finishAuthentication gives the
 * session a new access token pair.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession extends Session {
	private boolean granted;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		super(appKeyPair, type, null);
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type,
			AccessTokenPair accessTokenPair) {
		super(appKeyPair, type, accessTokenPair);
	}

	public void startAuthentication(Context context) {
		granted = true;
	}

	public boolean authenticationSuccessful() {
		return granted;
	}

	/**
	 * Returns the new token key, where the SDK returns the account's user id.
	 */
	public String finishAuthentication() throws IllegalStateException {
		if (!granted) {
			throw new IllegalStateException("no authentication in progress");
		}
		granted = false;
		accessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(),
				UUID.randomUUID().toString());
		return accessTokenPair.key;
	}
}
