/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and carries the ciphertext
 * as Base64. It uses a fixed key, and the IV is taken from that key. Both public methods build a
 * fresh Cipher through cipher(), so no cipher state is shared between calls. Text is UTF-8 on both
 * sides.
 */
package com.melmero.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * AES-256 (CBC, PKCS5 padding) with the project's own key, Base64 on the wire: the form of the resolver's
 * data files and of the TrendsAve server's {@code data} parameter.
 */
public class AES256Cipher {
	private static final String KEY = "ParcelTraceResolverKey2026-0a7f1";
	/**
	 * The key's 32 ASCII characters give 32 bytes, which makes this AES-256. Its first 16
	 * characters give the 16-byte IV that CBC needs for one block.
	 */
	private static final String IV = KEY.substring(0, 16);

	public static String AES_Encode(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		Cipher c = cipher(Cipher.ENCRYPT_MODE);
		// NO_WRAP keeps the Base64 output on a single line.
		return Base64.encodeToString(c.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String AES_Decode(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		Cipher c = cipher(Cipher.DECRYPT_MODE);
		// DEFAULT decoding accepts wrapped or unwrapped Base64. Input made with another key or cut
		// short fails in doFinal with BadPaddingException or IllegalBlockSizeException.
		return new String(c.doFinal(Base64.decode(str, Base64.DEFAULT)), "UTF-8");
	}

	private static Cipher cipher(int mode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV.getBytes("UTF-8")));
		return c;
	}
}
