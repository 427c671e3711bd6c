/*
 * Robolectric tests that drive the entry screens as a user would, through WalletTestCase helpers,
 * then check what the screens show and which rows are left in the database. The expected data
 * shows how entries are stored. A group's F_ table lists its preset fields with value 1 and its
 * entries' titles with value 0, with spaces turned into underscores. Each entry's pairs sit in
 * their own S_ table.
 */
package com.syranex.swallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 7 to 11: adding, viewing, editing, deleting and finding an entry. */
public class EntryTest extends WalletTestCase {

	/** Home with the group Cards (preset field Number) holding the entry "My-Card 1.0". */
	private ActivityController<DisplayFieldsActivity> cardsWithMyCard(
			ActivityController<DisplayGroupActivity> home) {
		addGroup(home, "Cards", 0, "Number");
		ActivityController<DisplayFieldsActivity> group = openGroup(home.get(), 0);
		// Gives one value per preset field, in order (here 4111 for Number), then the extra pair
		// PIN 1234. The S_ query in addEntryStoresTitlePresetValuesAndAddedPairs shows where both
		// land.
		addEntry(group, "My-Card 1.0", new String[] { "4111" }, "PIN", "1234");
		return group;
	}

	private ActivityController<FieldsDataActivity> openEntry(
			ActivityController<DisplayFieldsActivity> group, int row) {
		// The row counts from the top of the group's list. The tap is expected to start
		// FieldsDataActivity, which next picks up.
		shadowOf((ListView) group.get().findViewById(R.id.onlylist2)).performItemClick(row);
		return next(group.get(), FieldsDataActivity.class);
	}

	private UpdateFieldsDataActivity edit(FieldsDataActivity view) {
		press(view, R.string.edit);
		return next(view, UpdateFieldsDataActivity.class).get();
	}

	private static String title(FieldsDataActivity view) {
		return ((TextView) view.findViewById(R.id.top_bar_title)).getText().toString();
	}

	private static List<String> shown(FieldsDataActivity view) {
		return texts(view.findViewById(R.id.linearLayoutFieldsData));
	}

	@Test
	public void addEntryStoresTitlePresetValuesAndAddedPairs() {
		cardsWithMyCard(signIn());
		assertEquals(Arrays.asList("Number|1", "My-Card_1.0|0"),
				query("SELECT name, value FROM F_1_Cards ORDER BY _id"));
		// Quoted because the table name holds '-' and '.', which an unquoted SQLite identifier
		// can't contain.
		assertEquals(Arrays.asList("Number|4111", "PIN|1234"),
				query("SELECT name, value FROM \"S_1_2_My-Card_1.0\" ORDER BY _id"));
	}

	@Test
	public void badOrEmptyEntryTitleIsRefused() {
		ActivityController<DisplayGroupActivity> home = signIn();
		addGroup(home, "Cards", 0);
		ActivityController<DisplayFieldsActivity> group = openGroup(home.get(), 0);
		press(group.get(), R.string.add_entry);
		AddFieldsActivity add = next(group.get(), AddFieldsActivity.class).get();
		// An apostrophe and a '!' are each refused with the letters-and-numbers message. bad is
		// passed as the failure message so a failure names its input.
		for (String bad : new String[] { "Card's", "9 lives!" }) {
			type(add, R.id.adding_rec_title, bad);
			press(add, R.string.save);
			assertEquals(bad, add.getString(R.string.enter_only_letters_numbers), toast());
		}
		type(add, R.id.adding_rec_title, "");
		press(add, R.string.save);
		assertEquals(add.getString(R.string.enter_title_first), toast());
		assertFalse(add.isFinishing());
		assertEquals(Collections.emptyList(), query("SELECT * FROM F_1_Cards"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void tappingAnEntryShowsItsPairs() {
		FieldsDataActivity view = openEntry(cardsWithMyCard(signIn()), 0).get();
		assertEquals("My-Card 1.0", title(view));
		assertEquals(Arrays.asList("Number", "4111", "PIN", "1234"), shown(view));
		TextView name = all(view.findViewById(R.id.linearLayoutFieldsData), TextView.class).get(0);
		// Under xhdpi a dp is two pixels, so a text size set in the wrong unit would differ from
		// text_medium by far more than the half pixel allowed.
		assertEquals(view.getResources().getDimension(R.dimen.text_medium), name.getTextSize(), 0.5f);
	}

	@Test
	public void editEntryRenamesChangesRemovesAndAddsPairs() {
		ActivityController<DisplayFieldsActivity> group = cardsWithMyCard(signIn());
		// A second entry with the same title is accepted. It gives the rename below a twin that
		// must be left alone.
		addEntry(group, "My-Card 1.0", new String[] { "3714" });
		ActivityController<FieldsDataActivity> view = openEntry(group, 0);
		UpdateFieldsDataActivity edit = edit(view.get());
		List<EditText> edits = all(edit.findViewById(R.id.linearLayoutFields), EditText.class);
		// Edit texts come as name, value pairs: index 0 is the name Number and index 1 is its
		// value.
		assertEquals("4111", edits.get(1).getText().toString());
		edits.get(1).setText("5500");
		// The second remove image belongs to the PIN pair, as the expected list without PIN shows.
		all(edit.findViewById(R.id.linearLayoutFields), ImageView.class).get(1).performClick();
		press(edit, R.string.add_more_fields);
		edits = all(edit.findViewById(R.id.linearLayoutFields), EditText.class);
		// After add_more_fields the new pair takes edit texts 2 and 3, because PIN's pair is gone.
		edits.get(2).setText("Bank");
		edits.get(3).setText("ACME");
		type(edit, R.id.editTextEntryName, "Gold-Card 2.0");
		press(edit, R.string.save);
		assertTrue(edit.isFinishing());

		FieldsDataActivity after = back(view);
		assertEquals("Gold-Card 2.0", title(after));
		assertEquals(Arrays.asList("Number", "5500", "Bank", "ACME"), shown(after));
		// Only the opened entry is renamed. Its row keeps its place after Number, while its
		// same-titled twin still reads My-Card_1.0.
		assertEquals(Arrays.asList("Number|1", "Gold-Card_2.0|0", "My-Card_1.0|0"),
				query("SELECT name, value FROM F_1_Cards ORDER BY _id"));

		edit = edit(after);
		// A change of case alone is accepted for an entry title, unlike for a group name in
		// GroupTest.
		type(edit, R.id.editTextEntryName, "gold-card 2.0");
		press(edit, R.string.save);
		assertEquals("gold-card 2.0", title(back(view)));
		assertEquals(Arrays.asList("Number", "5500", "Bank", "ACME"), shown(back(view)));
	}

	@Test
	public void editEntryRefusesEmptyAddedFieldNameOrBadName() {
		ActivityController<DisplayFieldsActivity> group = cardsWithMyCard(signIn());
		ActivityController<FieldsDataActivity> view = openEntry(group, 0);
		UpdateFieldsDataActivity edit = edit(view.get());
		press(edit, R.string.add_more_fields);
		press(edit, R.string.save);
		assertEquals(edit.getString(R.string.field_name_empty), toast());
		// An underscore in the title draws the no_spaces message. The S_ query below shows that
		// nothing was written.
		type(edit, R.id.editTextEntryName, "Card_2");
		press(edit, R.string.save);
		assertEquals(edit.getString(R.string.no_spaces), toast());
		assertFalse(edit.isFinishing());
		assertEquals(Arrays.asList("Number|4111", "PIN|1234"),
				query("SELECT name, value FROM \"S_1_2_My-Card_1.0\" ORDER BY _id"));
	}

	@Test
	public void deleteEntryAsksFirstThenRemovesIt() {
		ActivityController<DisplayFieldsActivity> group = cardsWithMyCard(signIn());
		ActivityController<FieldsDataActivity> view = openEntry(group, 0);
		UpdateFieldsDataActivity edit = edit(view.get());
		press(edit, R.string.delete);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(edit.isFinishing());
		press(edit, R.string.delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		// Deleting also closes the entry view beneath, so the user is back on the group list.
		assertTrue(back(view).isFinishing());
		ListView entries = back(group).findViewById(R.id.onlylist2);
		// populateItems lays out the rows, so the child count reflects the adapter.
		shadowOf(entries).populateItems();
		assertEquals(0, entries.getChildCount());
		assertEquals(Arrays.asList("Number|1"), query("SELECT name, value FROM F_1_Cards"));
		// The entry's S_ table must be dropped, not just its row in F_1_Cards.
		assertEquals(Collections.emptyList(),
				query("SELECT * FROM sqlite_master WHERE name = 'S_1_2_My-Card_1.0'"));
	}

	@Test
	public void searchFindsNamesAndValuesByPrefixAndOpensTheEntry() {
		ActivityController<DisplayGroupActivity> home = signIn();
		// The group is closed first so that back(home) resumes the home screen and its search
		// button.
		cardsWithMyCard(home).get().finish();
		press(back(home), R.string.search);
		ActivityController<SearchActivity> searching = next(home.get(), SearchActivity.class);
		SearchActivity search = searching.get();
		ListView results = search.findViewById(R.id.search_list);
		// Num matches the field name Number and 12 matches the value 1234, each as a prefix; each
		// gives the one entry's row.
		for (String prefix : new String[] { "Num", "12" }) {
			type(search, R.id.searchText, prefix);
			press(search, R.string.search);
			assertEquals(prefix, Arrays.asList("My-Card 1.0 0 " + DisplayGroupActivity.myImagesArray[17]),
					rows(results));
		}
		shadowOf(results).performItemClick(0);
		FieldsDataActivity view = next(search, FieldsDataActivity.class).get();
		assertEquals("My-Card 1.0", title(view));
		assertEquals(Arrays.asList("Number", "4111", "PIN", "1234"), shown(view));

		back(searching);
		// 111 occurs inside 4111 but not at its start, so this search finds nothing.
		type(search, R.id.searchText, "111");
		press(search, R.string.search);
		assertEquals(search.getString(R.string.no_result_found), toast());
	}
}
