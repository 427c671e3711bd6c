/*
 * Robolectric tests of the home list and the group screens, checked against the screens and
 * against all_tables and the F_ and S_ tables. The expectations fix several rules. Names are
 * stored with underscores for spaces and shown with spaces. The home list is sorted by name. A
 * group's count covers its entries but not its preset fields. A picked icon index i is stored as i
 * + 1.
 */
package com.syranex.swallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.ListView;

import com.syranex.swallet.data.DataBaseHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 3 to 6: the home list, adding, editing and deleting a group, and a group's entries. */
public class GroupTest extends WalletTestCase {

	private static final int[] ICONS = DisplayGroupActivity.myImagesArray;

	/**
	 * '_' is a LIKE wildcard, so it is escaped to match only names that truly start with F_ or S_,
	 * plus all_tables itself.
	 */
	private static final String TABLES = "SELECT name FROM sqlite_master WHERE name LIKE 'F\\_%' ESCAPE '\\'"
			+ " OR name LIKE 'S\\_%' ESCAPE '\\' OR name = 'all_tables'";

	private ListView list(DisplayGroupActivity home) {
		return home.findViewById(R.id.onlylist);
	}

	/** Opens the group Cards (preset field Number), which holds the entry Visa. */
	private ActivityController<DisplayFieldsActivity> cardsWithVisa(
			ActivityController<DisplayGroupActivity> home) {
		addGroup(home, "Cards", 0, "Number");
		ActivityController<DisplayFieldsActivity> group = openGroup(home.get(), 0);
		addEntry(group, "Visa", new String[] { "4111" });
		return group;
	}

	private AddGroupActivity editGroup(ActivityController<DisplayFieldsActivity> group) {
		press(group.get(), R.string.edit_group);
		return next(group.get(), AddGroupActivity.class).get();
	}

	@Test
	public void homeListsEveryGroupWithItsIconAndEntryCount() {
		DisplayGroupActivity first = signIn().get();
		assertTrue(context.getDatabasePath(SecureWallet.DATABASE_NAME).exists());
		assertEquals(Collections.emptyList(), rows(list(first)));
		// Rows are written straight into the database, bypassing the screens, to test how home
		// reads tables it didn't create.
		SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
		for (String sql : new String[] {
				"INSERT INTO all_tables (name, image) VALUES ('credit_Cards', 7), ('bank', 0)",
				"CREATE TABLE F_1_credit_Cards (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)",
				"CREATE TABLE F_2_bank (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)",
				"INSERT INTO F_1_credit_Cards (name, value) VALUES ('Number', '1'), ('Visa', '0'), ('Amex', '0')" }) {
			db.execSQL(sql);
		}
		db.close();
		// A fresh sign-in builds a new home, so the list is read again.
		DisplayGroupActivity home = signIn().get();
		// bank sorts first though it was inserted second. credit Cards counts Visa and Amex (value
		// 0) but not Number (value 1). Its stored image 7 shows as ICONS[6], while bank's 0 shows
		// as ICONS[0].
		assertEquals(Arrays.asList("bank 0 " + ICONS[0], "credit Cards 2 " + ICONS[6]),
				rows(list(home)));
	}

	@Test
	public void addGroupStoresItsNameIconAndPresetFields() {
		ActivityController<DisplayGroupActivity> home = signIn();
		addGroup(home, "Credit-Cards 2.0", 2, "Number", "PIN");
		// The columns are id, name and image: icon 2 is stored as 3.
		assertEquals(Arrays.asList("1|Credit-Cards_2.0|3"), query("SELECT * FROM all_tables"));
		assertEquals(Arrays.asList("Number|1", "PIN|1"),
				query("SELECT name, value FROM \"F_1_Credit-Cards_2.0\" ORDER BY _id"));
		assertEquals(Arrays.asList("Credit-Cards 2.0 0 " + ICONS[2]), rows(list(home.get())));
	}

	@Test
	public void badGroupNameOrEmptyFieldNameIsRefused() {
		ActivityController<DisplayGroupActivity> home = signIn();
		press(home.get(), R.string.add_group);
		AddGroupActivity add = next(home.get(), AddGroupActivity.class).get();
		// Empty, single-letter, digit-first, underscore and apostrophe names are each refused with
		// the no_spaces message.
		for (String bad : new String[] { "", "A", "9lives", "Bank_Cards", "Bank's" }) {
			type(add, R.id.edit_new_table, bad);
			press(add, R.string.save);
			assertEquals(bad, add.getString(R.string.no_spaces), toast());
		}
		type(add, R.id.edit_new_table, "Bank-Cards 2.0");
		// An added field left blank blocks saving even with a valid name.
		press(add, R.string.add_field);
		press(add, R.string.save);
		assertEquals(add.getString(R.string.title_must_not_empty), toast());
		assertEquals(Collections.emptyList(), query("SELECT * FROM all_tables"));
	}

	@Test
	public void editGroupRenamesItChangesItsIconAndAddsPresetFields() {
		ActivityController<DisplayGroupActivity> home = signIn();
		ActivityController<DisplayFieldsActivity> group = cardsWithVisa(home);
		// A second group also named Cards is accepted and must come through the edit untouched.
		addGroup(home, "Cards", 0);
		AddGroupActivity edit = editGroup(group);
		assertEquals("Cards", ((EditText) edit.findViewById(R.id.edit_new_table)).getText().toString());
		type(edit, R.id.edit_new_table, "Bank-Cards 2.0");
		((Gallery) edit.findViewById(R.id.gallery1)).performItemClick(null, 4, 4);
		press(edit, R.string.save);
		// The editor's result is handed back to the group screen, and resuming it shows the new
		// title.
		returnResult(group.get(), edit);
		back(group);
		assertEquals("Bank-Cards 2.0", ((TextView) group.get().findViewById(R.id.top_bar_title)).getText().toString());
		assertEquals(Arrays.asList("1|Bank-Cards_2.0|5", "2|Cards|1"), query("SELECT * FROM all_tables"));

		edit = editGroup(group);
		press(edit, R.string.add_more_fields);
		all(edit.findViewById(R.id.secondary_layout_one), EditText.class).get(0).setText("CVV");
		press(edit, R.string.save);
		assertTrue(edit.isFinishing());

		edit = editGroup(group);
		type(edit, R.id.edit_new_table, "bank-cards 2.0");
		press(edit, R.string.save);
		// Unlike an entry, a group refuses a change of case alone, with error_saving_group, and
		// stays open.
		assertEquals(edit.getString(R.string.error_saving_group), toast());
		assertFalse(edit.isFinishing());
		back(group).finish();
		assertEquals(Arrays.asList("Bank-Cards 2.0 1 " + ICONS[4], "Cards 0 " + ICONS[0]),
				rows(list(back(home))));
		// The added preset CVV comes after the entry Visa, with value 1.
		assertEquals(Arrays.asList("Number|1", "Visa|0", "CVV|1"),
				query("SELECT name, value FROM \"F_1_Bank-Cards_2.0\" ORDER BY _id"));
	}

	@Test
	public void deleteGroupAsksFirstThenDropsItsTables() {
		ActivityController<DisplayGroupActivity> home = signIn();
		ActivityController<DisplayFieldsActivity> group = cardsWithVisa(home);
		addGroup(home, "Cards", 3);
		AddGroupActivity edit = editGroup(group);
		press(edit, R.string.delete);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(edit.getString(R.string.group_not_deleted), toast());
		// all_tables, both F_ tables and Visa's S_ table all remain.
		assertEquals(4, query(TABLES).size());

		// Typing another name first shows that delete removes the opened group, not the one named
		// in the text box.
		type(edit, R.id.edit_new_table, "Old Cards");
		press(edit, R.string.delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertTrue(back(group).isFinishing());
		DisplayGroupActivity after = back(home);
		assertEquals(Arrays.asList("Cards 0 " + ICONS[3]), rows(list(after)));
		// Only the first group's F_ and S_ tables are gone; F_2_Cards remains.
		assertEquals(Arrays.asList("all_tables", "F_2_Cards"), query(TABLES));
	}

	@Test
	public void tappingAGroupShowsItsEntries() {
		ActivityController<DisplayGroupActivity> home = signIn();
		addGroup(home, "Cards", 0, "Number");
		addGroup(home, "Mail", 7);
		ActivityController<DisplayFieldsActivity> group = openGroup(home.get(), 0);
		addEntry(group, "Visa", new String[] { "4111" });
		addEntry(group, "Amex Gold", new String[] { "3714" });
		// Finishing the group lets back(home) resume home and reload the list.
		group.get().finish();

		DisplayFieldsActivity cards = openGroup(back(home), 0).get();
		assertEquals("Cards", ((TextView) cards.findViewById(R.id.top_bar_title)).getText().toString());
		ListView entries = cards.findViewById(R.id.onlylist2);
		// Entries are listed by title, so row 1 is Visa, and its title is passed on as the
		// fieldName extra.
		assertEquals(Arrays.asList("Amex Gold 0 " + ICONS[0], "Visa 0 " + ICONS[0]), rows(entries));
		shadowOf(entries).performItemClick(1);
		assertEquals("Visa", shadowOf(cards).getNextStartedActivity().getStringExtra("fieldName"));
	}
}
