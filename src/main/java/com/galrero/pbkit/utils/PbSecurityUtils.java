/*
 * Masks a phone account for display through PbViewTools.getStarString, unless the account is
 * empty, one character long, or the config center asks for full accounts.
 */
package com.galrero.pbkit.utils;

import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbSecurityUtils {
    /**
     * 手机账号脱敏
     *
     * @param account 手机账号
     * @return 处理后的手机账号
     */
    public static String secrityAccount(String account) {
        if (TextUtils.isEmpty(account) || account.length() == 1) {
            return account;

        }

        String tradeAccount = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "fullTradeAccount");
        if (!TextUtils.isEmpty(tradeAccount) && tradeAccount.equalsIgnoreCase("1")) {
            return account;
        }

        // Lengths of five or more, such as an 11-digit number, pass 2 and 2 to getStarString;
        // three or four characters pass 1 and 1; two characters come back unchanged.
        int length = account.length();
        String out = "";
        if (length >= 5) {
            out = PbViewTools.getStarString(account, 2, 2, null);

        } else if (length > 2) {
            out = PbViewTools.getStarString(account, 1, 1, null);
        } else {
            out = account;
        }
        return out;
    }
}
