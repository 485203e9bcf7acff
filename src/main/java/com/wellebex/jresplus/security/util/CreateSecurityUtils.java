/*
 * Derives a 16-byte IV and a 16- or 32-byte key from random secret text kept in two hidden files
 * under the class path. Action "1" creates the secret file when its content is blank, action "2"
 * deletes it when blank, and any other action only reads it. Without a secret or a SHA-256 digest,
 * both methods return null.
 */
package com.wellebex.jresplus.security.util;

import com.wellebex.jresplus.security.common.Constants;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *@Description 加密构造
 */
public class CreateSecurityUtils {
    public static Logger logger = LoggerFactory.getLogger(CreateSecurityUtils.class);

    public static byte[] getSecretIv(String action) {
        MessageDigest md = null;
        try {
            // Every Java platform must provide SHA-256, so this catch is not expected to run.
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            logger.error("Get secretIv failed,cause by:{}", e1);
        }
        if (null == md) {
            return null;
        }
        md.reset();
        md.update(Constants.SALT);
        String minorSecret = null;
        File minorFile = new File(Constants.Path.CLASS_PATH + File.separator + ".minor.hssecret");
        minorSecret = FileUtil.getString(minorFile);
        if (StringUtils.equals("1", action) && StringUtils.isBlank(minorSecret)) {
            // 使用安全随机数生成密钥材料
            minorSecret = RandomStringUtils.random(108, 0, 0, true, true, null, new SecureRandom());
            try {
                FileUtil.createFile(Constants.Path.CLASS_PATH, ".minor.hssecret", minorSecret);
            } catch (Exception e) {
                logger.error("Encryption failed,cause by:{}", e);
                return null;
            }
        }
        // Deletion happens only when the file's content is blank, and a secret that is present is
        // kept and still hashed.
        if (StringUtils.equals("2", action) && StringUtils.isBlank(minorSecret)) {
            FileUtil.deleteFile(minorFile);
        }
        if (StringUtils.isBlank(minorSecret)) {
            return null;
        }
        // getBytes uses the platform default charset, and generated secrets are alphanumeric only.
        byte[] buf = minorSecret.getBytes();
        byte[] key = md.digest(buf);

        // Each pass resets the digest and hashes buf alone, so after the loop key is SHA-256 of
        // the secret text without the salt, the same value on every pass.
        for (int i = 0; i < 10240; i++) {
            md.reset();
            key = md.digest(buf);
        }

        byte[] key16 = new byte[16];
        // Keeps the first 16 of the 32 digest bytes.
        System.arraycopy(key, 0, key16, 0, 16);
        return key16;
    }

    public static byte[] getSecretKey(String action, String keyLength) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            logger.error("Get secretKey failed,cause by:{}", e1);
        }
        if (null == md) {
            return null;
        }
        md.reset();
        md.update(Constants.SALT);
        String adultSecret = null;
        File adultFile = new File(Constants.Path.CLASS_PATH + File.separator + ".adult.hssecret");
        adultSecret = FileUtil.getString(adultFile);
        if (StringUtils.equals("1", action) && StringUtils.isBlank(adultSecret)) {
            // 使用安全随机数生成密钥材料
            adultSecret = RandomStringUtils.random(108, 0, 0, true, true, null, new SecureRandom());
            try {
                FileUtil.createFile(Constants.Path.CLASS_PATH, ".adult.hssecret", adultSecret);
            } catch (Exception e) {
                logger.error("Encryption failed,cause by:{}", e);
                return null;
            }
        }
        if (StringUtils.equals("2", action) && StringUtils.isBlank(adultSecret)) {
            FileUtil.deleteFile(adultFile);
        }
        if (StringUtils.isBlank(adultSecret)) {
            return null;
        }
        byte[] buf = adultSecret.getBytes();
        byte[] key = md.digest(buf);

        for (int i = 0; i < 10240; i++) {
            md.reset();
            key = md.digest(buf);
        }

        // Only "128" truncates the key to 16 bytes, and any other value, including null, returns
        // all 32 bytes.
        if (StringUtils.equals("128", keyLength)) {
            byte[] key16 = new byte[16];
            System.arraycopy(key, 0, key16, 0, 16);
            return key16;
        } else {
            return key;
        }
    }
}
