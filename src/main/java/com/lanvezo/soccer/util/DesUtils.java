package com.lanvezo.soccer.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
	/**
	 * Decrypts the key service's answer, Base64 of DES/ECB/PKCS5 with Properties.desKey. Returns
	 * null when it cannot be decrypted.
	 */
	public static String des(String data) {
		try {
			DESKeySpec spec = new DESKeySpec(Properties.desKey.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			Logger.error("DesUtils", e.toString());
			return null;
		}
	}
}
