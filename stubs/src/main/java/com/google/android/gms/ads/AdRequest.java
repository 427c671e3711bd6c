/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): an empty request.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	/** The error an AdListener gets when no ad is served. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
