/*
 * Encrypts and decrypts strings with triple DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as single-line Base64. Each call builds a fresh Cipher and key from the fixed key
 * text, so the two methods undo each other and share no mutable state.
 */
package com.zx.longmaoapp.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import android.util.Base64;

/**
 * 3DES加解密：请求参数req和返回的resp都用它
 */
public class DesCrypt {
	private static final String KEY = "LmJgtFuruihhptRtk4NsxTya";
	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	private static SecretKey getKey() throws Exception {
		// DESedeKeySpec takes the first 24 bytes of the UTF-8 key text and throws if there are
		// fewer.
		DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes(CHARSET));
		return SecretKeyFactory.getInstance("DESede").generateSecret(spec);
	}

	/**
	 * 加密：明文 -> Base64密文
	 */
	public static String encryptThreeDESECB(String src) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		// An empty string still encrypts to one full 8-byte padding block, which is 12 Base64
		// characters.
		byte[] b = cipher.doFinal(src.getBytes(CHARSET));
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	/**
	 * 解密：Base64密文 -> 明文
	 */
	public static String decryptThreeDESECB(String src) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		// Bad Base64 or a wrong padding block makes decode or doFinal throw, and the exception
		// passes to the caller.
		byte[] b = cipher.doFinal(Base64.decode(src, Base64.NO_WRAP));
		return new String(b, CHARSET);
	}
}
