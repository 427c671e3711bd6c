package com.syranex.swallet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

/**
 * Links the application with a Dropbox account
 */


public class Dropbox extends Activity 
{
	// TAG of class
	private final String TAG = "Dropbox";

	/**
	 * Each creation builds a new session and assigns it to the static mDBApi, replacing any
	 * earlier one. When the session is not linked, the Dropbox sign-in is started and the result
	 * arrives in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		/* In this class we are authorizing an
		 * authorization session with application. we check session is 
		 * linked or not. if it is not linked it means user give first 
		 * time access of application to dropbox.  
		 */
		
		Log.i(TAG,"onCreate()");
		super.onCreate(savedInstanceState);
				
		// Removing title of activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Create App Key value object
        AppKeyPair appKeys = new AppKeyPair(SecureWallet.DROPBOX_API_KEY ,
        		SecureWallet.DROPBOX_SECRET_KEY);
        
        // Create AndroidAuthSession object
        AndroidAuthSession session = new AndroidAuthSession(appKeys, 
        		SecureWallet.ACCESS_TYPE);
        
        // Create New Dropbox API object
        mDBApi = new DropboxAPI<AndroidAuthSession>(session);
        
        // check session is linked or not
        if (!mDBApi.getSession().isLinked())
        {
			mDBApi.getSession().startAuthentication(this);

        }else
        {
        	Log.i(TAG,"Session Linked");
        	
		}
        
	}
	
	/*Check necessary preparations. Like keys has been replaced or not, scheme has been set
	  or not. */
	  public void checkAppKeySetup()
	  {
		  Log.i(TAG,"checkAppKeySetup()");
		  
	        // Check to make sure that we have a valid app key
	        if (SecureWallet.DROPBOX_API_KEY.startsWith("CHANGE") ||
	                SecureWallet.DROPBOX_SECRET_KEY.startsWith("CHANGE")) 
	        {
	            Toast.makeText(this, getString(R.string.key_not_supplied), Toast.LENGTH_SHORT).show();
	        	finish();
	            return;
	        }

	        // Check if the app has set up its manifest properly.
	        Intent testIntent = new Intent(Intent.ACTION_VIEW);
	        String scheme = "db-" + SecureWallet.DROPBOX_API_KEY;
	        // Builds db-<key>://1/test only to ask the PackageManager whether some activity is
	        // registered for the callback scheme.
	        String uri = scheme + "://" + 1 + "/test";
	        testIntent.setData(Uri.parse(uri));
	        PackageManager pm = getPackageManager();
	        if (0 == pm.queryIntentActivities(testIntent, 0).size()) 
	        {
	        	Toast.makeText(this, getString(R.string.scheme_not_set_correctly)+scheme, Toast.LENGTH_SHORT).show();
	        	finish();
	        } else 
	        {
	    		Log.i(TAG,"No Message");
			}
	  
	  
	  }
	
	@Override
	protected void onResume() 
	{
		Log.i(TAG,"onResume()");
		super.onResume();
		
		// Unlike the else branch below, there is no return here, so the authentication check still
		// runs after finish().
		if(DisplayGroupActivity.killApp)
		{
			finish();
		}
		
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		
		if (uri != null)
		{
			Log.i(TAG,"WEB VIEW BACK With Data");	
		}
		else 
		{
			Log.e(TAG,"WEB VIEW BACK With No Data");	
		}
		
		// True only when returning from the Dropbox sign-in with a result. finishAuthentication
		// must run before getAccessTokenPair, or the pair is not set on the session.
		if (mDBApi.getSession().authenticationSuccessful()) 
		{
	        try 
	        {
	        	Log.i(TAG,"Called Authetication");
	            // MANDATORY call to complete auth.
	            // Sets the access token on the session
	            mDBApi.getSession().finishAuthentication();
	
	            AccessTokenPair tokens = mDBApi.getSession().getAccessTokenPair();
	            
	            // Persist the access token pair in SharedPreferences
	            storeKeys(tokens.key, tokens.secret);
	            
	            //close this activity and back to parent activity
        		Intent i = new Intent();
        		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		// Result code 10 tells the caller that linking succeeded. It is only set when the
        		// tokens were stored, but the activity finishes in every case.
        		setResult(10, i);
	            
	            // kill the external browser
	            DisplayGroupActivity.killBrowser();
	            
	        } catch (IllegalStateException e) 
	        {
	            e.printStackTrace();
	        }catch (Exception e) 
	        {
	            e.printStackTrace();
	        }
			finish();
		}
	
	}
	
    /**
     * Keeps the access keys returned from the authenticator in a local
     * store, rather than storing user name & password, and re-authenticating each
     * time.
     */
    private void storeKeys(String key, String secret) 
    {
    	Log.i(TAG,"storeKeys()");
        // Save the access key for later
        SharedPreferences prefs = getSharedPreferences(SecureWallet.ACCOUNT_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SecureWallet.ACCESS_KEY_NAME, key);
        edit.putString(SecureWallet.ACCESS_SECRET_NAME, secret);
        edit.commit();
    }
    
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/*onClick on Upload Button  */
	public void upload(View r)
	{
	}
	
	// shared DropboxAPI object 
    public static DropboxAPI<AndroidAuthSession> mDBApi ;
    
}
