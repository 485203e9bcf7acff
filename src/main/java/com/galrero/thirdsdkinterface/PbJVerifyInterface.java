/*
 * Contract for one-key login. The caller supplies a CallBack and an activity, starts authorization
 * with initAndAuthorLogin and can show or hide a loading dialog; outcomes come back through
 * CallBack, such as data to save on success or a switch to a login, verify, register or visitor
 * page.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import net.minidev.json.JSONObject;

/**
 * 类描述：极光一键登录的接口
 */

public interface PbJVerifyInterface {
    void initAndAuthorLogin(Activity context);

    void dismissLoadingDialog();

    void showLoadingDialog(Activity activity);

    String getJVerifyURL();

    void setCallBack(CallBack callBack);

    void setActivity(Activity activity);

    boolean useJVerify();

    void skipJVerifyPage(boolean bHaveVisitorBtn, boolean isNeedFinish);

    /**
     * Same as the two-argument form, with a flag for a call made at startup.
     */
    void skipJVerifyPage(boolean bHaveVisitorBtn, boolean isNeedFinish, boolean isFromStartup);

    /**
     * What the register flow does with each outcome of the one-key login.
     */
    interface CallBack {
        void jverifySucToSaveData(JSONObject data);

        void skipXingYeLoginPage(boolean haveVisitorBtn);

        void skipPoboVerifyPage(boolean haveVisitBtn, boolean newPage, boolean fromStartup);

        void skipPoboRegisterPage(String url);

        void gotoVisitorLogin();
    }
}
