/*
 * Searches the wallet tables by prefix and lists the tables that hold a match. onCreate opens the
 * database through DataBaseHelper; Search reads table names from sqlite_master, runs a LIKE query
 * against each, decodes group id, field id and title from each matching name, and shows them in a
 * list. Tapping a row looks up the group name, closes the database and opens FieldsDataActivity,
 * and onResume reopens the database on return. Results are kept in parallel arrays indexed by list
 * position, and each user interaction restarts the shared inactivity counter.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.DataBaseHelper;
import com.syranex.swallet.data.Icons;

import java.util.ArrayList;

public class SearchActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private final String TAG = "SearchActivity";
	public EditText edSearch;
	SQLiteDatabase db;
	/**
	 * Shared static flag: reset to 0 whenever openDb runs and set to 1 just before a result is
	 * opened.
	 */
	public static int search_str;
	public static Icons[] icon_data1;
	Context context;
	ArrayList<String> allTables_names,matchingTables_names;
	/**
	 * Parallel to icon_data1 and matchingTables_names: entry i holds the group id (fTableId) and
	 * field id (sTableId) of list row i.
	 */
	public int fTableId[], sTableId[];
	LinearLayout adBannerLayout;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		context = this;
		allTables_names = new ArrayList<String>();
		matchingTables_names = new ArrayList<String>();
		TextView titleText = (TextView) findViewById(R.id.top_bar_title);
		titleText.setText(getString(R.string.search));
		edSearch = (EditText) findViewById(R.id.searchText);
		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Log.i(TAG,"onEditorAction");
				boolean handled = false;
				// Only the Go action starts a search, passing the search image view just as a
				// click on it would.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					Search(findViewById(R.id.searchImage));
					handled = true;
				}
				return handled;
			}
		});
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		openDb();
		setBannerAds();
	}

	private void setBannerAds() {
		adBannerLayout = (LinearLayout)findViewById(R.id.searchBannerLinearLayout);
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Runs from onCreate and again from each onResume, so the handle closed after a row tap is
	 * restored on return; a failure is only printed, leaving db null or the closed old handle.
	 */
	public void openDb() {
		Log.i(TAG, "openDb()");
		search_str = 0;
		// the handle of an earlier call is closed before it is replaced
		if (db != null)
			db.close();
		try {
			DataBaseHelper dbhelper = new DataBaseHelper(this);
			dbhelper.createDataBase();
			db = dbhelper.openDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Search(View v) {
		Log.i(TAG, "Search()");
		try {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
			EditText search_et = (EditText) findViewById(R.id.searchText);
			allTables_names.clear();
			matchingTables_names.clear();
			// In LIKE, '_' matches any one character and ASCII matching ignores case, so names
			// starting with a lower-case s, such as sqlite_sequence, come back too.
			String all_tablesQuery = "SELECT * FROM sqlite_master WHERE name LIKE 'S_%';";
			Cursor curs = db.rawQuery(all_tablesQuery, null);
			curs.moveToFirst();
			do {
				// Column 2 of sqlite_master is tbl_name; sqlite_sequence is dropped here because
				// the LIKE above lets it through.
				if (!curs.getString(2).equals("sqlite_sequence")) {
					allTables_names.add(curs.getString(2));
				}
			} while (curs.moveToNext());
			curs.close();
			int length = allTables_names.size();
			for (int i = 0; i < length; i++) {
				String tableName = allTables_names.get(i);
				// The search text is bound as an argument, table names come from sqlite_master and
				// are quoted, as they may hold '-' and '.'
				String searchSecondaryLevel = "SELECT * FROM \"" + tableName + "\""
						+ " WHERE name LIKE ? OR value LIKE ? GROUP BY _id ;";
				// Prefix match: typing vis gives vis%, which finds a row whose name or value
				// starts with Vis or vis; empty text gives % and matches any row.
				String searchPattern = search_et.getText().toString() + "%";
				Cursor secondary_scur = db.rawQuery(searchSecondaryLevel,
						new String[] { searchPattern, searchPattern });
				// One returned row is enough to list the table, and each table is added at most
				// once.
				if (secondary_scur.moveToFirst()) {

					matchingTables_names.add(tableName);

				}
				secondary_scur.close();
			}
			int search_length = matchingTables_names.size();
			if (search_length > 0) {
				icon_data1 = new Icons[search_length];
				sTableId = new int[search_length];
				fTableId = new int[search_length];
				for (int i = 0; i < search_length; i++) {
					// Table names have the form S_<groupId>_<secondaryId>_<title>, and the title
					// may hold underscores itself
					String split_table[] = matchingTables_names.get(i).split("_", 4);
					// For S_3_12_Bank_Card the split gives [S, 3, 12, Bank_Card]: field id 12,
					// group id 3, and the label Bank Card once runs of underscores become spaces.
					// A name that does not parse throws, and the catch at the end stops the whole
					// search.
					sTableId[i] = Integer.parseInt(split_table[2]);
					fTableId[i] = Integer.parseInt(split_table[1]);
					icon_data1[i] = new Icons(
							DisplayGroupActivity.myImagesArray[17],
							split_table[3].replaceAll("[_]+", " "), R.drawable.arrow, 1, 0);
				}
				if (icon_data1.length > 0) {
					// Row i of the adapter matches index i of the id arrays, which the click
					// handler relies on.
					ListAdapter adapter = new ListAdapter(this,
							R.layout.row_layout, icon_data1);
					ListView listview1 = (ListView) findViewById(R.id.search_list);
					listview1.setAdapter(adapter);
					listview1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									Intent search = new Intent(
											SearchActivity.this,
											FieldsDataActivity.class);
									search.putExtra("groupId",
											fTableId[position]);
									search.putExtra("fieldId",
											sTableId[position]);
									// The title is passed with its underscores kept, unlike the
									// list label.
									search.putExtra("fieldName", matchingTables_names
											.get(position).split("_", 4)[3]);
									// The group name comes from all_tables by group id; if no row
									// matches, the groupName extra is simply not set.
									String f_ptableQuery = "SELECT name FROM all_tables WHERE _id='"
											+ fTableId[position] + "' ;";
									Cursor f_curs = db.rawQuery(
											f_ptableQuery, null);
									if (f_curs.moveToFirst()) {
										search.putExtra("groupName",
												f_curs.getString(0));

									}
									f_curs.close();
									// The database is closed before leaving; onResume calls openDb
									// to reopen it when this screen returns.
									db.close();
									search_str = 1;
									startActivity(search);
								}
							});
				}
			} else {
				Toast toast = Toast.makeText(context,
						getString(R.string.no_result_found), Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		Log.i(TAG, "onUserInteraction() reset Counter");
		// Cancel then start restarts the shared counter, so idle time is measured from the latest
		// touch or key press; nothing happens before the counter exists.
		if (DisplayGroupActivity.screenCounter != null) {
			DisplayGroupActivity.screenCounter.cancel();
			DisplayGroupActivity.screenCounter.start();
		}
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		if (DisplayGroupActivity.killApp) {
			finish();
		} else if (UpdateFieldsDataActivity.isDeleted) {
			UpdateFieldsDataActivity.isDeleted = false;
			finish();
		} else {
			openDb();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.i(TAG,"onItemClick()");
	}
	
	@Override
	protected void onDestroy() {
		
		Log.i(TAG,"onDestroy()");
		super.onDestroy();
		// Releases the handle opened by the latest openDb.
		if (db != null)
			db.close();
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
}
