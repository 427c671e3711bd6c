package com.syranex.swallet;

import android.app.Activity;
import android.content.Context;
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

/**
 * Lets the user set a new master password by storing a Protector.hash of the typed text in private
 * shared preferences, replacing the earlier value under the same key. The keyboard's Done action
 * and the save button both go through save_pass. The banner's visibility follows
 * DisplayGroupActivity.adVisibility. Any touch restarts the shared screenCounter, and resuming
 * finishes the screen when the static kill flag is set.
 */
public class ChangePasswordActivity extends Activity {
	
	private final String TAG = "ChangePasswordActivity";	
	
	/**
	 * Set to true on resume and on back press; nothing in this class reads it.
	 */
	public static boolean check = true;
	String sec,data;
	SharedPreferences screen,seconds;
	public int secondsTime;
	EditText editPass;
	Context context;
	public static boolean check_count = true;
	
	LinearLayout adBannerLayout;
	AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
				
	    Log.i(TAG,"onCreate()");
	    
		super.onCreate(savedInstanceState);	
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword_layout);
		context=this;
		
		TextView titleText = (TextView) findViewById(R.id.top_bar_title);  
		titleText.setText(getString(R.string.reset_password));

		editPass=(EditText)findViewById(R.id.master_pass); 
		
        // listener for enter button on keyboard
        editPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        // Only the Done action is handled and returns true; other actions return false so the
        // editor's default handling runs.
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        	boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
            	
            	Button mybutton =  (Button) findViewById(R.id.save_changed_pass);
                save_pass(mybutton);               
                handled = true;
            }
            return handled;
        }
        });
        setBannerAds();
	}
	private void setBannerAds()
    {
    	adBannerLayout = (LinearLayout) findViewById(R.id.changePasswordBannerLinearLayout);
    	adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	public void save_pass(View r){
		
		 Log.i(TAG,"save_pass()");
		
		 EditText new_pass = (EditText) findViewById(R.id.master_pass);
		 // The trim only rejects blank input; the untrimmed text is what gets hashed, so " abc "
		 // is stored with its spaces.
		 if(new_pass.getText().toString().trim().length()==0 ){
			 // show message to enter password first.
			 Toast.makeText(ChangePasswordActivity.this, getString(R.string.enter_password_first), Toast.LENGTH_SHORT).show();
		 }
		 else {
	   
			    // commit writes synchronously, so the new hash is saved before the toast and
			    // finish.
			    SharedPreferences.Editor editor = getSharedPreferences("PasswordPrefrences", MODE_PRIVATE).edit();
	            editor.putString("PasswordPrefrenceKey", Protector.hash(new_pass.getText().toString()));
	            editor.commit();
	           
			   Toast.makeText(context, getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
			   // hide changepassword activity after show message.
			   finish();			
		}
	}
	
	public void cancel_pass(View t){
		
		Log.i(TAG,"cancel_pass()");
		finish();
	}

	@Override
	public void onBackPressed() {
		
		Log.i(TAG, "onBackPressed()");
		super.onBackPressed();
		// Runs after super.onBackPressed, which has already begun finishing the activity.
		check = true;
	}
	
	@Override
	protected void onResume() {
		
		Log.i(TAG,"onResume()");
		super.onResume();
		
		if (DisplayGroupActivity.killApp) {
			finish();
		}
		
		// Both static flags are reset on every resume, including the first one after onCreate.
		check = true;
		check_count = true;

	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
        // The timer may be null. Calling cancel then start restarts its countdown from the full
        // duration.
        if (DisplayGroupActivity.screenCounter != null) {
        	DisplayGroupActivity.screenCounter.cancel();
        	DisplayGroupActivity.screenCounter.start();
        }
	}
    
	@Override
	protected void onDestroy() 			
	{
		Log.i(TAG,"onDestroy()");
		super.onDestroy();
		// Releases the ad view. Nulling it stops a second onDestroy from destroying it again.
		if (adView != null) {
		    adView.destroy();
		    adView = null;
		  }
	}
}
