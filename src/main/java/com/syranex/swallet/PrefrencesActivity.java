/*
 * Lets the user switch the screen lock on or off and choose a 30, 45 or 60 second timeout, and
 * gives the app static helpers for reading and writing named private SharedPreferences files. The
 * lock switch is an int in "ScreenPrefrences" under ScreenPrefrencesKey (1 on, 0 off), and the
 * time in seconds is an int in "LockTimePrefrences"; ScreenCounter reads the switch when its
 * countdown ends. onCreate sets the checkbox and radio buttons from the stored values, and each
 * listener writes its change back at once. The getters return a default when the key is absent, so
 * a first run reads as lock off.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PrefrencesActivity extends Activity {
	private static final String TAG = "PrefrencesActivity";
	Context context;
	LinearLayout adBannerLayout;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prefrences_layout);
		context = this;
		final TextView tv = (TextView) findViewById(R.id.top_bar_title);
		tv.setText(getString(R.string.preferences));
		final RadioButton r0 = (RadioButton) findViewById(R.id.radio0);
		final RadioButton r1 = (RadioButton) findViewById(R.id.radio1);
		final RadioButton r2 = (RadioButton) findViewById(R.id.radio2);
		final RadioGroup rGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		final CheckBox lock = (CheckBox) findViewById(R.id.checkBox1);
		// Both reads give 0 when nothing is stored yet, so the first visit shows the lock off.
		int screenOp = PrefrencesActivity.getTimePreferences(context,
				"ScreenPrefrences", "ScreenPrefrencesKey");
		int time = PrefrencesActivity.getTimePreferences(context,
				"LockTimePrefrences", "LockTimePrefrencesKey");
		// With the lock on, 30 selects r0, 45 selects r1, and any other stored value selects r2;
		// for example a stored time of 0 shows the 60 second button.
		if (screenOp == 1) {
			lock.setChecked(true);
			if (time == 30) {
				r0.setChecked(true);
				r1.setChecked(false);
				r2.setChecked(false);
			} else if (time == 45) {
				r1.setChecked(true);
				r0.setChecked(false);
				r2.setChecked(false);
			} else {
				r2.setChecked(true);
				r0.setChecked(false);
				r1.setChecked(false);
			}

		} else {
			// While the lock is off the radio buttons can't be clicked, so the time can only be
			// changed after the lock is switched on.
			lock.setChecked(false);
			r0.setClickable(false);
			r1.setClickable(false);
			r2.setClickable(false);
		}

		lock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					r0.setClickable(true);
					r1.setClickable(true);
					r2.setClickable(true);
					// Storing 1 here is what makes ScreenCounter open the lock screen when its
					// countdown ends.
					PrefrencesActivity.setTimePreferences(context,
							"ScreenPrefrences", "ScreenPrefrencesKey", 1);
					// Turning the lock on always resets the time to 30 seconds, and the 30 seconds
					// radio button is shown as checked.
					PrefrencesActivity.setTimePreferences(context,
							"LockTimePrefrences", "LockTimePrefrencesKey", 30);
					r0.setChecked(true);
				} else {
					r0.setClickable(false);
					r1.setClickable(false);
					r2.setClickable(false);
					// Switching off stores 0 for the lock but leaves the stored time as it was.
					PrefrencesActivity.setTimePreferences(context,
							"ScreenPrefrences", "ScreenPrefrencesKey", 0);

				}
			}
		});

		// The checked id is mapped to seconds: r0 to 30, r1 to 45, and any other id to 60.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == r0.getId())
							PrefrencesActivity.setTimePreferences(context,
									"LockTimePrefrences",
									"LockTimePrefrencesKey", 30);
						else if (checkedId == r1.getId())
							PrefrencesActivity.setTimePreferences(context,
									"LockTimePrefrences",
									"LockTimePrefrencesKey", 45);
						else
							PrefrencesActivity.setTimePreferences(context,
									"LockTimePrefrences",
									"LockTimePrefrencesKey", 60);
					}
				});

		// Creating ADMOB BANNER AD
		setBannerAds();

	}

	private void setBannerAds() {
		adBannerLayout = (LinearLayout) findViewById(R.id.prefrencesBannerLinearLayout);
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Checks the key only, so a key stored with any type counts as present.
	 */
	public static boolean checkPreferencesExists(Context context, String pref,
			String key) {
		Log.i(TAG, "checkPreferencesExists(" + pref + ", " + key + ")");
		SharedPreferences myPrefs = context.getSharedPreferences(pref,
				MODE_PRIVATE);
		return myPrefs.contains(key);
	}

	/**
	 * commit() writes to storage before returning; its success result is not checked.
	 */
	public static void setPreferences(Context context, String pref, String key,
			Boolean value) {
		Log.i(TAG, "setPreferences(" + pref + ", " + key + ", " + value + ")");
		SharedPreferences sPrefs = context.getSharedPreferences(pref,
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sPrefs.edit();
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}

	public static void setTimePreferences(Context context, String pref,
			String key, int value) {
		Log.i(TAG, "setTimePreferences(" + pref + ", " + key + ", " + value
				+ ")");
		SharedPreferences sPrefs = context.getSharedPreferences(pref,
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sPrefs.edit();
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}

	/**
	 * Unlike the other setters, the log line leaves out the value.
	 */
	public static void setPasswordPreferences(Context context, String pref,
			String key, String value) {
		Log.i(TAG, "setPasswordPreferences(" + pref + ", " + key + ")");
		SharedPreferences sPrefs = context.getSharedPreferences(pref,
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sPrefs.edit();
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	/**
	 * Returns "" when the key is absent, so a missing password and a stored empty one look alike
	 * to callers.
	 */
	public static String getPasswordPreferences(Context context, String pref,
			String key) {
		Log.i(TAG, "getPasswordPreferences(" + pref + ", " + key + ")");
		SharedPreferences myPrefs = context.getSharedPreferences(pref,
				MODE_PRIVATE);
		String value = "";
		if (myPrefs.contains(key))
			value = myPrefs.getString(key, "");
		return value;
	}

	/**
	 * Returns false when the key is absent.
	 */
	public static boolean getPreferencesValue(Context context, String pref,
			String key) {
		Log.i(TAG, "getPreferencesValue(" + pref + ", " + key + ")");
		SharedPreferences myPrefs = context.getSharedPreferences(pref,
				MODE_PRIVATE);
		boolean value = false;
		if (myPrefs.contains(key))
			value = myPrefs.getBoolean(key, false);
		return value;
	}

	/**
	 * Returns 0 when the key is absent, which callers read as lock off or no time chosen.
	 */
	public static int getTimePreferences(Context context, String pref,
			String key) {
		Log.i(TAG, "getTimePreferences(" + pref + ", " + key + ")");
		SharedPreferences myPrefs = context.getSharedPreferences(pref,
				MODE_PRIVATE);
		int value = 0;
		if (myPrefs.contains(key))
			value = myPrefs.getInt(key, 0);
		return value;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if (DisplayGroupActivity.screenCounter != null) {
			DisplayGroupActivity.screenCounter.cancel();
			DisplayGroupActivity.screenCounter.start();
		}
	}

	@Override
	protected void onResume() {

		// A screen left open behind others finishes itself once killApp is set.
		super.onResume();
		if (DisplayGroupActivity.killApp)
			this.finish();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		// The ad view is destroyed and the field cleared, so a second call does nothing.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
}
