package com.syranex.swallet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.DataBaseHelper;
import com.syranex.swallet.data.RecordReferance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for adding one record to a group: it shows the group's preset fields, lets the user add
 * extra name and value pairs, and saves them into a per-record table.
 */
public class AddFieldsActivity extends Activity{
	
	/**
	 * Tag
	 */
	private final String TAG="AddFieldActivity";

	/**
	 * Context 
	 */
	Context context;

	/**
	 * Method onCreate Creates the Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		//Print Initializing log
		Log.i(TAG,"onCreate()");

		// super.onCreate runs first; requestWindowFeature must still come before setContentView,
		// or the title bar cannot be removed.
		super.onCreate(savedInstanceState);

		/**
		 * Remove title bar from Activity
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/**
		 * Set the Content view of Activity layout file
		 */
		setContentView(R.layout.addfields_layout);

		context=AddFieldsActivity.this;

		/**
		 * Initializes the params of window i.e. here keyboard is always hidden when the activity opens
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/**
		 * Initialize parent layout of the fields
		 */
		linearLayoutAddFields = (LinearLayout)findViewById(R.id.linearLayoutAddFields);

		/**
		 * Initialize DatabaseHelper Object 
		 */
		DataBaseHelper dbHelper=new DataBaseHelper(context);
		
		/**
		 * initialize database by database Helper Object
		 */
		dataBase=dbHelper.openDataBase();
		
		/**
		 * Clear recordReferancesLit of previous data
		 */
		recordReferancesList.clear();
		
		/**
		 * Get groupName from previous activity
		 */
		groupName = this.getIntent().getExtras().getString("groupName");
		
		/**
		 * Get groupId from previous activity
		 */
		groupId = this.getIntent().getExtras().getInt("groupId");
		
		/**
		 * Initialize topbar title object
		 */
        TextView titleText=(TextView)findViewById(R.id.top_bar_title);

        /**
         * if groupName is not empty set it to title bar 
         * Replace all "_" with empty space 
         */
        if(groupName.trim().length()>1)
		{
			// Group names are stored with underscores in place of blanks, because they form part
			// of a table name; they are turned back into blanks only for display.
			titleText.setText(groupName.replaceAll("_", " "));
		} 	
        
        /*
         * Get Records from Field table 
         * Table name F_groupId_groupName
         * Query select * from F_[groupId]_[groupName]
         */
        String rec="SELECT * from \"F_"+groupId+"_"+groupName+"\" ;";
        
        /**
         * Get Cursor object pointing to first record
         */
        Cursor cursor=dataBase.rawQuery(rec,null);
        
        // Only field rows whose value column trims to "1" become preset inputs; rows with any
        // other value are skipped entirely.
        if (cursor.moveToFirst()) 
		{
            // Each shown field gets a label and a single-line input capped at 20 characters.
            do 
            {
            	/**
            	 * Get value column from Cursor
            	 * value means status of the field
            	 */
            	String value = cursor.getString(cursor.getColumnIndex("value"));
        		
            	/**
            	 * Check if value is equal to 1
            	 */
            	if((value.trim()).equals("1")) 
            	{
            		/**
            		 * Get fieldName from Cursor i.e. name
            		 */
            		String fieldName = cursor.getString(cursor.getColumnIndex("name"));
	        		
            		/**
        			 * Initialize the LayoutParams of Field Name names
        			 */
        			LayoutParams fieldNameParms=new LayoutParams(LayoutParams.FILL_PARENT,(int) getResources().getDimension(R.dimen.buttons_height));
        			
        			/**
        			 * Initialize the LayoutParams of Field Values
        			 */
        			LayoutParams fieldValueParms=new LayoutParams(LayoutParams.FILL_PARENT,(int) getResources().getDimension(R.dimen.buttons_height));
        			
        			/**
        			 * Creating TextView for Field name
        			 */
        			TextView textViewFieldName = new TextView(context);
        			
        			/**
        			 * Set params of TextView filedName
        			 */
        			textViewFieldName.setLayoutParams(fieldNameParms);
        			
        			/**
        			 * Set the field name
        			 */
        			textViewFieldName.setText(""+fieldName);
        			
        			/**
        			 * Set Gravity For TextView
        			 */
        			textViewFieldName.setGravity(Gravity.BOTTOM);
        			
        			/**
        			 * Set Text Color
        			 */
        			textViewFieldName.setTextColor(getResources().getColor(R.color.text_color));
        			
        			/**
        			 * Set Text size 
        			 */
        			textViewFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));

        			/**
        			 * Create EditText for Field Value
        			 */
        			EditText editTextFieldValue = new EditText(context);
        			
        			/**
        			 * Set Params for EditText field
        			 */
        			editTextFieldValue.setLayoutParams(fieldValueParms);
        				    			
        			/**
        			 * Set back ground resource to EditText
        			 */
        			editTextFieldValue.setBackgroundResource(R.drawable.border_bg);
        			
        			/**
        			 * Set the text of EditText
        			 */
        			editTextFieldValue.setText("");
        			
        			/**
        			 * Set Text Color
        			 */
        			editTextFieldValue.setTextColor(getResources().getColor(R.color.text_color));
        			
        			/**
        			 * Set Text Size
        			 */
        			editTextFieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
        			
        			/**
        			 * Set Single line
        			 */
        			editTextFieldValue.setMaxLines(1);
        			
        			/**
        			 * Set Max length of Filed value to 20
        			 */
        			editTextFieldValue.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        			
        			// isLast tests the cursor's last row, not the last shown field, so DONE is set
        			// only when the final table row is itself a shown field.
        			if(cursor.isLast())
        			{
        				editTextFieldValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
        			}
        			else
        			{
        				editTextFieldValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        			}
        	    			
        			/**
        			 * put pair of textView and EditText in HashMap 
        			 */
        			prefieldReferencesList.put(textViewFieldName,editTextFieldValue);

        			/**
        			 * Add fieldName, Value to linearLayoutAddFields(Parent Layout)
        			 */
        			linearLayoutAddFields.addView(textViewFieldName);
        			linearLayoutAddFields.addView(editTextFieldValue);
            	}
            } while (cursor.moveToNext());
        }
        
        /**
         * Close the cursor object
         */
        cursor.close();
        
        /**
         * Initialize fieldTag and set it to 1
         */
        fieldTag=1;
        
        /**
         * Set Banner add
         */
        setBannerAds();
	}

	/**
	 * Method to Banner advertisement
	 * 
	 */
	private void setBannerAds() 
	{
		adBannerLayout = (LinearLayout)findViewById(R.id.addFieldsBannerLinearLayout);
		// Visibility is taken from DisplayGroupActivity, so that screen decides whether the banner
		// area appears here.
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		
		/**
		 * Create the adView & set admob id
		 */
		adView=new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(AdView.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		// The ad unit id comes from the string resources rather than code.
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);	
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 *Method to add more fields to Linear layout 
	 *Tapped when add more button taped
	 * @param v
	 */
	public void addMoreFields(View v)
	{
	
		/**
		 * Create LayoutParams for table layout
		 */
		LayoutParams tableParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		/**
		 * Get margin value from dimen.xml and set it to margin_tiny
		 * Set margin value for table params
		 */
        int margin = (int) this.getResources().getDimension(R.dimen.margin_tiny);
		// The bottom margin is 0, so stacked field boxes sit directly under each other.
		tableParams.setMargins(margin, margin, margin, 0);
		
		/**
		 * Create instance of tableLayout and set its Params 
		 */
		final TableLayout table = new TableLayout(context);
		table.setLayoutParams(tableParams);
		
		/**
		 * Set the background image for table
		 */
		table.setBackgroundResource(R.drawable.filed_box);
		
		/**
		 * Set all columns of tableLayout to stretchable 
		 */
		table.setStretchAllColumns(true);
		table.setShrinkAllColumns(true);
		
		/**
		 * set the padding of tableLayout
		 */
		table.setPadding(4,2,4,2);

		
		/**
		 * Create instance of tableRow and set gravity to center
		 */
		TableRow row=new TableRow(context);
		row.setGravity(Gravity.CENTER);
		
		/**
		 * create tableParams for 90% of table FieldTableRow width 
		 */
		TableRow.LayoutParams tableETparams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 9f);
		
		/**
		 * Create the instance of tableLayout fields and set their params
		 */
		TableLayout tableEditTexts = new TableLayout(context);
		// Width 0 with weight 9, paired with weight 1 for the remove image, splits the row 90% to
		// 10% of its width.
		tableEditTexts.setLayoutParams(tableETparams);
		
		/**
		 * Set all columns of tableEditTexts to stretchable
		 */
		tableEditTexts.setStretchAllColumns(true);
		tableEditTexts.setShrinkAllColumns(true);
		
		/**
		 * Create instance of tableRows
		 */
		TableRow tableRowName=new TableRow(context);
		TableRow tableRowValue=new TableRow(context);
		
		/**
		 * Create tableParams for 10% of FieldTableRow Width 
		 */
		TableRow.LayoutParams imageParams=new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		// The right margin keeps the cross image off the box edge.
		imageParams.rightMargin=5;
		
		/**
		 * Create instance of image to remove field and set its params
		 */
		ImageView imageViewRemoveField = new ImageView(context);
		imageViewRemoveField.setLayoutParams(imageParams);
		
		/**
		 * Setting image to cross image
		 */
		imageViewRemoveField.setImageResource(R.drawable.cross);
		
		/**
		 * Create FieldTableParms layoutParams 
		 * height and width wrap_content
		 */
		TableRow.LayoutParams fieldParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fieldParams.setMargins(10, 10, 0, 3);
		
		/**
		 * Create Field Editing name
		 */
		EditText editTextFieldName = new EditText(context);
		
		/**
		 * Set Parms of name editText 
		 */
		editTextFieldName.setLayoutParams(fieldParams);
		
		/**
		 * Set background resource of EditText
		 */
		editTextFieldName.setBackgroundResource(R.drawable.border_bg);

		/**
		 * Set NEXT Key action of IME
		 */
		editTextFieldName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		/**
		 * set default text as hint
		 */
		editTextFieldName.setHint("Field");
		
		/**
		 * Set Hint text Color
		 */
		editTextFieldName.setHintTextColor(getResources().getColor(R.color.text_color));
		
		/**
		 * set Text Color
		 */
		editTextFieldName.setTextColor(getResources().getColor(R.color.text_color));
		
		/**
		 * Set Text Size
		 */
		editTextFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
		
		/**
		 * Set Single line 
		 */
		editTextFieldName.setMaxLines(1);
		
		/**
		 * Set Max length of value 20
		 */
		editTextFieldName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

		/**
		 * Set NEXT KEY Action of IME
		 */
		editTextFieldName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		/**
		 * Create instance of field DEscripion and set its params
		 */
		TableRow.LayoutParams fieldDesParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fieldDesParms.setMargins(10, 3, 0, 10);
		
		/**
		 * Creating Field Value
		 */
		EditText editTextFieldValue = new EditText(context);
		
		/**
		 * Set tableParams for field Des
		 */
		editTextFieldValue.setLayoutParams(fieldDesParms);		
			   
		/**
		 * set background for field Des
		 */
		editTextFieldValue.setBackgroundResource(R.drawable.border_bg);

		/**
		 * Set DONE Key action for Value editText
		 */
		editTextFieldValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		/**
		 * Set Hint text
		 */
		editTextFieldValue.setHint("Value");
		editTextFieldValue.setHintTextColor(getResources().getColor(R.color.text_color));
		editTextFieldValue.setTextColor(getResources().getColor(R.color.text_color));
		editTextFieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
		
		/**
		 * Set Line
		 */
		editTextFieldValue.setMaxLines(1);

        /**
         * Set Max length of value 20
         */
		editTextFieldValue.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

		/**
		 * Set DONE Key action of EditText 
		 */
		editTextFieldValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		/**
		 * Add EditText to TableRows
		 */
		tableRowName.addView(editTextFieldName);
		tableRowValue.addView(editTextFieldValue);
		
		/**
		 * Add tableRow  for name and Des to TableEditTexts
		 */
		tableEditTexts.addView(tableRowName);
		tableEditTexts.addView(tableRowValue);
		
		/**
		 * Create instance of RecordReferance and add name and Des to it with table tag
		 */
		RecordReferance rr= new RecordReferance(editTextFieldName, editTextFieldValue, fieldTag);
		
		/**
		 * Add RecordReferance to ReferenceList
		 */
		recordReferancesList.add(rr);
		
		// fieldTag is set to 1 in onCreate and only grows, so each added box gets a distinct tag
		// that ties its remove image to its RecordReferance.
		System.out.println("INSERT TAG"+fieldTag);
		
		/**
		 * set Tag for remove imageView
		 */
		imageViewRemoveField.setTag(fieldTag);
		
		/**
		 *Add TableEdittexts and removeImageView 90% and 10% respectively to tableRows
		 */
		row.addView(tableEditTexts);
		row.addView(imageViewRemoveField);

		/**
		 * Upadte fieldTag
		 * Add tableRow to tableLayout
		 */
		table.addView(row);
		// The increment follows the use of fieldTag, so the next box gets the next number.
		fieldTag++;
		
		/**
		 * Add TableLayout to LinearLayout
		 */
		linearLayoutAddFields.addView(table);
		
		/**
		 * Listener when remove imageiew tapped
		 */
		imageViewRemoveField.setOnClickListener(new OnClickListener() 
		{
			// Removal drops both the on-screen box and the matching RecordReferance, so a removed
			// pair is no longer saved.
			@Override
			public void onClick(View v) 
			{
				/**
				 *Remove Table parent of cross button from Linearlayout
				*/
				linearLayoutAddFields.removeView(table);
				
				/**
				 * Get Tag of remove Imageview 
				 */
				int tag = Integer.parseInt(v.getTag().toString());
				
				// Records are matched by the tag stored in vInt, not by list position, because
				// earlier removals shift positions.
				int size = recordReferancesList.size();
				
				int val = 0;
				
				/**
				 * Loop to check which instance of record reference list contain whose refence to tag
				 */
				for(int i =0; i<size; i++) 
				{
					/**
					 * If find the desired instance of record reference list 
					 * Store its index to val 
					 * and breake loop
					 */
					if(recordReferancesList.get(i).vInt == tag) 
					{
						val = i;
						break;
					}
				}
				System.out.println("Remove TAG"+tag+" Remove Index==>"+val);
				
				/**
				 * Remove the instance of record reference list 
				 */
				recordReferancesList.remove(val);
		   }
		  });
	}
	
	/**
	 * Listener when Save Button is Tapped and entries are added to database
	 *  recordReferancesList contains the refereneces of the added EditTexts
	 * prefieldReferencesList this list contains the references of preloaded values
	 * @param v
	 */
	public void Save(View v)
	{
		Log.i(TAG,"Save()");
		// Any failure in the steps below shows the error toast; the database is closed and the
		// screen finished either way.
		try 
		{
			/**
			 * Get record Title
			 */
			EditText title = (EditText)findViewById(R.id.adding_rec_title);			 
			// The title becomes part of a table name, so it is checked before anything is written.
			String title_text = title.getText().toString();

			/**
			 * build the Pattern for title
			 * Check for only letters, numbers, '-', ' ', '.' and '_'
			 */
			Pattern ps = Pattern.compile("[a-zA-Z]{0,256}[a-zA-Z0-9\\-\\ \\.\\_]{0,256}");
			
			/**
			 * Match the pattern with title
			 */
			Matcher ms = ps.matcher(title_text);
			
			/**
			 * Check if titile is matched or not 
			 */
			boolean bs = ms.matches();
			// The pattern also accepts an empty string, which is why emptiness is rejected
			// separately below.
			if(!bs) 
			{
				/**
				 * Show Toast if title doesnot matches with pattern
				 * Validation for Alphanumeric title
				 */
				Toast.makeText(this, getString(R.string.enter_only_letters_numbers), Toast.LENGTH_SHORT).show();
				return;
			}
			/**
			 * Check if it is empty or not
			 */
			if(title_text.length()==0)
			{
				/**
				 * Show Toast if title is empty
				 */
				Toast.makeText(this, getString(R.string.enter_title_first), Toast.LENGTH_SHORT).show();
				// An empty title returns before any insert, so no row or table is created.
				return;
			}
			/**
			 * Replace all blanks with "_"
			 */
			title_text=title_text.replaceAll("[ ]+", "_");

			/**
			 * Make Field table name by F_groupId_groupName, quoted as names may hold '-' and '.'
			 */
			String fTableName = "\"F_"+groupId+"_"+groupName+"\"";
			
			/**
			 * Create ContentValues to insert values to fieldTable
			 */
			ContentValues contentValues=new ContentValues();
			
			/**
			 * Add name, value to contentValue
			 */
			contentValues.put("name", title_text);
			// The new record row is stored with value "0", unlike the "1" rows that are shown as
			// preset fields when this screen opens.
			contentValues.put("value","0");
			
			/**
			 * Add all data to field table
			 */
			long rowId=dataBase.insertOrThrow(fTableName, null, contentValues);
			
			/**
			 * Make sTable name by S_groupId_rowId_title, quoted as titles may hold '-' and '.'
			 */
			String sTableName="\"S_"+groupId+'_'+rowId+"_"+title_text+"\"";
			
			/**
			 * Create Query to create table
			 */
			String query = "CREATE TABLE IF NOT EXISTS "+sTableName+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,value TEXT )";

			/**
			 * Execute Query
			 */
			dataBase.execSQL(query);

			// The record table name joins group id, the new row id and the title, for example
			// group 3, row 12, title "My Card" giving S_3_12_My_Card; the row id keeps names
			// unique when titles repeat.
			System.out.println("Stable Create Query==>"+query);
			
			/**
			 * Get total number of fields to add
			 */
			int length = recordReferancesList.size();
				
			/**
			 * clear the contentvalue
			 */
			contentValues.clear();
			
			/**
			 * Iterator to to go through instance of preloaded values
			 */
			Iterator<TextView> labelIterator = prefieldReferencesList.keySet().iterator(); 
			// Every preset field is saved even when its input is left empty.
			while(labelIterator.hasNext())
			{ 			 
				/**
				 * Get keyFieldName and fieldValue
				 */
			   TextView tv = labelIterator.next(); 
			   // The key is the label view, so the stored name is the label text.
			   EditText et = prefieldReferencesList.get(tv); 
			   
			   /**
				 * Get value and name of field
				 */
				String val=et.getText().toString();
				String name=tv.getText().toString();
							    
				/**
				 *Add name and value to contentValue  
				 */
				contentValues.put("name", name);
				contentValues.put("value", val);
				
				/**
				 * Insert contentvalue
				 */
				dataBase.insertOrThrow(sTableName, null, contentValues);

				//clear the content Value
			   contentValues.clear();
			}
			
			/**
			 * Clear contentvalue
			 */
			contentValues.clear();

			/**
			 * For loop to store data to database
			 */
			for(int i=0; i<length; i++)
			{
				/**
				 * Get instance of record reference list
				 */
				RecordReferance rr = recordReferancesList.get(i);
				
				/**
				 * Get name and value of field
				 */
				String name=rr.field.getText().toString();
				// Added pairs with an empty name are skipped; a pair with a name but an empty
				// value is still stored.
				String val=rr.value.getText().toString();
				
				/**
				 * Check if name is empty or not
				 */
				if(name.length() > 0) 
				{
					/**
					 * Add name and value to contentValue
					 */
				    contentValues.put("name", name);
				    contentValues.put("value", val);
				    
				    /**
				     * Insert data to database
				     */
				    dataBase.insertOrThrow(sTableName, null, contentValues);

					//clear the content Value
				    contentValues.clear();
				}
			}
			// This toast is reached only when every insert succeeded.
			Toast.makeText(this, getString(R.string.entry_added), Toast.LENGTH_SHORT).show();

		} catch (Exception e) 
		{
			// No transaction wraps the inserts, so rows and the table written before the failure
			// stay in the database.
			System.out.println("Stable Creation Exception->"+e);
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.error_adding_entry), Toast.LENGTH_SHORT).show();
		}
		
		//close the database
		dataBase.close();
		// The database is closed here, so the screen must end; it could not save a second time.
		finish();
	}

	/**
	 * Listener when Cancel Button is Tapped and Activity is finished
	 * @param v
	 */
	public void Cancel(View v)
	{
		Log.i(TAG,"Cancel()");

		// Nothing is written on cancel.
		finish();
	}
	
	@Override
	protected void onResume()
	{
		Log.i(TAG,"onResume()");

		super.onResume();
		
		//Finish the activity when the app is to be killed
		if(DisplayGroupActivity.killApp)
		{
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		//Print back Pressed log
		Log.i(TAG,"onBackPressed()");

		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		//Re-initialize screenCounter timer when Activity is touched
		if(DisplayGroupActivity.screenCounter!=null)
		{
			// Calling cancel and then start restarts the shared countdown from its full length on
			// every touch.
			DisplayGroupActivity.screenCounter.cancel();
			DisplayGroupActivity.screenCounter.start();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i(TAG,"onDestroy()");
		
		super.onDestroy();
		
		// Closes the database opened in onCreate also when the screen is left without saving
		dataBase.close();
		
		/**
		 * Make adview null
		 */
		if(adView!= null)
		{
			// The banner is destroyed with the activity, and the field cleared.
			adView.destroy();
			adView = null;
		}
	}
	
	///////////Variables///////////
	
	/**
	 * Linear layout which contains parent data
	 */
	LinearLayout linearLayoutAddFields;
	
	/**
	 * Object of database
	 */
	SQLiteDatabase dataBase;
	
	/**
	 * Store name of new group Name
	 */
	String groupName=null;
	
	/**
	 * Stores the id of group
	 */
	int groupId;

	
	/**
	 * Object of LinearLayout for AdBanner
	 */
	 LinearLayout adBannerLayout;
	
	 /**
	  * Object of AdView
	  */
	 AdView adView ;
	
	/**
	 * Instance of ArrayList to store data
	 */
	ArrayList<RecordReferance> recordReferancesList = new ArrayList<RecordReferance>();
	
	/**
	 * Instance of LinkedHashMap to store fields name and value, in the order they are shown
	 */
	LinkedHashMap<TextView, EditText> prefieldReferencesList = new LinkedHashMap<TextView, EditText>();
	
	/**
	 * Stores the parantTag of tableLayout
	 */
	int fieldTag=0;
}
