/*
 * Exercises the Dropbox link, upload and import, the first-run restore, opening a wallet file and
 * the mail export by driving the app's screens through the WalletTestCase helpers. Files reach the
 * Dropbox side through remote(), the database file inside the temporary folder that resetApp names
 * as the Dropbox folder. The tests check those files by decrypting them with Protector and listing
 * their group names. walletFile builds such an encrypted file from scratch, so a restore or an
 * import has something to read. Background transfers are awaited with finish before any toast or
 * screen is checked.
 */
package com.syranex.swallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.syranex.swallet.data.Protector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 16 to 20: Dropbox link, upload and import, opening a wallet file and the e-mail export. */
public class SyncTest extends WalletTestCase {

	private File remote() {
		// DropboxAPI resolves a path such as "/" plus DATABASE_NAME against that folder, so
		// uploads write this file and downloads read it.
		return new File(dropboxFolder.getRoot(), SecureWallet.DATABASE_NAME);
	}

	private ConfigActivity settings(ActivityController<DisplayGroupActivity> home) {
		// back first resumes home as if the screen above it had closed, so the settings button is
		// shown when press looks for it.
		press(back(home), R.string.settings);
		return next(home.get(), ConfigActivity.class).get();
	}

	private ConfigActivity linkedSettings(ActivityController<DisplayGroupActivity> home) {
		ConfigActivity config = settings(home);
		press(config, R.string.link_dropbox);
		// Linking finishes the Dropbox activity at once; handing its result to the settings screen
		// is what makes it store the access keys and show the linked toast.
		returnResult(config, next(config, Dropbox.class).get());
		return config;
	}

	private void upload(ConfigActivity config) throws Exception {
		press(config, R.string.upload_to_dropbox);
		finish(config.dropinteraction);
	}

	private static void finish(DropboxInteraction transfer) throws Exception {
		// Waits at most ten seconds for the background transfer, then idle runs the main-looper
		// work it queued, such as the toast the tests read next.
		transfer.get(10, TimeUnit.SECONDS);
		idle();
	}

	/** An encrypted wallet file whose database holds one group. */
	private void walletFile(File target, String group) throws Exception {
		File plain = File.createTempFile("wallet", ".db");
		// createTempFile leaves an empty file; deleting it lets SQLite create the database file
		// itself.
		plain.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(plain, null);
		db.execSQL("CREATE TABLE all_tables (_id INTEGER PRIMARY KEY AUTOINCREMENT, name, image)");
		db.execSQL("INSERT INTO all_tables (name, image) VALUES (?, 1)", new Object[] { group });
		// The table name is built by concatenation, so the group name must be a plain SQL
		// identifier: "Travel" gives F_1_Travel.
		db.execSQL("CREATE TABLE F_1_" + group + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name, value)");
		db.close();
		// Mode 1 writes the encrypted copy of plain to target with the app's key.
		assertTrue(Protector.encryptDecrypt(SecureWallet.encryptKey, plain.getPath(), target.getPath(), 1));
	}

	/** The groups of the database that the encrypted file holds. */
	private List<String> groupsIn(File encrypted) throws Exception {
		try (FileInputStream in = new FileInputStream(encrypted)) {
			byte[] head = new byte[6];
			in.read(head);
			// A plain SQLite file starts with the text "SQLite", so when these six bytes differ,
			// the file is not stored in clear.
			assertFalse(new String(head, "UTF-8").equals("SQLite"));
		}
		File plain = File.createTempFile("wallet", ".db");
		// Mode 2 decrypts with the same key; the assert fails if the file was not sealed with
		// SecureWallet.encryptKey.
		assertTrue(Protector.encryptDecrypt(SecureWallet.encryptKey, encrypted.getPath(), plain.getPath(), 2));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(plain.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		List<String> names = new ArrayList<String>();
		try (Cursor cursor = db.rawQuery("SELECT name FROM all_tables ORDER BY name", null)) {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		}
		db.close();
		return names;
	}

	private List<String> homeRows(ActivityController<DisplayGroupActivity> home) {
		// Each row reads as title, count and icon resource id, for example "Travel 0 " followed by
		// myImagesArray[0].
		return rows((ListView) back(home).findViewById(R.id.onlylist));
	}

	@Test
	public void linkDropboxKeepsTheAccessKeys() {
		ConfigActivity config = linkedSettings(signIn());
		assertEquals(config.getString(R.string.account_linked), toast());
		assertNotNull(context.getSharedPreferences(SecureWallet.ACCOUNT_PREFS_NAME, 0)
				.getString(SecureWallet.ACCESS_KEY_NAME, null));
		assertNotNull(context.getSharedPreferences(SecureWallet.ACCOUNT_PREFS_NAME, 0)
				.getString(SecureWallet.ACCESS_SECRET_NAME, null));
	}

	@Test
	public void uploadSendsTheEncryptedDatabaseOnlyWhenLinked() throws Exception {
		ActivityController<DisplayGroupActivity> home = signIn();
		addGroup(home, "Travel", 0);
		ConfigActivity config = settings(home);
		press(config, R.string.upload_to_dropbox);
		// Before linking, upload only shows the unlinked toast and writes nothing to the folder.
		assertEquals(config.getString(R.string.unlinked), toast());
		assertFalse(remote().exists());

		config = linkedSettings(home);
		upload(config);
		assertEquals(config.getString(R.string.file_uploaded), toast());
		assertEquals(Arrays.asList("Travel"), groupsIn(remote()));
	}

	@Test
	public void importAsksFirstThenReplacesTheDatabaseWithTheDropboxCopy() throws Exception {
		ActivityController<DisplayGroupActivity> home = signIn();
		addGroup(home, "Travel", 0);
		ConfigActivity config = linkedSettings(home);
		upload(config);
		// Closing settings lets the next settings call open a fresh settings screen from home.
		config.finish();
		addGroup(home, "Later", 1);
		config = settings(home);
		press(config, R.string.import_from_dropbox);
		// Declining leaves the local database alone, so both Travel and Later are still listed.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, homeRows(home).size());

		press(config, R.string.import_from_dropbox);
		answer(DialogInterface.BUTTON_POSITIVE);
		finish(config.dropinteraction);
		assertEquals(config.getString(R.string.file_downloaded), toast());
		// The downloaded copy was uploaded before Later was added, so only Travel remains, with a
		// count of 0 and the icon from gallery position 0.
		assertEquals(Arrays.asList("Travel 0 " + DisplayGroupActivity.myImagesArray[0]), homeRows(home));
	}

	@Test
	public void firstRunRestoresFromDropboxThenAsksForAMasterPassword() throws Exception {
		walletFile(remote(), "Travel");
		SecureWallet launcher = Robolectric.buildActivity(SecureWallet.class).setup().get();
		FirstScreen first = next(launcher, FirstScreen.class).get();
		first.findViewById(R.id.checkBox1).performClick();
		press(first, R.string.restore_from_dropbox);
		returnResult(first, next(first, Dropbox.class).get());
		// The restore runs off the main thread, so this polls up to 250 times at 20 ms each, about
		// five seconds, running main-looper work each time, until the first screen starts its next
		// activity.
		for (int i = 0; i < 250 && shadowOf(first).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		CreateMasterPasswordActivity create = next(first, CreateMasterPasswordActivity.class).get();
		type(create, R.id.new_acc_ed1, PASSWORD);
		type(create, R.id.new_acc_ed2, PASSWORD);
		press(create, R.string.setup);
		// Results go back in the order the screens were opened: the password screen to the first
		// screen, then the first screen to the launcher, which then opens home.
		returnResult(first, create);
		returnResult(launcher, first);
		assertEquals(Arrays.asList("Travel 0 " + DisplayGroupActivity.myImagesArray[0]),
				homeRows(next(launcher, DisplayGroupActivity.class)));
	}

	@Test
	public void transferErrorsAreToldToTheUser() throws Exception {
		ConfigActivity config = linkedSettings(signIn());
		press(config, R.string.import_from_dropbox);
		answer(DialogInterface.BUTTON_POSITIVE);
		finish(config.dropinteraction);
		// Nothing was uploaded, so the folder has no database, and the message carries the missing
		// path with its leading slash.
		assertEquals("File not found in your Dropbox: /" + SecureWallet.DATABASE_NAME, toast());

		// A session built without an access token pair is not linked, so this transfer is refused
		// before any file is touched.
		DropboxInteraction unlinked = new DropboxInteraction(config,
				new DropboxAPI<AndroidAuthSession>(new AndroidAuthSession(
						new AppKeyPair("key", "secret"), SecureWallet.ACCESS_TYPE)),
				"/" + SecureWallet.DATABASE_NAME, context.getDatabasePath(SecureWallet.DATABASE_NAME), 1);
		unlinked.execute();
		finish(unlinked);
		assertEquals("This app wasn't authenticated properly.", toast());
	}

	@Test
	public void openingAWalletFileReplacesTheDatabaseAndAsksForAMasterPassword() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "my backup.swa");
		walletFile(file, "Imported");
		SecureWallet.DATABASE_PATH = null;
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		// The manifest must route a view of this file to BrowseFileActivity.
		assertEquals(BrowseFileActivity.class.getName(), context.getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);
		BrowseFileActivity browse = Robolectric.buildActivity(BrowseFileActivity.class, view).setup().get();
		CreateMasterPasswordActivity create = next(browse, CreateMasterPasswordActivity.class).get();
		type(create, R.id.new_acc_ed1, PASSWORD);
		type(create, R.id.new_acc_ed2, PASSWORD);
		press(create, R.string.setup);
		// signIn stores the same master password again, so home opens on the imported database and
		// shows its one group.
		assertEquals(Arrays.asList("Imported 0 " + DisplayGroupActivity.myImagesArray[0]), homeRows(signIn()));
	}

	@Test
	public void exportOffersTheEncryptedDatabaseToAMailApp() throws Exception {
		ActivityController<DisplayGroupActivity> home = signIn();
		addGroup(home, "Travel", 0);
		ConfigActivity config = settings(home);
		press(config, R.string.export_by_mail);
		// Export starts a chooser whose EXTRA_INTENT is the send intent carrying the file in
		// EXTRA_STREAM.
		Intent chooser = shadowOf(config).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attached file is the encrypted database, and it holds the group added above.
		assertEquals(Arrays.asList("Travel"), groupsIn(new File(stream.getPath())));
	}
}
