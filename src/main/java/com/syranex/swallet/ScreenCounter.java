/*
 * Counts down a number of seconds and, at the end, opens ScreenLock from the activity it was
 * created with, but only while ScreenPrefrencesKey is 1. The static isLockOn, once set, makes
 * later finishes return early while it stays true.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

public class ScreenCounter extends CountDownTimer {
	Activity source;
	private final String TAG = "ScreenCounter";
	public static boolean isLockOn = false;
	static long countDownInterval = 5000;

	public ScreenCounter(long totalTimeInSeconds, Activity source) {
		// Seconds become milliseconds, so 30 gives 30000 ms with a tick every 5000 ms.
		super(totalTimeInSeconds * 1000, countDownInterval);
		Log.i(TAG, "ScreenCounter() constructor");
		Log.i(TAG, "Time in seconds ==> " + totalTimeInSeconds);
		this.source = source;

	}

	@Override
	public void onFinish() {

		Log.i(TAG, "onFinish() from Activity " + this.source.getLocalClassName());
		if (isLockOn)
			return;
		if (PrefrencesActivity.getTimePreferences(source,
				"ScreenPrefrences", "ScreenPrefrencesKey") == 1) {
			Log.i(TAG, "Start ScreenLock Activity");
			Intent intent = new Intent(source, ScreenLock.class);
			source.startActivity(intent);
			isLockOn = true;
			try {
				finalize();
				this.cancel();
			} catch (Throwable e) {

				e.printStackTrace();
			}

		}

	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Only the finish event is used
	}

}
