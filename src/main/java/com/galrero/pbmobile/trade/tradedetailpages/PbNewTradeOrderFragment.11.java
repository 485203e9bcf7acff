package com.galrero.pbmobile.trade.tradedetailpages;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.PbGaidanWindow;
import com.galrero.pbmobile.trade.PbQHKJFSManager;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.math.BigDecimal;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

	public TradeOrderManager mTradeOrderMgr;
	/**
	 * -1 means no tab has been selected yet. This code reacts to 0, 1, 4, 5 and 6.
	 */
	public int mViewType = -1;

	public PbTradeOrderCountKeyBoard mAmountKeyboad;
	public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;
	public PbQhTrendLineView mTrendLineView;
	public PbQhMxView mMxView;
	public PbQhSelfView mSelfView;
	/**
	 * A pending tab index for the next onResume, or -1 when none is pending.
	 */
	public int mViewDefaultSwitcherIndex = -1;
	public PbGaidanWindow pbGaidanWindow;

	public boolean mIsViewReady = false;
	/**
	 * Set at the end of onResume and cleared in onStop.
	 */
	public boolean mIsFirstOnResumed = false;

	@Override
	public void onHQDataAllReturn(int serviceId, int msgId, int paramNo,
								  int devId, int ackNo, int funcNo, long devStatus, int packageNo,
								  int packageFlag, JSONObject jsonObj) {
		// The work is posted to the UI thread because it updates views.
		runOnUiThread(() -> {
            // funcNo 103 is only logged. Only funcNo 10 recomputes the option position value.
            if (funcNo == 103) {
                String reqNoStr = String.format("onHQDataAllReturn. reqNO:%d funcNO:%d", ackNo, funcNo);
                PbLog.d("QuickTrade", reqNoStr);
            } else if (funcNo == 10) {
                String reqNoStr = String.format("onHQDataAllReturn reqNO:%d funcNO:%d", ackNo, funcNo);
                PbLog.d(reqNoStr);
                if (mTradeOrderMgr == null) {
                    return;
                }
                // With no option positions, the money fields are not touched at all.
                if (mTradeOrderMgr.mQQCCList != null && mTradeOrderMgr.mQQCCList.size() > 0) {
                    double dQQSZ = 0.0;
                    PbFutureOption ccItem;
                    for (int i = 0; i < mTradeOrderMgr.mQQCCList.size(); i++) {
                        ccItem = mTradeOrderMgr.mQQCCList.get(i);
                        if (ccItem != null) {
                            if (ccItem.getMMBZ()) {
                                PbStockRecord stockData = new PbStockRecord();
                                boolean isGetStockData = PbHQDataManager.getInstance().getHQData(stockData, ccItem.getHqMarket(), ccItem.getHqCode(), ccItem.getGroupFlag());
                                // A contract with no quote in PbHQDataManager adds nothing to the
                                // total, so the sum can be partial while quotes are still
                                // arriving.
                                if (isGetStockData) {
                                    String nowPrice = PbViewTools.getStrNowPriceWithBasePrice(5, stockData);
                                    double mssl = ccItem.getMSSL();
                                    int ccNum = PbSTD.StringToInt(ccItem.getCcNum().toString());
                                    double dNowPrice = PbSTD.StringToDouble(nowPrice);
                                    // Entries where getMMBZ() is true add to the total and the
                                    // others subtract from it. For example, price 0.25, getMSSL()
                                    // 10000 and 3 held gives 0.25 * 10000 * 3 = 7500.
                                    dQQSZ = dQQSZ + dNowPrice * mssl * ccNum;
                                }
                            } else {
                                PbStockRecord stockData = new PbStockRecord();
                                boolean isGetStockData = PbHQDataManager.getInstance().getHQData(stockData, ccItem.getHqMarket(), ccItem.getHqCode(), ccItem.getGroupFlag());
                                if (isGetStockData) {
                                    String nowPrice = PbViewTools.getStrNowPriceWithBasePrice(5, stockData);
                                    double mssl = ccItem.getMSSL();
                                    int ccNum = PbSTD.StringToInt(ccItem.getCcNum().toString());
                                    double dNowPrice = PbSTD.StringToDouble(nowPrice);
                                    dQQSZ = dQQSZ - dNowPrice * mssl * ccNum;
                                }
                            }
                        }
                    }
                    // new BigDecimal(double) keeps the double's exact binary value, so the string
                    // stored under "1108" can carry many more digits than the summed prices did.
                    BigDecimal bignumQQSZ = new BigDecimal(dQQSZ);
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData != null) {
                        JSONObject jsonObjAvailable = tradeData.GetMoney();
                        if (jsonObjAvailable != null) {
                            JSONArray moneyArray = (JSONArray) jsonObjAvailable.get("data");
                            if (moneyArray != null && moneyArray.size() > 0) {
                                JSONObject jsonObj2 = (JSONObject) moneyArray.get(0);
                                if (jsonObj2 != null) {
                                    jsonObj2.put("1108", bignumQQSZ.toPlainString());
                                    String strSZQY = jsonObj2.getAsString("7129");
                                    // This throws if "7129" is absent or not a number, which stops
                                    // the rest of this update, including the view refresh.
                                    BigDecimal bignumSZQY = new BigDecimal(strSZQY);
                                    bignumSZQY = bignumQQSZ.add(bignumSZQY);
                                    // "1109" is the option total plus "7129". For example, a total
                                    // of -7500 and "7129" of 120000 stores 112500.
                                    jsonObj2.put("1109", bignumSZQY.toPlainString());
                                    PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + bignumSZQY.toPlainString());
                                }
                            }
                        }
                        // The money object is written back even when it has no "data" rows, so the
                        // trade data always ends up holding what GetMoney returned.
                        tradeData.SetMoney(jsonObjAvailable);
                    }
                    // The manager is refreshed before the view so that updateZJView reads the new
                    // "1108"/"1109" values.
                    mTradeOrderMgr.updateZJData();
                    viewHolder.updateZJView(true);
                }
            } });
	}

	@Override
	public void onHQDataPush(int serviceId, int paramNo, int msgId, int devId, JSONObject jsonObj) {
		runOnUiThread(() -> {
            boolean bClearData = false;

            // 17: market data connection lost
            if (msgId == 17) {
                bClearData = true;
            }
            if (bClearData) {
                viewHolder.clearPrices();
                clearDetailView();
                clearTrendView();
                if (mViewType == 4) {
                    if (mSelfView != null) {
                        mSelfView.updateData(null, false);
                    }
                } else if (mViewType == 0) {
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    // Passing null makes the position list refresh with no market codes after the
                    // connection loss.
                    if (tradeData != null && tradeData.mCurrentConnectState == 1709) {
                        updatePositionPush(null);
                    }
                }
                if (pbGaidanWindow != null && pbGaidanWindow.isShowing()) {
                    pbGaidanWindow.onHQPush();
                }
            }
        });
	}

	@Override
	public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeServers, int paramNo, int devId, int funcNo, JSONObject jsonObj) {
		// A null list is dropped before anything is posted, so no view is touched for it.
		if (codeServers == null) {
			return;
		}

		runOnUiThread(() -> {
            if (mViewType == 4) {
                if (mSelfView != null) {
                    mSelfView.updateData(codeServers, true);
                }
            } else if (mViewType == 0) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                // Positions are refreshed from market pushes only while the trade connection state
                // is 1709.
                if (tradeData != null && tradeData.mCurrentConnectState == 1709) {
                    updatePositionPush(codeServers);
                }
            }

            if (pbGaidanWindow != null && pbGaidanWindow.isShowing()) {
                pbGaidanWindow.onHQPush();
            }
            PbStockRecord codeData = new PbStockRecord();
            // A fresh record is filled for each push, and mOptionData is replaced only when the
            // lookup succeeds, so a failed lookup keeps the previous quote.
            if (mTradeOrderMgr.mOptionCodeInfo != null && mTradeOrderMgr.getQHStockHQData(codeData, mTradeOrderMgr.mOptionCodeInfo, false)) {
                mTradeOrderMgr.mOptionData = codeData;
                viewHolder.updateHQView(mIsViewReady, "", true, mPriceKeyboad);
            }
        });
	}

	@Override
	public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeServers, int paramNo) {
		runOnUiThread(() -> {
            boolean updated = false;
            if (mTradeOrderMgr.isCurrentContract(codeServers)) {
                if (mTradeOrderMgr.onDealDataReturn()) {
                    updated = true;
                }
            }
            // The trade list and the detail view change only when the push is for the current
            // contract and onDealDataReturn reports new data. The detail view is redrawn only
            // while view type 5 is shown.
            if (updated) {
                mTradeOrderMgr.updateCJList();
                if (mMxView != null && mViewType == 5) {
                    mMxView.updateData(mTradeOrderMgr.mCJDataArray);
                }
            }
        });
	}

	@Override
	public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeServers, int paramNo) {
		runOnUiThread(() -> {
            for (final PbCodeInfo codeServer : codeServers) {
                if (mTradeOrderMgr.mOptionCodeInfo != null
                        && codeServer.MarketID == mTradeOrderMgr.mOptionCodeInfo.MarketID
                        && codeServer.ContractID.equals(mTradeOrderMgr.mOptionCodeInfo.ContractID)) {
                    if (mViewType == 6) {
                        if (mTradeOrderMgr.onTrendReturn()) {
                            if (mTrendLineView != null) {
                                mTrendLineView.updateData();
                            }
                        }
                    }
                    // Only the first matching code is handled. The option contract is checked
                    // before mStockData, so an option match wins when both are in the list.
                    break;
                }
                if (mTradeOrderMgr.mStockData != null
                        && codeServer.MarketID == mTradeOrderMgr.mStockData.MarketID
                        && codeServer.ContractID.equals(mTradeOrderMgr.mStockData.ContractID)) {
                    if (mViewType == 6) {
                        if (mTradeOrderMgr.onBiaodiTrendReturn()) {
                            if (mTrendLineView != null) {
                                mTrendLineView.updateData();
                            }
                        }
                    }
                    break;
                }
            }
        });
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mTradeOrderMgr.getTradeSettings();
            viewHolder.invalidateByCurrentKeysMode();
            resetFOKFAKStatus();
            updateAllData();
            updateAllView();
            // This waits 100 ms before the first request, the same delay onResume uses.
            startRequestKMSLTimer(100L);
            PbQHKJFSManager.getInstance().processReversHandOpen();
            if (mViewType == 1) {
                updateKC();
            }
            // Trade messages are routed to this fragment again once it becomes visible.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            if (mAmountKeyboad != null) {
                mAmountKeyboad.initFixCountKeys();
            }
        }
    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jsonSource, int command, int contract, int quantity, int openLevel1, int closeRemain, int closeLevel1) {
        if (bundle == null) {
            return;
        }
        int status = bundle.getInt("status", 0);
        // Status 20 of command 90000 re-subscribes the push, detail and trend data for the current
        // option. Other statuses are ignored.
        if (command == 90000) {
            switch (status) {
                case 20:
                    mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                    mTradeOrderMgr.requestDetail();
                    mTradeOrderMgr.requestTrendLine();
                    break;
            }
        } else {
            if (jsonSource == null) {
                return;
            }
            // For any other command, the text under key "2" is shown in a dialog that can only be
            // dismissed with its button.
            String errMsg = jsonSource.getAsString("2");
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg(errMsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jsonSource, int command, int contract, int quantity, int openLevel1, int closeRemain, int closeLevel1) {
        int msgId = msg.what;
        switch (msgId) {
            case 100000:
                proc_MSG_OPTION_CC_CHOOSE(msg.arg1);
                break;
            case 100008:
                // Here the expanded list is collapsed before the choice is applied, unlike 100000,
                // which applies the choice without collapsing.
                collapseContent();
                proc_MSG_OPTION_CC_CHOOSE(msg.arg1);
                break;
            case 100020:
                collapseContent();
                int index = msg.arg1;
                proc_MSG_OPTION_SELF_CHOOSE(index);
                break;
            case 100021:
                Object obj = msg.obj;
                proc_MSG_TRADE_CJ_CHOOSE(obj);
                break;
            case 100001:
                proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(msg);
                break;
            case 100002:
                proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
                break;
            case 100006:
                proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(msg);
                break;
            case 100011:
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1, true);
                break;
            case 100016:
                proc_MSG_ADAPTER_KC_CD_TOTAL_CLICK();
                break;
            case 100012:
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1, false);
                break;
            case 100013:
            case 100014:
                // Both messages open the price change dialog. The flag is true only for 100014.
                showGaijiaDialog((JSONObject) msg.obj, msgId == 100014);
                break;
            case 5001:
                // Only a quantity equal to 1005 refreshes the conditional order alerts and the
                // page-specific list.
                if (quantity == PbSTD.StringToInt("1005")) {
                    setConditionAlert();
                    if (mViewType == 0) {
                        updatePositionZSZY();
                    } else if (mViewType == 1) {
                        updateKC_ZSZY();
                    }
                }
                break;
            case 100003:
                // Auto-selection happens only when exactly one result exists and the typed text
                // equals its name, extcode, code, quanPin or jianpin, ignoring case.
                if (mTradeOrderMgr.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem searchResult = mTradeOrderMgr.mSearchResultList.get(0);
                    String contractName = viewHolder.getContractName().getText().toString();
                    if (searchResult != null) {
                        if (contractName.equalsIgnoreCase(searchResult.name) ||
                                contractName.equalsIgnoreCase(searchResult.extcode) ||
                                contractName.equalsIgnoreCase(searchResult.code) ||
                                contractName.equalsIgnoreCase(searchResult.quanPin) ||
                                contractName.equalsIgnoreCase(searchResult.jianpin)) {
                            procAutoSetSearchResult(searchResult);
                        }
                    }
                }
                break;
            case 100010:
                setChaoYiBtn(-1);
                Bundle bundle = msg.getData();
                String lastSJPrice = bundle.getString("sjlx");
                // With an empty "sjlx", the mode comes from the stored default. It indexes
                // sKjbjTypesSH directly, so a stored value outside that array throws.
                if (lastSJPrice.isEmpty()) {
                    mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                    mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                    mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                } else {
                    mTradeOrderMgr.setPriceEditContent(lastSJPrice, viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                    // mSJPrice is updated only in this branch. The default-mode branch leaves it
                    // unchanged.
                    mTradeOrderMgr.mSJPrice = lastSJPrice;
                }
                viewHolder.updateOrderPriceBtn(false);
                refreshKMSLAmount();
                break;
            case 1000040:
                showRedSpot(msg.arg1);
                break;
            default:
                break;
        }
    }

	@Override
	public void onResume() {
		super.onResume();
        // A hidden fragment returns early so that it does not take the trade handler from the
        // visible page. onHiddenChanged does the refresh when it is shown.
        if (isHidden()) {
            return;
        }
		PbJYDataManager.getInstance().setHandler(mBaseHandler);
		mTradeOrderMgr.mbInitInputAmount = false;
		resetKeyBoard();
		resetFOKFAKStatus();
		mTradeOrderMgr.getTradeSettings();
		viewHolder.invalidateByCurrentKeysMode();
		initSettingConstants();

        // A pending default tab is applied once and then cleared to -1. Values 4 and 5 are not
        // accepted here.
        if (mViewDefaultSwitcherIndex == 0 || mViewDefaultSwitcherIndex == 1
                || mViewDefaultSwitcherIndex == 2 || mViewDefaultSwitcherIndex == 3
                || mViewDefaultSwitcherIndex == 6) {
            int selectBottomIndex = mViewDefaultSwitcherIndex;
            setBottomViewChecked(selectBottomIndex);
            mViewDefaultSwitcherIndex = -1;
        } else {
            // Tab 0 is chosen only when no tab has been selected yet, so returning to the page
            // keeps the user's tab.
            if (mViewType == -1) {
                setBottomViewChecked(0);
            }
        }

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String title = PbTradeDetailUtils.secrityAccount(user.getAccount()) + "(" + PbGlobalData.getInstance().getHQTitle("8", false) + ")";
            viewHolder.setCurrentUser(title);
        }
        updateAllData();
		updateAllView();
		viewHolder.setCustomerPriceAndVolume(mPriceKeyboad);
		startRequestKMSLTimer(100L);
		PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Conditional order data is requested only until the alarm has been shown for this trade
        // data.
        if (currentTradeData != null && !currentTradeData.hasShownConditionAlarm) {
            requestZSZY();
            requestTJD();
        }
        checkRedSpot("on resume");
        PbTradeJSDManager.getInstance().checkMissingJSD(null);
        mIsFirstOnResumed = true;
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The first-resume flag is cleared only when PbActivityUtils.isForeground reports true.
        if (PbActivityUtils.isForeground(mActivity.getApplicationContext())) {
            mIsFirstOnResumed = false;
        }
    }

    @Override
	public void onPause() {
		super.onPause();
        // setCalcFlag(0, null) is called on every pause, even when the fragment is hidden.
        PbHQController.getInstance().setCalcFlag(0, null);
	}


}
