/*
 * Runs a price change on an existing order: requestWTCD cancels the original order, and the cancel
 * result decides whether a new order goes out at the new price through requestWt. The object
 * tracks the cancel through currentCdWtbh and chedanRequestCode. While it waits, a modal progress
 * dialog and a Timer run together, and dismissProgress closes both and clears the wait-for-cancel
 * flag. A new order larger than the market's per-order maximum is split into chunks and sent from
 * a background thread. onCheDanResponse and onGaiDanStop read jsonObject, wtPrice and wtMode, so
 * setJsonObject and setWTPriceAndMode must be called before either of them.
 */
package com.galrero.pbmobile.trade.tradedetailpages.qhgaijia;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbTradeConstants;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

/**
 * 改价相关请求
 */
public class PbGaijiaRequestUtils
{
    /**
     * Request codes returned by Request_WT for the orders of the current price change;
     * onCheDanResponse clears this list before passing it to a resend.
     */
    public ArrayList<Integer> gaiJiaWtRequestCodes = new ArrayList<Integer>();
    /**
     * Order number of the order being cancelled, set by requestWTCD; the isCD checks compare
     * incoming order numbers against it.
     */
    public String currentCdWtbh;
    public TradeOrderManager tradeOrderManager;
    public Dialog progressDialog;
    /**
     * -1 means no cancel is outstanding; it holds the Request_WTCD code until onWtResponse or
     * onGaiDanStop resets it.
     */
    public int chedanRequestCode;
    /**
     * The original order record; onGaiDanStop reads its ordered ("130") and traded ("113")
     * quantities, and onCheDanResponse resends it.
     */
    public JSONObject jsonObject;
    public String wtPrice;
    /**
     * -1 until setWTPriceAndMode stores a real mode; the batch path uses this stored value to tag
     * its orders.
     */
    public int wtMode = -1;
    public boolean mbNeedWaitForCDState;
    /**
     * Created lazily by startTimeoutTimer and set to null by cancelTimeoutTimer, because a
     * cancelled Timer cannot schedule again.
     */
    public Timer timer;
    /**
     * Timeout for the progress dialog, in milliseconds.
     */
    public int mTimeDelay;

    public PbGaijiaRequestUtils(TradeOrderManager tradeOrderManager)
    {
        //获取等待时间
        if (mTimeDelay <= 0)
        {
            // The int field is still 0 here, so the delay always comes from the config in seconds;
            // a config of 10 gives 10000 ms.
            mTimeDelay = (PbTradeConfigJson.getInstance().getGjTimeout() * 1000);
        }
        this.mbNeedWaitForCDState = false;
        this.chedanRequestCode = -1;
        this.tradeOrderManager = tradeOrderManager;
    }

    /**
     * 发送改价委托（拆单批量）
     * @param stockName
     * @param wtCodes
     * @param wtsl
     * @param limitSl
     * @param wt
     * @param jglb
     * @param yxq
     * @param cjlx
     * @param bzlx
     * @param rzrq
     * @param tbbz
     */
    private void sendGaiJiaWtBatch(final String stockName, final ArrayList<Integer> wtCodes, final int wtsl, final int limitSl, final PbTradeLocalRecord wt
            , final char jglb, final char yxq, final char cjlx, final char bzlx, final String rzrq, final String tbbz)
    {
        //启动线程完成
        ExecutorService executors = Executors.newSingleThreadExecutor();
        // Each chunk is requested on this single worker thread, so requestWt returns before all
        // codes are added to wtCodes.
        executors.execute(() -> {
            int unsendWTSL = wtsl;
            int iSendSL = 0;
            String sSendSL = "";
            // Chunks are at most limitSl in size: with wtsl 25 and limitSl 10 the loop sends 10,
            // 10 and then 5 and stops at 0. limitSl must be positive, which requestWt ensures by
            // only calling here when maxWTNum > 0.
            while (unsendWTSL > 0)
            {
                iSendSL = 0;
                if (unsendWTSL > limitSl)
                {
                    iSendSL = limitSl;
                }
                else
                {
                    iSendSL = unsendWTSL;
                }
                unsendWTSL -= iSendSL;
                sSendSL = PbSTD.IntToString(iSendSL);

                // Every chunk reuses the record's price, account and flags; only the quantity
                // string changes between requests.
                int nRet = PbJYDataManager.getInstance()
                        .Request_WT(-1, -1,
                                -1, wt.mMarketCode, wt.mStockCode, wt.mMMLB,
                                wt.mKPBZ, sSendSL, wt.mWTPrice, wt.mGDZH, wt.mXWH, wt.mBDFlag, wt.mSJType, jglb, yxq,
                                cjlx, bzlx, rzrq, tbbz,
                                PbTradeConstants.FormatXDYY("5", wtMode));
                // Each returned code is kept so that later responses can be matched to this price
                // change.
                wtCodes.add(Integer.valueOf(nRet));

                //保存委托记录日志
                String chName = PbTradeViewLog.createBatchGJWTSendLog(wt, stockName, sSendSL);
                // The log entry is keyed by the same request code as the order it describes.
                PbTradeViewLog.saveWTLogInfo(nRet, chName);

                try
                {
                    //设置间隔时间发送批量委托
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                }
                catch (InterruptedException e)
                {
                    // An interruption only prints the stack trace; the loop goes on to send the
                    // remaining chunks.
                    e.printStackTrace();
                }
            }
        });
        // shutdown accepts no new tasks but lets the already-submitted loop run to completion.
        executors.shutdown();
    }

    /**
     * 获取股票名称 优先股票名称 再证券名称  再交易代码
     * @param wt
     * @return  股票名称
     */
    private String getStockLabel(JSONObject wt)
    {
        // Null input yields "", and so does the case where all three sources turn out empty.
        String stockLabel = "";
        if(wt == null)
        {
            return stockLabel;
        }
        StringBuffer stockLabelToast = new StringBuffer();
        StringBuffer fuliLabel = new StringBuffer();
        // The market-info helper fills stockLabelToast; if it stays empty, the label falls back to
        // field "64" and then to field "63".
        PbTradeDetailUtils.getMarketInfoFromTradeInfo(wt, fuliLabel, stockLabelToast);
        if(!TextUtils.isEmpty(stockLabelToast))
        {
            stockLabel = stockLabelToast.toString();
        }
        if(TextUtils.isEmpty(stockLabel))
        {
            stockLabel = wt.getAsString("64");
        }
        if(TextUtils.isEmpty(stockLabel))
        {
            stockLabel = wt.getAsString("63");
        }
        return stockLabel;
    }

    /**
     * 重新发送委托
     * @param wt
     * @param wtFS
     * @param tbggbz
     * @param isPrivateGD
     * @param isPrivateTradePwd
     * @param gaiJiaWtRequestcode
     * @param jg
     */
    private void resendWt(JSONObject wt, int wtFS, boolean tbggbz, boolean isPrivateGD,
            boolean isPrivateTradePwd, ArrayList<Integer> gaiJiaWtRequestcode, String jg)
    {
        // Forwards unchanged to requestWt, so a resend follows exactly the same split and logging
        // rules as a first send.
        requestWt(wt, wtFS, tbggbz, isPrivateGD, isPrivateTradePwd, gaiJiaWtRequestcode, jg);
        return;
    }

    /**
     * 显示正在发送数据对话框
     */
    private void showProgress()
    {
        // The dialog is built once against whatever activity is current and is then reused until
        // dismissProgress sets it to null.
        if (progressDialog == null)
        {
            Activity act = PbActivityStack.getInstance().currentActivity();
            progressDialog = new Dialog(act, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // Every show schedules a new timeout on the shared timer.
        startTimeoutTimer();
    }

    /**
     * 启动定时器 超时一定时间后自动后关闭等待框
     */
    private void startTimeoutTimer()
    {
        if (timer == null)
        {
            timer = new Timer();
        }
        // The task runs on the Timer's own thread, so the alert is posted to the activity's UI
        // thread. If no activity is current, only the dismissal happens.
        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                dismissProgress();
                Activity act = PbActivityStack.getInstance().currentActivity();
                if (act == null)
                {
                    return;
                }
                act.runOnUiThread(() -> new PbAlertDialog(act).builder()
                        .setTitle("提示").setMsg("发送数据超时").setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", v -> {
                        }).show());
            }
        }, this.mTimeDelay);
    }

    /**
     * 停止定时器
     */
    private void cancelTimeoutTimer()
    {
        if (timer != null)
        {
            try
            {
                // A cancelled Timer cannot be reused, so the reference is dropped and the next
                // showProgress creates a new one.
                timer.cancel();
                timer = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消正在加载对话框
     */
    public void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            // Setting the field to null makes the next showProgress build a fresh dialog for the
            // activity that is current at that time.
            progressDialog = null;
        }
        cancelTimeoutTimer();

        // Closing the wait dialog also ends any wait for a cancel state.
        this.mbNeedWaitForCDState = false;
    }

    public int getChedanRequestCode()
    {
        return chedanRequestCode;
    }

    public String getCurrentCD_WTBH(){
        return currentCdWtbh;
    }

    public ArrayList<Integer> getGaiJiaWtRequestcodeArr(){
        return gaiJiaWtRequestCodes;
    }

    public boolean getWaitForCDState()
    {
        return mbNeedWaitForCDState;
    }

    public boolean isCDAllTraded(String wtbh, String cdZt)
    {
        // True only when both order numbers are non-empty, match ignoring case ("a12" matches
        // "A12"), and the status counts as fully traded.
        if ((!TextUtils.isEmpty(this.currentCdWtbh) && !TextUtils.isEmpty(wtbh)) && wtbh.compareToIgnoreCase(this.currentCdWtbh) == 0
                && PbDataTools.isTradeSucceed(cdZt))
        {
            return true;
        }

        return false;
    }

    public boolean isCDPartTradedCanceled(String wtbh, String cdZt)
    {
        // Same order-number match as isCDAllTraded, but the status must mean partly traded and
        // then cancelled.
        if ((!TextUtils.isEmpty(this.currentCdWtbh) && !TextUtils.isEmpty(wtbh)) && wtbh.compareToIgnoreCase(this.currentCdWtbh) == 0
                && PbDataTools.isCDStatusPartTradedCanceled(cdZt))
        {
            return true;
        }

        return false;
    }


    public boolean isCDSuccess(String wtbh, String cdZT)
    {
        // Same order-number match, but the status must mean cancelled.
        if ((!TextUtils.isEmpty(this.currentCdWtbh) && !TextUtils.isEmpty(wtbh)) && wtbh.compareToIgnoreCase(this.currentCdWtbh) == 0
                && PbDataTools.isCDStatusCanceled(cdZT))
        {
            return true;
        }

        return false;
    }

    /**
     * On success, the dialog closes and the pending cancel code resets. On failure, the stored
     * order is resent at the stored price and mode, with all three flags false, into a freshly
     * cleared code list. The wait flag ends false in both cases.
     */
    public void onCheDanResponse(boolean success)
    {
        if (success)
        {
            onWtResponse();
        }
        else
        {
            gaiJiaWtRequestCodes.clear();
            resendWt(jsonObject, wtMode, false, false, false, gaiJiaWtRequestCodes, wtPrice);
        }
        setWaitForCDState(false);
    }

    /**
     * cdState 0 means the original order traded in full; cdState 1 means it was cancelled. Any
     * other value does nothing.
     */
    public void onGaiDanStop(int cdState, int zxsl)
    {
        if (cdState == 0)
        { // 原委托单全部成交
            // 改价过程中%1手全部在[[原委托单]]成交，改价后的挂单取消。[[知道了]]
            chedanRequestCode = -1;
            dismissProgress();

            // The progress dialog is already closed before this check, so a missing activity only
            // skips the alert.
            Activity act = PbActivityStack.getInstance().currentActivity();
            if(act == null){return;}
            SpannableStringBuilder msg = new SpannableStringBuilder();
            msg.append(String.format("改价过程中%d手全部在",zxsl));
            int beginPosition = msg.length();
            msg.append("原委托单");
            int endPosition = msg.length();
            // Only the words "原委托单" are coloured, with the theme colour "c_21_6".
            msg.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance()
                            .getColorById(
                                    "c_21_6")), beginPosition,
                    endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg.append("成交，改价后的挂单取消。");

            act.runOnUiThread(() -> new PbAlertDialog(act).builder().setTitle("改价终止").setMsg(msg)
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("知道了", v -> {
                    }).show());
        }
        else if (cdState == 1)
        { // 原委托单撤单
            Activity act = PbActivityStack.getInstance().currentActivity();
            // A missing activity returns before the cancel code and the dialog are reset.
            if(act == null){return;}
            String ddslStr = "";
            String cjsl = "";
            if (jsonObject != null)
            {
                ddslStr = jsonObject.getAsString("130");
                cjsl = jsonObject.getAsString("113");
            }
            int ddsl = PbSTD.StringToInt(ddslStr);
            // If the quantity traded during the change equals the quantity already traded before
            // it, no new fill happened, so the flow continues as a failed cancel and resends.
            if(zxsl == PbSTD.StringToInt(cjsl)){
                onCheDanResponse(false);
                return;
            }
            chedanRequestCode = -1;
            dismissProgress();

            // The remaining quantity is ordered minus traded, clamped at 0; for example, 10
            // ordered and 4 traded reports 6 cancelled.
            int tmpsl = ddsl - zxsl;
            if(tmpsl < 0){tmpsl = 0;}
            final int SL = tmpsl;

            SpannableStringBuilder msg = new SpannableStringBuilder();
            msg.append(String.format("改价过程中%d手在",zxsl));
            int beginPosition = msg.length();
            msg.append("原委托单");
            int endPosition = msg.length();
            msg.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance()
                            .getColorById(
                                    "c_21_6")), beginPosition,
                    endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg.append(String.format("成交，剩余%d手撤单，改价后的挂单取消。", SL));
            act.runOnUiThread(() -> new PbAlertDialog(act).builder().setTitle("改价终止").setMsg(msg)
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("知道了", v -> {
                    }).show());
        }
    }

    /**
     * Clears the pending cancel code and closes the dialog, which also stops the timer and clears
     * the wait flag.
     */
    public void onWtResponse()
    {
        chedanRequestCode = -1;
        dismissProgress();
        return;
    }


    public int requestWTCD(JSONObject wt)
    {
        // Both early returns give -1 without showing progress or changing currentCdWtbh.
        if (wt == null)
        {
            return -1;
        }

        PbTradeLocalRecord wt2Cancel = new PbTradeLocalRecord();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return -1;
        }

        //股东账号
        String sGDZH = tradeData.GetGDZHFromMarket(wt.getAsString("54"), wt.getAsString("119"));
        wt2Cancel.mGDZH = sGDZH;
        int cid = PbJYDataManager.getInstance().getCurrentCid();

        // 委托单号
        String wtbh = wt.getAsString("65");
        // 委托日期
        String wtrq = wt.getAsString("160");
        // 股东号
        String gdzh = PbTradeData.getGDZH(wt.getAsString("54"), wt.getAsString("119"), wt.getAsString("52"));
        // 市场编号
        String sMarketCode = wt.getAsString("54");
        // 证券代码
        String sCode = wt.getAsString("63");
        // 席位号
        String sXWH = wt.getAsString("161");
        sXWH = PbTradeData.getXWH(sMarketCode, sXWH);
        String extra = wt.getAsString("162");
        String dxbz = wt.getAsString("44");


        // The dialog and its timeout start before the request is sent.
        showProgress();
        // currentCdWtbh is stored before the request so that a quick status response can already
        // be matched by the isCD checks.
        currentCdWtbh = wtbh;
        // 请求
        chedanRequestCode = PbJYDataManager.getInstance()
                .Request_WTCD(cid, -1, -1, wtbh
                        , wtrq, gdzh, sMarketCode, sCode, sXWH, extra, dxbz);
        String stockLabel = getStockLabel(wt);
        String chName = PbTradeViewLog.createCDWTSendLog(stockLabel, wtbh);
        // The log entry is saved under the request code returned for the cancel.
        PbTradeViewLog.saveWTLogInfo(chedanRequestCode, chName);
        return chedanRequestCode;
    }


    /**
     * Sends a new order for the untraded part of wt at price jg, and adds each request code to
     * wtCodes. Null wt, missing trade data and an empty stock code all return silently without
     * sending anything.
     */
    public void requestWt(JSONObject wt, int wtFS, boolean tbggbz, boolean isPrivateGD,
            boolean isPrivateTradePwd, ArrayList<Integer> wtCodes, String jg)
    {
        if (wt == null)
        {
            return;
        }

        // Untraded quantity is ordered ("130") minus traded ("113"); 10 ordered with 3 traded
        // gives 7.
        int unTradeSL = PbSTD.StringToInt(wt.getAsString("130")) - PbSTD.StringToInt(wt.getAsString("113"));
        PbTradeOrderParam param = PbTradeOrderParam.getPriceParam(wtFS, tbggbz, isPrivateGD, isPrivateTradePwd);
        char jglb = param.jglb;
        char yxq = param.yxq;
        char cjlx = param.cjlx;

        PbTradeLocalRecord record = new PbTradeLocalRecord();
        record.mMarketCode = wt.getAsString("54");
        record.mStockCode = wt.getAsString("63");

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
        {
            return;
        }

        if(TextUtils.isEmpty(record.mStockCode)){
            return;
        }

        // 查看当前市场的可委托数量
        int maxWTNum = tradeData.getMaxOrderNum(record.mMarketCode, record.mStockCode, jglb == '2');
        // 股东账号
        record.mGDZH = tradeData.GetGDZHFromMarket(wt.getAsString("54"), wt.getAsString("119"));
        record.mXWH = tradeData.GetXWHFromMarket(record.mMarketCode);
        // 买卖标志
        record.mMMLB = wt.getAsString("112").charAt(0);
        // 开平标志
        record.mKPBZ = wt.getAsString("117").charAt(0);
        // 委托数量
        record.mWTSL = String.valueOf(unTradeSL);
        // 委托价格
        record.mWTPrice = jg;
        // 市价委托类型
        record.mSJType = PbTradeOrderParam.getQhShwtType(wtFS);
        // 补单标志
        record.mBDFlag = 0;
        // 投保标志
        record.mTBBZ = wt.getAsString("119");

        if (TextUtils.isEmpty(record.mTBBZ))
        {
            // An empty hedge flag defaults to '1'.
            record.mTBBZ = String.valueOf('1');
        }

        // Splitting happens only for a positive maximum below the untraded quantity: with max 5
        // and 7 untraded, orders of 5 and 2 go out. A maximum of 0 or less sends everything as one
        // order.
        if (maxWTNum > 0 && maxWTNum < unTradeSL)
        {
            String stockLabel = getStockLabel(wt);
            //拆单批量委托
            sendGaiJiaWtBatch(stockLabel, wtCodes, unTradeSL, maxWTNum, record, jglb, yxq, cjlx,
                    '1', "0", record.mTBBZ);
        }
        else
        {
            // 请求
            int nRet = PbJYDataManager.getInstance()
                    .Request_WT(-1, -1, -1,
                            record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice,
                            record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, jglb, yxq, cjlx, '1', "0", record.mTBBZ,
                            PbTradeConstants.FormatXDYY("5", wtFS));
            // This single request tags the order with the wtFS argument, whereas the batch path
            // uses the stored wtMode.
            wtCodes.add(Integer.valueOf(nRet));

            String id = getStockLabel(wt);
            //保存委托记录日志
            String chName = PbTradeViewLog.createGJWTSendLog(record, id);
            PbTradeViewLog.saveWTLogInfo(nRet, chName);
        }
    }


    /**
     * Stores the original order that later cancel responses work on.
     */
    public void setJsonObject(JSONObject jsonObject){
        this.jsonObject = jsonObject;
    }

    /**
     * Price and mode stored here are used by a resend in onCheDanResponse and to tag batch orders.
     */
    public void setWTPriceAndMode(String wtPrice , int wtFs){
        this.wtPrice = wtPrice;
        this.wtMode = wtFs;
    }

    /**
     * dismissProgress and onCheDanResponse both reset this flag to false.
     */
    public void setWaitForCDState(boolean bNeed)
    {
        mbNeedWaitForCDState = bNeed;
    }

}
