/*
 * Static helpers that share one fixed key with the authentication server. A fresh Cipher is built
 * on every call, so no cipher state is shared between threads. A null plaintext encrypts to "",
 * and both null and "" decrypt to "".
 */
package com.galrero.uimanager.data.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与认证服务器之间的字段加解密(如 strAes、loginNameAes)：AES/ECB/PKCS5Padding，
 * 密钥为 AUTH_KEY 的 UTF-8 字节，密文为 Base64 文本；认证服务器用同一密钥。解密失败返回 ""。
 */
public class PbEncryptionForAuth {
	/**
	 * Its 16 UTF-8 bytes form an AES-128 key. Changing it would stop texts matching those of the
	 * server, which uses the same key.
	 */
	public static final String AUTH_KEY = "PbAuthTransport1";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(AUTH_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}

	public static String encrypt(String text) {
		if (text == null) {
			return "";
		}
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypted(String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
