package com.galrero.pbmobile.trade.tradedetailpages;
import android.content.BroadcastReceiver;
import android.text.TextUtils;
import android.view.View;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.utils.PbSensorDataMonitor;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout
{
    /**
     * The value stays -1 until a view type is chosen, and it is what refreshBottomView re-selects.
     */
    public int mViewType = -1;

    /**
     * 用于 在 5S内不重复请求，可开数量接口
     * **/
    public boolean bNeedDelayReqCanOpenNum = false;

    public TradeOrderManager mTradeOrderMgr;
    /**
     * 持仓确认下单对话框
     */
    public PbAlertDialog mWTConfirmDialog;

    /**
     * 动态底边栏的布局变更通知
     */
    public BroadcastReceiver bottomReceiver = null;

    private void recoverKMSLRequest() {
        bNeedDelayReqCanOpenNum = false;
    }

    /**
     * This throttles the KMSL quantity request to one per 5 seconds. The flag is set before the
     * request, so repeated calls inside that window return at once.
     */
    private void refreshKMSLAmount() {
        if (bNeedDelayReqCanOpenNum)
            return;
        bNeedDelayReqCanOpenNum= true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100);

        // The flag is cleared on mBaseHandler 5000 ms later, whether or not the request succeeded.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                recoverKMSLRequest();
            }
        }, 5000);
    }

    private void registerBottomReceiver() {
        // The receiver is registered once; later calls keep the first one.
        if (null != bottomReceiver)
            return;
        bottomReceiver = PbBroadcast.getInstance().register(mActivity, "pb_setting_qh_trade_bottom_drag_action", (t, v) -> {
            // Broadcasts that arrive while viewHolder is null are dropped, not queued.
            if (viewHolder != null) {
                refreshBottomView();
            }
        });
    }

    private void refreshBottomView()
    {
        // Order matters here. The bar is reset and the pager rebuilt before mViewType is checked
        // again, so the selection survives a layout change.
        resetBottomView();
        initViewPager();
        setBottomViewChecked(mViewType);
    }

    /**
     * 请求条件单信息
     */
    private void requestTJD()
    {
        PbYunJYManager.getInstance((PbHandler)mBaseHandler).queryYunConditions(1);
    }

    private void requestWTClick(int viewid)
    {
        String contractName = "";

        // Without a selected contract, the click is ignored with no message.
        if(mTradeOrderMgr.mOptionData == null) return;

        // The online time is reset before any validation, so even a rejected click counts.
        PbJYDataManager.getInstance().resetOnlineTime();
        String priceString = viewHolder.getTradePrice().getText().toString();
        // This checks the raw field text. The effective price is checked separately below.
        if(priceString.isEmpty())
        {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;

        }


        String amountString = viewHolder.getTradeAmount().getText().toString();
        // A quantity of zero or below is rejected along with an empty field.
        if(TextUtils.isEmpty(amountString) || PbSTD.StringToInt(amountString)<=0)
        {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入有效委托数量")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        PbLog.d("PbNewTradeOrderFragment", " price type string:" + priceString);
        // Price statistics are recorded only after both fields pass.
        PbTradeViewLog.addPriceStatics(getActivity(), priceString);

        // This default is what viewid 104 with status 1, and viewid 106, show when they pick a
        // plain buy close, because those branches set only contractName.
        String showMsg = "确认买入平仓" ;

        boolean isTipContract = false;

        //自动调整开平标志
        if ((viewid == 100  && mTradeOrderMgr.mbTradeModeAuto /*买入指令*/))
        {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';
            isTipContract = true;
            showMsg = "确认自动买入开仓";
            contractName = "买入开仓";
        }
        else if ((viewid == 101  && mTradeOrderMgr.mbTradeModeAuto))
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';
            isTipContract = true;
            showMsg = "确认自动卖出开仓";
            contractName = "卖出开仓";
        }
        else if (viewid == 100 && mTradeOrderMgr.m2Key3CheckModule == 201)
        {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';
            showMsg = "确认买入开仓";
            contractName = "买入开仓";

        } else if (viewid == 101 && mTradeOrderMgr.m2Key3CheckModule == 201)
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';
            showMsg = "确认卖出开仓";
            contractName = "卖出开仓";

        } else if (viewid == 100 && mTradeOrderMgr.m2Key3CheckModule == 202)
        {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '1';
            showMsg = "确认买入平仓";
            contractName = "买入平仓";

        } else if (viewid == 101 && mTradeOrderMgr.m2Key3CheckModule == 202)
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '1';
            showMsg = "确认卖出平仓";
            contractName = "卖出平仓";

        }
        else if (viewid == 100 && mTradeOrderMgr.m2Key3CheckModule == 203)
        {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '2';
            showMsg = "确认买入平今";
            contractName = "买入平今";

        } else if (viewid == 101 && mTradeOrderMgr.m2Key3CheckModule == 203)
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '2';
            showMsg = "确认卖出平今";
            contractName = "卖出平今";
        }
        else if (viewid == 102)
        {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';
            showMsg = "确认买入开仓";
            contractName = "买入开仓";
        }
        else if (viewid == 103)
        {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';
            showMsg = "确认卖出开仓";
            contractName = "卖出开仓";
        }
        else if (viewid == 104)
        {
            // Status 1 buys to close and status 2 sells to close; mIsJC selects KPBZ '2' over '1'.
            // Any other status leaves mMMLB and mKPBZ at their previous values and clears showMsg.
            int nStatus = mTradeOrderMgr.mStatusPC;
            if (nStatus == 1) {
                mTradeOrderMgr.mMMLB = '0';
                if (mTradeOrderMgr.mIsJC) {
                    mTradeOrderMgr.mKPBZ = '2';
                    showMsg = "确认买入平今";
                    contractName = "买入平今";
                }else{
                    mTradeOrderMgr.mKPBZ = '1';
                    contractName = "买入平仓";
                }
            } else if (nStatus == 2) {
                mTradeOrderMgr.mMMLB = '1';
                if (mTradeOrderMgr.mIsJC) {
                    mTradeOrderMgr.mKPBZ = '2';
                    showMsg = "确认卖出平今";
                    contractName = "卖出平今";
                }else{
                    mTradeOrderMgr.mKPBZ = '1';
                    showMsg = "确认卖出平仓";
                    contractName = "卖出平仓";
                }
            } else if (nStatus == 3) {
                showMsg = "";
                isTipContract = true;
            } else {
                showMsg = "";
            }
        }
        else if (viewid == 105)
        {
            mTradeOrderMgr.mMMLB = '1';
            if (mTradeOrderMgr.mIsJC) {
                mTradeOrderMgr.mKPBZ = '2';
                showMsg = "确认卖出平今";
                contractName = "卖出平今";
            }else{
                mTradeOrderMgr.mKPBZ = '1';
                showMsg = "确认卖出平仓";
                contractName = "卖出平仓";
            }
        }
        else if (viewid == 106)
        {
            mTradeOrderMgr.mMMLB = '0';
            if (mTradeOrderMgr.mIsJC) {
                mTradeOrderMgr.mKPBZ = '2';
                showMsg = "确认买入平今";
                contractName = "买入平今";
            }else{
                mTradeOrderMgr.mKPBZ = '1';
                contractName = "买入平仓";
            }
        }
        else
        {
            showMsg = "";
            contractName = "";
        }
        // Only viewid 104 with mStatusPC 3 can get here, because the auto branches also set
        // isTipContract but are excluded by this test. This path always returns without sending an
        // order. A dialog appears only when mStatusInCC is 3, 13 or 14.
        if(isTipContract && viewid != 100 && viewid != 101){
            // The single dialog instance is reused. It is dismissed before being rebuilt, so two
            // confirmations never stack.
            if(mWTConfirmDialog != null){
                mWTConfirmDialog.dismiss();
            }else{
                mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }

            PbLogWriter.getInstance().addLog(createWTOperationLog(viewid, false) +
                    PbTradeViewLog.createWTLog(getContractName(), getLogPriceWithFOKFAK(priceString),
                            mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, amountString)
            );

            if(mTradeOrderMgr.mStatusInCC == 3) {
                // clear() drops the content left from the previous use before the new title and
                // buttons are set.
                mWTConfirmDialog.clear();
                mWTConfirmDialog.setTitle("锁仓状态")
                        .setMsg("该合约锁仓状态 请选择一条持仓")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
            else if (mTradeOrderMgr.mStatusInCC == 13 || mTradeOrderMgr.mStatusInCC == 14)
            {
                mWTConfirmDialog.clear();
                mWTConfirmDialog.setTitle("提示")
                        .setMsg("该合约有昨仓和今仓 请选择一条持仓")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
            return;
        }
        // This is the manual path. The else branch handles 100 and 101 in auto mode, where the
        // order may be split.
        if (!(viewid == 100 && mTradeOrderMgr.mbTradeModeAuto)
                && !(viewid == 101 && mTradeOrderMgr.mbTradeModeAuto)) {
            PbLogWriter.getInstance().addLog(createWTOperationLog(viewid, false) +
                    PbTradeViewLog.createWTLog(getContractName(), getLogPriceWithFOKFAK(priceString),
                            mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, amountString)
            );

            String priceContent = viewHolder.getPriceEditContent(mTradeOrderMgr.mMMLB);

            // In TAS state 2 the price is not checked at all.
            if(mTradeOrderMgr.mTASState == 2)
            {
                //TAS状态下不校验价格
            }
            else if((mTradeOrderMgr.mSellWTPriceMode == 0 || mTradeOrderMgr.mSellWTPriceMode == 2
                    || mTradeOrderMgr.mSellWTPriceMode == 1)
                && (TextUtils.isEmpty(priceContent)||priceContent.contains("--")||priceContent.equalsIgnoreCase(PbSTD.IntToString(-999999999))))
            {
                showMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeOrderMgr.mSellWTPriceMode, mTradeOrderMgr.mMMLB);
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg(showMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }

            //委托价格为市价时，取市价对应的价格
            mTradeOrderMgr.mWTPrice = priceContent;
            // "市价" is replaced by mSJPrice only when mSJPrice is non-empty. Here the display text
            // changes too, so the dialog shows the number.
            if(mTradeOrderMgr.mSJPrice != null && !mTradeOrderMgr.mSJPrice.isEmpty() && mTradeOrderMgr.mWTPrice.equalsIgnoreCase("市价"))
                priceContent = mTradeOrderMgr.mWTPrice = mTradeOrderMgr.mSJPrice;

            // At most one suffix is added, with FOK winning over FAK and FAK over GIS. This
            // changes only the displayed text, not mWTPrice.
            if(mTradeOrderMgr.mbFok){
                priceContent = String.format("限价%s FOK",priceContent);
            }else if(mTradeOrderMgr.mbFak){
                //在价格后面增加FAK
                priceContent = String.format("限价%s FAK",priceContent);
            }else if(mTradeOrderMgr.mbGis){
                priceContent = String.format("限价%s GIS",priceContent);
            }

            PbStockRecord stock = mTradeOrderMgr.mOptionData;
            String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID,stock.GroupOffset);
            // This check applies only to SHFE or INE closes chosen with module 202 while mKeysMode
            // is 0. It splits the order without sending it. A positive ZDWTPJ quantity after the
            // split is treated as not enough position, and the order stops.
            if (marketCode != null &&
                    (marketCode.equalsIgnoreCase("SHFE") || marketCode.equalsIgnoreCase("INE"))
                            && mTradeOrderMgr.m2Key3CheckModule == 202
                            && mTradeOrderMgr.mKeysMode == 0) {
                //上期所判断是否有足额的持仓
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                stock = mTradeOrderMgr.mOptionData;
                String stockCode = tradeData.GetTradeCodeFromHQCode(stock.ContractID, stock.ExchContractID, stock.MarketID);
                PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
                tradeRecord.mMarketCode = marketCode;
                tradeRecord.mStockCode = stockCode;
                tradeRecord.mMMLB = mTradeOrderMgr.mMMLB;
                tradeRecord.mKPBZ = mTradeOrderMgr.mKPBZ;
                // The quantity is read again from the amount field, so it matches amountString at
                // this point.
                tradeRecord.mWTSL = viewHolder.getTradeAmount().getText().toString();
                tradeRecord.mWTPrice =mTradeOrderMgr.mWTPrice;
                tradeRecord.mTBBZ = mTradeOrderMgr.mTbbz;

                mTradeOrderMgr.processZdWT(tradeRecord, false);

                if (((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL)) > 0) {
                    //持仓不足，需要提示
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("持仓不足")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }

            // KPBZ '0' means open and MMLB '0' means buy, matching the branch labels above.
            boolean isOpen = (mTradeOrderMgr.mKPBZ == '0');
            boolean bBuy = (mTradeOrderMgr.mMMLB == '0');

            PbPresetZSZYSpreadManager.ZSZYSpread setting = getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), isOpen);
            // The preference defaults to true, which means a confirmation dialog is shown. When it
            // is false, the order is sent at once without one.
            boolean bGT4Trade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if(!bGT4Trade)
            {
                mTradeOrderMgr.requestWTAuto(true, false, amountString,this);
                PbSensorDataMonitor.trackAppEvent(mActivity.getString(R.string.statis_label_trade_submit));
            }
            else
            {
                if(mWTConfirmDialog != null){
                    mWTConfirmDialog.dismiss();
                }else{
                    mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                mWTConfirmDialog.clear();
                if(mTradeOrderMgr.mTASState == 2)
                {
                    // The TAS prefix is display-only. mWTPrice was already set without it.
                    priceContent = "TAS"+priceContent;
                }
                String[]zszy = PbOpenZSHelper.getInstance().getZSZYDialogString(setting, bBuy);
                mWTConfirmDialog.setTitle("委托确认")
                        .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, priceContent, amountString, null)
                        .setOptionJYLX(contractName + appendAutoTaobString())
                        .setOptionZS(zszy)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(showMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                                // The ZSZY flag is true only when getSettingOpenZSZY returned a
                                // setting for this contract and direction.
                                mTradeOrderMgr.requestWTAuto(true, setting != null ,amountString,PbNewTradeOrderFragment.this);
                                PbSensorDataMonitor.trackAppEvent(mActivity.getString(R.string.statis_label_trade_submit));
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                    }
                }).show();

                // The log records the same priceContent the dialog shows, suffixes included.
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(
                        getContractName(), zszy, priceContent, mTradeOrderMgr.mTbbz, mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, amountString));
            }
        }
        else
        {
            String logPrice = getLogPriceWithFOKFAK(priceString);
            String priceContent = viewHolder.getPriceEditContent(mTradeOrderMgr.mMMLB);

            if(mTradeOrderMgr.mTASState == 2)
            {
                //TAS状态下不校验价格
            }
            else if((mTradeOrderMgr.mSellWTPriceMode == 0 || mTradeOrderMgr.mSellWTPriceMode == 2
                    || mTradeOrderMgr.mSellWTPriceMode == 1)
                    && (TextUtils.isEmpty(priceContent)||priceContent.contains("--")||priceContent.equalsIgnoreCase(PbSTD.IntToString(-999999999))))
            {
                showMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeOrderMgr.mSellWTPriceMode, mTradeOrderMgr.mMMLB);
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg(showMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }

            //委托价格为市价时，取市价对应的价格
            mTradeOrderMgr.mWTPrice = priceContent;
            // Only mWTPrice is replaced here; priceContent keeps "市价".
            if(mTradeOrderMgr.mSJPrice != null && !mTradeOrderMgr.mSJPrice.isEmpty() && mTradeOrderMgr.mWTPrice.equalsIgnoreCase("市价"))
                mTradeOrderMgr.mWTPrice = mTradeOrderMgr.mSJPrice;

            PbTradeLocalRecord record = new PbTradeLocalRecord();

            PbStockRecord stock = mTradeOrderMgr.mOptionData;
            String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID,stock.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode,mTradeOrderMgr.mTbbz);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            stock = mTradeOrderMgr.mOptionData;
            String stockCode = tradeData.GetTradeCodeFromHQCode(stock.ContractID, stock.ExchContractID, stock.MarketID);
            record.mMarketCode = marketCode;
            record.mStockCode = stockCode;
            record.mMMLB = mTradeOrderMgr.mMMLB;
            record.mKPBZ = mTradeOrderMgr.mKPBZ;
            record.mWTSL = viewHolder.getTradeAmount().getText().toString();
            record.mWTPrice =mTradeOrderMgr.mWTPrice;
            record.mGDZH = gdzh;
            record.mXWH = xwh;
            record.mSJType =mTradeOrderMgr.getSJType();
            record.mTBBZ = mTradeOrderMgr.mTbbz;

            // Passing true lets processZdWT split the record into the ZDWTPJ, ZDWTPC and ZDWT
            // records. Everything below this line reads those records rather than record itself.
            mTradeOrderMgr.processZdWT(record,true);
            boolean needZDCD = PbSTD.StringToInt(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) > 0
                    || PbSTD.StringToInt(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) > 0;
            // The KPBZ is logged as a blank because in auto mode the open or close flag is decided
            // per split record, not by this click.
            PbLogWriter.getInstance().addLog(createWTOperationLog(viewid, needZDCD)+
                    PbTradeViewLog.createWTLog(getContractName(), logPrice,
                            mTradeOrderMgr.mMMLB, ' ', amountString)
            );

            boolean isOpen = (mTradeOrderMgr.mTradeRecordZDWT.mKPBZ == '0');
            char mMMLB = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;

            getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), isOpen);
            boolean bGT4Trade = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if(!bGT4Trade){
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createAutoChaiDan(getContractName(),
                        new PbTradeLocalRecord[]{mTradeOrderMgr.mTradeRecordZDWTPJ, mTradeOrderMgr.mTradeRecordZDWTPC, mTradeOrderMgr.mTradeRecordZDWT}));
                // The split requests go out in a fixed order: the PJ record first, then PC, then
                // the ZDWT record. Each one is sent only if its quantity is above zero. For
                // example, a split of 2, 0 and 3 sends two requests, PJ before ZDWT.
                if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL)>0){
                    mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPJ, false, false,this);
                }
                if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL)>0){
                    mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPC, false, false,this);
                }
                if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL)>0){
                    mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWT, false, false,this);
                }
                // This runs only when the split put nothing in any of the three records. In that
                // case the unsplit record built above is sent as it is, so a click always sends at
                // least one request.
                if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL)<=0&&
                        (int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL)<=0&&
                        (int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL)<=0){
                    mTradeOrderMgr.requestWTAuto(record, false, false,this);
                }
                // The FOK and FAK state is reset only here, after every split request has been
                // sent directly.
                resetFOKFAKStatus();
            }
            else
            {
                if(mWTConfirmDialog != null){
                    mWTConfirmDialog.dismiss();
                }else{
                    mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                }
                mWTConfirmDialog.clear();
                processZDWTDialog(record);
            }
        }
    }

}
