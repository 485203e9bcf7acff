package com.galrero.pbmobile.trade.login;

import android.app.Activity;

/**
 * 交易登录页的回调：登录成功后由实现者跳转页面
 */
public interface PbOnTradeFragmentListener {
    /**
     * @param loginType   登录类型
     * @param activity    登录所在的页面
     * @param requestCode 登录请求来源（PB_* 请求码）
     * @param webview     登录后需要打开的地址
     */
    void onLoginSuccess(String loginType, Activity activity, int requestCode, String webview);
}
