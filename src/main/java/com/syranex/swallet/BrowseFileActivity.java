/*
 * Handles a file opened from outside the app: if the file at the intent's path exists, it is
 * passed through Protector.encryptDecrypt into this app's database file, then the master-password
 * screen is started. The activity sets no layout of its own.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.syranex.swallet.data.Protector;

import java.io.File;

public class BrowseFileActivity extends Activity {
	
	private final String TAG = "BrowseFileActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate()");   
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent i = getIntent();
        
		// get path of file passed as intent.
        String filePath = i.getData().getPath();
        File file = new File(filePath);
        // if file exist, decrypt it and keep it in databases folder   
        if(file.exists()){        	
        	// The shared static database path is set from the platform's database location before
        	// it is used as the output target.
        	SecureWallet.DATABASE_PATH = getDatabasePath(SecureWallet.DATABASE_NAME).getPath();
        	Protector.encryptDecrypt(SecureWallet.encryptKey,filePath,SecureWallet.DATABASE_PATH ,2);
     		
     		// open create master password activity
     		Intent new_acc = new Intent(this, CreateMasterPasswordActivity.class);
     		startActivity(new_acc);
     	}
      Log.i(TAG,"File PATH ==> "+filePath); 
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // The static kill flag is checked on every resume.
	    if (DisplayGroupActivity.killApp) {		
			finish();
		}
	
	}	
}
