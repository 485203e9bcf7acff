/*
 * Logs out trade accounts through PbJYDataManager by their cid, either every logged-in user or
 * only the current one. It can then open the trade login sub page on top of the activity at the
 * top of PbActivityStack.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Intent;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * 交易登出(会话超时、认证过期、用户退出)
 */
public class PbTradeLogoutUtils {

    /**
     * @param bLogoutAll  true登出所有已登录账号，false只登出当前账号
     * @param bGotoLogin  登出后是否关闭当前页并打开交易登录页(802005)
     */
    public static void procLogout(boolean bLogoutAll, boolean bGotoLogin) {
        PbJYDataManager dataManager = PbJYDataManager.getInstance();
        if (bLogoutAll) {
            ArrayList<PbUser> users = dataManager.getAlreadyLoginUserArray();
            if (users != null) {
                // The loop walks a copy of the list, so it is not disturbed if logoutAccount
                // changes the manager's list while it runs.
                for (PbUser user : new ArrayList<>(users)) {
                    dataManager.logoutAccount(user.getCid());
                }
            }
        } else {
            PbUser user = dataManager.getCurrentUser();
            // With no current user, nothing is logged out, but the login page may still open
            // below.
            if (user != null) {
                dataManager.logoutAccount(user.getCid());
            }
        }
        if (bGotoLogin) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            // If the activity stack is empty, no page opens.
            if (activity != null) {
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB, activity, new Intent(), true));
            }
        }
    }
}
