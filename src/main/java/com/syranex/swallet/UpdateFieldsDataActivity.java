/*
 * Lets the user edit one stored field of a group. onCreate reads the intent extras, opens the
 * database and builds one editable name/value row for each entry in the field's S_ table;
 * addMoreFields appends blank rows for new entries. Rows loaded from the table are tracked in
 * fieldDataReferenceList, in parallel with fieldDataList, and rows added here are tracked in
 * recordReferanceList. save checks the field name, renames the table and its F_ row when the name
 * changed, updates the kept rows, inserts the new ones and finishes. delete asks for confirmation,
 * then drops the table and its F_ row.
 */
package com.syranex.swallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syranex.swallet.data.DataBaseHelper;
import com.syranex.swallet.data.Entry;
import com.syranex.swallet.data.FieldDataReference;
import com.syranex.swallet.data.RecordReferenceUpdate;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits one field of a group. Its entries live in table S_<groupId>_<fieldId>_<name>, where spaces
 * in the name become underscores; for groupId 3, fieldId 7 and "My Card" that is S_3_7_My_Card.
 * The field itself is a row of F_<groupId>_<groupName> whose _id is fieldId. Table names are
 * quoted in SQL, as names may hold '-' and '.'.
 */
public class UpdateFieldsDataActivity extends Activity {
	/**
	 * Opened in onCreate and shared by every query here. save and delete close it before
	 * finishing, and onDestroy closes it again.
	 */
	SQLiteDatabase dataBase;
	public int groupId, fieldId;
	/**
	 * Name from the intent extras, used as the table suffix. includeExistingFields and the rename
	 * in save turn its spaces into underscores, while the remove handler and delete insert it as
	 * it stands.
	 */
	public String fieldName;
	public String groupName;
	/**
	 * Public static, so it outlives this instance. onCreate resets it; removing a stored entry or
	 * renaming the field sets it.
	 */
	public static boolean isUpdated=false;
	/**
	 * Cleared by includeExistingFields and set once delete has dropped the field and its F_ row.
	 */
	public static boolean isDeleted=false;
	/**
	 * fieldTag numbers the remove buttons of existing rows and addedFieldTag those of rows added
	 * here. Each tag is the index of its row's reference in the matching list.
	 */
	int fieldTag = 0, addedFieldTag = 0;
	/**
	 * Editor for the field name. In save its text, with runs of spaces turned into underscores,
	 * becomes the new table suffix.
	 */
	EditText editTextEntryName;
	Context context;
	/**
	 * Entries read from the S_ table. Index i here and index i in fieldDataReferenceList describe
	 * the same entry, which is how save finds the _id for each edited row.
	 */
	ArrayList<Entry> fieldDataList;
	ArrayList<FieldDataReference> fieldDataReferenceList;
	/**
	 * Holds the editor text as set in onCreate, and again at the start of save before the name is
	 * checked.
	 */
	public static String FIELD_NAME;
	public LinearLayout  linearLayoutFields;
	AdView adView;
	LinearLayout adBannerLayout;
	/**
	 * References to rows added through addMoreFields. The tag on each row's remove button is its
	 * index here.
	 */
	ArrayList<RecordReferenceUpdate> recordReferanceList;
	private final String TAG = "UpdateFieldsDataActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatefieldsdata_layout);
		context = this;
		// hide the keyboard when activity is created
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		DataBaseHelper dbh = new DataBaseHelper(this);
		dbh.createDataBase();
		dataBase = dbh.openDataBase();
		linearLayoutFields = (LinearLayout)findViewById(R.id.linearLayoutFields);
		// Initialize
		fieldDataList = new ArrayList<Entry>();
		fieldDataReferenceList = new ArrayList<FieldDataReference>();
		recordReferanceList = new ArrayList<RecordReferenceUpdate>();
		
		
		// The four extras are read without checks, so the intent must carry all of them.
		fieldName = getIntent().getExtras().getString("fieldName");
		groupId = getIntent().getExtras().getInt("groupId");
		fieldId = getIntent().getExtras().getInt("fieldId");
		groupName = getIntent().getExtras().getString("groupName");
		isUpdated=false;
		TextView titleText = (TextView) findViewById(R.id.top_bar_title);

		// A blank name leaves the title at its layout default. Otherwise each run of underscores
		// shows as one space, so My_Card is shown as My Card.
		if (fieldName.trim().length() > 0)
			titleText.setText(fieldName.replaceAll("[_]+", " "));

		editTextEntryName = (EditText) findViewById(R.id.editTextEntryName);
		editTextEntryName.setText(fieldName.replaceAll("[_]+", " "));
		FIELD_NAME= editTextEntryName.getText().toString();
		// This must run after the lists exist and the database is open, since it fills both of
		// them.
		includeExistingFields();
		setBannerAds();
	}

	
	/**
	 * Adds a banner ad view to the layout's banner container and requests an ad. The container's
	 * visibility follows DisplayGroupActivity.adVisibility, and the view is destroyed in
	 * onDestroy.
	 */
	private void setBannerAds(){
		
		adBannerLayout = (LinearLayout) findViewById(R.id.updateFieldsBannerLinearLayout);
		adBannerLayout.setVisibility(DisplayGroupActivity.adVisibility);
		// Create the adView
		adView = new AdView(this);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setVisibility(LinearLayout.VISIBLE);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_id));

		adBannerLayout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
		
	}
	
	@SuppressWarnings("static-access")
	public void includeExistingFields() {
		Log.i(TAG, "includeExistingFields()");
		isDeleted=false;
		try {
			// The three lists are cleared so that the indices built below start at 0 and stay
			// aligned.
			fieldDataList.clear();
			fieldDataReferenceList.clear();
			recordReferanceList.clear();
			// For groupId 3, fieldId 7 and fieldName "My Card", the query reads from
			// "S_3_7_My_Card".
			String script = "SELECT * from \"S_" + groupId + "_" + fieldId + "_"
					+ fieldName.replaceAll("[ ]+", "_") + "\";";
			final Cursor cursorFields = dataBase.rawQuery(script, null);
			if (cursorFields.moveToFirst()) {
				do {
					int id = cursorFields.getInt(cursorFields
							.getColumnIndex("_id"));
					String name = cursorFields.getString(cursorFields
							.getColumnIndex("name"));
					String value = cursorFields.getString(cursorFields
							.getColumnIndex("value"));

					fieldDataList.add(new Entry(id, name, value));
				} while (cursorFields.moveToNext());
			}

			cursorFields.close();
			final int count = fieldDataList.size();
			for (int i = 0; i < count; i++) {
				// The weights 1 here and 9 on the editor container give the remove button one
				// tenth and the editors nine tenths of the row width.
				final LayoutParams imageParams = new TableRow.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1f);
				imageParams.rightMargin = 5;
				final ImageView imageViewRemoveField = new ImageView(context);
				imageViewRemoveField.setLayoutParams(imageParams);
				imageViewRemoveField.setImageResource(R.drawable.cross);

				final TableLayout tableLayoutMain = new TableLayout(context);
				tableLayoutMain.setStretchAllColumns(true);
				tableLayoutMain.setBackgroundResource(R.drawable.filed_box); // using
																				// predefined
																				// background
																				// drawable
				final TableRow tableRowMain = new TableRow(context);

				final LayoutParams paramsEditTextsContainer = new TableRow.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 9f);
				final TableLayout tableLayoutEditTextsContainer = new TableLayout(
						context);
				tableLayoutEditTextsContainer
						.setLayoutParams(paramsEditTextsContainer);
				tableLayoutEditTextsContainer.setStretchAllColumns(true);
				tableLayoutEditTextsContainer.setShrinkAllColumns(true);
				tableLayoutEditTextsContainer.setPadding(0, 2, 0, 2);
				// create field
				final Entry entry = fieldDataList.get(i);
				// creates Field name Dynamically
				final LayoutParams paramsName = new TableRow.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsName.setMargins(10, 10, 0, 3);
				final EditText editTextName = new EditText(context);
				editTextName.setLayoutParams(paramsName);
				editTextName.setText(entry.name + "");
				editTextName.setTextColor(getResources().getColor(
						R.color.text_color));
				editTextName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.text_medium));

				editTextName.setBackgroundResource(R.drawable.border_bg);
				editTextName.setMaxLines(1);

				// Names and values typed here are capped at 20 characters. The same limit applies
				// to new rows in addMoreFields.
				editTextName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });
				// The keyboard action moves from the name editor to the value editor, which then
				// offers Done.
				editTextName.setImeOptions(EditorInfo.IME_ACTION_NEXT);

				// creates Value Dynamically
				final LayoutParams paramsValue = new TableRow.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsValue.setMargins(10, 3, 0, 10);
				final EditText editTextValue = new EditText(context);
				editTextValue.setLayoutParams(paramsValue);
				editTextValue.setText(entry.value + "");
				editTextValue.setTextColor(getResources().getColor(
						R.color.text_color));
				editTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.text_medium));
				editTextValue.setBackgroundResource(R.drawable.border_bg);
				editTextValue.setMaxLines(1);
				editTextValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });
				editTextValue.setImeOptions(EditorInfo.IME_ACTION_DONE);

				final TableRow tableRowName = new TableRow(context);
				final TableRow tableRowValue = new TableRow(context);

				// fieldTag starts at 0 and goes up once per row, so on the first call the tag
				// equals the loop index i and the index of the reference added below.
				imageViewRemoveField.setTag(fieldTag);
				imageViewRemoveField.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing a stored entry deletes its row from the database at once,
						// without waiting for save. Setting valInt to 0 makes save skip the update
						// for that index.
						final int tag = Integer
								.parseInt(v.getTag().toString());

						linearLayoutFields.removeView(tableLayoutMain);
						// remove data from database
						String script = "DELETE FROM \"S_" + groupId + "_"
								+ fieldId + "_" + fieldName + "\" Where _id="
								+ entry.id + ";";
						dataBase.execSQL(script);
						 fieldDataReferenceList.get(tag).valInt=0;
					 
					 isUpdated=true;
					}
				});
				 
				/* incrementing tag value to uniquely identify each removeField button */
				fieldTag++;

				tableRowName.addView(editTextName);
				tableRowValue.addView(editTextValue);

				tableLayoutEditTextsContainer.addView(tableRowName);
				tableLayoutEditTextsContainer.addView(tableRowValue);
                // we add all field ref to the collection to make use of them at time of saving data into database
				fieldDataReferenceList.add(new FieldDataReference(editTextName, editTextValue,1));

				tableRowMain.setGravity(Gravity.CENTER);
				tableRowMain.addView(tableLayoutEditTextsContainer);
				tableRowMain.addView(imageViewRemoveField);
				tableLayoutMain.addView(tableRowMain);
				linearLayoutFields.addView(tableLayoutMain);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a blank name/value row for a new entry. Nothing is written to the database until
	 * save inserts it.
	 */
	public void addMoreFields(View v) {
		Log.i(TAG, "addMoreFields()");
		final TableLayout tableLayoutMain = new TableLayout(context);
		tableLayoutMain.setStretchAllColumns(true);
		tableLayoutMain.setShrinkAllColumns(true);
		tableLayoutMain.setPadding(0, 2, 0, 2);
		tableLayoutMain.setBackgroundResource(R.drawable.filed_box); // using
																		// predefined
																		// background
																		// drawable
		final TableRow tableRowMain = new TableRow(context);
		tableRowMain.setGravity(Gravity.CENTER);

		final LayoutParams paramsEt = new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 9f);
		final TableLayout tableLayoutEditTextContainer = new TableLayout(
				context);
		tableLayoutEditTextContainer.setStretchAllColumns(true);
		tableLayoutEditTextContainer.setShrinkAllColumns(true);
		tableLayoutEditTextContainer.setLayoutParams(paramsEt);
		final TableRow tableRowName = new TableRow(context);
		final TableRow tableRowValue = new TableRow(context);

		final LayoutParams imageViewRemoveFieldParams = new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1f);
		imageViewRemoveFieldParams.rightMargin = 5;
		final ImageView imageViewRemoveField = new ImageView(context);

		imageViewRemoveField.setLayoutParams(imageViewRemoveFieldParams);
		imageViewRemoveField.setImageResource(R.drawable.cross);
		// addedFieldTag is incremented after the add below, so the tag is this row's index in
		// recordReferanceList.
		imageViewRemoveField.setTag(addedFieldTag);// just for internal use

		final LayoutParams paramsEditTextName = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsEditTextName.setMargins(10, 10, 0, 3);
		final EditText editTextName = new EditText(context);
		editTextName.setLayoutParams(paramsEditTextName);
		editTextName.setHint(getString(R.string.field_name));
		 editTextName.setTextColor(getResources().getColor(R.color.text_color));
		 editTextName.setHintTextColor(getResources().getColor(R.color.text_color));
		editTextName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));

		editTextName.setBackgroundResource(R.drawable.border_bg);
		editTextName.setMaxLines(1);
		editTextName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });

		final LayoutParams paramsEditTextValue = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsEditTextValue.setMargins(10, 3, 0, 10);

		final EditText editTextValue = new EditText(context);
		editTextValue.setLayoutParams(paramsEditTextValue);
		editTextValue.setHint(getString(R.string.value));
		editTextValue.setTextColor(getResources().getColor(R.color.text_color));
		editTextValue.setHintTextColor(getResources().getColor(R.color.text_color));
		editTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
		editTextValue.setBackgroundResource(R.drawable.border_bg);
		editTextValue.setMaxLines(1);
		editTextValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });

		tableRowName.addView(editTextName);
		tableRowValue.addView(editTextValue);

		tableLayoutEditTextContainer.addView(tableRowName);
		tableLayoutEditTextContainer.addView(tableRowValue);

		// The reference starts with isDeleted false. Removal only flips that flag and never takes
		// the reference out of the list, so every later tag still matches its index.
		recordReferanceList.add(new RecordReferenceUpdate(editTextName,
				editTextValue, false));
		tableRowMain.addView(tableLayoutEditTextContainer);
		tableRowMain.addView(imageViewRemoveField);
		tableLayoutMain.addView(tableRowMain);
		addedFieldTag++;
		linearLayoutFields.addView(tableLayoutMain);

		// Removing an added row only hides it and flags it; save then neither checks nor inserts
		// it.
		imageViewRemoveField.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linearLayoutFields.removeView(tableLayoutMain);
				final int tag = Integer.parseInt(v.getTag().toString());
				recordReferanceList.get(tag).isDeleted = true;

			}
		});
	}

	/**
	 * Checks the name and the new rows, then writes in this order: rename, updates of kept rows,
	 * inserts of new rows. It then closes the database, hides the keyboard and finishes.
	 */
	public void save(View v) {
		Log.i(TAG, "save()");
		boolean isEmpty = false;
		final int recordCount = recordReferanceList.size();

		FIELD_NAME = editTextEntryName.getText().toString();

		// starts with letters, followed by a combination of letters, numbers,
		// space, dot and dash
		final Pattern p = Pattern
				.compile("[a-zA-Z]{1,256}[a-zA-Z0-9\\-\\ \\.]{1,256}");
		final Matcher m = p.matcher(FIELD_NAME);
		boolean b = m.matches();

		// Looks for any new row still on screen whose name is empty. Empty values are allowed.
		if (recordCount > 0) {
			for (int i = 0; i < recordCount; i++) {
				final RecordReferenceUpdate recordRef = recordReferanceList
						.get(i);
				if (!recordRef.isDeleted) {

					if (recordRef.editTextField.getText().toString().length() == 0) {
						isEmpty = true;
						break;
					}
				}
			}
		}

		// An invalid field name shows the no_spaces message, and nothing is written.
		if (!b) {
			Toast.makeText(this, getString(R.string.no_spaces), Toast.LENGTH_SHORT).show();
		} else {
			// it means we need to check record name is not empty
			if (!isEmpty) {
				final int count = fieldDataReferenceList.size();
				int id;
				String nm;
				String vl;
				ContentValues cv = new ContentValues();
				// update fName in references
				if (!(editTextEntryName.getText().toString()
						.replaceAll("[ ]+", "_").equals(fieldName))) {
					Log.i(TAG, "editTextEntryName:"
							+ editTextEntryName.getText().toString()
							+ " fieldName:" + fieldName);

					// The table is renamed by way of S_<groupId>_<fieldId>, as SQLite refuses a new
					// name that differs from the old one only in case.
					String sql = "ALTER TABLE \"S_" + groupId + "_" + fieldId
							+ "_" + fieldName.replaceAll("[ ]+", "_")
							+ "\" RENAME TO \"S_" + groupId + "_" + fieldId + "\";";
					dataBase.execSQL(sql);
					sql = "ALTER TABLE \"S_" + groupId + "_" + fieldId
							+ "\" RENAME TO \"S_" + groupId + "_" + fieldId + "_"
							+ editTextEntryName.getText().toString().replaceAll("[ ]+","_") + "\";";
					dataBase.execSQL(sql);
					// The F_ table keeps the name in its underscore form, so its row, the one with
					// _id fieldId, is renamed too. This keeps it pointing at the renamed table.
					sql = "UPDATE \"F_" + groupId + "_" + groupName + "\" SET name=? WHERE _id=?;";
					dataBase.execSQL(sql, new Object[] {
							editTextEntryName.getText().toString().replaceAll("[ ]+", "_"),
							fieldId });
					isUpdated = true;
				}
				try {
					
					// Updates go to the table under its current, possibly new, name. They bind the
					// name and value through ContentValues and match on the _id taken from the
					// parallel fieldDataList. An exception here is printed, and the inserts below
					// still run.
					for (int i = 0; i < count; i++) {
						if(fieldDataReferenceList.get(i).valInt==1)
						{
						Entry entry = fieldDataList.get(i);
						id = entry.id; // get id for updating purpose

						nm = fieldDataReferenceList.get(i).field.getText()
								.toString();
						vl = fieldDataReferenceList.get(i).value.getText()
								.toString();
						// clear content
						cv.clear();
						cv.put("name", nm);
						cv.put("value", vl);
						dataBase.update("\"S_" + groupId + "_" + fieldId + "_"
								+ editTextEntryName.getText().toString().replaceAll("[ ]+","_") + "\"", cv , "_id="+id, null);
						
						}
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checks the new rows again. If one has an empty name, it shows field_name_empty
				// and returns before any insert.
				if (recordCount > 0) {
					for (int i = 0; i < recordCount; i++) {
						final RecordReferenceUpdate recordRef = recordReferanceList
								.get(i);
						if (!recordRef.isDeleted) {

							if (recordRef.editTextField.getText().toString()
									.length() == 0) {
								isEmpty = true;
								break;
							}
						}
					}
				}
				if (isEmpty) {
					Toast.makeText(context, getString(R.string.field_name_empty), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Inserts every new row not flagged as deleted, binding name and value as
				// parameters. The local fieldName hides the field of the same name inside this
				// loop.
				for (int i = 0; i < recordCount; i++) {

					final RecordReferenceUpdate recordRef = recordReferanceList
							.get(i);
					final String fieldName = recordRef.editTextField.getText()
							.toString();
					final String fieldValue = recordRef.editTextValue.getText()
							.toString();
					if(recordRef.isDeleted==false)
					{
					// insert records
					String query = "INSERT INTO \"S_" + groupId + "_" + fieldId
							+ "_" + editTextEntryName.getText().toString().replaceAll("[ ]+", "_")
							+ "\"(name,value) values (?,?);";

					dataBase.execSQL(query, new Object[] { fieldName, fieldValue });
					}

				}
 
				// The database is closed before finish(); onDestroy calls close on it again.
				dataBase.close();
				final InputMethodManager inputManager = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so it does not stay open on the next screen.
				inputManager.hideSoftInputFromWindow(editTextEntryName.getWindowToken(), 0);
				this.finish();

			} else {
				// Reached when a new row has an empty name. Nothing has been written at this
				// point.
				Toast.makeText(context, getString(R.string.field_name_empty), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Shows a confirmation dialog that the back key cannot dismiss. Yes drops the field's S_ table
	 * and deletes the F_ row whose _id is fieldId, then closes the database and finishes; No only
	 * closes the dialog.
	 */
	public void delete(View v) {
		Log.i(TAG, "delete()");
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.warning_delete))
				.setMessage(getString(R.string.will_delete_entry_permanently))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									final int which) {

								// IF EXISTS keeps the drop from failing when no table has this
								// name.
								final String query = "DROP TABLE IF EXISTS \"S_"
										+ groupId + "_" + fieldId + "_"
										+ fieldName + "\";";
								dataBase.execSQL(query);
								
								
								final String whereClause = "_id = " + fieldId;
							
								// Both values of SearchActivity.search_str lead to the same steps:
								// delete the F_ row, close the database, set isDeleted and finish.
								if (SearchActivity.search_str == 0) {

									final String fTable = "\"F_" + groupId + "_"
											+ groupName + "\"";
									dataBase.delete(fTable, whereClause, null);
									dataBase.close();
									isDeleted=true;
		  					        finish(); 

								} else {
									// same functionality of deleting
									final String fTable = "\"F_" + groupId + "_"
											+ groupName + "\"";
									dataBase.delete(fTable, whereClause, null);
									dataBase.close();
									isDeleted=true;
		  					        finish();
								}

							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
		builder.show(); 

	}

	public void cancel(View v) {
		Log.i(TAG, "cancel()");
		this.finish();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		Log.i(TAG,"onUserInteraction() reset Counter");
		// restart the inactivity counter when user interacts with the app
		if(DisplayGroupActivity.screenCounter!=null)
		{
			DisplayGroupActivity.screenCounter.cancel();
			DisplayGroupActivity.screenCounter.start();
		}
	}
    @Override
    protected void onResume() {
    	Log.i(TAG,"onResume()");
    	super.onResume();
    	// When DisplayGroupActivity.killApp is set, this screen finishes as soon as it resumes, so
    	// it is never shown after the flag is raised.
    	if(DisplayGroupActivity.killApp)
			finish();
    }
	@Override
	protected void onDestroy() {
		Log.i(TAG,"onDestroy()");
		super.onDestroy();
		// Closes the database opened in onCreate also when the screen is left without saving
		dataBase.close();
		// Destroys the banner view and drops the reference when the activity is destroyed.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

}
