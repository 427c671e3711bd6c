/*
 * Shows the name and value entries stored for one field of a group, reading them from that field's
 * own SQLite table and drawing one small two-row table per entry. onCreate takes the names and ids
 * from the Intent extras, and onResume either finishes or calls insertData to rebuild the whole
 * list, so the screen is reloaded each time it comes back to the front. It finishes instead of
 * reloading when the static flag DisplayGroupActivity.killApp or
 * UpdateFieldsDataActivity.isDeleted is set. Edit hands the same four extras to
 * UpdateFieldsDataActivity, and insertData reads that class's static isUpdated and FIELD_NAME on
 * return. Any touch restarts the shared inactivity timer.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.DataBaseHelper;
import com.syranex.swallet.data.Entry;

import java.util.ArrayList;

public class FieldsDataActivity extends Activity {

	public String fieldName;
	public String groupName;
	public int groupId;
	public int fieldId;
	private final String TAG = "FieldsDataActivity";
	Context context;
	/**
	 * Refilled from scratch by every insertData call; it is cleared first, so repeated resumes
	 * never stack duplicate entries.
	 */
	ArrayList<Entry> fieldData = new ArrayList<Entry>();
	SQLiteDatabase dataBase;
	int fieldTag = 0;
	LinearLayout adBannerLayout;
	AdView adView;

	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fieldsdata_layout);
		context = this;
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// getExtras() must return a bundle here: an Intent started without extras would throw a
		// NullPointerException before the screen is built.
		fieldName = getIntent().getExtras().getString("fieldName");
		groupId = getIntent().getExtras().getInt("groupId");
		fieldId = getIntent().getExtras().getInt("fieldId");
		groupName = getIntent().getExtras().getString("groupName");

		TextView tv1 = (TextView) findViewById(R.id.top_bar_title);
		// The title changes only for a trimmed name longer than one character, so a name such as
		// "A" keeps the layout's own title text.
		if (fieldName != null && fieldName.trim().length() > 1)
			tv1.setText("" + fieldName.replaceAll("[_]+", " "));
		setBannerAds();

	}

	/**
	 * Visibility is decided on the container from DisplayGroupActivity.adVisibility, so a hidden
	 * container hides the ad even though the AdView itself is set to VISIBLE.
	 */
	private void setBannerAds() {
		adBannerLayout = (LinearLayout) findViewById(R.id.fieldsDataBannerLinearLayout);
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(View.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));
		adBannerLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// killApp is checked first, then isDeleted; entries are reloaded only when neither flag is
		// set, which also picks up edits made in the editor.
		if (DisplayGroupActivity.killApp) {
			finish();
		} else if (UpdateFieldsDataActivity.isDeleted) {
			finish();
		} else
			insertData();
	}

	public void insertData() {
		Log.i(TAG, "insertData()");
		// After a rename, the editor's new name must be adopted before building the table name
		// below, or the query would target the old table. FIELD_NAME holds the display form, and
		// the editor expects the table form with underscores.
		if (UpdateFieldsDataActivity.isUpdated) {
			this.fieldName = UpdateFieldsDataActivity.FIELD_NAME.replaceAll("[ ]+", "_");
			TextView tv1 = (TextView) findViewById(R.id.top_bar_title);
			tv1.setText("" + fieldName.replaceAll("[_]+", " "));
		}

		// Views are removed along with the list, because each resume rebuilds every row; without
		// this the rows would be added again below the old ones.
		fieldData.clear();
		LinearLayout linearLayoutFieldsData = (LinearLayout) findViewById(R.id.linearLayoutFieldsData);
		linearLayoutFieldsData.removeAllViews();
		String query = null;
		try {
			// The writable handle opened here is kept in the dataBase field and closed at the end
			// of this method, after the views are built.
			DataBaseHelper helper = new DataBaseHelper(this);
			dataBase = helper.getWritableDatabase();
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();

		}

		// The table name is built as S_<groupId>_<fieldId>_<name>, with spaces turned to
		// underscores. For example, group 3, field 7 and "Bank Card" give S_3_7_Bank_Card. The
		// name is concatenated in double quotes, as it may hold '-' and '.'.
		query = "SELECT * from \"S_" + this.groupId + "_" + this.fieldId + "_"
				+ fieldName.replaceAll("[ ]+", "_") + "\";";
		Cursor cursor = dataBase.rawQuery(query, null);
		int key;
		String name;
		String value;
		// On an empty table moveToFirst() returns false, no entry is added, and the layout stays
		// empty.
		if (cursor.moveToFirst()) {
			do {
				// The table must have the columns _id, name and value, which become the Entry's
				// key, name and value.
				key = cursor.getInt(cursor.getColumnIndex("_id"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				value = cursor.getString(cursor.getColumnIndex("value"));
				fieldData.add(new Entry(key, name, value));
			} while (cursor.moveToNext());

		}
		cursor.close();

		int count = fieldData.size();
		// Entries are drawn in the order the query returned them; each becomes its own TableLayout
		// with the name row above the value row.
		for (int i = 0; i < count; i++) {
			TableLayout nestedTableLayout = new TableLayout(this.context);

			nestedTableLayout.setStretchAllColumns(true);
			nestedTableLayout
					.setBackgroundResource(R.drawable.fields_data_background);
			Entry entry = fieldData.get(i);
			TableRow nameTableRow = new TableRow(this.context);
			TableRow valueTableRow = new TableRow(this.context);

			TableRow.LayoutParams tVParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			// Margins are left, top, right, bottom: the name gets 5 above and 2 below, and the
			// value below gets 2 above and 20 below, which leaves the gap between entries.
			tVParams.setMargins(10, 5, 10, 2);

			TextView nameTextView = new TextView(this.context);

			nameTextView.setLayoutParams(tVParams);
			// Concatenating with "" turns a null name into the text "null" instead of throwing.
			nameTextView.setText("" + entry.name);
			nameTextView.setTextColor(getResources().getColor(
					R.color.text_color));
			// getDimension returns the size already scaled to pixels, so the unit is given as px
			// to avoid scaling it a second time.
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.text_medium));

			TableRow.LayoutParams eTParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			eTParams.setMargins(10, 2, 10, 20);
			TextView valueTextView = new TextView(this.context);
			valueTextView.setLayoutParams(eTParams);
			valueTextView.setGravity(Gravity.CENTER);
			valueTextView.setText("" + entry.value);
			valueTextView.setTextColor(getResources().getColor(
					R.color.text_color));
			valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.text_medium));

			nameTableRow.addView(nameTextView);
			valueTableRow.addView(valueTextView);
			nestedTableLayout.addView(nameTableRow);
			nestedTableLayout.addView(valueTableRow);
			linearLayoutFieldsData.addView(nestedTableLayout);

		}
		// The cursor is closed just after reading, but the database only here, once all views
		// exist.
		dataBase.close();

	}

	/**
	 * Opens the editor with the same four extras this screen received; onResume then acts on the
	 * static flags the editor sets.
	 */
	public void Edit(View v) {
		Log.i(TAG, "Edit()");
		Intent updateRecord = new Intent(FieldsDataActivity.this,
				UpdateFieldsDataActivity.class);
		updateRecord.putExtra("fieldName", this.fieldName);
		updateRecord.putExtra("groupName", this.groupName);
		updateRecord.putExtra("groupId", this.groupId);
		updateRecord.putExtra("fieldId", this.fieldId);
		startActivity(updateRecord);
	}

	public void Cancel(View v) {
		Log.i(TAG, "Cancel()");
		this.finish();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		Log.i(TAG, "onUserInteraction() reset Counter");
		if (DisplayGroupActivity.screenCounter != null) {
			DisplayGroupActivity.screenCounter.cancel();
			DisplayGroupActivity.screenCounter.start();
		}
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
