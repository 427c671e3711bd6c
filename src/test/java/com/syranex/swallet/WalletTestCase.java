package com.syranex.swallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syranex.swallet.data.DataBaseHelper;
import com.syranex.swallet.data.Protector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would, from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletTestCase {
	/**
	 * Stored as a hash by signIn and typed on every master-password screen, so all of them agree.
	 */
	static final String PASSWORD = "open sesame";

	/**
	 * A fresh folder per test, so the app folder starts empty.
	 */
	@Rule
	public TemporaryFolder dropboxFolder = new TemporaryFolder();

	Context context;

	@Before
	public void resetApp() {
		// Each static below is reset, so a test never sees what an earlier test left behind.
		context = RuntimeEnvironment.getApplication();
		// the app keeps its state in statics, which outlive a test
		SecureWallet.splashCheck = true;
		DisplayGroupActivity.killApp = false;
		DisplayGroupActivity.screenCounter = null;
		ScreenCounter.isLockOn = false;
		AddGroupActivity.isGroupDeleted = false;
		UpdateFieldsDataActivity.isUpdated = false;
		UpdateFieldsDataActivity.isDeleted = false;
		// Cleared so each test links Dropbox afresh.
		Dropbox.mDBApi = null;
		// The stub reads this property on every transfer, so it must point at this test's folder.
		System.setProperty("dropbox.folder", dropboxFolder.getRoot().getPath());
	}

	/** Signs in on the launcher with the stored master password and returns home. */
	ActivityController<DisplayGroupActivity> signIn() {
		PrefrencesActivity.setPasswordPreferences(context, SecureWallet.passwordPrefs,
				SecureWallet.passwordPrefsKey, Protector.hash(PASSWORD));
		SecureWallet.updateVersion(context);
		SecureWallet launcher = Robolectric.buildActivity(SecureWallet.class).setup().get();
		type(launcher, R.id.editText1, PASSWORD);
		launcher.findViewById(R.id.button1).performClick();
		return next(launcher, DisplayGroupActivity.class);
	}

	/** Opens the activity that from started last, which must be of the given type. */
	<T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Runs posted clicks first, or their activity would not have started yet.
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		// The intent is consumed, so each start can be taken only once.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands the result of the finished child to the activity that started it. */
	void returnResult(Activity parent, Activity child) {
		// Only a child that called finish has a result to hand back.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/** Comes back to the activity after the screen above it closed. */
	<T extends Activity> T back(ActivityController<T> controller) {
		// The full cycle, so onRestart and onResume reload their lists as on a device.
		return controller.pause().stop().restart().start().resume().get();
	}

	/** Clicks the button that shows the given text. */
	void press(Activity activity, int textId) {
		String text = activity.getString(textId);
		for (Button button : all(activity.getWindow().getDecorView(), Button.class)) {
			// The first visible match in layout order wins. Hidden buttons with the same text are
			// skipped.
			if (text.contentEquals(button.getText()) && button.isShown()) {
				assertTrue(button.performClick());
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + text + " on " + activity);
	}

	void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Acts only on the latest dialog shown.
	 */
	void answer(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	static void idle() {
		// Runs every task due on the main looper. Without this, posted work never runs in the
		// test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every view of the type under root, in layout order. */
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The texts of every TextView under root. */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : all(root, TextView.class)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	/** The title, count and icon of each row of the list, as ListAdapter shows them. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A missing adapter gives an empty list. Each getView call builds a fresh row, because no
		// view is recycled.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Gives, for example, "Travel 0 " followed by the icon's resource id.
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.count)).getText() + " "
					+ shadowOf(((ImageView) row.findViewById(R.id.icon))
							.getDrawable()).getCreatedFromResId());
		}
		return rows;
	}

	/** Adds a group on home in AddGroupActivity: its name, the icon at that gallery position and preset fields. */
	void addGroup(ActivityController<DisplayGroupActivity> home, String name, int icon,
			String... fields) {
		press(home.get(), R.string.add_group);
		AddGroupActivity add = next(home.get(), AddGroupActivity.class).get();
		type(add, R.id.edit_new_table, name);
		Gallery gallery = add.findViewById(R.id.gallery1);
		// Position and id are both the icon index.
		gallery.performItemClick(null, icon, icon);
		for (String field : fields) {
			press(add, R.string.add_field);
			List<EditText> edits = all(add.findViewById(R.id.secondary_layout_one), EditText.class);
			// Each press appends a new field, so the last EditText is the new one.
			edits.get(edits.size() - 1).setText(field);
		}
		press(add, R.string.save);
		assertTrue(add.isFinishing());
		back(home);
	}

	/** Opens the group shown in the given row of home. */
	ActivityController<DisplayFieldsActivity> openGroup(DisplayGroupActivity home, int row) {
		ListView list = home.findViewById(R.id.onlylist);
		shadowOf(list).performItemClick(row);
		return next(home, DisplayFieldsActivity.class);
	}

	/** Adds an entry to the open group: its title, the values of the preset fields, then added pairs. */
	void addEntry(ActivityController<DisplayFieldsActivity> group, String title, String[] values,
			String... pairs) {
		press(group.get(), R.string.add_entry);
		AddFieldsActivity add = next(group.get(), AddFieldsActivity.class).get();
		type(add, R.id.adding_rec_title, title);
		List<EditText> presets = all(add.findViewById(R.id.linearLayoutAddFields), EditText.class);
		for (int i = 0; i < values.length; i++) {
			// Fills the preset fields in layout order. More values than fields throws
			// IndexOutOfBoundsException.
			presets.get(i).setText(values[i]);
		}
		// pairs must have an even length, or pairs[i + 1] throws. Each press appends a name edit
		// and then a value edit.
		for (int i = 0; i < pairs.length; i += 2) {
			press(add, R.string.add_more_fields);
			List<EditText> edits = all(add.findViewById(R.id.linearLayoutAddFields), EditText.class);
			edits.get(edits.size() - 2).setText(pairs[i]);
			edits.get(edits.size() - 1).setText(pairs[i + 1]);
		}
		press(add, R.string.save);
		assertTrue(add.isFinishing());
		back(group);
	}

	/** The rows the query gives, each as its columns joined by '|'. */
	List<String> query(String sql) {
		SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
		List<String> rows = new ArrayList<String>();
		try (Cursor cursor = db.rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// A NULL column shows as "null", for example "1|Travel|null".
					row.append(i == 0 ? "" : "|").append(cursor.getString(i));
				}
				rows.add(row.toString());
			}
		} finally {
			// Closed even when the query throws.
			db.close();
		}
		return rows;
	}
}
