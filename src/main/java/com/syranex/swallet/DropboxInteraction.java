package com.syranex.swallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.syranex.swallet.data.Protector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Class DropboxInteraction
 * <p>Downloading and uploading file from dropbox.</p>
 * */
public class DropboxInteraction extends AsyncTask<Void, Long, Boolean> 
{
	// TAG of class
	private final String TAG = "DropboxInteraction";
	
	// variables for Dropbox Interaction class
    private DropboxAPI<?> mApi;
    private String mPath;
    private File mFile;
    private Context mContext;
    private DropboxAPI.UploadRequest mRequest;
    private String mErrorMsg;

    private long mFileLen;
    
    /**
     * Final and created in the constructor, so the context passed in must be an activity that can
     * show a dialog. Only mContext is reduced to the application context.
     */
    private final ProgressDialog mDialog;
    
    // Options 1 represents upload and 2 for download and 3 represents just 
    // download dropbox database file to auto check dropbox database on
    // successfully login.
    public int options;
    
    
    // Constructor to initialize variable
    public DropboxInteraction(Context context, DropboxAPI<?> api,
            String dropboxPath, File file, int option) 
    {
    	Log.i(TAG,"DropboxInteraction() constructor");
    	
    	// 1 means upload mFile to mPath. 2 means download with a dialog. 3 means download
    	// silently. Any other value does nothing and ends with a toast of a null message.
    	options = option;
    	
        // We set the context this way so we don't accidentally leak activities
        mContext = context.getApplicationContext();
        
        if(option == 1)
        {
        	// Only uploads read the local length. For downloads mFileLen stays 0 until the first
        	// progress report sets it.
        	mFileLen = file.length();
        }
        
    
    	System.out.println("options"+mFileLen);

        mApi = api;
        mPath = dropboxPath;
        mFile = file;

        mDialog = new ProgressDialog(context);
        
    	mDialog.setMax(100);
        if(options == 1)
        {
        	mDialog.setMessage(context.getString(R.string.uploading) + file.getName());
        }

        if(options == 2)
        {
        	mDialog.setMessage(context.getString(R.string.downloading) + dropboxPath);
        }
        
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setProgress(0);
        mDialog.setButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // only an upload has a request to abort
                if (mRequest != null) {
                    mRequest.abort();
                }
            }
        });
        
        // Option 3 just downloads the database file in the background,
        // so no progress dialog is shown for it
        if(options != 3)
        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) 
    {
    	Log.i(TAG,"doInBackground()");
        try 
        {
        	if(options == 2 || options == 3)
        	{
        		System.out.println("mFile of file for downloading  ==>"+mFile);
        		
        		// Open Stream to download file from Dropbox to Local device; it is closed after the
        		// download, whether it succeeds or fails
        		try (FileOutputStream fos = new FileOutputStream(mFile)) {
        		// Downloads always fetch /<DATABASE_NAME> and ignore mPath, overwriting mFile.
        		DropboxAPI.DropboxFileInfo info = mApi.getFile("/" + SecureWallet.DATABASE_NAME, null, fos, new ProgressListener() 
        		{
                @Override
                public long progressInterval() {
                    // Update the progress bar every half-second or so
                    return 500;
                }

                @Override
                public void onProgress(long bytes, long total) 
                {
                    mFileLen = total;
                    publishProgress(bytes);
                }
            });

            if (info != null) 
            {
                // A null info falls through to return false with mErrorMsg still null.
                return true;
            }
        		}
              
        	}else if(options == 1)
        	{
        		System.out.println("mPAth of file for uploading  ==>"+mFile);
        		// the file is closed after the upload, whether it succeeds or fails
        		try (FileInputStream fis = new FileInputStream(mFile)) {
        		
        		// Overwrites any file at mPath instead of creating a renamed copy. mRequest is
        		// stored so that the dialog's Cancel button can abort it.
        		mRequest = mApi.putFileOverwriteRequest(mPath, fis, mFile.length(),
                    new ProgressListener() {
                        @Override
                        public long progressInterval() {
                            // Update the progress bar every half-second or so
                            return 500;
                        }

                        @Override
                        public void onProgress(long bytes, long total) 
                        {
                        	mFileLen = total;
                            publishProgress(bytes);
                        }
            });

        	if (mRequest != null) 
        	{
	            mRequest.upload();
	            return true;
        	}
        		}
	              
        }
        
        }catch (DropboxUnlinkedException e) 
        {
            // This session wasn't authenticated properly or user unlinked
            mErrorMsg = "This app wasn't authenticated properly.";
        }catch (DropboxFileSizeException e) {
            // File size too big to upload via the API
            mErrorMsg = "This file is too big to upload";
        } catch (DropboxPartialFileException e) {
            // We canceled the operation
            mErrorMsg = "Upload canceled";
        } catch (DropboxServerException e) 
        {
            // Server-side exception.  These are examples of what could happen,
            // but we don't do anything special with them here.
            if (e.error == DropboxServerException._401_UNAUTHORIZED) {
                // not authenticated
            } else if (e.error == DropboxServerException._403_FORBIDDEN) {
                // not allowed to access this
            } else if (e.error == DropboxServerException._404_NOT_FOUND) {
                // path not found
            } else {
                // Something else
            }
            // This gets the Dropbox error, translated into the user's language
            mErrorMsg = e.body.userError;
            // Falls back to the raw server error when there is no localized user message. Both can
            // be null, and a null message reaches showToast.
            if (mErrorMsg == null) {
                mErrorMsg = e.body.error;
            }
        } catch (DropboxIOException e) {
            // Happens all the time, probably want to retry automatically.
            mErrorMsg = "Network error.  Try again." + e;
        } catch (DropboxParseException e) {
            // Probably due to Dropbox server restarting, should retry
            mErrorMsg = "Dropbox error.  Try again." + e;
        } catch (DropboxException e) {
            // Unknown error
            mErrorMsg = "Unknown error.  Try again." + e;
        }catch (FileNotFoundException e) {

            // Local file could not be opened
            mErrorMsg = "FileNotFoundException.  Try again." + e;
        }catch (Exception e) {

            // Any other error
            mErrorMsg = "Exception.  Try again." + e;
        }
        // Reached on every failure and on a download that returned no info.
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... progress) 
    {
    	Log.i(TAG,"onProgressUpdate()");
    	
    	// Here if we are log in on dropbox user account and just download database file without
    	// showing progress dialog on screen so here we not performing any operation on progress.
    	// Otherwise the bar shows the percentage of mFileLen done.
    	if(options != 3 && mFileLen > 0)
    	mDialog.setProgress((int) (progress[0] * 100 / mFileLen));
    	
    }
    

    @Override
    protected void onPostExecute(Boolean result) 
    {
    	Log.i(TAG,"onPostExecute()");
        
        System.out.println("onPostExecute Result==>"+result);

        if (result && options == 1) 
        {
            showToast( mContext.getString(R.string.file_uploaded));
        } 
        else if (result  && (options == 2 || options == 3))
        {
        	String path = Environment.getExternalStorageDirectory().toString()+"/"+SecureWallet.DATABASE_NAME;
        	// After a download, decrypts the file, read from external storage under the database
        	// name, into DATABASE_PATH. mFile must therefore point to that external path for the
        	// right file to be decrypted.
        	Protector.encryptDecrypt(SecureWallet.encryptKey , path , SecureWallet.DATABASE_PATH, 2);
            showToast(mContext.getString( R.string.file_downloaded));
        } 
        else 
        {
            showToast(mErrorMsg);
        }
        
        // Here if we are log in on dropbox user account and just download database file without
    	// showing progress dialog on screen so here we not performing any operation on dismiss dialog.
    	if(options != 3)
        mDialog.dismiss();
    }

    // function to print Toast
    private void showToast(String msg) 
    {
    	Log.i(TAG,"showToast()");
        Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        error.show();
    }
}
