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

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the master password and whole database files with AES-GCM under a 256-bit key derived
 * from the key string by SHA-256. Every result starts with its own random 12-byte IV.
 */
public class Protector {
	private static final String TAG = "Protector";
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final int IV_LENGTH = 12;

	/** Returns the encrypted text in Base64. */
	public static String encrypt(String data, String key) {
		try {
			return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, data.getBytes(UTF_8), key),
					Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns "" for "" and for text that was not encrypted with this key. */
	public static String decrypt(String data, String key) {
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP), key),
					UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * Mode 1 encrypts the file at inPath into outPath, mode 2 decrypts it. outPath is written only
	 * when the whole file came through, so a file that doesn't decrypt leaves it as it was.
	 */
	public static boolean encryptDecrypt(String key, String inPath, String outPath, int mode) {
		try {
			File in = new File(inPath);
			byte[] data = new byte[(int) in.length()];
			try (DataInputStream input = new DataInputStream(new FileInputStream(in))) {
				input.readFully(data);
			}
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
			cipher.init(mode, secret, new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(input);
			byte[] result = new byte[IV_LENGTH + sealed.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
			return result;
		}
		if (input.length < IV_LENGTH) {
			throw new GeneralSecurityException("no IV");
		}
		cipher.init(mode, secret, new GCMParameterSpec(128, input, 0, IV_LENGTH));
		return cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
	}
}
