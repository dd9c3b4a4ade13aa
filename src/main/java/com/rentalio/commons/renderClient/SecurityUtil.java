package com.rentalio.commons.renderClient;

import android.content.Context;
import android.util.Base64;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signing of requests and the check of responses: the "hash" header is
 * "md5:timestamp:usertoken" encrypted with Blowfish under a key made of a length and a suffix.
 */
public class SecurityUtil {

	private static final String CIPHER = "Blowfish/ECB/PKCS5Padding";

	/** Blowfish encryption of the text under the key, Base64 encoded. */
	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The text that encrypt made, or "" when the data is missing or was made under another key. */
	public static String decrypt(String data, String key) {
		if (data == null || key == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/** MD5 digest of the text, in lower case hex. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The current UTC time in milliseconds, as signed into the requests. */
	public static long getServerTime(Context context) {
		return getServerTime();
	}

	public static long getServerTime() {
		return System.currentTimeMillis();
	}

	/** The value rounded half up to the given number of decimal places. */
	public static double round(double value, int places) {
		return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
