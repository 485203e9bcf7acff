/*
 * Runs the ordinary funds query first. When a user is logged in and external calculation fields
 * are configured, it also asks for per-currency funds, addressing that reply to the fund-detail
 * page rather than this fragment.
 */
package com.galrero.pbmobile.trade;

import android.text.TextUtils;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 外盘(登录类型 "9")资金页：行与取值同期货资金页(按资金字段取第一币种)，查询资金时，
 * 配置了外盘计算字段(wpCalculateFields)的再查一次按币种资金(9701)，其推送由宿主页刷新
 */
public class PbWPTradeMoneyFragment extends PbTradeMoneyFragment {

    @Override
    public void requestMoney() {
        super.requestMoney();
        if (currentUser != null && !TextUtils.isEmpty(PbTradeConfigJson.getInstance().getWPCalculateFields())) {
            PbJYDataManager.getInstance().Request_BCMoney(PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, currentUser.getCid());
        }
    }
}
