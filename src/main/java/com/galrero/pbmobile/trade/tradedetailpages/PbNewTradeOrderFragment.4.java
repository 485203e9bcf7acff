package com.galrero.pbmobile.trade.tradedetailpages;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.PbQHKJFSManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Handles two order-list actions: cancel all pending orders, and quick reverse (反手) of a position.
 * Both reuse mWTConfirmDialog, which is dismissed and cleared before each rebuild so only one
 * confirmation is shown at a time.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    public PbAlertDialog mWTConfirmDialog;
    public TradeOrderManager mTradeOrderMgr;

    /**
     * 处理全撤
     */
    private void proc_MSG_ADAPTER_KC_CD_TOTAL_CLICK() {
        //需要对用户的每一次点击操作都进行计时，将可点击的时间进行重置
        PbJYDataManager.getInstance().resetOnlineTime();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // A null list ends here with no log and no dialog. An empty list still shows the dialog,
        // but confirming sends nothing.
        ArrayList jylist = tradeData.GetDRWT_CD();
        if (jylist == null) {
            return;
        }

        ArrayList<PbTradeLocalRecord> alLogRecord = new ArrayList<PbTradeLocalRecord>();
        // Walks from last to first, so records are logged and cancel requests sent in reverse list
        // order. Null entries are skipped.
        for (int i = jylist.size() - 1; i >= 0; i--) {
            JSONObject record = (JSONObject) jylist.get(i);
            if (record != null) {
                // Fires once per non-null record, not once per click.
                PbBaiduMonitor.onEvent(getContext(), R.string.statis_id_all_cancel, R.string.statis_label_all_cancel);
                PbTradeLocalRecord log = new PbTradeLocalRecord();
                log.mStockCode = record.getAsString("63");//证券代码
                log.mStockMC = record.getAsString("64");//证券名称
                log.mWTBH = record.getAsString("65");//委托编号
                log.mWTSHJ = record.getAsString("160");
                log.mMarketCode = record.getAsString("54");//证券市场编号
                // mMarketCode must already be set, because getXWH takes it together with field
                // 161.
                log.mXWH = PbTradeData.getXWH(log.mMarketCode, record.getAsString("161"));//席位号（报单用）
                log.mXDXW = record.getAsString("162");//席位号（校对用）
                log.mWTZT = record.getAsString("156");//委托状态
                log.mWTZTMC = record.getAsString("157");//委托状态名称
                log.mWTPrice = record.getAsString("129");//委托价格
                // Normalized only when non-empty, so a null or empty price passes through
                // unchanged.
                if (!TextUtils.isEmpty(log.mWTPrice)) {
                    log.mWTPrice = PbSTD.subZeroAndDot(log.mWTPrice);
                }
                log.mWTSL = record.getAsString("130");//委托数量
                log.mKZZD = record.getAsString("44");//控制字段
                if (TextUtils.isEmpty(log.mGDZH)) {
                    log.mGDZH = PbTradeData.getGDZH(log.mMarketCode, log.mTBBZ, record.getAsString("52"));//股东代码
                }
                alLogRecord.add(log);
            }
        }

        // The snapshot is logged before the dialog opens, so the log holds the click-time orders
        // even if the user cancels.
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createQuanCheLog(alLogRecord));

        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        } else {
            mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mWTConfirmDialog.clear();
        mWTConfirmDialog.setTitle("全撤确认")
                .setMsg("确认撤销所有挂单？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("全撤", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(getString(R.string.statis_label_all_cancel)));
                        // Uses the snapshot taken at click time. Orders that appear after the
                        // dialog opened are not cancelled.
                        for (PbTradeLocalRecord log : alLogRecord) {
                            // Checked before every request. Once the connection check fails, the
                            // remaining orders are skipped, so a cancel can be partial. The check
                            // is skipped when mTradeOrderMgr is null.
                            if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected()){
                                return;
                            }

                            //从记录中获取相关信息，进行委托发送
                            int wth = PbJYDataManager.getInstance().Request_WTCD(-1,
                                    mOwner,
                                    mReceiver,
                                    log.mWTBH,
                                    log.mWTSHJ,
                                    log.mGDZH,
                                    log.mMarketCode,
                                    log.mStockCode,
                                    log.mXWH,
                                    log.mXDXW,
                                    log.mKZZD);

                            String stocknamecode = log.mStockMC;
                            if (TextUtils.isEmpty(stocknamecode)) {
                                stocknamecode = log.mStockCode;
                            }
                            String sentString = PbTradeViewLog.createCDWTSendLog(stocknamecode, log.mWTBH);
                            // The returned request id keys the saved send log for this order.
                            PbTradeViewLog.saveWTLogInfo(wth, sentString);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                mWTConfirmDialog.dismiss();
            }
        }).show();
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createQCPopWindowLog(false, "确认撤销所有挂单？", alLogRecord));
    }

    /**
     * 快捷反手
     */
    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
        // Only one quick reverse may run at a time. The manager is reset only after every later
        // check passes.
        if (PbQHKJFSManager.getInstance().isKJFSRunning()) {
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        //需要对用户的每一次点击操作都进行计时，将可点击的时间进行重置
        PbJYDataManager.getInstance().resetOnlineTime();
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "反手");
        //快速反手 委托价 随个人喜好设置而定
        String stockMC = "";
        Bundle bundle = msg.getData() != null ? msg.getData() : null;
        if (bundle != null) {
            stockMC = bundle.getString("cc_click_bundle_name", "");
        }
        // Row index in the position list, checked against the array size before use.
        int count = msg.arg1; //持仓列表中的index
        HashMap map = mTradeOrderMgr.mListData_CC;
        if (map == null)
            return;
        JSONArray jArray = (JSONArray) map.get("data");
        if (jArray == null)
            return;
        // Rejects indexes past the end, e.g. with 3 rows index 3 returns.
        if (count > jArray.size() - 1)
            return;

        JSONObject jData = (JSONObject) jArray.get(count);
        if (count >= jArray.size())
            return;

        float zxyk = PbSTD.StringToValue(jData.getAsString("112"));

        if (TextUtils.isEmpty(stockMC)) {
            stockMC = jData.getAsString("64");//证券名称
        }

        String stockName = stockMC;

        if (TextUtils.isEmpty(stockName)) {
            stockName = jData.getAsString("63");//证券代码
        }

        String PCJ = jData.getAsString("136");
        String stockUnitCode = jData.getAsString("63");
        String tradeMarketCode = jData.getAsString("54");
        // Defaults to '1'. Field 742 is read only for markets supporting 平今, and a leading '2'
        // selects close-today (mKPBZ '2') over a plain close ('1').
        char pjbz = '1';
        if (PbTradeData.IsTradeMarketSupportPingJin(jData.getAsString("54"))) {
            String pjString = jData.getAsString("742");
            if (pjString != null) {
                pjbz = pjString.charAt(0);
            }
        }
        boolean bPingJin = pjbz == '2';

        String jypc = jData.getAsString("137");//可平持仓

        // 如果不能平仓
        if (PbSTD.StringToInt(jypc) == 0) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setMsg("可用数量为零")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        String strInfo = String.format("%s        均价：%s    %s张", stockName, PCJ, jypc);
        String maimaiString = "";
        String kjfsString = "";

        // Both records are cleared first, so fields from an earlier reverse cannot carry over.
        mTradeOrderMgr.mTradeRecordQBPC.clear();
        mTradeOrderMgr.mTradeRecordKJFS.clear();

        //2. 确定平仓价格，这里一般是对价，委托数量是可平持仓数量
        JSONArray jyListCC = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");//获取持仓列表
        JSONObject obj = (JSONObject) jyListCC.get(count); // 获取当前点击近的持仓。
        // 1. 获取持仓证券代码及交易市场
        String stockcodeDes = obj.getAsString("63");//证券代码
        String tradeMarketDes = obj.getAsString("54");//证券市场编号

        String tbbz = obj.getAsString("119");//投保标志
        mTradeOrderMgr.mTradeRecordQBPC.mMarketCode = tradeMarketCode;
        mTradeOrderMgr.mTradeRecordKJFS.mMarketCode = tradeMarketCode;
        mTradeOrderMgr.mTradeRecordQBPC.mStockCode = stockUnitCode;
        mTradeOrderMgr.mTradeRecordKJFS.mStockCode = stockUnitCode;
        mTradeOrderMgr.mTradeRecordQBPC.mTBBZ = tbbz;
        String zxykString = obj.getAsString("112");
        char zxykvalue = zxykString.charAt(0);
        // A leading '0' closes by selling and anything else closes by buying. The open leg below
        // takes the same side, which is what flips the position.
        if (zxykvalue == '0') {
            mTradeOrderMgr.mTradeRecordQBPC.mMMLB = '1';
            maimaiString = "卖出";
        } else {
            mTradeOrderMgr.mTradeRecordQBPC.mMMLB = '0';
            maimaiString = "买入";
        }

        //获取快捷反手时买卖提示数据
        if (mTradeOrderMgr.mTradeRecordQBPC.mMMLB == '0') {
            mTradeOrderMgr.mTradeRecordKJFS.mMMLB = '0';
            kjfsString = "买入开仓";
        } else if (mTradeOrderMgr.mTradeRecordQBPC.mMMLB == '1') {
            mTradeOrderMgr.mTradeRecordKJFS.mMMLB = '1';
            kjfsString = "卖出开仓";
        }

        StringBuffer sbStockCode = new StringBuffer();
        // Converts the trade market and code into a quote market id, writing the code into
        // sbStockCode, to fetch the quote used for pricing.
        int nMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketDes, stockcodeDes, sbStockCode, null);

        PbStockRecord stockRecord = new PbStockRecord();
        mTradeOrderMgr.getQHStockHQData(stockRecord, (short)nMarketId, sbStockCode.toString(), false);

        //平仓价
        String priceQBFS = "";
        //开仓价
        String priceKJFS = "";

        // The same mode (default 0) prices both legs, each for its own side.
        int kjfsMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
        priceQBFS = mTradeOrderMgr.getPriceBySettings(kjfsMode, stockRecord, mTradeOrderMgr.mTradeRecordQBPC.mMMLB, false);
        priceKJFS = mTradeOrderMgr.getPriceBySettings(kjfsMode, stockRecord, mTradeOrderMgr.mTradeRecordKJFS.mMMLB, false);

        // For modes 0, 1, 2 and 30, the reverse aborts if either price is empty, contains "--", or
        // equals the string form of -999999999. Other modes skip this check.
        if ((kjfsMode == 0 || kjfsMode == 2 ||
                kjfsMode == 1 || kjfsMode == 30) &&
                (TextUtils.isEmpty(priceQBFS) || priceQBFS.contains("--") || priceQBFS.equalsIgnoreCase(PbSTD.IntToString(-999999999)) ||
                        TextUtils.isEmpty(priceKJFS) || priceKJFS.contains("--") || priceKJFS.equalsIgnoreCase(PbSTD.IntToString(-999999999)))) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("无法获取正确的价格").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        //开始组织委托数据
        PbTradeData TradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (TradeData == null) {
            return;
        }

        String strGDZH = "";
        String strXWH = "";

        mTradeOrderMgr.mTradeRecordQBPC.mWTPrice = priceQBFS;
        mTradeOrderMgr.mTradeRecordKJFS.mWTPrice = priceKJFS;

        mTradeOrderMgr.mTradeRecordQBPC.mWTSL = jypc;
        // Both legs use the closable quantity, e.g. 5 closable means close 5 and open 5.
        mTradeOrderMgr.mTradeRecordKJFS.mWTSL = jypc;

        if (bPingJin) {
            mTradeOrderMgr.mTradeRecordQBPC.mKPBZ = '2';
            maimaiString = maimaiString + "平今";
        } else {
            mTradeOrderMgr.mTradeRecordQBPC.mKPBZ = '1';
            maimaiString = maimaiString + "平仓";
        }

        // The open leg is always '0', whatever the close flag is.
        mTradeOrderMgr.mTradeRecordKJFS.mKPBZ = '0';
        //组织股东号
        strGDZH = TradeData.GetGDZHFromMarket(tradeMarketDes,mTradeOrderMgr.mTradeRecordQBPC.mTBBZ);//获取下单股东号
        strXWH = TradeData.GetXWHFromMarket(tradeMarketDes);

        //记录委托信息
        mTradeOrderMgr.mTradeRecordQBPC.mGDZH = strGDZH;
        mTradeOrderMgr.mTradeRecordQBPC.mXWH = strXWH;
        mTradeOrderMgr.mTradeRecordQBPC.mSJType = '0';

        mTradeOrderMgr.mTradeRecordKJFS.mGDZH = strGDZH;
        mTradeOrderMgr.mTradeRecordKJFS.mXWH = strXWH;
        mTradeOrderMgr.mTradeRecordKJFS.mSJType = '0';
        mTradeOrderMgr.mTradeRecordKJFS.mTBBZ = tbbz;

        mTradeOrderMgr.mTradeRecordQBPC.contractName = stockName;
        mTradeOrderMgr.mTradeRecordKJFS.contractName = stockName;

        boolean isChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);

        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPositionFanshouLog(false, stockName, PbTradeDetailUtils.getTradePriceString("", kjfsMode, isChaoyi), bPingJin,
                mTradeOrderMgr.mTradeRecordQBPC, mTradeOrderMgr.mTradeRecordKJFS));

        // Countdown shown in the confirm dialog, 10 unless set.
        int nTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        } else {
            mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mWTConfirmDialog.clear();

        String strTitle = "委托确认";
        String finalKjfsString = kjfsString;

        // Reset before either path, so setQBFS starts from cleared manager state.
        PbQHKJFSManager.getInstance().reset();

        final int priceMode = mTradeOrderMgr.getPriceModeForStaticsWithParam(isChaoyi, kjfsMode);

        boolean xdcdfsSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        // With Is_XDCDFS_Set_QH false the order is sent at once. The default true shows the
        // dialog.
        if (!xdcdfsSet){ // 不弹确认框，直接下单
            PbQHKJFSManager.getInstance().setQBFS(mTradeOrderMgr.mTradeRecordQBPC, mTradeOrderMgr.mTradeRecordKJFS, PbJYDataManager.getInstance().getCurrentCid(),priceMode);
            // Only the close record goes to requestWTWithFlag. The open record reaches
            // PbQHKJFSManager only through setQBFS.
            mTradeOrderMgr.requestWTWithFlag(mTradeOrderMgr.mTradeRecordQBPC,false,true,this, kjfsMode, isChaoyi);
        } else {

            // In mode 30 the displayed price gets a label: the selling side ('1') shows 跌停价,
            // buying shows 涨停价. The record's price itself is unchanged.
            String priceQBFS_kjfs = kjfsMode == 30?mTradeOrderMgr.mTradeRecordQBPC.mMMLB == '1'?priceQBFS+"(跌停价)":priceQBFS+"(涨停价)":priceQBFS;
            String priceKJFS_kjfs = mTradeOrderMgr.mTradeRecordKJFS.mWTPrice;
            priceKJFS_kjfs = kjfsMode == 30?mTradeOrderMgr.mTradeRecordKJFS.mMMLB == '1'?priceKJFS+"(跌停价)":priceKJFS+"(涨停价)":priceKJFS;

            mWTConfirmDialog.setTitle(strTitle)
                    .setOptionInfo(stockName, mTradeOrderMgr.mTradeRecordQBPC.mStockCode, priceQBFS_kjfs, mTradeOrderMgr.mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(maimaiString)
                    .setKJFS()
                    .setOptionInfo_fs(stockName, mTradeOrderMgr.mTradeRecordKJFS.mStockCode, priceKJFS_kjfs, mTradeOrderMgr.mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(finalKjfsString).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTimeReminder(PbSTD.IntToString(nTime))
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            PbQHKJFSManager.getInstance().setQBFS(mTradeOrderMgr.mTradeRecordQBPC, mTradeOrderMgr.mTradeRecordKJFS, PbJYDataManager.getInstance().getCurrentCid(),priceMode);
                            // Same call order as the no-confirm path: register both legs, then
                            // send the close.
                            mTradeOrderMgr.requestWTWithFlag(mTradeOrderMgr.mTradeRecordQBPC,false,true,PbNewTradeOrderFragment.this, kjfsMode, isChaoyi);
                        }
                    }).setNegativeButton("取消", trv -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false))).show();
            // Logged after show(), regardless of which button is pressed later.
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), new PbTradeLocalRecord[]{mTradeOrderMgr.mTradeRecordQBPC, mTradeOrderMgr.mTradeRecordKJFS}));
        }
    }
}
