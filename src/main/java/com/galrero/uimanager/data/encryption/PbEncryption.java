/*
 * Derives one AES-128 key per instance from a SHA-256 digest of a seed string that holds the
 * package name, and uses it for two separate formats. Strings pass through UTF-8 and through
 * Base64 without line wrapping. A null plaintext encrypts to "", and both null and "" decrypt to
 * "". A different package name gives a different key, so data stored under the old one cannot be
 * read back correctly.
 */
package com.galrero.uimanager.data.encryption;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据(账户、令牌、指纹绑定的密码)的加解密，密钥由应用包名导出，结果为 Base64 文本。
 * encrypt/decrypted 为 AES/ECB(同一明文得同一密文)，encryptAES/decryptedAES 为 AES/CBC，
 * 随机 IV 放在密文之前。解密失败返回 ""。
 */
public class PbEncryption {
	private final SecretKeySpec mKey;

	public PbEncryption(Context context) {
		String seed = "PbEncryption:" + (context == null ? "" : context.getPackageName());
		byte[] key;
		try {
			// Only the first 16 of the 32 digest bytes are kept, which gives an AES-128 key.
			key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
		} catch (Exception e) {
			// Used when SHA-256 is unavailable: the seed's own UTF-8 bytes, cut or zero-padded to
			// 16.
			key = Arrays.copyOf(seed.getBytes(StandardCharsets.UTF_8), 16);
		}
		mKey = new SecretKeySpec(key, "AES");
	}

	public String encrypt(String text) {
		if (text == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, mKey);
			// A 3-byte text pads to one 16-byte block, which gives 24 Base64 characters.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public String decrypted(String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, mKey);
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	public String encryptAES(String text) {
		if (text == null) {
			return "";
		}
		try {
			// A fresh random 16-byte IV on each call means the same text encrypts differently each
			// time; decryptedAES reads the IV back from the first 16 bytes.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public String decryptedAES(String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		try {
			// trim drops surrounding whitespace before decoding, which decrypted does not do.
			byte[] all = Base64.decode(text.trim(), Base64.NO_WRAP);
			// Sixteen bytes or fewer cannot hold both the IV and one cipher block, so such input
			// returns "" early. For example, "abc" encrypts to 16 IV bytes plus 16 body bytes, 32
			// in all.
			if (all.length <= 16) {
				return "";
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
