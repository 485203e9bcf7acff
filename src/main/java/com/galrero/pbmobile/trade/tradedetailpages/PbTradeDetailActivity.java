/*
 * Hosts the trade page chosen by the "pageId" extra, which defaults to the futures order page.
 * onPreCreated first sends the user to login when the page needs a login type the current account
 * lacks. Otherwise it builds arguments from the intent, picks the tab set and selects the tab that
 * holds the page. Tabs are radio buttons tagged with their index, and checking one calls showTab.
 * showTab creates a tab's fragment on first use with a copy of the arguments whose "PageId" is
 * that tab's page id; after that it only hides and shows fragments. mTabPageIds, mTabFragments and
 * mCurrentTab all use the same index.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.PbGJSTradeOrderFragment;
import com.galrero.pbmobile.trade.PbQQTradeOrderFragment;
import com.galrero.pbmobile.trade.PbZQTradeBuyFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginUIController;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeChengJiaoFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbQQTradeChiCangFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChengJiaoFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeWTFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

/**
 * 交易详情页：按页面号装入下单页。证券、融资融券和股票期权的页面号分成几个页签（下单、委托、持仓、成交），
 * 期货和黄金的下单页自带底部页签，只装一个下单页，页面号交给它选择默认页签。
 * 启动时 Intent 里的 "pageId"、"MarketID"、"ContractID" 转成页面参数 "PageId"、"STOCK_MARKET"、"STOCK_CODE"。
 */
public class PbTradeDetailActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** 证券 */
    public static final int[] STOCK_PAGES = {PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL,
            PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ};
    /**
     * Each *_TITLES array lines up by index with its *_PAGES array, because initTabs makes one
     * button per title and a button's index picks the page, so each pair must keep the same length
     * and order.
     */
    public static final String[] STOCK_TITLES = {"买入", "卖出", "撤单", "持仓", "成交"};
    /** 融资融券 */
    public static final int[] MARGIN_PAGES = {PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL,
            PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ};
    public static final String[] MARGIN_TITLES = {"买入", "卖出", "撤单", "持仓", "成交"};
    /** 股票期权 */
    public static final int[] OPTION_PAGES = {PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT,
            PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ};
    public static final String[] OPTION_TITLES = {"下单", "撤单", "持仓", "成交"};

    public int mPageId;
    public Bundle mArguments;
    /**
     * Page id for each tab. mTabFragments has the same length, and each entry stays null until
     * showTab creates that tab.
     */
    public int[] mTabPageIds;
    public Fragment[] mTabFragments;
    /**
     * -1 until the first showTab call, so the first switch has nothing to hide.
     */
    public int mCurrentTab = -1;
    public RadioGroup mTabGroup;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_detail_activity);
        Intent intent = getIntent();
        mPageId = intent.getIntExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
        // Page ids map to a login type string, in this order: the stock buy and sell pages to "0",
        // group 8025 to "5", the option order page to "6", the gold order page or group 9026 to
        // "7", and the futures order page or group 9023 to "8". Any other page gets null and skips
        // the login check.
        String loginType = mPageId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY || mPageId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL ? "0" : mPageId / 100 == 8025 ? "5" : mPageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD ? "6"
                : mPageId == PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD || mPageId / 100 == 9026 ? "7" : mPageId == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD || mPageId / 100 == 9023 ? "8" : null;
        // When loginFirst sends the user to login it has already finished this activity, so setup
        // stops here.
        if (loginType != null && loginFirst(this, loginType)) {
            return;
        }
        mPagerId = mPageId;
        mArguments = buildArguments(intent);
        mTabGroup = findViewById(R.id.rg_trade_detail_tabs);
        initTabs();
        // indexOfPage falls back to 0, so a page id outside the tab set opens the first tab; for
        // example, PBPAGE_ID_TRADE_STOCK_CC gives index 3 within STOCK_PAGES.
        setOrderPageChecked(indexOfPage(mPageId));
    }

    /**
     * 证券、融资融券、股票期权、黄金、期货下单页：当前账号未登录或类型不同（证券页也可用融资融券账号）时同
     * 802300(PbBaseMainActivity.dealWithJyPage) 先去该类型的登录并关闭本页，登录页切到该类型已登录的账号或登录，
     * 之后打开该类型的下单页。返回是否去了登录。
     */
    public static boolean loginFirst(Activity activity, String loginType) {
        PbTradeData current = PbJYDataManager.getInstance().getCurrentTradeData();
        // The check passes when the current account is logged in and its login type matches, or
        // when the page asks for "0" and the account's type is "5".
        if (current != null && current.mTradeLoginFlag
                && (loginType.equals(current.mLoginType) || "0".equals(loginType) && "5".equals(current.mLoginType))) {
            return false;
        }
        // The refresh flag is set before the jump to login, and this activity is finished so the
        // caller gets true and stops its setup.
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
        PbTradeLoginUIController.getInstance().jumpTrade(activity, loginType, 0, 1003, false, null);
        activity.finish();
        return true;
    }

    /**
     * 启动参数转成页面参数
     */
    private Bundle buildArguments(Intent intent) {
        Bundle args = new Bundle();
        if (intent.getExtras() != null) {
            // Every extra is copied first, so "PageId", "STOCK_MARKET" and "STOCK_CODE" below
            // replace any extra with the same name.
            args.putAll(intent.getExtras());
        }
        args.putInt("PageId", mPageId);
        if (intent.hasExtra("MarketID")) {
            // The market may arrive as an int or a short extra. getIntExtra returns its default
            // when the value is not an int, and that default reads the short; either way the value
            // is stored as a short.
            args.putShort("STOCK_MARKET", (short) intent.getIntExtra("MarketID", intent.getShortExtra("MarketID", (short) 0)));
        }
        if (intent.hasExtra("ContractID")) {
            args.putString("STOCK_CODE", intent.getStringExtra("ContractID"));
        }
        return args;
    }

    private void initTabs() {
        String[] titles = null;
        if (contains(STOCK_PAGES, mPageId)) {
            mTabPageIds = STOCK_PAGES;
            titles = STOCK_TITLES;
        } else if (mPageId / 100 == 8025 || mPageId / 100 == 9025) {
            mTabPageIds = MARGIN_PAGES;
            titles = MARGIN_TITLES;
            if (mPageId / 100 == 8025) {
                // 融资融券的各种下单页都在下单页签
                mTabPageIds = MARGIN_PAGES.clone();
                mTabPageIds[0] = mPageId;
            }
        } else if (contains(OPTION_PAGES, mPageId)) {
            mTabPageIds = OPTION_PAGES;
            titles = OPTION_TITLES;
        } else {
            // Any other page becomes a single tab with no titles, so the tab bar is hidden below.
            mTabPageIds = new int[]{mPageId};
        }
        mTabFragments = new Fragment[mTabPageIds.length];
        if (titles == null) {
            mTabGroup.setVisibility(View.GONE);
            return;
        }
        mTabGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < titles.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(titles[i]);
            // Buttons drop the radio circle and share the width equally (width 0, weight 1). The
            // tag holds the index that onCheckedChanged passes to showTab.
            button.setButtonDrawable(null);
            button.setBackgroundResource(R.drawable.pb_trade_transtype_checked_fg);
            button.setGravity(android.view.Gravity.CENTER);
            button.setTag(i);
            mTabGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        mTabGroup.setOnCheckedChangeListener(this);
    }

    private static boolean contains(int[] pages, int pageId) {
        for (int id : pages) {
            if (id == pageId) {
                return true;
            }
        }
        return false;
    }

    private int indexOfPage(int pageId) {
        for (int i = 0; i < mTabPageIds.length; i++) {
            if (mTabPageIds[i] == pageId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 选中第index个页签，0为下单页
     */
    public void setOrderPageChecked(int index) {
        // Indexes outside the tab set are ignored.
        if (index < 0 || index >= mTabPageIds.length) {
            return;
        }
        if (mTabGroup.getVisibility() == View.VISIBLE) {
            RadioButton button = (RadioButton) mTabGroup.getChildAt(index);
            // Checking a button that is already checked fires no check change, so showTab is
            // called directly. Otherwise setChecked triggers onCheckedChanged, which calls
            // showTab.
            if (button.isChecked()) {
                showTab(index);
            } else {
                button.setChecked(true);
            }
        } else {
            // With the tab bar hidden there are no buttons, so the single page is shown directly.
            showTab(index);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View button = group.findViewById(checkedId);
        // Only views tagged with an Integer index switch tabs.
        if (button != null && button.getTag() instanceof Integer) {
            showTab((Integer) button.getTag());
        }
    }

    private void showTab(int index) {
        // Reselecting the tab already on screen does nothing once its fragment exists.
        if (index == mCurrentTab && mTabFragments[index] != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0 && mTabFragments[mCurrentTab] != null) {
            transaction.hide(mTabFragments[mCurrentTab]);
        }
        Fragment fragment = mTabFragments[index];
        if (fragment == null) {
            fragment = createFragment(mTabPageIds[index]);
            // Each tab gets its own copy of the launch arguments with "PageId" set to that tab's
            // page, so mArguments itself never changes.
            Bundle args = new Bundle(mArguments);
            args.putInt("PageId", mTabPageIds[index]);
            fragment.setArguments(args);
            mTabFragments[index] = fragment;
            // The fragment tag is the tab's page id as text.
            transaction.add(R.id.flayout_trade_detail_content, fragment, String.valueOf(mTabPageIds[index]));
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, but that switch is then not kept on restore.
        transaction.commitAllowingStateLoss();
        mCurrentTab = index;
        mCurrentFragment = fragment;
    }

    /**
     * 交易推送：委托回报(56005)弹出回报提示(铃声、振动)，同合并行权页
     */
    public void onDataPush(int moduleId, int functionNo, int cid, JSONObject json) {
        if (moduleId == PbHandler.TRADE_MODULE_ID && functionNo == PbJYDataManager.PUSH_WT_STATUS) {
            processPopWindowNew(json, cid);
        }
    }

    /**
     * 页面号对应的页面
     */
    private Fragment createFragment(int pageId) {
        // Specific page ids are matched first. The option and margin cancel pages reuse the stock
        // cancel fragment, and the stock, margin and option order groups below are picked by
        // pageId / 100.
        switch (pageId) {
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT:
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT:
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT:
                return new PbZQTradeWTFragment();
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC:
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC:
                return new PbZQTradeChiCangFragment();
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ:
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ:
                return new PbZQTradeChengJiaoFragment();
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ:
                return new PbQQTradeChengJiaoFragment();
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC:
                return new PbQQTradeChiCangFragment();
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD:
                return new PbQQTradeOrderFragment();
            default:
                break;
        }
        int group = pageId / 100;
        if (group == 8021 || group == 8025) {
            return new PbZQTradeBuyFragment();
        }
        if (group == 8026 || group == 9026) {
            return new PbGJSTradeOrderFragment();
        }
        // 期货 8023xx/9023xx 以及其余交易页面号：期货下单页，页面号选择其底部页签
        return new PbNewTradeOrderFragment();
    }
}
