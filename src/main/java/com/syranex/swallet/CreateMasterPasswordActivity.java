/*
 * First-run screen where the user types a master password twice. A matching, non-empty password is
 * hashed with Protector.hash and stored through PrefrencesActivity.setPasswordPreferences. The
 * screen then finishes with result code 1 for its caller. The keyboard's Next action moves from
 * the first field to the second, and Done in the second field runs the same check as the setup
 * button. The screen also closes itself when restarted or when DisplayGroupActivity.killApp is
 * set.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class CreateMasterPasswordActivity extends Activity {
	private final String TAG = "CreateMasterPasswordActivity";
	EditText editText1;
	EditText editText2;
	Context context;
	AdView adView;
	LinearLayout adBannerLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createmasterpassword_layout);
		context = this;
		editText1 = (EditText) findViewById(R.id.new_acc_ed1);
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener(){
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if ( actionId == EditorInfo.IME_ACTION_NEXT) {
            	// Returning requestFocus's result marks the action handled only if focus actually
            	// moved.
            	return editText2.requestFocus();}
            return false;
        }
	});

		editText2 = (EditText) findViewById(R.id.new_acc_ed2);
		editText2.setOnEditorActionListener(new TextView.OnEditorActionListener(){
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                complete_setup((Button) findViewById(R.id.setup));
            // Returning false lets the system still apply its default Done handling after setup
            // runs.
            return false;
            }
	});
		setBannerAds();
	}

	private void setBannerAds() {
		adBannerLayout=(LinearLayout)findViewById(R.id.createMasterPasswordBannerLinearLayout);
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	public void complete_setup(View v) {
		Log.i(TAG, "complete_setup()");
		String ed1_txt = editText1.getText().toString();
		String ed2_txt = editText2.getText().toString();
		// Mismatch is tested first. For "a" and "" the incorrect-password toast appears; for ""
		// and "" the fields match, so the empty check shows enter_password instead.
		if (!ed1_txt.equals(ed2_txt)) {
			Toast.makeText(this, getString(R.string.incorrect_password),Toast.LENGTH_SHORT).show();
		} else if (ed1_txt.equals("") || ed2_txt.equals("")) {
			Toast.makeText(this, getString(R.string.enter_password),
					Toast.LENGTH_SHORT).show();} else {
			// Only the hash is written to preferences, never the typed text.
			String password = Protector.hash(ed1_txt);
			PrefrencesActivity.setPasswordPreferences(getApplicationContext(),"PasswordPrefrences", "PasswordPrefrenceKey", password);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Result code 1 tells the caller that a password was stored.
			setResult(1, intent);
			finish();
		}}
	
	@Override
	protected void onRestart() {
		// Any return to this screen after it was stopped closes it, so setup cannot be resumed
		// halfway.
		Log.i(TAG, "onRestart()");
		super.onRestart();
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DisplayGroupActivity.killApp)
        	finish();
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
}
