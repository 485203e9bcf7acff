/*
 * Encrypts and decrypts text with AES in CBC mode, using UTF-8 for the plain text and Base64 for
 * the cipher text, and turns every failure into a null return.
 */
package com.wellebex.jresplus.security.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding，密文为Base64；失败时返回null
 */
public class AESUtils {
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String plain, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws and the
            // method returns null. Padding rounds the length up to a whole block: a 5-byte text
            // becomes 16 bytes and 24 Base64 characters, and a 16-byte text becomes 32 bytes and
            // 44 characters.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String encrypted, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // Invalid Base64, bad padding or a null argument ends in the catch below, so the
            // method returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
