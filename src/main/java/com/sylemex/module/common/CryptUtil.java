/*
 * Converts a string to Base64 ciphertext and back with the same fixed key and IV in both
 * directions, so decryptData(encryptData(s)) returns s.
 */
package com.sylemex.module.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 저장값 암/복호화 (AES-128/CBC/PKCS5Padding, Base64)
 * encryptData 로 만들지 않은 문자열은 decryptData 에서 예외가 난다.
 */
public class CryptUtil {

	private static final byte[] KEY = "RadioPrefsKey!@#".getBytes();
	private static final byte[] IV = "RadioPrefsIv!@#$".getBytes();

	public static String encryptData(String data) throws Exception {
		// A new Cipher is made on each call, so calls share no cipher state.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		// NO_WRAP keeps the Base64 text on one line, and decryptData decodes with the same flag.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptData(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
