/*
 * Prepares a quick reversal for a futures position: it builds two local order records, one closing
 * the position and one opening it again. Both records share market, code, quantity, account and
 * direction, and prices come from a caller-supplied PriceGetter. Depending on a preference, it
 * either hands both records to PbQHKJFSManager and submits the closing record at once, or does so
 * only after a confirmation dialog. The caller then registers the close request numbers through
 * setPCRequestCode. checkDataReturn uses them to collect order numbers and tells the manager to
 * start the opening leg once every reply has arrived. resetState, also run by the constructor and
 * on stock change, replaces both records and the request list.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.PbQHKJFSManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

public class PbFanShouTrade {
    public static final String TAG = "QuickTrade";

    /**
     * Closing leg; its direction, price type and close flag drive the values copied into the
     * opening leg.
     */
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;
    /**
     * Requests whose replies checkDataReturn accepts; replaced or cleared by setPCRequestCode.
     */
    public ArrayList<PbRequestItem> mPCRequests;
    public PbFanShouTrade(){
        resetState();
    }

    public void processFanshou(Context context, PbFutureOption fliterContainer,PbQuickTradePopWindow.PriceGetter priceGetter, SubmitPC submitPC) {
        // Runs before the zero-quantity check, so even an aborted attempt refreshes the online
        // timer.
        PbJYDataManager.getInstance().resetOnlineTime();
        String sStockName = fliterContainer.getHyName().toString();
        boolean bStockBS = fliterContainer.getMMBZ();
        String sStockCode = fliterContainer.getTradeCode().toString();
        String sStockMarket = fliterContainer.getTradeMarket().toString();
        String sStockNumber = fliterContainer.getKyNum().toString();
        String sEntrustPrice = "";

        int iStockNumber = PbSTD.StringToInt(sStockNumber);

        // A zero available quantity stops here, before either record is cleared, so earlier record
        // contents are left in place.
        if (iStockNumber == 0) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false).
                    setCanceledOnTouchOutside(false).setMsg("可用数量为零").setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return;
        }

        // Both records are reused objects, so clearing them keeps fields from a previous reversal
        // out of this one.
        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();
        String sTBBZ = fliterContainer.getTBBZ();//投保标志
        // 设置市场，代码
        mTradeRecordKJFS.mMarketCode = sStockMarket;
        mTradeRecordQBPC.mMarketCode = sStockMarket;
        mTradeRecordKJFS.mStockCode = sStockCode;
        mTradeRecordQBPC.mStockCode = sStockCode;
        mTradeRecordQBPC.mTBBZ = sTBBZ;

        // 获取委托买卖类别
        String sStockBS;
        if (bStockBS) {
            mTradeRecordQBPC.mMMLB = '1';
            sStockBS = "卖出";
        } else {
            mTradeRecordQBPC.mMMLB = '0';
            sStockBS = "买入";
        }

        String sBSJZ_FS;
        // The opening leg copies the closing leg's direction; the else branch is unreachable here,
        // because mMMLB was just set to '0' or '1'.
        if (mTradeRecordQBPC.mMMLB == '0') {
            mTradeRecordKJFS.mMMLB = '0';
            sBSJZ_FS = "买入开仓";
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            mTradeRecordKJFS.mMMLB = '1';
            sBSJZ_FS = "卖出开仓";
        } else {
            sBSJZ_FS = "";
        }

        int iStockPriceType = 0;// 股票价格类型
        int iKJMMJGLX = 0; // 快捷买卖价格类型
        boolean bKJMMJG_ChaoYi = false;


        // 获取股票行情
        String hqCode = fliterContainer.getHqCode();
        short hqMarket = fliterContainer.getHqMarket();
        PbStockRecord tmpRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(tmpRecord, hqMarket, hqCode, 0);

        // Price type and the over-price switch come from preferences with defaults 0 and false;
        // both feed the price lookups and, later, mapKJFSMode.
        iKJMMJGLX = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
        bKJMMJG_ChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
        iStockPriceType = iKJMMJGLX;
        sEntrustPrice = priceGetter.getPrice(iKJMMJGLX, bKJMMJG_ChaoYi, this.mTradeRecordQBPC.mMMLB);
        String sEntrustPriceKJFS = priceGetter.getPrice(iKJMMJGLX, bKJMMJG_ChaoYi, this.mTradeRecordKJFS.mMMLB);
        // Prices are validated only for types 0, 1, 2 and 30. A price that is empty, contains
        // "--", or equals the string form of -999999999 in either leg aborts with a dialog before
        // any order is built further.
        if ((iKJMMJGLX == 0) || (iKJMMJGLX == 2) || (iKJMMJGLX == 1) || (iKJMMJGLX == 30)) {
            if (TextUtils.isEmpty(sEntrustPrice) || sEntrustPrice.contains("--") || (sEntrustPrice.equalsIgnoreCase(PbSTD.IntToString(-999999999)))
                    || TextUtils.isEmpty(sEntrustPriceKJFS) || sEntrustPriceKJFS.contains("--") || (sEntrustPriceKJFS.equalsIgnoreCase(PbSTD.IntToString(-999999999)))) {
                PbAlertDialog dialog = new PbAlertDialog(context).builder()
                        .setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                dialog.show();
                return;
            }
        }
        // Without current trade data the records are left half filled and nothing is submitted or
        // shown.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        mTradeRecordQBPC.mWTPrice = sEntrustPrice;
        mTradeRecordKJFS.mWTPrice = sEntrustPriceKJFS;

        mTradeRecordQBPC.mWTSL = sStockNumber;
        mTradeRecordKJFS.mWTSL = sStockNumber;

        String sBSJZ;
        // When jzbz is 2 the closing leg gets flag '2' and the "平今" label; any other value gets
        // '1'. The opening leg is always '0'.
        if (fliterContainer.jzbz == 2) {
            mTradeRecordQBPC.mKPBZ = '2';
            sBSJZ = sStockBS + "平今";
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
            sBSJZ = sStockBS + "平仓";
        }
        mTradeRecordKJFS.mKPBZ = '0';

        // 通用，期货股票的股东代码、席位号
        String gdzh = tradeData.GetGDZHFromMarket(sStockMarket, mTradeRecordQBPC.mTBBZ);
        String xwh = tradeData.GetXWHFromMarket(sStockMarket);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';
        mTradeRecordKJFS.mTBBZ = sTBBZ;

        {
            String sTradePriceString = PbTradeDetailUtils.getTradePriceString("", iStockPriceType, bKJMMJG_ChaoYi);
            PbLogWriter.getInstance().addLog(PbTradeViewLog
                    .createQuickFanshouLog(sStockName, sTradePriceString,
                            false, mTradeRecordQBPC, mTradeRecordKJFS));
        }

        // Seconds shown in the dialog's time reminder; defaults to 10.
        final int iAutoUps = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

        PbAlertDialog dialog = new PbAlertDialog(context).builder();

        // Only one reversal may be in flight: while the manager reports it running, this one is
        // dropped with a toast and nothing is submitted.
        if (PbQHKJFSManager.getInstance().isKJFSRunning()) {
            Toast.makeText(context, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            PbQHKJFSManager.getInstance().reset();
            // Example: with the over-price switch on and price type 1, the manager receives 35;
            // with the switch off it receives the type unchanged.
            final int kjfsType = mapKJFSMode(bKJMMJG_ChaoYi, iKJMMJGLX);
            // The preference defaults to true, so without an explicit setting the confirmation
            // dialog is shown. When it is false, both records go to the manager and the closing
            // order is submitted straight away.
            boolean isBegreed = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if (!isBegreed) {
                PbQHKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS,
                        PbJYDataManager.getInstance().getCurrentCid(), kjfsType);

                submitPC.onConfirmWT(mTradeRecordQBPC);
            } else {
                // pop
                sEntrustPrice = mTradeRecordQBPC.mWTPrice;
                // The suffix only changes the text shown in the dialog; the records keep the raw
                // price. Example: type 30 with closing direction '1' shows the price followed by
                // "(跌停价)", and direction '0' shows "(涨停价)".
                if (iStockPriceType == 30) {
                    if (mTradeRecordQBPC.mMMLB == '1') {
                        sEntrustPrice += "(跌停价)";
                    } else {
                        sEntrustPrice += "(涨停价)";
                    }
                }

                sEntrustPriceKJFS = mTradeRecordKJFS.mWTPrice;
                if (iStockPriceType == 30) {
                    if (mTradeRecordKJFS.mMMLB == '1') {
                        sEntrustPriceKJFS += "(跌停价)";
                    } else {
                        sEntrustPriceKJFS += "(涨停价)";
                    }
                }

                PbAlertDialog alertDialog = dialog.setTitle("委托确认");

                alertDialog.setOptionInfo(sStockName, mTradeRecordQBPC.mStockCode,
                        sEntrustPrice, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(sBSJZ).setKJFS()
                        .setOptionInfo_fs(sStockName, mTradeRecordKJFS.mStockCode,
                                sEntrustPriceKJFS, mTradeRecordKJFS.mWTSL).setOptionJYLX_fs(sBSJZ_FS)
                        .setCancelable(false).setCanceledOnTouchOutside(false).setTimeReminder(PbSTD.IntToString(iAutoUps))
                        .setPositiveButton("确认快捷反手", v -> {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            // The manager receives the records at confirm time, so a cancelled
                            // dialog leaves it in the reset state from above.
                            PbQHKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS,
                                    PbJYDataManager.getInstance().getCurrentCid(), kjfsType);

                            submitPC.onConfirmWT(mTradeRecordQBPC);
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                    }
                }).show();
                // Logged after show(), so the log records the pop-up whether or not the user later
                // confirms.
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(sStockName, mTradeRecordQBPC, mTradeRecordKJFS));
            }
        }

    }

    /**
     * Remaps price types 0, 1 and 2 to 8, 35 and 36 only when the over-price switch is on; every
     * other combination passes the type through unchanged.
     */
    private int mapKJFSMode(boolean bKJMMJG_ChaoYi, int iKJMMJGLX) {
        final int mode;
        if (bKJMMJG_ChaoYi) {
            if (iKJMMJGLX == 0) {
                mode = 8;
            } else if (iKJMMJGLX == 1) {
                mode = 35;
            } else if (iKJMMJGLX == 2) {
                mode = 36;
            } else {
                mode = iKJMMJGLX;
            }
        } else {
            mode = iKJMMJGLX;
        }
        return mode;
    }

    /**
     * Replies whose request number is not registered are ignored. A failure resets the manager and
     * marks it not running. A success with an empty order number changes nothing. Otherwise the
     * order number is appended to the manager's list, and bAllReturn triggers startKJFS.
     */
    public void checkDataReturn(boolean WTSuccess, int reqNo, String sWTBH, boolean bAllReturn){

        PbLog.d(TAG, "checkWTDataReturn. wt success:" + WTSuccess);
        if(!hasRequest(reqNo)){
            return;
        }
        if (!WTSuccess) {
            PbQHKJFSManager.getInstance().reset();
            PbQHKJFSManager.getInstance().setKJFSRuning(false);
            PbLog.d(TAG, " --- wt fail. mbKJFSRuning false");
            return;
        }

        if (TextUtils.isEmpty(sWTBH)) {
            return;
        }

        PbQHKJFSManager.getInstance().setKJFSRuning(true);

        PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add((sWTBH));

        if (bAllReturn) {
            PbQHKJFSManager.getInstance().startKJFS();
        }

        PbLog.d(TAG, "--- wt success-bAllReturn-" + bAllReturn + "-wtbh " + sWTBH
                + " is added to wtbh array(size:" + PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.size()
                + "); mbKJFSRuning true");
    }
    /**
     * Only forwards to the manager's open-handling step.
     */
    public void checkDataPush(SubmitKC submitKC){
        PbQHKJFSManager.getInstance().processReversHandOpen();
    }

    public void onStockChange(){
        resetState();
    }

    /**
     * New objects rather than clear() calls, so a caller still holding the old records or list
     * does not see them emptied.
     */
    public void resetState() {
        PbLog.d(TAG, "resetState. mbKJFSRuning false");
        mTradeRecordQBPC = new PbTradeLocalRecord();
        mTradeRecordKJFS = new PbTradeLocalRecord();
        mPCRequests = new ArrayList<>();
    }

    /**
     * A null argument empties the current list in place; a non-null one replaces it by reference,
     * so later changes the caller makes to that list are visible to hasRequest.
     */
    public void setPCRequestCode(ArrayList<PbRequestItem> pcRequestCode){
        if(pcRequestCode == null){
            PbLog.d(TAG, "setPCRequestCode. size 0");
            mPCRequests.clear();
        }else{
            PbLog.d(TAG, "setPCRequestCode. size:" + pcRequestCode.size());
            mPCRequests = pcRequestCode;
        }
    }


    /**
     * 是否收到该委托指令的回报
     * @param reqNo
     * @return
     */
    private boolean hasRequest(int reqNo){
        // Linear scan by mReqNo; a null or empty list means no reply is accepted.
        if(mPCRequests != null && mPCRequests.size() > 0){
            for (int i = 0; i < mPCRequests.size(); i++){
                if(mPCRequests.get(i).mReqNo == reqNo){
                    return true;
                }
            }
        }
        return false;
    }

    public interface SubmitPC{
        void onConfirmWT(PbTradeLocalRecord localRecord);
    }

    public interface SubmitKC{
        void onConfirmKC(PbTradeLocalRecord localRecord);
    }
}
