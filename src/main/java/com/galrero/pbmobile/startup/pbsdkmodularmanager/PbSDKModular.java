/*
 * Process-wide singleton that holds the modular-start state taken from launch intents.
 * saveModularIntent only ever turns the flag on, and it replaces the hint only with a non-empty
 * one. A later intent without the flag therefore leaves the earlier state in place.
 */
package com.galrero.pbmobile.startup.pbsdkmodularmanager;

import android.content.Intent;
import android.text.TextUtils;

/**
 * 模块化启动标志：由启动Intent的KEY_MODULAR决定，启动完成后isStartLoadingFinish置true，
 * 再次进入启动页时直接进入首页。
 */
public class PbSDKModular {
    private static PbSDKModular instance;

    public boolean isStartLoadingFinish = false;
    private boolean mIsModular = false;
    private String mHint = "";

    public static synchronized PbSDKModular getInstance() {
        if (instance == null) {
            instance = new PbSDKModular();
        }
        return instance;
    }

    /**
     * 保存模块化启动的Intent，只有带模块化标志的Intent才会改变状态
     */
    public void saveModularIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String modular = intent.getStringExtra(PbSDKConst.KEY_MODULAR);
        // The comparison ignores case, so "TRUE" also counts; a missing extra is null, and
        // equalsIgnoreCase returns false for it.
        if (PbSDKConst.VALUE_TRUE.equalsIgnoreCase(modular)) {
            mIsModular = true;
            String hint = intent.getStringExtra(PbSDKConst.KEY_HINT);
            if (!TextUtils.isEmpty(hint)) {
                mHint = hint;
            }
        }
    }

    public boolean isModularBoolean() {
        return mIsModular;
    }

    /**
     * 首页等按返回键时的退出提示语(再按一次退出)，可由启动Intent的KEY_HINT指定
     */
    public String getHint() {
        // An empty or never-set hint falls back to the built-in text.
        return TextUtils.isEmpty(mHint) ? "再按一次退出程序" : mHint;
    }
}
