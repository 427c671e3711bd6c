/*
 * Blocks the app behind a password prompt. The typed password is checked against the hash saved in
 * the password preferences; a match clears ScreenCounter.isLockOn and closes this screen. Back
 * does not leave: it opens a confirm dialog whose Yes sets the shared DisplayGroupActivity.killApp
 * flag and finishes, and onResume finishes this screen whenever that flag is already set. A banner
 * ad is added to the layout on create and destroyed with the activity.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.Protector;

public class ScreenLock extends Activity {
	private final String TAG = "ScreenLock";
	EditText editTextPassword;
	Button buttonSignin;
	static int createCount = 0;
	public static boolean back = false;
	LinearLayout adBannerLayout;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_lock);
		TextView titleText = (TextView) findViewById(R.id.top_bar_title);
		titleText.setText(getString(R.string.screen_lock));
		buttonSignin = (Button) findViewById(R.id.log_button1);
		editTextPassword = (EditText) findViewById(R.id.log_again);
		// Pressing Done on the keyboard runs the same check as the sign-in button; other editor
		// actions are left unhandled.
		editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					login_again(buttonSignin);
					handled = true;
				}
				return handled;
			}
		});
		// Static, so the count keeps growing across instances for the life of the process.
		createCount++;
		setBannerAds();
	}

	/**
	 * Builds the AdView in code, so it must run after setContentView has inflated the banner
	 * container; the container's visibility follows the shared DisplayGroupActivity.adVisibility
	 * value.
	 */
	private void setBannerAds() {
		adBannerLayout = (LinearLayout)findViewById(R.id.lockBannerLinearLayout);
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public void login_again(View v) {
		Log.i(TAG, "login_again()");
		SharedPreferences password = getSharedPreferences(
				SecureWallet.passwordPrefs, Context.MODE_PRIVATE);
		String passwordHash = password.getString(
				SecureWallet.passwordPrefsKey, "");
		String editpaswd_again = editTextPassword.getText().toString();
		// On a match the shared lock flag is cleared and this activity finishes, returning to the
		// screen below it; a wrong password only shows a short toast and keeps the typed text.
		if (Protector.matches(editpaswd_again, passwordHash)) {
			ScreenCounter.isLockOn = false;
			finish();

		} else {
			Toast toast = Toast.makeText(ScreenLock.this,
					getString(R.string.incorrect_password), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
		displayexitDialog(ScreenLock.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once an exit has been confirmed the static flag stays set, so this screen closes as soon
		// as it resumes.
		if (DisplayGroupActivity.killApp) {
			finish();
		}
	}

	private void displayexitDialog(Context context) {
		Log.i(TAG, "displayexitDialog()");
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(getString(R.string.exit_secure_wallet));

		alert.setMessage(getString(R.string.sure_exiting))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Setting the static flag before finishing makes the other
								// activities that check it in onResume close as they come back to
								// the front.
								DisplayGroupActivity.killApp = true;
								dialog.dismiss();
								dialog.cancel();
								ScreenLock.this.finish();
							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								dialog.cancel();
							}
						});
		alert.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the ad view's resources; nulling it keeps a second call from touching a destroyed
		// view.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
}
