package com.syranex.swallet.data;

import android.util.Base64;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes the master password, and encrypts whole database files with AES-GCM under a 256-bit key
 * derived from the key string by SHA-256. Every encrypted file starts with its own random 12-byte
 * IV.
 */
public class Protector {
	private static final String TAG = "Protector";
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/**
	 * 12 bytes (96 bits) is the IV length GCM is specified for.
	 */
	private static final int IV_LENGTH = 12;
	private static final int SALT_LENGTH = 16;
	private static final int HASH_LENGTH = 32;
	/**
	 * Changing ITERATIONS, SALT_LENGTH or HASH_LENGTH makes matches fail for every hash already
	 * stored.
	 */
	private static final int ITERATIONS = 10000;

	/**
	 * Returns a salted PBKDF2 hash of the password in Base64: a random 16-byte salt, then the
	 * 32-byte derived key. The password can't be recovered from it, only checked with matches.
	 */
	public static String hash(String password) {
		byte[] result = new byte[SALT_LENGTH + HASH_LENGTH];
		// The whole buffer is filled at random, but only the first 16 bytes are kept as salt. The
		// derived key then overwrites the other 32.
		new SecureRandom().nextBytes(result);
		byte[] salt = Arrays.copyOf(result, SALT_LENGTH);
		System.arraycopy(pbkdf2(password, salt), 0, result, SALT_LENGTH, HASH_LENGTH);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	/** Whether the password is the one that gave the hash; false when the hash is "" or no hash. */
	public static boolean matches(String password, String hash) {
		byte[] stored;
		try {
			// Text that isn't Base64 counts as no match rather than an error.
			stored = Base64.decode(hash, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return false;
		}
		// The length check comes first, so "" (no bytes) never reaches copyOfRange. isEqual checks
		// every byte and doesn't stop at the first difference.
		return stored.length == SALT_LENGTH + HASH_LENGTH && MessageDigest.isEqual(
				pbkdf2(password, Arrays.copyOf(stored, SALT_LENGTH)),
				Arrays.copyOfRange(stored, SALT_LENGTH, stored.length));
	}

	/** HmacSHA1, as PBKDF2 with SHA-256 needs Android 8 and the app runs from Android 4.4. */
	private static byte[] pbkdf2(String password, byte[] salt) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
					password.toCharArray(), salt, ITERATIONS, HASH_LENGTH * 8)).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Mode 1 encrypts the file at inPath into outPath, mode 2 decrypts it. outPath is written only
	 * when the whole file came through, so a file that doesn't decrypt leaves it as it was.
	 */
	public static boolean encryptDecrypt(String key, String inPath, String outPath, int mode) {
		try {
			File in = new File(inPath);
			// The whole file is held in memory, so GCM can check the tag over all of it before
			// anything is written.
			byte[] data = new byte[(int) in.length()];
			try (DataInputStream input = new DataInputStream(new FileInputStream(in))) {
				input.readFully(data);
			}
			// Any mode other than 1 decrypts.
			byte[] result = crypt(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, data, key);
			File out = new File(outPath);
			out.getParentFile().mkdirs();
			try (FileOutputStream output = new FileOutputStream(out)) {
				output.write(result);
			}
			return true;
		} catch (IOException | GeneralSecurityException e) {
			Log.e(TAG, "encryptDecrypt(" + inPath + ", " + mode + ") failed", e);
			return false;
		}
	}

	private static byte[] crypt(int mode, byte[] input, String key)
			throws GeneralSecurityException {
		SecretKeySpec secret = new SecretKeySpec(
				MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8)), "AES");
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		if (mode == Cipher.ENCRYPT_MODE) {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			// With the 128-bit tag the output is 12 IV bytes, then the input length, then 16 tag
			// bytes: a 1000-byte file becomes 1028 bytes.
			cipher.init(mode, secret, new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(input);
			byte[] result = new byte[IV_LENGTH + sealed.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
			return result;
		}
		// An input shorter than the IV can't be something this method wrote.
		if (input.length < IV_LENGTH) {
			throw new GeneralSecurityException("no IV");
		}
		cipher.init(mode, secret, new GCMParameterSpec(128, input, 0, IV_LENGTH));
		// A wrong key or an altered file makes doFinal throw, so no plaintext comes back.
		return cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
	}
}
