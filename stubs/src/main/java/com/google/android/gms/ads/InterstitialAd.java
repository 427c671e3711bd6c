/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), an ad service that
 * is not served here: every load tells the listener that no ad was available.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	/** The ad unit is not used: no ad is ever requested. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Fails inside the call itself, whereas the real ad reports its result later.
	 */
	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}
}
