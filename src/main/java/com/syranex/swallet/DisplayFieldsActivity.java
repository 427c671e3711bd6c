/*
 * Lists the entries of one group, read from that group's own table "F_<groupId>_<groupName>", each
 * shown with the group's icon. Tapping a row opens FieldsDataActivity, and the buttons open
 * AddFieldsActivity or AddGroupActivity in edit mode. Static lists and ids are shared with other
 * screens and rebuilt on every onResume. An edited group name arrives through onActivityResult
 * into newGroupName. From then on updateEntries uses it instead of the launching intent's extras.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.DataBaseHelper;
import com.syranex.swallet.data.Icons;

import java.util.ArrayList;

public class DisplayFieldsActivity extends Activity implements AdapterView.OnItemClickListener {
	private final String TAG = "DisplayFieldsActivity";
	/**
	 * Parallel lists: index i of both lists comes from the same table row, and onItemClick depends
	 * on that pairing.
	 */
	public static ArrayList<String> fieldNamesList = new ArrayList<String>();
	public static ArrayList<String> fieldIdsList = new ArrayList<String>();
	public static Icons[] iconsArray;
	public static int size = 0;
	public static int groupId;
	public static String groupName;
	Context context;
	SQLiteDatabase dataBase;
	String newGroupName = "";
	public int iconImage;
	AdView adView;
	LinearLayout adBannerLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.displayfields_layout);
		Log.i(TAG, "onCreate()");
		context = this;
		// The launching intent must carry a "groupName" extra; an empty name falls back to the app
		// name as the title.
		String title = getIntent().getExtras().get("groupName").toString();
		if (title.length() < 1)
			title = getString(R.string.app_name);
		TextView titleText=(TextView)findViewById(R.id.top_bar_title);
		titleText.setText(title);
		setBannerAds();
	}

	private void setBannerAds() {
		adBannerLayout=(LinearLayout)findViewById(R.id.displayFieldsBannerLinearLayout);
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		if(DisplayGroupActivity.killApp)
        	finish();
		else{
		// Clears the edit and delete flags on each return so they describe only the next visit to
		// an entry.
		UpdateFieldsDataActivity.isUpdated = false;
		UpdateFieldsDataActivity.isDeleted = false;
		if (AddGroupActivity.isGroupDeleted) {
			// The flag is reset before finishing so the group list does not act on the same
			// deletion again.
			AddGroupActivity.isGroupDeleted = false;
			finish();
		}
		else
			updateEntries();
	}}

	public void updateEntries() {
		Log.i(TAG, "updateEntries()");
		// newGroupName stays empty until an edit comes back; groupId always comes from the intent
		// because an edit keeps the id.
		if (newGroupName.length() == 0)// for existing group
		{
			groupId = getIntent().getExtras().getInt("groupId");
			groupName = getIntent().getExtras().getString("groupName");
			iconImage=getIntent().getExtras().getInt("icon");
		} else {
			// Group was edited, so use the name returned by AddGroupActivity
			groupName = newGroupName;
		}
		// Replace underscore with space for display.
		groupName = groupName.replaceAll("[_]+", " ");
		TextView titleText=(TextView)findViewById(R.id.top_bar_title);
		titleText.setText(groupName);
		// Turns spaces back into underscores to get the table name. For example, "My Bank" with id
		// 3 reads table F_3_My_Bank. A run such as "a__b" is shown as "a b" and becomes "a_b"
		// here.
		groupName = groupName.replaceAll(" ", "_");
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		dataBase = dataBaseHelper.getWritableDatabase();
		String thisGroupsTable = "F_" + groupId + "_" + groupName;
		// Now adding entries of database to entering in listview.
		String query = "SELECT * FROM \"" + thisGroupsTable.replace("\"", "\"\"") + "\" ORDER BY name COLLATE NOCASE;";
		Cursor cursor = dataBase.rawQuery(query, null);
		fieldNamesList.clear();
		fieldIdsList.clear();
		try {
			if (cursor.moveToFirst()) {
				do {
					// Only rows whose value is "0" are listed as entries
					String value = cursor.getString(cursor.getColumnIndex("value"));
					if (value.trim().equals("0")) {
						// Columns are read by position: column 1 is the displayed name and column
						// 0 the row id.
						fieldNamesList.add(cursor.getString(1));
						fieldIdsList.add(cursor.getString(0));
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Published statically along with the lists so other screens see the current entry count.
		size = fieldNamesList.size();
		if (size > 0) {
			iconsArray = new Icons[size];
			for (int i = 0; i < size; i++) {
				Log.i(TAG, "creating iconsArray" + i + " for iconImage "+ iconImage);
				// Every row gets the group's icon and an arrow drawable, with underscores in the
				// name shown as spaces.
				iconsArray[i] = new Icons(iconImage, fieldNamesList.get(i).replaceAll("[_]+", " "), R.drawable.arrow,1, 0);
			}
			if (iconsArray.length > 0) {
				ListAdapter adapter = new ListAdapter(this,R.layout.row_layout, iconsArray);
				ListView listview1 = (ListView) findViewById(R.id.onlylist2);
				listview1.setAdapter(adapter);
				listview1.setOnItemClickListener(this);
				adapter.notifyDataSetChanged();
			} 
			else {
				System.out.println("Length==>0");
			}
		} 
		else {
			// With no entries the adapter is removed, so rows from an earlier load do not stay on
			// screen.
			ListView listViewEntries = (ListView) findViewById(R.id.onlylist2);
			listViewEntries.setAdapter(null);
			listViewEntries.removeAllViewsInLayout();
			listViewEntries.refreshDrawableState();
		}
		// A new helper and database are opened on each load, and both are closed here.
		cursor.close();
		dataBase.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Log.i(TAG, "onItemClick()");
		Intent intent = new Intent(this, FieldsDataActivity.class);
		// The name is passed with underscores intact, and the id string is parsed to int; both
		// come from the same list position.
		String fieldName = fieldNamesList.get(position);
		int fieldId = Integer.parseInt(fieldIdsList.get(position));
		intent.putExtra("groupId", groupId);
		intent.putExtra("fieldId", fieldId);
		intent.putExtra("fieldName", fieldName);
		intent.putExtra("groupName", groupName);
		startActivity(intent);
	}

	public void add_entry(View v) {
		Log.i(TAG, "add_entry()");
		Intent intent = new Intent(this, AddFieldsActivity.class);
		// groupName here is the underscore form used in table names.
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupId", groupId);
		startActivity(intent);
	}

	public void edit_group(View v) {
		Log.i(TAG, "edit_group()");
		Intent intent = new Intent(this, AddGroupActivity.class);
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupId", groupId);
		intent.putExtra("isEdit", true);
		intent.putExtra("icon", iconImage);
		// Request code 0 is checked in onActivityResult to pick up the edited name and icon.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// Android delivers this before onResume, so the next updateEntries already uses the new
		// name and icon.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			newGroupName = data.getExtras().get("newGroupName").toString();
			iconImage= data.getExtras().getInt("icon");
		}

	}
	@Override
	public void onUserInteraction(){
		super.onUserInteraction();
		if(DisplayGroupActivity.screenCounter!=null){
			DisplayGroupActivity.screenCounter.cancel();
			DisplayGroupActivity.screenCounter.start();
		}
	}
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		// Releases the banner ad with the activity and nulls the reference.
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null; 
		}
	}
	
}
