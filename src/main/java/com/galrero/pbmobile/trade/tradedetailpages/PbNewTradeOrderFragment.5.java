package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener,
        IExpandingListLayout {
    public TradeOrderManager mTradeOrderMgr;

    // UI
    public int mViewType = -1;
    public PbAlertDialog mWTConfirmDialog;
    public boolean mIsViewReady = false;
    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    /**
     * 全平
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message msg) {
        // Closes the whole available quantity of the position at msg.arg1. The order goes out at
        // once or, when the confirm setting is on (its default is true), only after a confirmation
        // dialog.
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "全平");
        PbJYDataManager.getInstance().resetOnlineTime();

        // msg.arg1 is a row index into the position array. A row past the end of the array returns
        // with no action.
        int pos = msg.arg1;
        String codeName = "";
        Bundle data = msg.getData();
        if (data != null) {
            // A name passed in the message bundle wins. Otherwise the display name falls back to
            // field "64", then to the code field "63".
            codeName = msg.getData().getString("cc_click_bundle_name", "");
        }
        if (mTradeOrderMgr.mListData_CC == null) {
            return;
        }
        JSONArray jsonArry = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");
        if ((jsonArry == null) || (pos > jsonArry.size() - 1)) {
            return;
        }
        JSONObject jsonObj = (JSONObject) jsonArry.get(pos);
        if (pos < jsonArry.size()) {
            float fPrice = PbSTD.StringToValue(jsonObj.getAsString("112"));
            int nCanClose = 0;
            if (fPrice > 0) {
                nCanClose = 1;
            }
            // The close flag defaults to '1'. Only markets that support closing today take it from
            // the row, and only '2' makes this a close-today order.
            char cPingJin = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(jsonObj.getAsString("54"))) {
                String strPingJin = jsonObj.getAsString("742");
                if (strPingJin != null) {
                    cPingJin = strPingJin.charAt(0);
                }
            }
            boolean isPingJin = false;
            if (cPingJin == '2') {
                isPingJin = true;
            }
            if (TextUtils.isEmpty(codeName)) {
                codeName = jsonObj.getAsString("64");
            }
            if (TextUtils.isEmpty(codeName)) {
                codeName = jsonObj.getAsString("63");
            }
            String name = codeName;
            String avPrice = jsonObj.getAsString("136");
            String scode = jsonObj.getAsString("63");
            String szMarket = jsonObj.getAsString("54");
            String szAmount = jsonObj.getAsString("137");
            // A zero available quantity stops here with a notice, and no order record is built.
            if (PbSTD.StringToInt(szAmount) == 0) {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMsg("可用数量为零").
                        setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            }
            String text = String.format("%s        均价：%s    %s张", name ,avPrice, szAmount);
            final PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();

            String stockCode;
            String stockMarket;
            JSONArray jsonArray = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");
            JSONObject data1 = (JSONObject) jsonArray.get(pos);
            stockCode = data1.getAsString("63");
            stockMarket = data1.getAsString("54");
            tradeRecord.mTBBZ =data1.getAsString("119");

            tradeRecord.mStockCode =stockCode;
            tradeRecord.mMarketCode =stockMarket;
            // The direction is the opposite of the position's. A first character of '0' gives a
            // sell ('1'); any other value gives a buy ('0').
            char s = data1.getAsString("112").charAt(0);
            String szAction ="卖出" ;
            if ((s== '0')){
                tradeRecord.mMMLB = '1';//卖
            }else{
                tradeRecord.mMMLB = '0';//买
                szAction ="买入" ;
            }
            StringBuffer outCode = new StringBuffer();
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stockMarket, stockCode, outCode, null);

            // 1.取得合约行情数据
            PbStockRecord report = new PbStockRecord();
            // The quote must be loaded before pricing, because the default price is derived from
            // it, the QPMode setting and the order direction.
            mTradeOrderMgr.getQHStockHQData(report, (short) hqMarket, outCode.toString(), false);

            // 2.获取默认的交易价格
            int QPMode = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "DefaultQuanPingMode_QH",
                    0);
            String szPrice = null;
            szPrice = mTradeOrderMgr.getPriceBySettings(QPMode, report, tradeRecord.mMMLB, true);

            // Modes 0, 1, 2 and 30 need a usable price. An empty price, one containing "--", or
            // one equal to -999999999 aborts with a dialog. Other modes skip this check.
            if ((QPMode == 0) || (QPMode == 2) || (QPMode == 1) ||(QPMode ==30)) {
                if (TextUtils.isEmpty(szPrice) || szPrice.contains("--")
                        || szPrice.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    return;
                }
            }

            tradeRecord.mWTPrice = szPrice;
            tradeRecord.mWTSL = szAmount;

          if(isPingJin){
              tradeRecord.mKPBZ = '2';//平今
              szAction += "平今"+appendTaobaoString(tradeRecord.mTBBZ);
          }else{
              tradeRecord.mKPBZ = '1';//平仓
              szAction += "平仓"+appendTaobaoString(tradeRecord.mTBBZ);
          }
            if(tradeRecord.mBDFlag ==  1){
                // mWTPrice was already assigned above, so this suffix only changes the logged and
                // displayed price, not the order.
                szPrice += " 备兑";
            }

            // 日志
            boolean isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultQuanPingMode_CHAOYI_QH",
                    false);
            String strPrice = PbTradeDetailUtils.getTradePriceString(szPrice, QPMode, isChaoYi);
            PbLogWriter.getInstance().addLog(createPositionListQuanPingLog(strPrice));

            // GDZH is looked up by market and mTBBZ, XWH by market alone, both from the current
            // trade data.
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(stockMarket, tradeRecord.mTBBZ);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(stockMarket);
            tradeRecord.mGDZH = gdzh;
            tradeRecord.mXWH = xwh;
            tradeRecord.mSJType = '0';


            // 配置设置
            boolean isXDCDFSSetting = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig",
                    "Is_XDCDFS_Set_QH",
                    true);
            // With the confirm setting off, the order is sent straight away and no dialog is
            // shown.
            if (!isXDCDFSSetting) {
                mTradeOrderMgr.requestWTWithFlag(tradeRecord, true,true,this, QPMode, isChaoYi);
            }
            else {
                // A single dialog instance is reused. An existing one is dismissed and cleared
                // before new content is set, so repeated taps don't stack dialogs.
                if (mWTConfirmDialog != null) {
                    mWTConfirmDialog.dismiss();
                } else {
                    mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                }

                // 涨跌停价模式下标注价格类型
              String szPrice1 = szPrice;
                // The limit label is added only to the dialog text, and mWTPrice keeps the bare
                // price. A sell ('1') is labelled 跌停价, a buy 涨停价.
                if (QPMode == 30){
                    if ( tradeRecord.mMMLB == '1'){
                        szPrice1 += "(跌停价)";
                    }else{
                        szPrice1 += "(涨停价)";
                    }
                }
                mWTConfirmDialog.clear();
                mWTConfirmDialog.setTitle("委托确认")
                        .setOptionInfo(name, tradeRecord.mStockCode, szPrice1, tradeRecord.mWTSL, null)
                        .setOptionJYLX(szAction)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认"+szAction, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                                // The confirmed order uses the QPMode and isChaoYi captured when
                                // the dialog was built, not values read at tap time.
                                mTradeOrderMgr.requestWTWithFlag(tradeRecord, true,true, PbNewTradeOrderFragment.this, QPMode, isChaoYi);
                            }
                        }).setNegativeButton("取消", v -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false))).show();

                String szCode = getContractName();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(szCode, tradeRecord));
            }
        }
    }

    private void proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(Message msg) {
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "止损止盈");

        // Nothing happens without a current user. mPos is stored before the check so it is already
        // set when processZSZY runs from the callback.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            String sType = currentUser.getLoginType();
            mTradeOrderMgr.mPos = msg.arg1;
            PbYTZUtils.checkCondition(sType, () -> {
                processZSZY();
            });
        }
    }

    /**
     * 持仓选择
     *
     * @param clickPos 点击的持仓位置
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int clickPos) {
        // Tapping the selected row again resets mCCSelectedIndex to -1. The contract is still made
        // current and the panel is still refreshed.
        clearDetailView();
        clearTrendView();
        PbBaiduMonitor.onButtonClick(getContext(),R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "点击合约");

        int nClickStockIndex = clickPos;
        int hqMarket;
        String stockCode;
        String stockMarket;
        String szAmount;

        PbStockRecord report = new PbStockRecord();

        JSONArray jsonArry = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");
        if (jsonArry == null) {
            return;
        }

        // A missing array or an index past its end returns after the detail and trend views were
        // already cleared.
        if (nClickStockIndex > jsonArry.size() - 1)
            return;

        if (mTradeOrderMgr.mCCSelectedIndex == nClickStockIndex) {
            mTradeOrderMgr.mCCSelectedIndex = -1;
        } else {
            mTradeOrderMgr.mCCSelectedIndex = nClickStockIndex;
        }
        JSONObject jsonObj = (JSONObject) jsonArry.get(nClickStockIndex);
        stockCode = jsonObj.getAsString("63");
        stockMarket = jsonObj.getAsString("54");
        szAmount = jsonObj.getAsString("137");

        float fPrice = PbSTD.StringToValue(jsonObj.getAsString("112"));
        int nCanClose = 0;
        if (fPrice > 0) {
            nCanClose = 1;
        }

        char cPingJin = '1';
        if (PbTradeData.IsTradeMarketSupportPingJin(stockMarket)) {
            String strPingJin = jsonObj.getAsString("742");
            if (strPingJin != null) {
                cPingJin = strPingJin.charAt(0);
            }
        }

        StringBuffer outCode = new StringBuffer();
        hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stockMarket, stockCode, outCode, null);

        PbCodeInfo codeInfo = new PbCodeInfo();
        boolean bChange = false;
        // With quote data, the contract ID, market and GroupFlag come from the record. Otherwise
        // the converted code and market are used, and GroupFlag keeps its default.
        if (mTradeOrderMgr.getQHStockHQData(report, (short) hqMarket, outCode.toString(), false)) {
            codeInfo.ContractID = report.ContractID;
            codeInfo.MarketID = report.MarketID;
            codeInfo.GroupFlag = report.GroupFlag;

            // isContractChanged must run before setCurrentOption, or it would compare against the
            // new contract.
            bChange = isContractChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFOKFAKStatus();
        }
        else {
            codeInfo.ContractID = outCode.toString();
            codeInfo.MarketID = (short) hqMarket;
            bChange = isContractChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFOKFAKStatus();
        }


        // 合约变化时重置交易类型
        if (bChange) {
            viewHolder.setTransTypeChecked(201);
        }

        // 获取名称
        PbNameTableItem nameItem = PbHQDataManager.getInstance()
                .getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
        if (nameItem != null) {
            // bPingJin is true for futures contracts, and its negation is what getAmoutIn3KeyMode
            // receives.
            boolean bPingJin = PbDataTools.isStockQH(nameItem.MarketID,
                    nameItem.GroupFlag);
            String amount = getAmoutIn3KeyMode(stockCode, !bPingJin, szAmount);
            String tbbz = jsonObj.getAsString("119");
            onPositionDataChange(amount, tbbz);
        } else {
            // Without a name table entry, the order options are cleared instead of filled.
            viewHolder.clearTradeOption();
        }
    }

    /**
     * 自选选择
     *
     * @param clickPos 点击的自选位置
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int clickPos) {
        // clickPos indexes the filtered list, not the raw self list, so this filter decides which
        // contract a position maps to.
        mTradeOrderMgr.mSelfSearch = true;
        clearDetailView();
        clearTrendView();

        ArrayList<PbCodeInfo> mSelfList = PbNewSelfDataManager.getInstance().getAllSelfStockList();

        ArrayList<PbCodeInfo> filterList = new ArrayList<>();
        filterList.addAll(mSelfList);

        // 移除掉没有行情的，或者不是期货、期货期权、股指期权的
        for (int i = filterList.size() - 1; i >= 0; i--) {
            PbCodeInfo codeInfo = filterList.get(i);
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (item == null) {
                filterList.remove(i);
            } else {
                if (!PbDataTools.isStockQH(item.MarketID, item.GroupFlag)
                        && !PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)
                        && !PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)) {
                    filterList.remove(i);
                }
            }
        }

        // An out-of-range position changes nothing beyond clearing views and setting mSelfSearch.
        if (clickPos < filterList.size()) {

            PbCodeInfo mSelfCodeInfo = filterList.get(clickPos);
            boolean bChange = isContractChanged(mSelfCodeInfo);


            // Under rule type 1, the base info may name another contract. When it has a non-empty
            // code, a market above 0 and a name table entry, that contract replaces the selection.
            // bChange is still based on the original selection.
            int nRuleType = PbFuturesConfigBean.getInstance().getRuleType(mSelfCodeInfo.MarketID, mSelfCodeInfo.ContractID);
            PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
            if(nRuleType == 1)
            {
                PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord,mSelfCodeInfo.MarketID,mSelfCodeInfo.ContractID);
            }

            PbNameTableItem pbTempNameTableItem = null;
            PbCodeInfo pbTempCodeInfo = null;
            if((!TextUtils.isEmpty(futureBaseInfoRecord.StockCode)) && futureBaseInfoRecord.StockMarket >0)
            {
                 pbTempNameTableItem = (PbNameTableItem) PbHQDataManager.getInstance().getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
                if (pbTempNameTableItem != null)
                {
                    pbTempCodeInfo = new PbCodeInfo();
                    pbTempCodeInfo.MarketID = pbTempNameTableItem.MarketID;
                    pbTempCodeInfo.ContractID = pbTempNameTableItem.ContractID;
                    pbTempCodeInfo.GroupOffset = pbTempNameTableItem.GroupOffset;
                    pbTempCodeInfo.GroupFlag = pbTempNameTableItem.GroupFlag;
                    pbTempCodeInfo.ContractName = pbTempNameTableItem.ContractName;
                }
            }
            mSelfCodeInfo = (pbTempCodeInfo != null) ? pbTempCodeInfo : mSelfCodeInfo;

            PbGlobalData.getInstance().setCurrentOption(mSelfCodeInfo);
            mTradeOrderMgr.mCCSelectedIndex = -1;

            resetFOKFAKStatus();

            String szAmount = mTradeOrderMgr.getKeYong(mSelfCodeInfo);
            // An available quantity of "0" is shown as an empty field.
            if (szAmount.equalsIgnoreCase("0")) {
                szAmount = "";
            }
            // 合约变化时重置交易类型
            if (bChange) {
                viewHolder.setTransTypeChecked(201);
            }

            onSelfDataChange(szAmount);
            mTradeOrderMgr.requestHQPushData(mSelfCodeInfo, null, mViewType);
        }
    }

    private void proc_MSG_TRADE_CJ_CHOOSE(Object obj) {
        if (obj == null) {
            return;
        }
        JSONObject jo = (JSONObject) obj;

        PbCodeInfo cj = new PbCodeInfo();
        try {
            // A value of the wrong type is swallowed here, leaving whatever fields were already
            // set. The name table lookup below then decides whether to continue.
            Integer it = (Integer) jo.get("pbMarket");
            if (it != null) {
                cj.MarketID = (short) (int) it;
            }
            cj.ContractID = jo.getAsString("pbCode");
        } catch (Exception ex) {
        }

        PbNameTableItem item = PbHQDataManager.getInstance()
                .getNameTableItem(cj.MarketID, cj.ContractID);
        // An unknown contract returns before any view is cleared or selection is changed.
        if (item == null) {
            return;
        }
        mTradeOrderMgr.mSelfSearch = true;
        clearDetailView();
        clearTrendView();


        PbCodeInfo mSelfCodeInfo = cj;
        boolean bChange = isContractChanged(mSelfCodeInfo);


        int nRuleType = PbFuturesConfigBean.getInstance().getRuleType(mSelfCodeInfo.MarketID, mSelfCodeInfo.ContractID);
        PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
        if(nRuleType == 1)
        {
            PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord,mSelfCodeInfo.MarketID,mSelfCodeInfo.ContractID);
        }

        PbNameTableItem pbTempNameTableItem = null;
        PbCodeInfo pbTempCodeInfo = null;
        if((!TextUtils.isEmpty(futureBaseInfoRecord.StockCode)) && futureBaseInfoRecord.StockMarket >0)
        {
            pbTempNameTableItem = (PbNameTableItem) PbHQDataManager.getInstance().getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
            if (pbTempNameTableItem != null)
            {
                pbTempCodeInfo = new PbCodeInfo();
                pbTempCodeInfo.MarketID = pbTempNameTableItem.MarketID;
                pbTempCodeInfo.ContractID = pbTempNameTableItem.ContractID;
                pbTempCodeInfo.GroupOffset = pbTempNameTableItem.GroupOffset;
                pbTempCodeInfo.GroupFlag = pbTempNameTableItem.GroupFlag;
                pbTempCodeInfo.ContractName = pbTempNameTableItem.ContractName;
            }
        }
        mSelfCodeInfo = (pbTempCodeInfo != null) ? pbTempCodeInfo : mSelfCodeInfo;

        PbGlobalData.getInstance().setCurrentOption(mSelfCodeInfo);
        mTradeOrderMgr.mCCSelectedIndex = -1;

        resetFOKFAKStatus();

        String szAmount = mTradeOrderMgr.getKeYong(mSelfCodeInfo);
        if (szAmount.equalsIgnoreCase("0")) {
            szAmount = "";
        }
        // 合约变化时重置交易类型
        if (bChange) {
            viewHolder.setTransTypeChecked(201);
        }

        onSelfDataChange(szAmount);
        mTradeOrderMgr.requestHQPushData(mSelfCodeInfo, null, mViewType);
    }

    /**
     * @param stock 搜索合约或自选合约返回信息
     */
    private void processSearchResult(PbStockSearchDataItem stock) {
        // A null stock leaves codeInfo null, and that null is still passed to isContractChanged
        // and made the current option.
        PbCodeInfo codeInfo = null;
        if (stock != null) {
            codeInfo = new PbCodeInfo();
            codeInfo.ContractID = stock.code;
            codeInfo.MarketID = stock.market;
            codeInfo.GroupOffset = stock.groupOffset;
            codeInfo.ContractName = stock.name;
        }
        mTradeOrderMgr.mCCSelectedIndex = -1;


        // 合约变化时重置交易类型
        if (isContractChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }

        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        resetFOKFAKStatus();

        onContractSearchDataChange();
        mTradeOrderMgr.loadEntrustPriceMode();
        mTradeOrderMgr.loadSurplusMode();

        // loadEntrustPriceMode must run first, since mSellWTPriceMode picks the entry from
        // sKjbjTypesSH used to fill the price field.
        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
        viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);

        // The push request uses mOptionCodeInfo from the manager, not the local codeInfo.
        mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        mTradeOrderMgr.requestDetail();
        mTradeOrderMgr.requestTrendLine();

        // 若设置为自动切换，则选中对应的底部页签
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            setBottomViewChecked(6);
        }
    }



}
