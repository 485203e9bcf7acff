/*
 * Decrypts a value with the AES key and IV that SecurityUtils returns for the argument "2". A
 * missing key or IV is logged and returns null rather than throwing. Blank input is returned as
 * is.
 */
package com.wellebex.jresplus.security.common;

import com.wellebex.jresplus.security.util.AESUtils;
import com.wellebex.jresplus.security.util.SecurityUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类说明：解密
 *
 */
public class Decryption {
    public static Logger logger = LoggerFactory.getLogger(Decryption.class);
    /**
     *  解密方法，解密密文内容    decrypt
     * @param str
     * @return
     */
    public static String decrypt(String str){
        // Null or blank values skip the key lookup, so an empty property stays empty.
        if(StringUtils.isBlank(str)) {
            return str;
        }
        byte[] secretKey = SecurityUtils.getSecretKey("2");
        // A null or zero-length key gives null, so callers must be ready for a null result.
        if (secretKey==null ||secretKey.length < 1) {
            logger.error("Unable to obtain the key, decryption failure" );
            return null;
        }
        byte[] secretIv = SecurityUtils.getSecretIv("2");
        if (secretIv==null ||secretIv.length < 1) {
            logger.error("Unable to obtain the key, decryption failure" );
            return null;
        }
        return AESUtils.decrypt(str, secretKey, secretIv);
    }
}
