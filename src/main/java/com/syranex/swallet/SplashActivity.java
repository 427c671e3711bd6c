package com.syranex.swallet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Shows the app's name over SecureWallet on a first or upgraded start, then closes itself.
 */
public class SplashActivity extends Activity {
	/**
	 * How long the splash stays up, in milliseconds: 2000 is two seconds.
	 */
	private static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which is the order Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SPLASH_TIME);
	}
}
