package com.syranex.swallet.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syranex.swallet.SecureWallet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the app's database. Its schema is not created here: the first start copies the empty
 * database shipped in assets/Wallets.swa into place.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "DataBaseHelper";
	private final Context context;

	public DataBaseHelper(Context context) {
		// Version 1, and onCreate and onUpgrade do nothing, so the schema comes only from the
		// copied asset.
		super(context, SecureWallet.DATABASE_NAME, null, 1);
		this.context = context;
		// Rollback journal, so that the database file itself always holds every change: it is
		// exported, uploaded and replaced as a whole file.
		setWriteAheadLoggingEnabled(false);
	}

	/** Copies the shipped database into place when the app has none yet. */
	public void createDataBase() {
		Log.i(TAG, "createDataBase()");
		// The copy happens only when no database file exists, so this never overwrites an existing
		// wallet.
		if (!context.getDatabasePath(SecureWallet.DATABASE_NAME).exists()) {
			try {
				copyDataBase();
			} catch (IOException e) {
				// A failed copy is only logged. A later open then gets a database with no tables,
				// since onCreate adds none.
				Log.e(TAG, "copyDataBase failed", e);
			}
		}
	}

	public SQLiteDatabase openDataBase() {
		return getWritableDatabase();
	}

	/** Copies assets/Wallets.swa over the app's database. */
	public void copyDataBase() throws IOException {
		Log.i(TAG, "copyDataBase()");
		File file = context.getDatabasePath(SecureWallet.DATABASE_NAME);
		// On a first start the databases folder may not exist yet, and FileOutputStream can't
		// create it.
		file.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(SecureWallet.DATABASE_NAME);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the asset, which stops the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the copied database.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
