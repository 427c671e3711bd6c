/*
 * Serves as the sign-in screen and sets up app-wide state. On create it loads a shared font, shows
 * the splash once per process or after an app update, records the database path, and writes
 * default values for the encrypt flag, the screen setting and the lock time when they are absent.
 * With no saved password it starts FirstScreen for a result and, on result code 1, records the
 * current version and opens DisplayGroupActivity; otherwise a correct password opens
 * DisplayGroupActivity. The encrypt flag in preferences is set true in onStop and back to false on
 * resume or sign-in.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.session.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.Protector;

public class SecureWallet extends Activity {

	private static final String TAG = "SecureWallet";
	EditText editTextPassword;
	Button buttonSignin;
	Context context;
	/**
	 * True for 3 seconds after a first Back press; a second press within that window exits.
	 */
	private boolean isBackedBefore = false;
	LinearLayout adBannerLayout;
	AdView adView;
	public static String DATABASE_PATH, PACKAGE_NAME;
	/**
	 * Preference file and key names shared with other screens; ScreenLock reads the password hash
	 * through passwordPrefs and passwordPrefsKey.
	 */
	public static final String screenPrefs = "ScreenPrefrences";
	public static final String screenPrefsKey = "ScreenPrefrencesKey";
	public static final String lockTimePrefs = "LockTimePrefrences";
	public static final String lockTimePrefsKey = "LockTimePrefrencesKey";
	public static final String passwordPrefs = "PasswordPrefrences";
	public static final String passwordPrefsKey = "PasswordPrefrenceKey";
	String encryptPrefs = "EncryptDatabasePreferences";
	String encryptPrefKey = "EncryptKeyOption";

	public static String DATABASE_NAME = "Wallets.swa";
	public static String DROPBOX_API_KEY = "YOUR_DROPBOX_APP_KEY";
	public static String DROPBOX_SECRET_KEY = "YOUR_DROPBOX_APP_SECRET";
	public static String encryptKey = "#45&syranex123";
	public static String ACCOUNT_PREFS_NAME = "prefs";
	public static String ACCESS_KEY_NAME = "ACCESS_KEY";
	public static String ACCESS_SECRET_NAME = "ACCESS_SECRET";
	public static Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
	/**
	 * Loaded in onCreate; null until this activity has been created once in the process.
	 */
	public static Typeface customFont;
	public static boolean loggedin = true;

	/**
	 * Static, so the splash is shown at most once per process unless isVersionNew reports an
	 * update.
	 */
	public static boolean splashCheck = false;
	public static boolean masterPassCheck = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		context=this;
		customFont = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		// On a fresh install the stored versionCode defaults to 0, so any installed version above
		// 0 counts as new and the splash is shown.
		if (!splashCheck || isVersionNew()) {
			startActivity(new Intent(this, SplashActivity.class));
			splashCheck = true;
		}
		PACKAGE_NAME = getApplicationContext().getPackageName();
		DATABASE_PATH = getDatabasePath(DATABASE_NAME).getPath();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Defaults are written only when missing, so saved choices survive restarts: encrypt flag
		// false, screen setting 1, lock time 30.
		if (!PrefrencesActivity.checkPreferencesExists(context, encryptPrefs,
                encryptPrefKey)) {
            PrefrencesActivity.setPreferences(context, encryptPrefs,
                    encryptPrefKey, false);
        }
		if (!PrefrencesActivity.checkPreferencesExists(context,
				screenPrefs,
				screenPrefsKey)) {
			PrefrencesActivity.setTimePreferences(context,
					screenPrefs,
					screenPrefsKey, 1);
		}
		if (!PrefrencesActivity.checkPreferencesExists(context,
				lockTimePrefs, lockTimePrefsKey)) {
			PrefrencesActivity.setTimePreferences(context,
					lockTimePrefs,
					lockTimePrefsKey, 30);
		}
		editTextPassword = (EditText) findViewById(R.id.editText1);
		buttonSignin = (Button) findViewById(R.id.button1);
		// No saved password means first run: FirstScreen is started with request code 1 and its
		// result handled in onActivityResult. Otherwise an app update sends the user to
		// PromptPasswordChange and closes this screen.
		if (!PrefrencesActivity
				.checkPreferencesExists(context,
						passwordPrefs,
						passwordPrefsKey)) {
			Intent in = new Intent(
					SecureWallet.this,
					FirstScreen.class);

			startActivityForResult(
					in, 1);

		} 
		
		else if (isVersionNew()) {
			Log.i(TAG,"new Version Installed, calling PromptPasswordChange activity");
			startActivity(new Intent(this,
					PromptPasswordChange.class));
			finish();
		}

		editTextPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							signIn();
						}
						// Returning false leaves the Done action to its default handling after
						// signIn has run.
						return false;
					}
				});

		buttonSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();

			}
		});
		setBannerAds();
	}

	/**
	 * Builds the AdView in code after setContentView; the container's visibility follows
	 * DisplayGroupActivity.adVisibility.
	 */
	private void setBannerAds() {
		adBannerLayout = (LinearLayout)findViewById(R.id.mainBannerLinearLayout);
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

	protected void signIn() {
		Log.i(TAG, "signIn()");

		String storedPasswordHash = PrefrencesActivity
				.getPasswordPreferences(context, passwordPrefs,
						passwordPrefsKey);
		// A stored hash of zero length is treated like no password: setup is started again instead
		// of comparing.
		if(storedPasswordHash.length()<1){
			Intent in = new Intent(
					SecureWallet.this,
					FirstScreen.class);

			startActivityForResult(
					in, 1);
			return;
		}
			String sign_in_password = editTextPassword.getText()
					.toString();
			if (sign_in_password.length() == 0) {
				Toast toast = Toast.makeText(SecureWallet.this,
						getString(R.string.enter_password),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// On a match the encrypt flag is cleared before DisplayGroupActivity starts, and
				// finish() removes this screen so Back from the next one does not return to
				// sign-in.
				if (Protector.matches(sign_in_password, storedPasswordHash)) {
					loggedin = true;
					decryptDatabase();
					Intent i = new Intent(SecureWallet.this,
							DisplayGroupActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast toast = Toast.makeText(SecureWallet.this,
							getString(R.string.enter_correct_password),
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
	}

	@Override
	public void onBackPressed() {

		// First press at t=0 shows the toast with Back and Exit colored and arms the flag; a press
		// before t=3000 ms calls super and leaves, while a later one starts over.
		if (!isBackedBefore) {
			String back = "<font color='#70C5E8'>" + getString(R.string.back)
					+ "</font>";
			String exit = "<font color='#70C5E8'>" + getString(R.string.exit)
					+ "</font>";
			String fullString = getString(R.string.press_back_again_to_exit,
					back, exit);
			Toast toast = Toast.makeText(this, Html.fromHtml(fullString),
					Toast.LENGTH_SHORT);
			toast.show();

			isBackedBefore = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isBackedBefore = false;

				}
			}, 3000);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// finish() does not end this method, so decryptDatabase still runs while the app is
		// closing.
		if (DisplayGroupActivity.killApp) {
			finish();
		}
		decryptDatabase();
	}

	/**
	 * Only the stored flag changes: true is set back to false, false is left as is, and nothing
	 * happens if the preference was never written.
	 */
	public void decryptDatabase() {
		Log.i(TAG, "decryptDatabase()");
		if (PrefrencesActivity.checkPreferencesExists(context,
				encryptPrefs, encryptPrefKey)) {
			boolean value = PrefrencesActivity.getPreferencesValue(context,
					encryptPrefs, encryptPrefKey);
			if (value) {
				Log.i(TAG, "Decrypt the database");

				PrefrencesActivity.setPreferences(context,
						encryptPrefs, encryptPrefKey, false);
			} else {
				Log.i(TAG, "database Decrypted Previously");
			}
		}
	}

	/**
	 * Mirror of decryptDatabase: a false flag becomes true, a true flag is left as is, and a
	 * missing preference is ignored.
	 */
	public void encryptDatabase() {
		Log.i(TAG, "encryptDatabase()");
		if (PrefrencesActivity.checkPreferencesExists(context,
				encryptPrefs, encryptPrefKey)) {
			boolean value = PrefrencesActivity.getPreferencesValue(context,
					encryptPrefs, encryptPrefKey);
			if (!value) {
				Log.i(TAG, "Encrypt the database");

				PrefrencesActivity.setPreferences(context,
						encryptPrefs, encryptPrefKey, true);
			} else {
				Log.i(TAG, "database Encrypted Previously");
			}
		}
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop()");
		super.onStop();
		encryptDatabase();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is FirstScreen and result code 1 means setup succeeded; storing the
		// version here keeps isVersionNew false on later launches. This screen finishes for any
		// result, so cancelling setup does not fall back to the sign-in form.
		if (requestCode == 1) {
			if (resultCode == 1) {
				loggedin = true;
				decryptDatabase();
				updateVersion(context);
				Intent i = new Intent(SecureWallet.this, DisplayGroupActivity.class);
				startActivity(i);
			}
			finish();
		}
	}

	private boolean isVersionNew() {
		final int oldVersion = PreferenceManager
				.getDefaultSharedPreferences(context).getInt("versionCode", 0);
		int newVersion = 0;

		try {
			// If the package lookup fails, newVersion stays 0, so the check is false for any
			// stored version of 0 or more.
			newVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		Log.i(TAG + " checking Version", "oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
		return oldVersion < newVersion;
	}

	/**
	 * Stores the installed versionCode in the default preferences; commit writes synchronously, so
	 * a following isVersionNew already sees the new value.
	 */
	public static void updateVersion(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		int newVersion = 0;

		try {
			newVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("versionCode", newVersion);
		editor.commit();

	}
}
