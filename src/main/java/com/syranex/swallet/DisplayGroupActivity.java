package com.syranex.swallet;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syranex.swallet.data.DataBaseHelper;
import com.syranex.swallet.data.Icons;

/**
 * Home screen that lists every group from the all_tables table with a count of its entries, and
 * opens a group's fields when a row is tapped. It also runs the screen lock timer and the banner
 * and interstitial ads.
 */
public class DisplayGroupActivity extends Activity{

	private static final String TAG = "DisplayGroupActivity";
	
	// Data base handler
	DataBaseHelper dbHelper;
	SQLiteDatabase db;
	
	// Initialization of adapter
	ListAdapter adapter;
	
	// initialization of context
	Context context;
	
	// my images Array. A table can be assigned with any of images below
	public static int[] myImagesArray = {R.drawable.bank_account,R.drawable.key,R.drawable.cars,
		R.drawable.cd, R.drawable.pill, R.drawable.computers,
		R.drawable.credit_card,R.drawable.email,R.drawable.license,
		R.drawable.lock_black_1, R.drawable.members, R.drawable.number,
		R.drawable.pen, R.drawable.tax, R.drawable.folder,
		R.drawable.office,R.drawable.phone,R.drawable.home} ;
	
	
	// Interstitial Ads
	InterstitialAd adInterstitial;
	
	// Banner Ads
	AdView adView;
	
	// Linear Layout for add Banner Ads
	LinearLayout adBannerLayout;
	
	// public ScreenCounter object
	public static ScreenCounter screenCounter;
	
	// INTERSTITIAL CHANGE TIME
	private static final int INTERSTITIAL_CHANGE_DELAY = 60 ;

	
	public static boolean killApp = false;
	
	// count is globe variable which is used to check screenCounter timer is running or stop 
	public static boolean count = true;
	
	// public var adMob id
	public static final String AD_MOB_ID = "YOUR_ADMOB_ID";
	
	/**
	 * Never assigned in this class, so it stays null unless set elsewhere.
	 */
	public static String[] tableNames;
	
	/**
	 * Returns its argument unchanged and is not called from this class.
	 */
	public int position(int pos)
	{
		Log.i(TAG,"position()");
		return pos;
	}

	/**
	 * Called when the activity is first created. onCreate function called
	 * once activty is created, it is used for initialization 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		
		// Remove title of activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set View of activity
		setContentView(R.layout.displaygroup_layout);
		
		// Kept as a field so that the preference reads and the anonymous listeners can use the
		// activity context.
		context = DisplayGroupActivity.this;
		
			
		// Initialization of staticContext
		staticContext = getApplicationContext();
		
		// SetTitle of Top bar
		TextView titleText = (TextView)findViewById(R.id.top_bar_title);
		titleText.setText(getString(R.string.home));
		
		// Initialization of db helper object
		dbHelper = new DataBaseHelper(this);
		// The database has to be created or copied before it is opened, because updateGroupsList
		// queries all_tables on the handle returned here.
		dbHelper.createDataBase();
		db = dbHelper.openDataBase();
		
		// Initialization of listview
		listView = (ListView) findViewById (R.id.onlylist);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			// pos indexes icon_data directly, so the list adapter must be built from that same
			// array in the same order. updateGroupsList keeps this true by replacing both
			// together.
			@Override
			public void onItemClick(AdapterView<?> parent, final View arg1,
					int pos, long arg3) 
			{

				// get the selected group from the array
				Icons icon = icon_data[pos];

				// intent to display the fields of the selected group
				Intent intent = new Intent(
						DisplayGroupActivity.this, DisplayFieldsActivity.class);

				// DisplayFieldsActivity reads these extra keys by name, so the strings here must
				// match the ones it uses.
				intent.putExtra("Position", pos);
				intent.putExtra("groupName", icon.title);
				intent.putExtra("groupId", icon.id);
				intent.putExtra("icon", icon.icon);

				startActivity(intent);

			}

		});
	
			// on the basis to selecte the screen lock time start the screenCounter CountDown Timer
			if(PrefrencesActivity.getTimePreferences(context,"ScreenPrefrences", "ScreenPrefrencesKey") ==1)
			{
				
				// lock time selected in the preferences
				int time = PrefrencesActivity.getTimePreferences(context,"LockTimePrefrences", "LockTimePrefrencesKey")  ;

				// time is passed to ScreenCounter unchanged, and its unit is whatever
				// ScreenCounter expects. The timer only exists when the screen lock preference
				// equals 1, so every later use of screenCounter first checks it for null.
				Log.i(TAG +" onCreate()","start screenCounter for time "+time);
				
				// The field is static, so a second instance of this activity replaces the first
				// one's counter without cancelling it.
				screenCounter = new ScreenCounter(time,this);

				//Start the CountDowntTimer
				screenCounter.start();
			}
			
			// initialize banner adds
			setBannerAds();
			
			// initialize interstitial adds
			setInterstitialAds();
	}
	
	

	/**
	 * setBannerAds() is used to generate the banner adds
	 * Handle all settings belonging to banner ads
	 */
	private void setBannerAds() 
	{
			
		adBannerLayout = (LinearLayout) findViewById(R.id.displayGroupBannerLinearLayout);
		// adVisibility is static, so another screen can hide the banner for every later instance
		// by changing it before onCreate runs.
		adBannerLayout.setVisibility(adVisibility);
			
		// admon banner ad
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

	}


	/**
	 * setInterstitialAds() is used to generate the interstitial advertisement
	 * Handle all settings belonging to Interstitial ads
	 */
	private void setInterstitialAds() 
	{
			
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(getString(R.string.admob_id));
			
		AdListener adListener = new AdListener()
		{
		    @Override
		    public void onAdClosed() 
		    {
		          super.onAdClosed();
		          Log.i(TAG,"onAdClosed");
		    }

		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		      super.onAdFailedToLoad(errorCode);
		      Log.i(TAG,"onAdFailedToLoad :: errorCode: "+errorCode);
		    }

		    @Override
		    public void onAdLeftApplication() {
		      super.onAdLeftApplication();
		      Log.i(TAG,"onAdLeftApplication");
		    }

		    @Override
		    public void onAdLoaded() {
		      super.onAdLoaded();
		      Log.i(TAG,"onAdLoaded");
		    }

		    @Override
		    public void onAdOpened() {
		      super.onAdOpened();
		      Log.i(TAG,"onAdOpened");
		    }
		  };
		  
		  adInterstitial.setAdListener(adListener);

	      AdRequest adRequest = new AdRequest.Builder().build();
			adInterstitial.loadAd(adRequest);

	      // Reloads the interstitial once, INTERSTITIAL_CHANGE_DELAY seconds after this timer
	      // starts. The 5 second ticks do nothing, and the timer is never restarted, so there is
	      // only one reload.
	      adInterstitialTimer = new CountDownTimer(INTERSTITIAL_CHANGE_DELAY * 1000, 5 * 1000) 
	      {
	          @Override
	          public void onTick(long millisUntilFinished) {
	          }

	          @Override
	          public void onFinish() 
	          {
	          	Log.i(TAG,"load adMob Interstitial");
	          	
	        	adInterstitial.loadAd(new AdRequest.Builder().build());
	          }
	      };
			
			adInterstitialTimer.start();
	}

	/**
	 * onResume function is called whenever activity is launched first time or when
	 * user comes from another activity to resume 
	 */
	@Override
	protected void onResume() 
	{
		Log.i(TAG,"onResume()");
		super.onResume();

		// finish() only schedules the close. The list is still refreshed below on this pass.
		if(killApp)
		{
			finish();
		}
		
		
		// initialize list and update it
		updateGroupsList();
	}
	
	

	/* this method will update the list data. This method is called OnResume of this activity*/
	private void updateGroupsList()
	{
		Log.i(TAG,"updateGroupsList()");
		
		try
		{
			// Sorts group names case-insensitively, so "bank" and "Cards" come out in alphabetical
			// order rather than in ASCII order.
			String sql = "SELECT * FROM  all_tables ORDER BY name COLLATE NOCASE";
			Cursor cursor = db.rawQuery(sql, null);
			// The array is sized from the row count and filled by cursor position, so every slot
			// is set before the adapter sees it.
			icon_data = new Icons[cursor.getCount()];
			
			if (cursor.moveToFirst()) 
			{

				do 
				{
					
					String name =  cursor.getString(cursor.getColumnIndex("name"));
				   
				    // Stored names use underscores in place of spaces. A run such as "a__b"
				    // becomes the single-spaced "a b".
				    name = name.replaceAll("[_]+", " ");
				    
				    
				    int image 	= cursor.getInt( cursor.getColumnIndex( "image" ) );
				    int id 		= cursor.getInt( cursor.getColumnIndex( "_id" ) );
				    // count entries in every table based on non deletion field i.e. value = 0 
								    
				    // get table name with field name
				    String table_name = "F_" + id + "_" + name.replace(" ", "_");
			        // Each group has its own table named F_<id>_<name>. For id 3 and the name
			        // "Credit Card", the table is F_3_Credit_Card. Only rows with value=0 are
			        // counted.
			        String countQuery = "SELECT COUNT(*) FROM \"" + table_name +"\" WHERE value=0";
				    
				    
			        Cursor countCursor= db.rawQuery(countQuery, null);
			        
			        int count 			= 0;
			        if(countCursor.moveToFirst())
			        {
			        	count			= countCursor.getInt(0);
			        }
			        countCursor.close();
				    
			        // The image column is 1-based, with 0 meaning no choice made. Both 0 and 1 map
			        // to the first drawable, and for example 5 maps to myImagesArray[4]. Any value
			        // above 18 throws, which sends control to the catch block below.
			        if(image == 0)
				    {
				    	icon_data[ cursor.getPosition() ] = new Icons( myImagesArray[ image ], name,
								R.drawable.arrow, id, count);
				    }
				    else
				    {
				    	icon_data[ cursor.getPosition()] = new Icons( myImagesArray[ image - 1 ], name,
								R.drawable.arrow, id, count);
				    }
				  

				}while (cursor.moveToNext());
			}
			
			cursor.close();
			
			
			// The adapter is replaced even when there are no groups, so the list always shows
			// icon_data.
			//Get Array list into this list
			adapter = new ListAdapter(this, R.layout.row_layout, icon_data);

			//Attaching adapter to the list
			listView.setAdapter(adapter);

		}catch (Exception e) 
		{
			Log.i(TAG,"Exception: "+e);
			// if the table name does not exist its means database is not coppied. copy data base again
			if(e.toString().contains("all_tables"))
			{
				try
				{
					dbHelper.copyDataBase();
					updateGroupsList();
				}
				catch(Exception t)
				{
					
				}
				
			}
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() 
	{
 		super.onPause();
	}
	
	@Override
	protected void onRestart() 
	{
		Log.i(TAG,"onRestart()");
		super.onRestart();
		
		// restart the screenCounter CountDown Timer if it is running
		if(screenCounter != null)
		{
			// CountDownTimer has no reset method, so cancel followed by start restarts the
			// countdown from its full duration.
			screenCounter.cancel();
			screenCounter.start();
		}
	}
	
	
	
	@Override
	protected void onDestroy() 
	{
		Log.i(TAG,"onDestroy()");
		super.onDestroy();
		
		
		if(screenCounter != null)
		{
			screenCounter.cancel();
			screenCounter = null;
		}
	
		if(adInterstitialTimer != null)
		{
			adInterstitialTimer.cancel();
			adInterstitialTimer = null;
		}
		
		if(adInterstitial != null)
		{
			adInterstitial = null;
		}
		
		if(adView != null)
		{
			adView.destroy();
			adView = null;
		}
		
		// close the database opened in onCreate
		db.close();
		
		// Kills background processes of the stock browser package when leaving the app. The
		// Dropbox sign-in may have used that browser.
		killBrowser();
		
		// The flag is static and tells every resumed screen to finish. It is cleared here so that
		// the next launch is not closed straight away.
		killApp = false;
	}

	
	/* onClick function called on Add Folder Button */
	public void Add_Group(View v){
		
		Log.i(TAG,"Add_Group()");
		// Intent for Add Group Activity
		Intent group = new Intent(this, AddGroupActivity.class);
		group.putExtra("isEdit", false);
		startActivity(group);
		}
	
	/* onClick function called on Search Button */
	public void Search(View v){
			
		Log.i(TAG,"Search()");
		
			// Intent for Search Activity
			Intent search = new Intent(this, SearchActivity.class);
			startActivity(search);
					
		}
	
	@Override
	public void onUserInteraction() 
	{
		super.onUserInteraction();
		
		// Any touch or key press restarts the lock countdown, so the lock only fires after a whole
		// period with no input.
		Log.i(TAG,"onUserInteraction() reset Counter");
		if(screenCounter != null)
		{
			//reset the screenCounter cancel then start
			screenCounter.cancel();
			screenCounter.start();
		}
	}
	
	
	
	/*if user presses back two times then he exits from the application*/
	private boolean isBackedBefore = false; // check user pressed back before or not

	@Override
	public void onBackPressed() 
	{
		Log.i(TAG,"onBackPressed()");
		
		// The first press only shows a toast and arms the flag. A second press within 3000 ms
		// exits. If it comes later, the handler has already cleared the flag and the toast is
		// shown again.
		if(!isBackedBefore)
		{
			// The string resource takes the coloured back and exit words as format arguments, and
			// Html.fromHtml renders the font tags inside the toast.
			String back = "<font color='#70C5E8'>" +getString(R.string.back)+"</font>";
			String exit = "<font color='#70C5E8'>"+getString(R.string.exit)+"</font>";
			
			String fullString = getString(R.string.press_back_again_to_exit,back,exit);
			
			Toast.makeText(this,Html.fromHtml(fullString),Toast.LENGTH_SHORT).show();
		
			
			// make isBackedBefore True because user pressed back
			isBackedBefore = true;

			Handler handler = new Handler();
			Runnable runnable = new Runnable()
			{

				@Override
				public void run() 
				{
				// make isBackedBefore false because 3 seconds pass
				isBackedBefore = false;
				}
			};

			// Schedule the runnable object
			handler.postDelayed(runnable,3000);		
		
		}
		else
		{
			killBrowser();
			
			if(screenCounter != null)
				screenCounter.cancel();
			super.onBackPressed();
		}
		
	}
	
	// killBrowser
	public static void killBrowser()
	{
		Log.i(TAG,"killBrowser()");
		
		ActivityManager activityManager=(ActivityManager)staticContext.getSystemService(Context.ACTIVITY_SERVICE);

		activityManager.killBackgroundProcesses("com.android.browser");
	}
	
	public static Context staticContext;

		// This function is called when user click settings button
		public void settings(View v)
		{
			// start configActivity
			Intent intent = new Intent(this, ConfigActivity.class);
			startActivity(intent);
		}


	ListView listView;
	
	Icons[] icon_data;
	
	CountDownTimer adInterstitialTimer;
	
	public static int adVisibility = View.VISIBLE;
	
	
}
