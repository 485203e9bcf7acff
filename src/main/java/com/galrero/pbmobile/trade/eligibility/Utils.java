/*
 * Static helpers for the suitability flow that accept null input. The flag checks put the "1"
 * literal first, so a null code simply gives false. The dialog helper dismisses only a dialog that
 * exists and is showing.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Dialog;

import net.minidev.json.JSONArray;

/**
 * 适当性流程的小工具
 */
public class Utils {

    /**
     * 关闭正在显示的对话框
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 20001 应答字段 957：为 "1" 时取消风险测评即强制退出登录
     */
    public static boolean forceQuit(String forceQuitCode) {
        return "1".equals(forceQuitCode);
    }

    /**
     * 20001 应答字段 976（投资者适当性协议标记）：为 "1" 时需要先查询并签署协议(20007)
     */
    public static boolean requireBypassInvestAgreement(String agreementCode) {
        return "1".equals(agreementCode);
    }

    /**
     * A null array counts the same as an empty one.
     */
    public static boolean isEmpty(JSONArray array) {
        return array == null || array.isEmpty();
    }
}
