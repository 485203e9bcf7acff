/*
 * Intent extra keys, and the flag value, that PbSDKModular reads to detect a modular start and its
 * exit hint.
 */
package com.galrero.pbmobile.startup.pbsdkmodularmanager;

/**
 * 模块化启动(嵌入SDK/浏览器模式)用到的Intent参数
 */
public class PbSDKConst {
    public static final String KEY_MODULAR = "pb_modular";
    public static final String VALUE_TRUE = "true";
    public static final String KEY_HINT = "pb_modular_hint";
}
