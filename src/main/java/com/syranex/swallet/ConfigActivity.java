/*
 * Settings screen that sends button taps to the preferences, master-password and Dropbox-link
 * screens, and moves the wallet database between the app, external storage and Dropbox. syncc and
 * Export first run Protector.encryptDecrypt in mode 1 from SecureWallet.DATABASE_PATH to a copy
 * named DATABASE_NAME on external storage. syncc then hands that copy to DropboxInteraction in
 * mode 1, and Export hands it to a share chooser. Importing asks for confirmation, then runs
 * DropboxInteraction in mode 2 against the same external path. Both Dropbox paths call
 * buildSession and treat a null session as "no linked account".
 */
package com.syranex.swallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.Protector;

import java.io.File;

public class ConfigActivity extends Activity {
	private final String TAG = "ConfigActivity";
	/**
	 * Rebuilt from the stored token pair on every sync or import, and held as a field so the
	 * dialog's click listener can reach it.
	 */
	private DropboxAPI<AndroidAuthSession> mDBApi;
	Context context;
	DropboxInteraction dropinteraction;
	ProgressDialog dialog;
	long bytes = 0;
	AccessTokenPair access;
	AdView adView;
	LinearLayout adBannerLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.config_layout);
		TextView titleText=(TextView)findViewById(R.id.top_bar_title);
		titleText.setText(getString(R.string.config));
		context = this;
		setBannerAds();
	}

	/**
	 * Builds the banner ad in code and adds it to the layout's container. The ad is always created
	 * and loaded; DisplayGroupActivity.adVisibility only decides whether the container is shown.
	 */
	private void setBannerAds() {
		adBannerLayout=(LinearLayout)findViewById(R.id.configBannerLinearLayout);
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	/**
	 * Public with a single View parameter, which is the signature Android needs for a click
	 * handler named in a layout.
	 */
	public void prefrences(View v) {
		Log.i(TAG, "prefrences()");
		Intent prefrences = new Intent(this, PrefrencesActivity.class);
		startActivity(prefrences);
	}
	public void master_password(View v) {
		Log.i(TAG, "master_password()");
		Intent pass = new Intent(this, ChangePasswordActivity.class);
		startActivity(pass);
	}	
	public void sync_setup(View v) {
		Log.i(TAG, "sync_setup()");
		Intent drop = new Intent(this, Dropbox.class);
		// Request code 0 is matched in onActivityResult, where result code 10 shows the
		// account-linked toast.
		startActivityForResult(drop, 0);
	}
	public void import_File(View v) {
		Log.i(TAG, "import_File()");
		String message = getString(R.string.data_replaced_with_dropbox);
		// Nothing is downloaded here; the download starts only from the Yes button of this dialog.
		Alert_message(getString(R.string.warning_delete), message);
	}
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// Lets a shared flag close this screen whenever it comes back to the foreground.
		if(DisplayGroupActivity.killApp)
        	finish();
	}
	
	public void syncc(View v) {
		Log.i(TAG, "syncc()");
		AndroidAuthSession session = buildSession();
		// A null session means the preferences lack the key or the secret, so the unlinked toast
		// is shown instead.
		if (session != null) {
			//finishing dropbox Authentication
			mDBApi = new DropboxAPI<AndroidAuthSession>(session);
			// An authentication error only shows a toast; the upload below is still attempted with
			// the same client.
			if (mDBApi.getSession().authenticationSuccessful()) {
				try {
					mDBApi.getSession().finishAuthentication();
				}
				catch (IllegalStateException e) {
					Toast.makeText(this, getString(R.string.error_authenticating),Toast.LENGTH_SHORT).show();
				} 
				catch (Exception e) {
					Toast.makeText(this, getString(R.string.error_authenticating),Toast.LENGTH_SHORT).show();
				}
			}
		try {
			String path = Environment.getExternalStorageDirectory()+"/"+ SecureWallet.DATABASE_NAME;
			// Produces the external copy in mode 1, the same step Export uses, before anything is
			// uploaded.
			Protector.encryptDecrypt(SecureWallet.encryptKey,SecureWallet.DATABASE_PATH, path, 1);
			File file = new File(path);
			// Uploads to the root of the Dropbox folder under DATABASE_NAME; mode 1 selects the
			// upload path of DropboxInteraction.
			dropinteraction = new DropboxInteraction(this, mDBApi, "/"+ SecureWallet.DATABASE_NAME, file,1);
			dropinteraction.execute();
		}
		catch (Exception e) {
			Toast.makeText(this, getString(R.string.error_uploading_file),Toast.LENGTH_SHORT).show();
		}

		}
		else
			Toast.makeText(getApplicationContext(), getString(R.string.unlinked),Toast.LENGTH_SHORT).show();
	}
	/*
	 * This function returns dropbox session keys stored in preferences if they
	 * are not null.
	 */
	private String[] getKeys() {
		Log.i(TAG, "getKeys()");
		SharedPreferences prefs = getSharedPreferences(SecureWallet.ACCOUNT_PREFS_NAME, MODE_PRIVATE);
		String key = prefs.getString(SecureWallet.ACCESS_KEY_NAME, null);
		String secret = prefs.getString(SecureWallet.ACCESS_SECRET_NAME, null);
		// The pair is returned only when both values exist, in the order [key, secret] that
		// buildSession reads. A key stored without a secret counts as unlinked.
		if (key != null && secret != null) {
			String[] ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
			return ret;
		} else {
			return null;
		}
	}
	/**
	 * Builds a Dropbox session from the access keys kept in preferences,
	 * or returns null when no keys are stored.
	 */
	private AndroidAuthSession buildSession() {
		Log.i(TAG, "AndroidAuthSession()");
		AppKeyPair appKeyPair = new AppKeyPair(SecureWallet.DROPBOX_API_KEY,SecureWallet.DROPBOX_SECRET_KEY);
		AndroidAuthSession session;
		String[] stored = getKeys();
		if (stored != null) {
			// Index 0 is the access key and index 1 the secret, matching the order getKeys fills.
			AccessTokenPair accessToken = new AccessTokenPair(stored[0],stored[1]);
			session = new AndroidAuthSession(appKeyPair, SecureWallet.ACCESS_TYPE,accessToken);
		}
		else{
			session = null;	}
		return session;
	}

	/**
	 * Writes the external copy, then offers it through a share chooser. If the copy is not on disk
	 * afterwards, the method only logs the path and the user sees nothing.
	 */
	public void Export(View v) {
		Log.i(TAG, "Export()");
		String path = Environment.getExternalStorageDirectory() + "/"+ SecureWallet.DATABASE_NAME;
		Protector.encryptDecrypt(SecureWallet.encryptKey,SecureWallet.DATABASE_PATH, path, 1);
		File file = new File(path);
		if (file.exists()) {
			Log.i(TAG, "File Exists at Path --> " + path);
			final Uri uri = Uri.fromFile(file);

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.setType("application/octet-stream");
			sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { "recipient@example.com" });
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "body of email");
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			try {
				// Request code 5 is the one onActivityResult checks for this chooser.
				startActivityForResult(Intent.createChooser(sendIntent,"Send mail..."), 5);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, getString(R.string.no_email_clients),Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.i(TAG, "File doesn't Exists at Path ==> " + path);
		}
	}
	@Override
	public void onUserInteraction(){
		super.onUserInteraction();
		if(DisplayGroupActivity.screenCounter!=null){
			DisplayGroupActivity.screenCounter.cancel();
			DisplayGroupActivity.screenCounter.start();
		}
	}
	
	/**
	 * Yes links a client from the stored tokens and downloads the remote DATABASE_NAME to the
	 * external path in mode 2; No does nothing. This path does not call Protector.encryptDecrypt.
	 */
	public void Alert_message(String title, String message) {
		Log.i(TAG, "Alert_message()");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message)
		.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				AndroidAuthSession session = buildSession();
				if (session != null) {
					mDBApi = new DropboxAPI<AndroidAuthSession>(session);
					if (mDBApi.getSession().authenticationSuccessful()) {
						try {
							mDBApi.getSession().finishAuthentication();
						}
						catch (IllegalStateException e) {
						}
					}
					try
					{
						String path = Environment.getExternalStorageDirectory()+"/"+ SecureWallet.DATABASE_NAME;
						File file = new File(path);
						dropinteraction = new DropboxInteraction(ConfigActivity.this, mDBApi, "/"+ SecureWallet.DATABASE_NAME, file,2);
						dropinteraction.execute();
					}
					catch (Exception e) {
						System.out.println("Exception in Downloading file configActivity");
					}
				}
				else
					Toast.makeText(getApplicationContext(), getString(R.string.not_connected_to_your_account),Toast.LENGTH_SHORT).show();
			}
		})
		.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		final String path = Environment.getExternalStorageDirectory() + "/" + SecureWallet.DATABASE_NAME;
		if (requestCode == 5) {
			File file = new File(path);
			if (file.exists()) {
			} else {

			}
		} else if (requestCode == 0) {
			if (resultCode == 10) {
				Toast.makeText(getApplicationContext(), getString(R.string.account_linked),Toast.LENGTH_LONG).show();
			}}
	}
	@Override
	protected void onDestroy() {
		// Destroys the ad view and nulls it so the banner stops its work along with this activity.
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null; 
		}
	}
}
