package com.garvero.community.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加密解密工具类.
 * <p>
 * The one rule shared by the app and by any server that talks to it:
 * <ul>
 * <li>Cipher: {@code DESede/ECB/PKCS5Padding} (no IV).</li>
 * <li>Key: the UTF-8 bytes of the key text, repeated from the start as often as needed and
 * cut to exactly 24 bytes (a 24-byte text is used as is; "abc" gives "abcabcabc..."; a longer
 * text keeps its first 24 bytes). A null or empty key text gives 24 zero bytes. Each caller
 * passes its own key text, so the side that decrypts must use the text that the side that
 * encrypted used.</li>
 * <li>Text: the plain text is encoded as UTF-8 before encryption; the cipher bytes are written as
 * standard Base64 (RFC 4648 alphabet with '=' padding, no line breaks).</li>
 * </ul>
 * Neither method throws: a null input gives null, an empty input gives "", and a value that
 * cannot be encrypted or decrypted (for example text that is not Base64 of a cipher made with
 * the same key) gives "".
 * <p>
 * Base64 is android.util.Base64 (API 8), which the minSdkVersion has; java.util.Base64 needs API 26.
 */
public class DES3 {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final int KEY_LENGTH = 24;

	/**
	 * 加密
	 * 
	 * @param plainText 明文
	 * @param key 密钥文本(任意长度)
	 * @return Base64 密文; null 输入返回 null
	 */
	public static String desEncrypt(String plainText, String key) {
		if (plainText == null) {
			return null;
		}
		if (plainText.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, makeKey(key));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解密
	 * 
	 * @param encryptText Base64 密文
	 * @param key 密钥文本(任意长度)
	 * @return 明文; null 输入返回 null
	 */
	public static String desDecrypt(String encryptText, String key) {
		if (encryptText == null) {
			return null;
		}
		String text = encryptText.trim();
		if (text.length() == 0) {
			return "";
		}
		try {
			// DEFAULT skips line breaks, which some Base64 encoders insert.
			byte[] encrypted = Base64.decode(text, Base64.DEFAULT);
			if (encrypted.length == 0 || encrypted.length % 8 != 0) {
				return "";
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, makeKey(key));
			byte[] plain = cipher.doFinal(encrypted);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Makes the 24 key bytes: the UTF-8 bytes of the text repeated and cut to 24 bytes.
	 */
	static byte[] keyBytes(String key) {
		byte[] result = new byte[KEY_LENGTH];
		if (key == null || key.length() == 0) {
			return result;
		}
		byte[] source = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < KEY_LENGTH; i++) {
			result[i] = source[i % source.length];
		}
		return result;
	}

	private static SecretKey makeKey(String key) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(keyBytes(key));
		SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
		return factory.generateSecret(spec);
	}
}
