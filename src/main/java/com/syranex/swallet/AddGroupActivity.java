package com.syranex.swallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.DataBaseHelper;
import com.syranex.swallet.data.TableFields;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for adding a group or editing one. Each group is a row in all_tables plus a fields table
 * named "F_<_id>_<name>", with spaces in the name stored as underscores; e.g. row 7 named "My
 * Bank" owns table F_7_My_Bank.
 */
public class AddGroupActivity extends Activity {
    
    private final String TAG = "AddGroupActivity";   
    Context context;
    
    // true while an existing group is being edited.
    public static boolean isEditing = false;
    /**
     * Set true only by delete(); static, so its value outlives this activity finishing.
     */
    public static boolean isGroupDeleted = false;
    
    static SQLiteDatabase dataBase;
	DataBaseHelper dataBaseHelper;
	
	EditText editTextGroupName;
	Gallery myGallery;
	LinearLayout addFieldsLayout;
	
	/**
	 * Filled by delete() from fields with value '0'; index i in both lists describes the same
	 * field.
	 */
	public ArrayList<String> fieldsNameList = new ArrayList<String>();
    public ArrayList<String> fieldsIdList = new ArrayList<String>();
    
	/**
	 * One-based index into DisplayGroupActivity.myImagesArray, stored in the image column of
	 * all_tables; 0 means no image was matched or picked.
	 */
	int selectedGalleryImagePosition;
	
	int groupId;
	int iconImage;
	String groupName;

	/**
	 * An entry's index here equals the tag on its row's remove icon. Entries are never taken out,
	 * only marked with value 0.
	 */
	ArrayList<TableFields> fieldsList = new ArrayList<TableFields>();
	
	LinearLayout adBannerLayout;
	AdView adView;
	
	/**
	 * Next remove-icon tag; stays equal to fieldsList.size() because addField grows both together.
	 */
	int fieldTag = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addgroup_layout);
		
		context=this;
		
		// intial mode of soft keyboard will always hide.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		dataBaseHelper = new DataBaseHelper(context);
		
		// set title of this activity. 
		TextView titleText = (TextView) findViewById(R.id.top_bar_title);  
		titleText.setText(getString(R.string.add_group)); 
		
		// initialize controls			
		addFieldsLayout	= (LinearLayout) findViewById(R.id.secondary_layout_one);	
		editTextGroupName = (EditText) findViewById(R.id.edit_new_table);	
		myGallery = (Gallery) findViewById(R.id.gallery1);		
		myGallery.setAdapter(new ImageAdapter(this));		
		// In add mode the first image is shown, but selectedGalleryImagePosition stays 0 until a
		// gallery item is tapped.
		final ImageView imageView = (ImageView)findViewById(R.id.imageView1);    	    
		// show the first gallery image by default in imageview
		imageView.setImageResource(DisplayGroupActivity.myImagesArray[0]);
		
		// clear any previous field data.
		fieldsList.clear();
        
		// check isEditing to check the edit group mode (edit group if mode true else add group mode)
	    isEditing = getIntent().getExtras().getBoolean("isEdit");
	    // when edit group mode.
        if (isEditing)
        {
        	// set selected group information for editing.
        	groupId = getIntent().getExtras().getInt("groupId");
		    // groupName must be present in edit mode, as replaceAll is called on it directly.
		    groupName = getIntent().getExtras().getString("groupName");
		    // Stored names use underscores and are shown with spaces, e.g. "My_Bank" becomes "My
		    // Bank".
		    groupName = groupName.replaceAll("[_]+", " ");
		    editTextGroupName.setText(groupName);
		    // replace spaces with underscores so we can use it later in sqlite table names.
		    groupName = groupName.replaceAll("[ ]+", "_");
		    
		    // If this icon matches no entry of myImagesArray, selectedGalleryImagePosition stays 0
		    // and saving writes image 0.
		    iconImage = getIntent().getExtras().getInt("icon");			
			imageView.setImageResource(iconImage);	
			// the group keeps its icon unless another one is picked from the gallery.
			for (int i = 0; i < DisplayGroupActivity.myImagesArray.length; i++) {
				if (DisplayGroupActivity.myImagesArray[i] == iconImage)
					selectedGalleryImagePosition = i + 1;
			}

			// edit mode.
            Button addFieldsButton = (Button) findViewById(R.id.add_field_btn);
            addFieldsButton.setVisibility(View.INVISIBLE);
            
            Button myDeleteButton = (Button) findViewById(R.id.buttonDelete);
            myDeleteButton.setVisibility(View.VISIBLE);
        }

        // set selected default image for newly created group from gallery.
		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v,int position, long id) { 
		    	
		    	imageView.setImageResource(DisplayGroupActivity.myImagesArray[position]);
		    	// position is zero-based and the stored index one-based, so tapping the first
		    	// image stores 1.
		    	iconImage = DisplayGroupActivity.myImagesArray[position];
		    	// increase gallery index by one to start it with '1'.
		    	selectedGalleryImagePosition = position + 1;
		    }
		});
		
		setBannerAds();
		
	}

    private void setBannerAds()
    {
    	adBannerLayout = (LinearLayout) findViewById(R.id.addGroupBannerLinearLayout);
    	// The banner follows the app-wide adVisibility; the ad is still requested while the banner
    	// is hidden.
    	adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		adView = new AdView(this);
		adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
    
	// button click listener to cancel any modification done.
	public void cancel(View v) {
		// isEditing is static; it is cleared here and after a save.
		isEditing  = false;
		finish();
	}

	public void save(View v) {
		
		// regex pattern used as validation for the group (table) name. The name may hold '-' and
		// '.', so table names are quoted in SQL.
		Pattern ps = Pattern
				.compile("[a-zA-Z]{1,256}[a-zA-Z0-9\\-\\ \\.]{1,256}");

		// The name must start with a letter and be at least two characters: "A1" and "My Bank"
		// pass, "A" and "1A" fail. The check runs on the raw text, before spaces become
		// underscores.
		Matcher ms = ps.matcher(editTextGroupName.getText()
				.toString());
		boolean isMatched = ms.matches();
		
		// check if group name contains unsupported character exist then prompt to user.
		if (!isMatched) {
			Toast.makeText(AddGroupActivity.this, getString(R.string.no_spaces),Toast.LENGTH_SHORT).show();
         }
		// continue if name is correct
		else
		{
        try
           {            
           // Removed rows give "", which the insert loops skip. A kept row left empty sets fCheck
           // and blocks the save with the same message as an empty group name.
           int fieldSize = fieldsList.size();            
           String[] fieldNames = new String[fieldSize];		
		   boolean fCheck=false;
		   // collect names of fields that were not removed; flag any that were left empty.
		   if (fieldSize > 0) {
			   	for (int i = 0; i < fieldSize; i++) {
			   		TableFields tablefields = fieldsList.get(i);		   		
			   		if(tablefields.value==1){
			   		if(tablefields.field.getText().toString().length()==0)
						fCheck = true;
					fieldNames[i] = tablefields.field.getText().toString();
		               }
			   		else 
			   		fieldNames[i] = "";
			   	}
		   }
		   // restrict if group name or any field name is empty.
		   if(editTextGroupName.getText().toString().length() != 0 && !fCheck)
		  {		
        	   // get writable database.
               dataBase = dataBaseHelper.getWritableDatabase();
               
               // get group name from textfield and replace spaces with underscore.
               String table_name = editTextGroupName.getText().toString().replaceAll("[ ]+", "_");
               
               // check if we have edit group mode on.
               if(isEditing){  
            	   // check if group name is same as what previous one in database.
            	   if(!groupName.equals(table_name))	 {
            		   
            		   // if group name is not same as previous one then rename the fields table and update the group name and image.
            		   String query1="ALTER TABLE \"F_" +
            		   		DisplayFieldsActivity.groupId+"_"+groupName +
            		   		"\" RENAME TO \"F_" +
            		   		DisplayFieldsActivity.groupId+"_"+table_name+"\";";
            		                    		  
             	       // The rename must run before the inserts below, which address the table by
             	       // its new name. Runs of spaces collapse to one underscore, e.g. "My  Bank"
             	       // becomes "My_Bank".
             	       dataBase.execSQL(query1);
             	       
             	       // the group is found by its _id, as two groups may have the same name.
             	       String query2="UPDATE all_tables SET name=?, image=? WHERE _id=?;";
             	      // The row is found by the stored _id, not by the old name.
             	      dataBase.execSQL(query2, new Object[]{table_name, selectedGalleryImagePosition, groupId});
             	      
             	      // set group name and group icon image so we can get it on Display group activity
             	      Intent intent= getIntent();
       	            
         	        intent.putExtra("newGroupName", table_name);
         	        intent.putExtra("icon", iconImage);
         	        // The caller receives the new name and icon through this result; it is set
         	        // only when the name changed.
         	        setResult(RESULT_OK, intent); 
         	                    	  
         	        // now add newly created fields.
         	        for (int k = 0; k < fieldSize; k++) {	 
             			// New fields are inserted with value '1'; delete() drops S_ tables only
             			// for fields with value '0'.
             			if(fieldNames[k].length()>0){
             		            
                       	    	String query3="INSERT INTO \"F_" +
       	         			   		groupId+"_"+table_name+
       	         			   		"\"(name,value) values (?,'1');";  	              	      
       	      	         	  dataBase.execSQL(query3, new Object[]{fieldNames[k]});                   		            
                       	}
           	          }    
         	      
         	    	  dataBase.close();	
         	    	  finish();
            	   
            	   }
            	   // name is the same - no changed. we can just update the image icon. 
            	   else {
            		   
    	        	   //  Update image only, of the group with this _id.
    	        	   String query1="UPDATE all_tables SET image=? WHERE _id=?;";
    	        	   // Name unchanged: there is no rename, so new fields go into the table under
    	        	   // the stored groupName.
    	        	   dataBase.execSQL(query1, new Object[]{selectedGalleryImagePosition, groupId});
    	        	   
      	        	  // now add newly created fields.
    	        	  for (int k = 0; k < fieldSize; k++) {	 
           			  if(fieldNames[k].length() > 0){
           		            
                     	    	String query3="INSERT INTO \"F_" +
     	         			   groupId +"_"+
     	         			   groupName+"\"(name,value) values (?,'1');";  	              	      
     	      	         	  dataBase.execSQL(query3, new Object[]{fieldNames[k]});                   		            
                     	}
    	        	  }  
    	        	  
    	         	  dataBase.close();
    	         	  finish();       		   
            	   }
               }
               else
               { 
            	   // add new group.
            	   ContentValues cv = new ContentValues();                
            	   cv.put("name", table_name);                      
            	   cv.put("image", selectedGalleryImagePosition);                      

            	   // Returns the new row _id, which becomes part of the fields table name, e.g. 7
            	   // and "My_Bank" give F_7_My_Bank. A failed insert throws to the catch below
            	   // before any table is created.
            	   long cur = dataBase.insertOrThrow("all_tables", null, cv);					                   
                   
                   // create new fields table.
                   String query1="CREATE TABLE IF NOT EXISTS \"F_"+cur+"_"+table_name+
                   		"\" (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,value TEXT NOT NULL );";                	   
                   
                   dataBase.execSQL(query1);                       
                   Toast.makeText(context,getString(R.string.group_created),Toast.LENGTH_SHORT).show();             	                     	                   

           	      for (int k = 0; k < fieldNames.length; k++) {
        	         if( fieldNames[k].length() > 0 && fieldNames[k] != null){       	            
        	           String query2="INSERT INTO \"F_"+cur+"_"+
        	        	   table_name+"\"(name,value) values (?,'1');";                 	            
        	           dataBase.execSQL(query2, new Object[]{fieldNames[k]});                      	            
        	         }
           	      }                  
               }
               
               dataBase.close();
               
               // Static flag, cleared so it does not carry over to the next time this screen
               // opens.
               isEditing = false; 
               finish();
		    }
		    else Toast.makeText(this, getString(R.string.title_must_not_empty),Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
        	// the user is told, and the database closed; the screen stays open.
        	if (dataBase != null)
        		dataBase.close();
        	// The statements run outside a transaction, so those executed before the failure stay
        	// applied.
        	Toast.makeText(context, getString(R.string.error_saving_group), Toast.LENGTH_SHORT).show();
        }
		}
	}

	/* delete button click*/
	public void delete(View v) {
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(AddGroupActivity.this);
		 builder.setTitle(getString(R.string.warning_delete));
		 builder.setMessage(getString(R.string.warning_delete_group))
		        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {

		                	   dataBase = dataBaseHelper.openDataBase();	            	   
		   	                  
		   	                   // the stored name and _id find the group, not the name being edited.
		   	                   String query1="SELECT * FROM \"F_" + 
		   	                		   groupId + "_" +
		   	                		   groupName +
		   	                		   "\" WHERE value='0' ;";
		   	                   
		   	                   // The field rows are read before the fields table is dropped, since
		   	                   // the S_ table names are built from them.
		   	                   Cursor c1 = dataBase.rawQuery(query1, null);
		   	                                      
		   	                   if (c1 .moveToFirst()) {
		   	                       do {
		   	                         // Column 0 is _id and column 1 is name, following the column
		   	                         // order of the CREATE TABLE in save().
		   	                         fieldsNameList.add(c1.getString(1));
		   	                         fieldsIdList.add(c1.getString(0));       
		   	                       } while (c1.moveToNext());
		   	                   }
		   	                    
		   	                   // Each field with value '0' owns a table S_<groupId>_<field
		   	                   // _id>_<field name>. These are dropped first; the group row and its
		   	                   // fields table follow.
		   	                   for (int i = 0; i < fieldsIdList.size(); i++) {
		   	                       String query2 ="DROP TABLE \"S_" + 
		   	                    		   groupId + "_" + 
		    	              	              fieldsIdList.get(i) + "_" +    	              	              
		    	              	              fieldsNameList.get(i) + 
		    	              	              "\"  ;";
		   	                       
		   	                       dataBase.execSQL(query2);        
		   	                    }  
		   	                    
		   	                    String query3=
		   	                    "DELETE FROM all_tables WHERE _id=? ;";
		   	                    dataBase.execSQL(query3, new Object[]{groupId});
		   	                  
		   				  	     String query4="DROP TABLE \"F_" +groupId+"_" + groupName + "\" ;";
		   				  	     dataBase.execSQL(query4);
		   	
		   				  	     AddGroupActivity.isGroupDeleted=true;
		   	                   
		   				  	     c1.close();
		   	            dataBase.close();  
		   	            
		   	            Toast.makeText(AddGroupActivity.this, "Group Deleted",Toast.LENGTH_SHORT).show();
		   	            
		   	                    finish();
		                   }
		               })
		        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                            Toast.makeText(AddGroupActivity.this, getString(R.string.group_not_deleted),Toast.LENGTH_SHORT).show();
		                   }
		               });
		        
		 		builder.show();	
     }
	
	// add new field view
	public void addField(View v) {
		
		Log.i(TAG,"addField()");
		
		final TableLayout tableLayoutMain = new TableLayout(context);
		// create table row
		TableRow tableRowMain = new TableRow(context);
		
		tableRowMain.setGravity(Gravity.CENTER);
		
		// edit text takes most of the row width
		LinearLayout.LayoutParams paramsEditText = new TableRow.LayoutParams(
				0,
				TableLayout.LayoutParams.WRAP_CONTENT, 9);
	
		//create edittext for inputing fieldname
		EditText editTextFieldName = new EditText(context);
		// With zero width, weights 9 and 1 split the row 90% to the name and 10% to the remove
		// icon.
		editTextFieldName.setLayoutParams(paramsEditText);
		editTextFieldName.setHint(getString(R.string.field_name));
		editTextFieldName.setBackgroundResource(R.drawable.border_bg);
		editTextFieldName.setTextColor(getResources().getColor(R.color.text_color));
		editTextFieldName.setHintTextColor(getResources().getColor(R.color.text_color));
		editTextFieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
		editTextFieldName.setSingleLine();
		editTextFieldName.setMaxLines(1);
		InputFilter[] FilterArray = new InputFilter[1];
		// Field names are capped at 20 characters.
		FilterArray[0] = new InputFilter.LengthFilter(20);
		editTextFieldName.setFilters(FilterArray);	
		editTextFieldName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// remove icon takes the rest of the row width
		LinearLayout.LayoutParams paramsImageView = new TableRow.LayoutParams(
				0,
				TableLayout.LayoutParams.WRAP_CONTENT, 1);
		
		//create imageview for removing newly added field
		ImageView imageViewRemoveField = new ImageView(context);
		imageViewRemoveField.setLayoutParams(paramsImageView);
		imageViewRemoveField.setImageResource(R.drawable.cross);	
		imageViewRemoveField.setTag(fieldTag);
		
		
		//add field in array list			
		fieldsList.add(new TableFields(editTextFieldName,1));		
		
		tableRowMain.addView(editTextFieldName);
		tableRowMain.addView(imageViewRemoveField);
		tableLayoutMain.addView(tableRowMain);
		addFieldsLayout.addView(tableLayoutMain);	
		fieldTag++;
		
		// The tag set above equals this row's index in fieldsList. Marking value 0 instead of
		// removing the entry keeps every other tag a valid index.
		imageViewRemoveField.setOnClickListener( new View.OnClickListener() {		
			public void onClick(View v) {				
				addFieldsLayout.removeView(tableLayoutMain);		
				int i = Integer.parseInt(v.getTag().toString());
				fieldsList.get(i).value = 0;
			}
		});	
	}
	@Override
    protected void onResume() {
        super.onResume();
        
        // Closes this screen on return to the foreground when the app-wide killApp flag is set.
        if (DisplayGroupActivity.killApp) {
			finish();
		}        
    }

    @Override
	public void onBackPressed() {
		Log.i(TAG,"onBackPressed()");		
		super.onBackPressed();
	}
	
	@Override
	public void onUserInteraction() {
		
		super.onUserInteraction();
        // Every touch or key press restarts the shared screenCounter countdown; it is skipped
        // while screenCounter is null.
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
		if (adView != null) {
		    adView.destroy();
		    adView = null;
		  }
	}
	
	// set gallery images for add group image.
	public class ImageAdapter extends BaseAdapter {
		
	    private Context myContext;
	    private final String TAG = "ImageAdapter within AddGroupActivity";
	    
	    // get images from static array defined in DisplayGroupActivity. 	    
	    private int[] imagesArray = DisplayGroupActivity.myImagesArray;
	    
	    public ImageAdapter(Context c) 
	    {
	    	Log.i(TAG,"ImageAdapter() constructor");	            
	    	myContext = c;
	    }

	    /**
	     * One item per image in myImagesArray; getItem and getItemId return the position itself.
	     */
	    public int getCount() {
	        Log.i(TAG,"getCount()");
	    	return imagesArray.length;	    	
	    }

	    public Object getItem(int position) {
	    	Log.i(TAG,"getItem()");
	        return position;
	    }

	    public long getItemId(int position) {
	    	Log.i(TAG,"getItemId()");
	        return position;
	    }

	    /**
	     * A new ImageView is built on every call; the recycled view passed in is not reused.
	     */
	    public View getView(int position, View view, ViewGroup parent) {
	    	Log.i(TAG,"getView()");

	    	ImageView iv = new ImageView(myContext);
	    	iv.setImageResource(imagesArray[position]);
	    	iv.setScaleType(ImageView.ScaleType.CENTER);	    	
	    	iv.setLayoutParams(new Gallery.LayoutParams(
	                Gallery.LayoutParams.WRAP_CONTENT,
	                Gallery.LayoutParams.WRAP_CONTENT));
	    	
	        // Leaves 10 px of the gallery height free and keeps icons square, e.g. a 110 px
	        // gallery gives at most 100 x 100.
	        int height = parent.getHeight() - 10;	        
	        iv.setMaxHeight(height);	        
	        iv.setMaxWidth(height);
	        iv.setBackgroundColor(Color.WHITE);	      
	        
	        return iv;
	    } 
	}
}
