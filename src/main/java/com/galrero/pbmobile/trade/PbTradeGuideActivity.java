/*
 * Hosts one home-page fragment chosen by the current login type, passing it this page's id and the
 * login type before adding it.
 */
package com.galrero.pbmobile.trade;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.home.IPbTradeHomePage;
import com.galrero.pbmobile.trade.home.PbTradeHomeFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 带返回按钮的交易首页(802013)：登录类型 8、9 用 PbTradeHomeFragment，其它用 PbTradeGuideFragment(与交易
 * 主页的选择相同)，页面号 802013 让首页显示返回按钮。
 */
public class PbTradeGuideActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE_WITHBACK;
        setContentView(R.layout.pb_trade_fragment_host_activity);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no trade data the type is empty, which leads to the guide fragment.
        String loginType = tradeData == null ? "" : tradeData.mLoginType;
        IPbTradeHomePage homePage;
        if ("8".equalsIgnoreCase(loginType) || "9".equalsIgnoreCase(loginType)) {
            homePage = new PbTradeHomeFragment();
        } else {
            homePage = new PbTradeGuideFragment();
        }
        homePage.setPagerID(mPagerId);
        homePage.setLoginType(loginType);
        mCurrentFragment = (Fragment) homePage;
        // The fragment is tagged with its class name; commitAllowingStateLoss lets the add go
        // through even if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_trade_fragment_host, mCurrentFragment, mCurrentFragment.getClass().getName())
                .commitAllowingStateLoss();
    }
}
