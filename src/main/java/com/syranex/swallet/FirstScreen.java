/*
 * Runs the first-use screen: once the terms checkbox is ticked, the user picks either a new wallet
 * or a restore. A new wallet starts CreateMasterPasswordActivity with request code 1. A restore
 * starts the Dropbox activity with request code 10; on result 10 a background thread downloads the
 * database file and reports to dropboxHandler, which converts the file and then starts
 * CreateMasterPasswordActivity itself. When that activity returns 1, this screen returns 1 to its
 * caller and finishes; back returns 0.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dropbox.client2.ProgressListener;
import com.syranex.swallet.data.Protector;

import java.io.File;
import java.io.FileOutputStream;

public class FirstScreen extends Activity {
	private final String TAG = "FirstScreen";
	boolean clicked = false;
	ProgressDialog routeDialog;
	TextView welcomeText;
	public static boolean found = false;

	public void onCreate(Bundle savedInstanceState) {

		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_screen);
		welcomeText = (TextView) findViewById(R.id.welcomeTextView);
		welcomeText.setText(R.string.terms_and_conditions_text);
		welcomeText.setTypeface(SecureWallet.customFont);

		final Button b1 = (Button) findViewById(R.id.first_screen_button1);
		final Button b2 = (Button) findViewById(R.id.first_screen_button2);
		// Both buttons stay hidden until the checkbox is ticked, and unticking hides them again;
		// INVISIBLE keeps their space in the layout.
		b1.setVisibility(View.INVISIBLE);
		b2.setVisibility(View.INVISIBLE);
		final CheckBox c1 = (CheckBox) findViewById(R.id.checkBox1);
		c1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					b1.setVisibility(View.VISIBLE);
					b2.setVisibility(View.VISIBLE);
				} else {
					b1.setVisibility(View.INVISIBLE);
					b2.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	public void Wallet(View w) {
		Log.i(TAG, "Wallet()");
		Intent new_acc = new Intent(FirstScreen.this,
				CreateMasterPasswordActivity.class);

		// Matched in onActivityResult only together with result code 1.
		startActivityForResult(new_acc, 1);

	}

	public void Drop_Box(View b) {
		Log.i(TAG, "Drop_Box()");

		clicked = true;
		Intent drop = new Intent(this, Dropbox.class);
		// Only result code 10 from this request starts the download; any other result leaves the
		// screen as it is.
		startActivityForResult(drop, 10);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == 10) {
			// The handler later rebuilds this same path to read the downloaded file, so the two
			// must stay equal.
			String path = Environment.getExternalStorageDirectory() + "/"
					+ SecureWallet.DATABASE_NAME;
			final File file = new File(path);
			routeDialog = ProgressDialog.show(FirstScreen.this, "",
					getString(R.string.downloading_file), true);

			// The dialog can't be cancelled; it is dismissed only in the handler, which the thread
			// messages with 1 on success or 0 on any exception.
			routeDialog.setCancelable(false);

			// The download runs off the main thread, and its outcome reaches the UI only through
			// dropboxHandler.
			new Thread() {
				public void run() {
					try {
						// The remote file is first written to external storage in its stored form,
						// and it is decrypted into place only afterwards in the handler, once the
						// stream is closed.
						try (FileOutputStream fos = new FileOutputStream(file)) {
						Dropbox.mDBApi.getFile("/" + SecureWallet.DATABASE_NAME,
								null, fos, new ProgressListener() {
									@Override
									public long progressInterval() {
										// Progress is requested every 500 ms, but onProgress does
										// nothing with it.
										return 500;
									}

									@Override
									public void onProgress(long bytes, long total) {

									}

								});
						}
						dropboxHandler.sendEmptyMessage(1);

					} catch (Exception e) {
						e.printStackTrace();
						// After a failure the handler only dismisses the dialog and logs, leaving
						// the user on this screen to try again.
						dropboxHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
		if (requestCode == 1 && resultCode == 1) {
			Log.i(TAG, "Back from CreateMasterPasswordActivity");
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Result 1 tells the caller that a master password now exists; this screen then
			// closes.
			this.setResult(1, intent);
			this.finish();

		}
	}

	/**
	 * Created when the activity object is built on the main thread, so handleMessage runs there
	 * and may touch the dialog and start activities.
	 */
	public Handler dropboxHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage()");

			routeDialog.dismiss();
			if (msg.what == 1) {
				Log.i(TAG, "Handler Success");
				String path = Environment.getExternalStorageDirectory() + "/"
						+ SecureWallet.DATABASE_NAME;
				// Uses SecureWallet.encryptKey to write the downloaded file to
				// SecureWallet.DATABASE_PATH; only then is the user sent on to set a master
				// password.
				Protector.encryptDecrypt(SecureWallet.encryptKey, path,
						SecureWallet.DATABASE_PATH, 2);

				Intent new_acc = new Intent(FirstScreen.this,
						CreateMasterPasswordActivity.class);

				startActivityForResult(new_acc, 1);

			} else {
				Log.i(TAG, "Error in Handler");

			}
		}
	};

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Result 0 tells the caller that setup was left unfinished.
		this.setResult(0, intent);
		this.finish();
	}

}
