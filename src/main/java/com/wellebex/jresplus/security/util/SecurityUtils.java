/*
 * Gives decryption its key and IV by delegating to CreateSecurityUtils, so encryption and
 * decryption get the same bytes for the same action.
 */
package com.wellebex.jresplus.security.util;

/**
 * 解密时读取密钥与向量：与加密时CreateSecurityUtils派生的相同(密钥32字节，向量16字节)
 */
public class SecurityUtils {

    public static byte[] getSecretKey(String action) {
        return CreateSecurityUtils.getSecretKey(action, null);
    }

    public static byte[] getSecretIv(String action) {
        return CreateSecurityUtils.getSecretIv(action);
    }
}
