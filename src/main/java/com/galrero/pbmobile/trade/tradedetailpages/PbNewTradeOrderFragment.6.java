package com.galrero.pbmobile.trade.tradedetailpages;

import android.view.View;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order entry fragment: confirmation dialogs for placing orders and the entry
 * to the stop-loss / stop-profit settings of a held position.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements
        PbOnThemeChangedListener,
        View.OnClickListener,
        IExpandingListLayout {

    public PbAlertDialog mWTConfirmDialog;
    public TradeOrderManager mTradeOrderMgr;

    /**
     * Builds and shows the order confirmation for up to three split legs: close-today, close and
     * open. One of three layouts is used, depending on how many legs have a positive quantity.
     */
    private void processZDWTDialog(PbTradeLocalRecord jyRecord2) {
        String title = "委托确认";
        PbTradeLocalRecord recordPJ = new PbTradeLocalRecord();
        PbTradeLocalRecord recordPC = new PbTradeLocalRecord();
        PbTradeLocalRecord recordKC = new PbTradeLocalRecord();

        // 位标志：0x04 平今，0x02 平仓，0x01 开仓
        byte status = 0;
        // num counts the legs with a positive quantity, and each such leg sets its bit in status.
        // When no leg is positive, num stays 0, no dialog is shown and nothing is sent.
        int num = 0;
        // A quantity string that parses to zero or less leaves its leg out of both status and num.
        if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) > 0) {
            status |= 0x04;
            num++;
        }
        if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) > 0) {
            status |= 0x02;
            num++;
        }
        if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL) > 0) {
            status |= 0x01;
            num++;
        }
        String tradeType = "";
        String orderPrice = mTradeOrderMgr.mTradeRecordZDWT.mWTPrice;
        // Only one order-type suffix is applied, checked in the order FOK, FAK, GIS. For example,
        // price "3500" with FOK set becomes "限价3500 FOK".
        if (mTradeOrderMgr.mbFok) {
            orderPrice = String.format("限价%s FOK", orderPrice);
        } else if (mTradeOrderMgr.mbFak) {
            orderPrice = String.format("限价%s FAK", orderPrice);
        } else if (mTradeOrderMgr.mbGis) {
            orderPrice = String.format("限价%s GIS", orderPrice);
        }

        // The TAS prefix is added after the suffix, so the example becomes "TAS限价3500 FOK".
        if (mTradeOrderMgr.mTASState == 2) {
            orderPrice = "TAS" + orderPrice;
        }

        // Every leg is present, so each manager record is shown and sent directly.
        if (num == 3) {
            // 开仓交易类型
            String kc = "";
            // 平仓交易类型
            String pc = "";
            // 平今交易类型
            String pj = "";

            if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '0') {
                pj = "买入平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
            } else if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '1') {
                pj = "卖出平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
            }
            if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '0') {
                pc = "买入平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
            } else if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '1') {
                pc = "卖出平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
            }
            if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0') {
                kc = "买入开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
            } else if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '1') {
                kc = "卖出开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
            }
            // The dialog instance is reused across calls, so earlier rows are cleared before the
            // new ones are set.
            mWTConfirmDialog.clear();
            // The preset is keyed off the open leg's flags, but the hedge check reads the
            // manager's mTbbz. The one- and two-leg paths read the record's own mTBBZ instead.
            boolean openFlag = mTradeOrderMgr.mTradeRecordZDWT.mKPBZ == '0';
            boolean isBuy = mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0';
            //获取当前用户设置
            PbPresetZSZYSpreadManager.ZSZYSpread spread =
                    getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), openFlag);
            String[] zszyddString = PbOpenZSHelper.getInstance().getZSZYDialogString(spread, isBuy);
            // The three-leg layout uses the main rows for close-today, the _fs rows for close and
            // the _zd rows for open. Stop-loss/stop-profit text is attached to the open section.
            mWTConfirmDialog.setTitle(title)
                    .setOptionInfo(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL,
                            null)
                    .setOptionJYLX(pj)
                    .setKJFS()
                    .setOptionInfo_fs(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(pc)
                    .setKJZD()
                    .setOptionInfo_zd(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            mTradeOrderMgr.mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(kc)
                    .setOptionZS_zd(zszyddString)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true,true));
                            mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPJ, false, false, PbNewTradeOrderFragment.this);
                            mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPC, false, false, PbNewTradeOrderFragment.this);
                            // Legs are sent in display order: close-today, then close, then open.
                            // Only the open leg carries the preset flag, and only when a preset
                            // was found.
                            mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWT, false, spread != null, PbNewTradeOrderFragment.this);

                            // The order-type flags are reset only after confirming, never on
                            // cancel.
                            resetFOKFAKStatus();
                        }
                    })
                    .setNegativeButton("取消", view -> {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false,true));
                    })
                    .show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(), zszyddString, mTradeOrderMgr.mTradeRecordZDWTPJ, mTradeOrderMgr.mTradeRecordZDWTPC, mTradeOrderMgr.mTradeRecordZDWT));
        }
        if (num == 2) {
            recordPJ.clear();
            recordPC.clear();
            // Two legs are packed by priority close-today, then close, then open. 0x06 gives
            // close-today and close, 0x05 gives close-today and open, and 0x03 gives close and
            // open. So recordPJ and recordPC do not always hold the kind their names suggest.
            if (status == (0x04 | 0x02)) {
                recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                recordPC.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
            } else {
                if (status == (0x04 | 0x01)) {
                    recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                    recordPC.copy(mTradeOrderMgr.mTradeRecordZDWT);
                } else if (status == (0x02 | 0x01)) {
                    recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
                    recordPC.copy(mTradeOrderMgr.mTradeRecordZDWT);
                }
            }

            // 第一笔委托的交易类型
            String firstJYLX = "";
            // 第二笔委托的交易类型
            String secondJYLX = "";

            if (status == (0x04 | 0x02)) {
                if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '0') {
                    firstJYLX = "买入平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '1') {
                    firstJYLX = "卖出平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '0') {
                    secondJYLX = "买入平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                } else if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '1') {
                    secondJYLX = "卖出平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }
            } else {
                if (status == (0x04 | 0x01)) {
                    if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '0') {
                        firstJYLX = "买入平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '1') {
                        firstJYLX = "卖出平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                    }
                    if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0') {
                        secondJYLX = "买入开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '1') {
                        secondJYLX = "卖出开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    }
                } else if (status == (0x02 | 0x01)) {
                    if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '0') {
                        firstJYLX = "买入平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '1') {
                        firstJYLX = "卖出平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                    }
                    if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0') {
                        secondJYLX = "买入开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '1') {
                        secondJYLX = "卖出开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    }
                }
            }
            mWTConfirmDialog.clear();
            // The stop-loss/stop-profit preset is looked up from the second leg. In the
            // close-today plus close case that leg is a close order; otherwise it is the open
            // order.
            boolean openFlag = recordPC.mKPBZ == '0';
            boolean isBuy = recordPC.mMMLB == '0';
            //获取当前用户设置
            PbPresetZSZYSpreadManager.ZSZYSpread spread =
                    getSettingOpenZSZY(recordPC.mTBBZ.equals(String.valueOf('1')), openFlag);
            String[] zszyddString = PbOpenZSHelper.getInstance().getZSZYDialogString(spread, isBuy);
            mWTConfirmDialog.setTitle(title)
                    .setOptionInfo(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            recordPJ.mWTSL,
                            null
                    )
                    .setOptionJYLX(firstJYLX)
                    .setKJFS()
                    .setOptionInfo_fs(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            recordPC.mWTSL
                    )
                    .setOptionJYLX_fs(secondJYLX)
                    .setCancelable(false)
                    // 止盈止损信息
                    .setOptionZS_fs(zszyddString)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true,true));
                            mTradeOrderMgr.requestWTAuto(recordPJ, false, false, PbNewTradeOrderFragment.this);
                            // Only the second leg is sent with the preset flag. The first leg
                            // always goes out with false.
                            mTradeOrderMgr.requestWTAuto(recordPC, false, spread != null, PbNewTradeOrderFragment.this);

                            resetFOKFAKStatus();
                        }
                    })
                    .setNegativeButton("取消", view -> {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false,true));
                    })
                    .show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(), zszyddString, recordPJ, recordPC));
        }
        // A single leg of any kind lands in recordPJ. isClose is true only for the close-today or
        // close bit.
        if (num == 1) {
            recordPJ.clear();
            boolean isClose = false;
            if (status == 0x04) {
                recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '0') {
                    tradeType = "买入平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB == '1') {
                    tradeType = "卖出平今(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                isClose = true;
            } else {
                if (status == 0x02) {
                    recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
                    if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '0') {
                        tradeType = "买入平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB == '1') {
                        tradeType = "卖出平仓(净仓)" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                    }
                    isClose = true;
                } else if (status == 0x01) {
                    recordPJ.copy(mTradeOrderMgr.mTradeRecordZDWT);
                    if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0') {
                        tradeType = "买入开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    } else if (mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '1') {
                        tradeType = "卖出开仓" + appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                    }
                }
            }
            mWTConfirmDialog.clear();
            boolean isOpenFlag = recordPJ.mKPBZ == '0';
            boolean isBuy = recordPJ.mMMLB == '0';
            //获取当前用户设置
            PbPresetZSZYSpreadManager.ZSZYSpread spread =
                    getSettingOpenZSZY(recordPJ.mTBBZ.equals(String.valueOf('1')), isOpenFlag);
            String[] zszyddString = PbOpenZSHelper.getInstance().getZSZYDialogString(spread, isBuy);
            // isClose is reassigned above, so this final copy is what lets the anonymous listener
            // below read it.
            final boolean isCloseOrder = isClose;
            mWTConfirmDialog.setTitle(title)
                    .setOptionInfo(
                            mTradeOrderMgr.mOptionData.ContractName,
                            mTradeOrderMgr.mOptionData.ExchContractID,
                            orderPrice,
                            recordPJ.mWTSL,
                            null
                    )
                    .setOptionJYLX(tradeType)
                    .setCancelable(false)
                    .setOptionZS(zszyddString)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true,isCloseOrder));
                            // The second argument is true only on this single-leg path; both
                            // multi-leg paths pass false.
                            mTradeOrderMgr.requestWTAuto(recordPJ, true, spread != null, PbNewTradeOrderFragment.this);
                        }
                    })
                    .setNegativeButton("取消", view -> {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false,isCloseOrder));
                    })
                    .show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(isClose, getContractName(), zszyddString, recordPJ));
        }
    }

    /**
     * Opens the stop-loss/stop-profit flow for the held position selected at mPos. It returns
     * without any UI when the position list, its "data" array or the index is unusable.
     */
    private void processZSZY() {
        HashMap listData = mTradeOrderMgr.mListData_CC;
        if (listData == null) {
            return;
        }
        JSONArray mListData_CC_DataList = (JSONArray) listData.get("data");
        if (mListData_CC_DataList == null) {
            return;
        }
        // Valid indexes are 0 to size-1. With an empty array, size-1 is -1, so every mPos returns
        // here.
        if (mTradeOrderMgr.mPos < 0
                || mTradeOrderMgr.mPos > mListData_CC_DataList.size() - 1) {
            return;
        }

        final JSONObject record = (JSONObject) mListData_CC_DataList.get(mTradeOrderMgr.mPos);
        if (mTradeOrderMgr.mPos >= mListData_CC_DataList.size())
            return;

        String marketId = record.getAsString("54");
        String contractId = record.getAsString("63");
        String ContractId = record.getAsString("112");
        boolean hasZSZY = PbYunJYManager.getInstance((PbHandler) mBaseHandler).hasZSZY(marketId, contractId, ContractId);
        PbJYDataManager.getInstance().resetOnlineTime();
        // 缺少交易模式时默认为 '0'
        String tradeModeValue = record.getAsString("742");
        String tradeMode = tradeModeValue != null ? tradeModeValue : String.valueOf('0');
        // Without an existing stop-loss/stop-profit, the add page opens directly. Otherwise the
        // user chooses between adding another and going to the list to modify.
        if(!hasZSZY){
            StringBuffer contractCodeBuf = new StringBuffer();
            StringBuffer marketCodeBuf = new StringBuffer();
            // The contract code for the page comes from contractCodeBuf, which this call fills.
            // The returned market number is passed on as a string.
            String HQMarketNo = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId, contractCodeBuf, marketCodeBuf));
            PbYTZUtils.startZXZYTransactionActivity(mActivity, true, HQMarketNo, contractCodeBuf.toString(), "web0/modules/stopProfit/index.html#/slAdd?", ContractId, tradeMode, null);
        }else {
            StringBuffer contractCodeBuf = new StringBuffer();
            StringBuffer marketCodeBuf = new StringBuffer();
            String HQMarketNo = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId, contractCodeBuf, marketCodeBuf));
            // The back key can dismiss this dialog, but a touch outside it cannot.
            new PbAlertDialog(getContext())
                    .builder()
                    .setMsg("该合约已存在止损止盈")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setButton1("新增", new View.OnClickListener() {
                        public void onClick(View view) {
                            PbYTZUtils.startZXZYTransactionActivity(mActivity, true, HQMarketNo, contractCodeBuf.toString(),
                                    "web0/modules/stopProfit/index.html#/slAdd?", ContractId, tradeMode, null);
                        }
                    })
                    .setButton2("修改", new View.OnClickListener() {
                        public void onClick(View view) {
                            PbYTZUtils.startZSZYListPage(mActivity, "web0/modules/stopProfit/index.html#/mobileList/1");
                        }
                    })
                    .setButton3("取消", new View.OnClickListener() {
                        // Cancel takes no action of its own.
                        public void onClick(View view) {}
                    })
                    .show();
        }
    }

}
