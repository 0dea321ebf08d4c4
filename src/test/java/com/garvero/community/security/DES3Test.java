package com.garvero.community.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The backend decrypts what the app encrypts: the text must be plain DESede/ECB/PKCS5 in Base64 with the documented
 * key rule (expected values made with openssl).
 */
public class DES3Test {

	@Test
	public void encryptsAsStandardDesedeWithTheKeyRule() {
		assertEquals("jc4e6RgE67vyvc+dKs5K9w==", DES3.desEncrypt("13800000001", "DES3_KEY_PLACEHOLDER_24B"));
		// a 13-character key is repeated to 24 bytes
		assertEquals("yHU9mU1+5Us=", DES3.desEncrypt("张三", "YOUR_3DES_KEY"));
		assertEquals("张三", DES3.desDecrypt("yHU9mU1+5Us=", "YOUR_3DES_KEY"));
	}

	@Test
	public void wrongKeyGivesEmptyText() {
		assertEquals("", DES3.desDecrypt("yHU9mU1+5Us=", "DES3_KEY_PLACEHOLDER_24B"));
	}
}
