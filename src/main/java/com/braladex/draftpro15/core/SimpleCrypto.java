package com.braladex.draftpro15.core;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a built-in key and IV, so the same text always gives the same bytes on every run and
 * device. Draft passwords are compared in this form.
 */
public class SimpleCrypto {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "DraftSyncPassKey".getBytes(UTF8);
	private static final byte[] IV = "DraftSyncPassIV0".getBytes(UTF8);
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final SecretKeySpec keySpec = new SecretKeySpec(KEY, "AES");
	private final IvParameterSpec ivSpec = new IvParameterSpec(IV);

	public SimpleCrypto() {
	}

	public byte[] encrypt(String clear) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(clear.getBytes(UTF8));
	}

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i] & 0xFF;
			out[i * 2] = HEX[v >>> 4];
			out[i * 2 + 1] = HEX[v & 0x0F];
		}
		return new String(out);
	}
}
