/*
 * Asks the user to set a new password in two steps on one button. The first press hides the prompt
 * text, shows the password field and relabels the button; the second press, with a non-blank
 * entry, stores the password's hash, records the new version, opens DisplayGroupActivity and
 * finishes. An editor action on the field runs the same method.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syranex.swallet.data.Protector;

public class PromptPasswordChange extends Activity {
	EditText editTextChangePassword;
	TextView textViewPromptToChange;
	boolean isChangingPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prompt_changepassword);
		TextView tv = (TextView) findViewById(R.id.top_bar_title);
		tv.setText(R.string.secure_your_account);
		textViewPromptToChange = (TextView) findViewById(R.id.textViewPromptChange);
		editTextChangePassword = (EditText) findViewById(R.id.editTextNewPassword);
		editTextChangePassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Any editor action, Enter included, runs the save step and is consumed by
						// returning true.
						changePasswordNow(editTextChangePassword);
						return true;
					}
				});

	}

	public void changePasswordNow(View v) {
		if (isChangingPassword) {
			// Only the trimmed text is tested for being empty, but the untrimmed text is hashed,
			// so " abc " is stored with its spaces.
			if (editTextChangePassword.getText().toString().trim().length() == 0)
				Toast.makeText(this, getString(R.string.enter_password_first),
						Toast.LENGTH_SHORT).show();
			else {
				SharedPreferences prefs = this.getSharedPreferences(
						"PasswordPrefrences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				// The password is stored as a salted hash under
				// PasswordPrefrences/PasswordPrefrenceKey.
				edit.putString("PasswordPrefrenceKey",
						Protector.hash(editTextChangePassword.getText().toString()));
				edit.commit();
				Toast.makeText(this, getString(R.string.password_changed),
						Toast.LENGTH_SHORT).show();
				// Runs after the new password is committed, then the main screen is opened and
				// this one closed so back can't return here.
				SecureWallet.updateVersion(this);
				Intent i = new Intent(PromptPasswordChange.this,
						DisplayGroupActivity.class);
				startActivity(i);
				this.finish();
			}

		} else {
			// First press: isChangingPassword is set, so the next press takes the save branch
			// above.
			textViewPromptToChange.setVisibility(View.GONE);
			editTextChangePassword.setVisibility(View.VISIBLE);
			isChangingPassword = true;
			Button b = (Button) v;
			b.setText(getString(R.string.save_new_password));
		}
	}
}
