/*
 * Checks Protector's password hashing and file encryption on their own. hash and matches must
 * accept only the password that made a hash, and encryptDecrypt must give back the original bytes
 * only for the key that sealed them.
 */
package com.syranex.swallet.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The master password and the wallet files rest on these checks and round trips. */
@RunWith(RobolectricTestRunner.class)
public class ProtectorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void onlyThePasswordThatGaveTheHashMatchesIt() {
		String hash = Protector.hash("pässword 1");
		assertFalse(hash.contains("word"));
		// Hashing the same password twice gives different strings, so a password can only be
		// checked with matches against the stored hash, never by comparing two hashes.
		assertNotEquals(hash, Protector.hash("pässword 1"));
		assertTrue(Protector.matches("pässword 1", hash));
		assertFalse(Protector.matches("pässword 2", hash));
		// Empty passwords, empty hashes and malformed hashes must give false rather than throw.
		assertFalse(Protector.matches("", hash));
		assertFalse(Protector.matches("pässword 1", ""));
		assertFalse(Protector.matches("pässword 1", "not a hash!"));
	}

	@Test
	public void fileComesBackOnlyWithTheSameKey() throws Exception {
		byte[] data = new byte[10000];
		for (int i = 0; i < data.length; i++) {
			// The multiplied values wrap into a byte, so the data varies: i = 9 gives 279, stored
			// as 23.
			data[i] = (byte) (i * 31);
		}
		File plain = folder.newFile();
		// The folder sub does not exist yet, so the test needs encryptDecrypt to create it.
		File sealed = new File(folder.getRoot(), "sub/sealed.swa");
		File out = folder.newFile();
		Files.write(plain.toPath(), data);
		assertTrue(Protector.encryptDecrypt("key", plain.getPath(), sealed.getPath(), 1));
		assertFalse(Arrays.equals(data, Files.readAllBytes(sealed.toPath())));

		// Seeding out with one byte shows that a failed decrypt with the wrong key leaves the
		// target as it was.
		Files.write(out.toPath(), new byte[] { 7 });
		assertFalse(Protector.encryptDecrypt("other key", sealed.getPath(), out.getPath(), 2));
		assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(out.toPath()));
		assertTrue(Protector.encryptDecrypt("key", sealed.getPath(), out.getPath(), 2));
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}
}
