package com.wellebex.jresplus.security.common;

import java.nio.charset.StandardCharsets;

/**
 * 加密组件的常量：密钥派生的盐，以及密钥文件(.adult.hssecret、.minor.hssecret)所在目录
 */
public class Constants {
    /**
     * The charset is fixed to UTF-8, so the same text always gives the same salt bytes on every
     * platform.
     */
    public static final byte[] SALT = "jresplus-security".getBytes(StandardCharsets.UTF_8);

    public static class Path {
        /**
         * This value is read once, when Path is first loaded, so later changes to user.dir are not
         * seen.
         */
        public static final String CLASS_PATH = System.getProperty("user.dir");
    }
}
