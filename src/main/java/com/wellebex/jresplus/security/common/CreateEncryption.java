package com.wellebex.jresplus.security.common;

import com.wellebex.jresplus.security.util.AESUtils;
import com.wellebex.jresplus.security.util.CreateSecurityUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类说明：创建加密
 *
 */
public class CreateEncryption {
    public static Logger logger = LoggerFactory.getLogger(CreateEncryption.class);
    /**
     *  加密方法，加密明文内容    encrypt
     * @param str
     * @param path
     * @return
     */
    public static String encrypt(String str,String path){
        byte[] secretKey = CreateSecurityUtils.getSecretKey("1",path);
        // On a missing key or IV an exception is thrown in place of returning ciphertext; no value
        // without the HSP: prefix is produced.
        if (secretKey==null ||secretKey.length < 1) {
            logger.error("Unable to obtain the key, end");
            throw new IllegalStateException("Unable to obtain the key, end");
        }
        byte[] secretIv = CreateSecurityUtils.getSecretIv("1");
        if (secretIv==null ||secretIv.length < 1) {
            logger.error("Unable to obtain the key, end");
            throw new IllegalStateException("Unable to obtain the Iv, end");
        }
        System.out.println("获取密钥和向量文件位置"+Constants.Path.CLASS_PATH);
        // The HSP: prefix is what EncryptPropertyPlaceholderConfigurer checks for before stripping
        // it and decrypting.
        return "HSP:" +AESUtils.encrypt(str, secretKey, secretIv);
    }
}
