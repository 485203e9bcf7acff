/*
 * Runs a quick reversal: a closing order described by primaryRecord is tracked through the order
 * numbers in mTradeWTBHArrayKJFSForPC, and once every tracked number reports fully filled, the
 * opening order in secondaryRecord is sent, either as one request or in slices on a single worker
 * thread. setQBFS must store copies of both records and the trade index first, then startKJFS
 * marks the close as pending and arms a timeout. Each trade message passed to processMsg reruns
 * the fill check. If the timeout fires first, it requests cancellation of the tracked close
 * orders, shows a failure dialog and resets the shared state. All of this state lives on one
 * lazily created instance and is touched from the message thread, the timer thread and the batch
 * worker.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbRandomTools;
import com.galrero.uimanager.data.tools.PbTradeConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/*
功能：
快捷反手：平仓委托全部成交后进行反手开仓，
超时未全部成交则撤销未成交的平仓委托。
 */
public class PbQHKJFSManager {
    public static final String TAG = "PbQHKJFSManager";
    /**
     * Created by getInstance on first use without locking; being public, it can also be replaced
     * directly.
     */
    public static PbQHKJFSManager instance = null;
    /**
     * Created on the first batch submission; with one thread, batches run one after another in
     * submit order.
     */
    public ExecutorService workerThreadForBatch;
    /**
     * Passed unchanged, along with mTradeMode, into every order and cancel request here; nothing
     * in this class assigns either.
     */
    public int mSubAccountType;
    public int mTradeMode;
    /**
     * Stays -1 until setQBFS stores the account index used to look up trade data and route
     * requests.
     */
    public int mCurrentTradeIndex = -1;
    /**
     * Closing side whose mWTZT moves through "1" (pending, set by startKJFS), "2" (all fills seen)
     * and "3" (ended unfilled).
     */
    public PbTradeLocalRecord primaryRecord;
    /**
     * Opening side; an empty or "0" mWTZT means it has not been sent yet, and it is set to "1"
     * once sent or on timeout so the check does not send it again.
     */
    public PbTradeLocalRecord secondaryRecord;
    /**
     * This class only clears it; startKJFS does not set it. Here it only gates the failure dialog
     * in checkReverseOpenCondition.
     */
    public boolean mKJFSRunning = false;
    public Timer mTimer = null;

    public int mPriceModeForStatics = -1;

    /**
     * Built once and reused, so repeated error replies update one dialog's text instead of
     * stacking new dialogs.
     */
    public PbAlertDialog mEntrustDialog = null;
    //反手前发送的平仓委托编号
    public ArrayList<String> mTradeWTBHArrayKJFSForPC = new ArrayList<>();
    public ArrayList<Integer> mKJFSRequestCodeArray = new ArrayList<>();
    /**
     * Request number of the single opening order; processMsg compares 6021 replies against it.
     */
    public int mBackhandRequestCode;
    /**
     * Request numbers of sliced opening orders. The batch worker adds to it under the list's own
     * lock, and processMsg removes each number as its reply arrives, so every reply is handled
     * once.
     */
    public ArrayList<Integer> mWTRequestCodeArray = new ArrayList<>();
    public int mRequestCodeWTCD;
    /**
     * 提交一批报单
     * @param jglb         价格类别
     * @param yxq           委托有效期
     * @param cjlx          成交类型
     */
    private void submitBatchOrder(String opentag, ArrayList<Integer> localRequestNumArray,boolean canRemove,int totalNumber, int pageM, PbTradeLocalRecord localRecord, char jglb, char yxq, char cjlx, char tby, String tbbz, String xdyy){
        // Because the executor has one thread, a second batch waits until the first has sent all
        // its slices and finished sleeping between them.
        if(this.workerThreadForBatch == null){
            this.workerThreadForBatch = Executors.newSingleThreadExecutor();
        }
        // The caller returns at once, so request numbers reach localRequestNumArray only later, on
        // the worker thread.
        workerThreadForBatch.execute(() -> requestBatchWT(totalNumber, pageM, localRecord, jglb, yxq, cjlx, tby, tbbz, xdyy, localRequestNumArray,canRemove,opentag));
    }
    private String generateRandomString() {
        // Ten random characters used as the tag that groups one batch's requests.
        return PbRandomTools.getRandomString(10);
    }

    /**
     * 合约代码为空时提示该合约暂不支持交易
     */
    private boolean isContractTradable(String stockcode) {
        // A null or empty code shows a modal dialog whose confirm button only dismisses it, and
        // returns false so the caller sends nothing.
        if (TextUtils.isEmpty(stockcode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("该合约暂不支持交易")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("确认",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return false;
        }
        return true;
    }
    ///*************************************************************************************/
    ///*
    // * 名称：getInstance
    // * 功能：获取 PbQHKJFSManager 对象
    // * 参数：
    // */
    ///*************************************************************************************/
    public static PbQHKJFSManager getInstance() {
        // Later calls return the same object, so record and list state carry over from one
        // reversal to the next until reset.
        if(null == instance){
            instance = new PbQHKJFSManager();
        }
        return instance;
    }
    /**
     * 检测反手条件是否满足
     */
    private synchronized boolean checkReverseOpenCondition() {
        // Tested before the status, so once the last tracked number has been removed below, later
        // calls return false and the opening order is not sent twice.
        if(mTradeWTBHArrayKJFSForPC.size() == 0){
            return false;
        }
        //平仓委托全部成交
        if(this.primaryRecord.mWTZT.equals("2")){
            return true;
        }
        //平仓失败，不反手
        if (this.primaryRecord.mWTZT.equals("3")){
            return false;
        }
        // Reads the day's order rows for the stored account index; any missing level ends the
        // check with false.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mCurrentTradeIndex);
        if(tradeData == null){
            return false;
        }
        HashMap drwt =  tradeData.GetDRWT();
        if(drwt == null){
            return false;
        }
        JSONArray arrValues = (JSONArray)drwt.get("data");
        if(arrValues == null){
            return false;
        }
        JSONObject data;
        // Each row's order number is compared with every tracked close number, and a row counts
        // only when its contract code also equals primaryRecord.mStockCode, ignoring case.
        for (int j = 0; j < arrValues.size(); j++) {
            data = (JSONObject)arrValues.get(j);
            String wtbh = data.getAsString("65");
            String contractcode = data.getAsString("63");
            for (int i = 0; i < mTradeWTBHArrayKJFSForPC.size(); i++) {
                if (wtbh.equals(mTradeWTBHArrayKJFSForPC.get(i))) {
                    if (contractcode.equalsIgnoreCase(this.primaryRecord.mStockCode)) {
                        String info = data.getAsString("156");
                        // A filled row drops its number; only when the list becomes empty is the
                        // close complete. For example, two tracked close orders need two filled
                        // rows, and only the second returns true.
                        if (PbDataTools.isTradeSucceed(info)) {
                            //全部成交
                            mTradeWTBHArrayKJFSForPC.remove(i);
                            if (mTradeWTBHArrayKJFSForPC.size() == 0) {
                                this.primaryRecord.mWTZT = "2";
                                setKJFSRuning(false);
                                cancelTimer();
                                return true;
                            }
                        } else if (!PbDataTools.isCDStatusEnabled(info)) {
                            if(mKJFSRunning) {
                                final String message = "持仓手数：" + data.getAsString("130") + "，平仓成交手数：" +
                                        data.getAsString("113") + "，未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";
                                // The dialog is shown through runOnUiThread, since view work must
                                // run on the main thread; nothing is shown if no activity is
                                // current.
                                Activity activity = PbActivityStack.getInstance().currentActivity();
                                if(activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                                    .setTitle("反手失败").setMsg(message)
                                                    .setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("确认",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    }).show();
                                        }
                                    });
                                }
                            }

                            // Status "3" makes later calls return false at the failure test above,
                            // and cancelTimer stops the pending timeout task.
                            this.primaryRecord.mWTZT = "3";
                            cancelTimer();
                            setKJFSRuning(false);

                        } else {
                            // An order that is still cancellable keeps the close pending.
                            this.primaryRecord.mWTZT = "1";
                        }

                        // Only the first matching number is handled per row; the scan then moves
                        // on to the next row.
                        break;
                    }
                }
            }
        }
        // Reached when no row finished the list in this pass.
        return false;
    }
    private void showEntrustMessage(String msg) {
        // Built with whichever activity is current on the first call; later calls reuse that
        // dialog.
        if (mEntrustDialog == null) {
            mEntrustDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
        }
        // While it is visible, only the text changes, so a second error replaces the first.
        if (mEntrustDialog.isShowing()) {
            mEntrustDialog.setMsg(msg);
        }else{
            mEntrustDialog.setTitle("委托").setMsg(msg)
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }
    //委托定时撤单
    private void scheduleAutoWTCD(int wttype, int bdtype) {
        // Any earlier timeout is cancelled first, so at most one is pending through mTimer.
        cancelTimer();
        // Timeout in seconds comes from preferences, default 10. With 10, the task first runs
        // after 10000 ms.
        long timeOutSecond = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
        final Timer timer = new Timer();
        // The field lets cancelTimer stop this timer; the local copy lets the task cancel its own
        // timer even after the field changes.
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its timer on its first run, so although it is scheduled with a
                // period it runs once.
                timer.cancel();
                setKJFSRuning(false);
                // If every tracked close number was already removed as filled, nothing is
                // cancelled and the method returns without resetting.
                if (mTradeWTBHArrayKJFSForPC.size() <= 0) {
                    return;
                }
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mCurrentTradeIndex);
                if (tradeData == null) {
                    return;
                }
                if (tradeData.mTradeLoginFlag) {
                    PbLog.d("WTCD", "size" + String.valueOf(mTradeWTBHArrayKJFSForPC.size()));
                    // Cancellation is only requested while the close is still pending; after "2"
                    // or "3" the records are just reset.
                    if (primaryRecord.mWTZT.equals("1")) {
                        int iCDSLTotal = 0;
                        ArrayList<String> wtbhList;
                        // Copied under the same lock that checkReverseOpenCondition holds, so
                        // removals made there cannot disturb this loop.
                        synchronized (PbQHKJFSManager.this) {
                            wtbhList = new ArrayList<>(mTradeWTBHArrayKJFSForPC);
                        }
                        for (int i = 0; i < wtbhList.size(); i++) {
                            String wtbh = wtbhList.get(i);
                            PbLog.d("WTCD", "KC" + wtbh);
                            StringBuffer sbfReserv = new StringBuffer();
                            // requestAutoWTCD appends the matched row's value to sbfReserv; each
                            // value is parsed and summed into iCDSLTotal for the dialog text.
                            requestAutoWTCD(primaryRecord, wtbh,sbfReserv);
                            String strCDSL = sbfReserv.toString();
                            iCDSLTotal += PbSTD.StringToInt(strCDSL);
                            try {
                                // Waits the account's order interval between cancel requests; this
                                // blocks only the timer thread.
                                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(mCurrentTradeIndex).m_wtIntervalTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Built from primaryRecord.mWTSL and the summed total from the cancel
                        // loop.
                        final String strOrderFailMsg = "持仓手数：" + primaryRecord.mWTSL + "，平仓成交手数：" +
                                iCDSLTotal + "，未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        if(activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("反手失败").setMsg(strOrderFailMsg).setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("确认",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }
                            });
                        }
                    }
                }
                // Set before reset, so any check running meanwhile fails processReversHandOpen's
                // status test and does not send the opening order.
                secondaryRecord.mWTZT = "1";
                // Runs under the manager's lock, so clearing cannot interleave with a fill check
                // in progress.
                synchronized (PbQHKJFSManager.this) {
                    reset();
                }
            }
        }, timeOutSecond * 1000, timeOutSecond * 1000);
    }
    private void cancelTimer(){
        if(this.mTimer != null) {
            // Safe to call when no timer exists; clearing the field makes a second call a no-op.
            this.mTimer.cancel();
        }
        this.mTimer = null;
    }
    private boolean removeWTRequestCode(int requestNO) {
        synchronized (mWTRequestCodeArray) {
            // Boxing selects remove(Object), which removes by value; a bare int would remove by
            // position. Returns true only for a number still in the list, so replies to other
            // requests are ignored.
            return mWTRequestCodeArray.remove(Integer.valueOf(requestNO));
        }
    }
    private boolean isTradeConnected(){
        if(PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(mCurrentTradeIndex)){
            return true;
        }
        return false;
    }
    public void requestBatchWT(int volume, int pageM, PbTradeLocalRecord localRecord, char jglb, char yxq, char cjlx,
                               char tby, String tbbz, String xdyy, ArrayList localRequestNumArray,boolean canRemove,String opentag) {
        // Splits volume into slices of at most pageM; e.g. 25 with pageM 10 sends 10, 10, then 5.
        // pageM must be positive for the loop to end, and a volume of zero or less sends nothing.
        int remaining = volume;
        while(remaining > 0){
            int cur = pageM;
            if(remaining < pageM){
                cur = remaining;
            }
            remaining -= cur;
            String strVolume = PbSTD.IntToString(cur);

            int iRequestNO;
            // The request and the add happen under the list's lock, so a reply handled through
            // removeWTRequestCode on the same list waits until its number is recorded.
            synchronized (localRequestNumArray) {
                iRequestNO = PbJYDataManager.getInstance().Request_WT(mCurrentTradeIndex,mSubAccountType,mTradeMode, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mMMLB, localRecord.mKPBZ,
                        strVolume, localRecord.mWTPrice, localRecord.mGDZH, localRecord.mXWH, localRecord.mBDFlag, localRecord.mSJType, jglb, yxq, cjlx, tby, tbbz,localRecord.mTBBZ, xdyy);
                localRequestNumArray.add(iRequestNO);
            }
            // Only when canRemove is set is each slice registered under opentag together with the
            // total volume; requestBackhandOpen passes false.
            if(canRemove){
                PbOpenZSHelper.getInstance().addWTRequest(opentag,iRequestNO,localRecord.mStockCode,localRecord.mMarketCode,strVolume,localRecord.mMMLB,volume);
            }
            String log = " new wt cd:" + iRequestNO +" size:" + localRequestNumArray.size();

            String log1 = PbTradeViewLog.createBatchWTSendLog(localRecord, localRecord.mStockCode, strVolume);
            // The send log is stored under the slice's request number.
            PbTradeViewLog.saveWTLogInfo(iRequestNO, log1);
            try {
                // Waits m_wtIntervalTime between slices, read through getCurrentTradeData without
                // an index.
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    public boolean isKJFSRunning(){
        return mKJFSRunning;
    }
    public void processMsg(Message message){
        // Messages are ignored when no trade data exists for the stored index.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mCurrentTradeIndex);
        if(tradeData == null){
            return;
        }

        switch (message.what) {
            case 1000:
                // Branch 1000 requires both records, which setQBFS provides.
                if(null == this.secondaryRecord || null == this.primaryRecord){
                    return;
                }
                Bundle bundleReciver = message.getData();
                if(null == bundleReciver){
                    return;
                }
                //获取消息分类
                int moduleID = bundleReciver.getInt("moduleId");
                if(moduleID == 90002) {
                    bundleReciver.getInt("reservId");
                    int requestNO = bundleReciver.getInt("requestNO");
                    int functionNO = bundleReciver.getInt("functionNO");
                    JSONObject jsonData = (JSONObject) bundleReciver.getSerializable("jData");
                    if(null == jsonData) {
                        return;
                    }
                    // The value under "1" is parsed to an int; below zero is treated as failure.
                    String info = jsonData.getAsString("1");
                    int requestResult = PbSTD.StringToInt(info);
                    // A 6019 reply reruns the reversal check whatever its result.
                    if (functionNO == 6019) {
                        processReversHandOpen();
                    }else if(functionNO == 6021){
                        // A reply to the single opening order shows an error only on failure,
                        // using the server text when it is non-empty.
                        if(requestNO == mBackhandRequestCode){
                            String wtltxx = "委托失败";
                            if (requestResult < 0){
                                info = jsonData.getAsString("2");//委托错误信息
                                if(!TextUtils.isEmpty(info)) {
                                    wtltxx = info;
                                }
                                showEntrustMessage(wtltxx);
                            }
                        }else if(removeWTRequestCode(requestNO)) {
                            if (requestResult < 0){
                                String wtltxx = "委托失败";
                                info = jsonData.getAsString("2");//委托错误信息
                                if(!TextUtils.isEmpty(info)) {
                                    wtltxx = info;
                                }
                                showEntrustMessage(wtltxx);
                            }
                        }
                    }
                }
                break;
            case 1002:
                Bundle bundle = message.getData();
                if(null == bundle){
                    return;
                }
                //获取消息分类
                moduleID = bundle.getInt("moduleId");
                if (moduleID == 90002) {
                    bundle.getInt("reservId");
                    int requestNO = bundle.getInt("requestNO");
                    int functionNO = bundle.getInt("functionNO");
                    JSONObject jsonData = (JSONObject) bundle.getSerializable("jData");
                    if(jsonData == null) {
                        return;
                    }
                    switch (functionNO) {
                        case 56004:
                        {
                            // For 56004 the check runs only when the value under "223" parses to
                            // exactly 1.
                            String info = jsonData.getAsString("223");
                            int newReceivedLength = PbSTD.StringToInt(info);
                            if(newReceivedLength == 1){
                                processReversHandOpen();
                            }
                        }
                        break;
                        // A 56005 reply always reruns the check.
                        case 56005:
                            processReversHandOpen();
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理反手开仓逻辑
     */
    public void processReversHandOpen(){
        // Three gates: the close is complete, the opening side is unsent, and its code is
        // non-empty.
        if (checkReverseOpenCondition()) {
            if (secondaryRecord.mWTZT.isEmpty() || secondaryRecord.mWTZT.equals("0")) {
                if (!secondaryRecord.mStockCode.isEmpty()) {
                    requestBackhandOpen(secondaryRecord);
                    // Set right after the call, so repeated messages do not resend; it is set even
                    // when requestBackhandOpen returns without sending.
                    secondaryRecord.mWTZT = "1";
                    setKJFSRuning(false);
                }
            }
        }
    }

    public int requestAutoWTCD(PbTradeLocalRecord localRecord,String entrustNum,StringBuffer strBuf) {
        // Returns -1 when nothing is found or the order cannot be cancelled, otherwise the cancel
        // request number.
        int iRequestNum = -1;
	    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mCurrentTradeIndex);
        if(tradeData == null){
            return iRequestNum;
        }
        ArrayList drwt =  tradeData.GetDRWT_CD();
        if(drwt == null){
            return iRequestNum;
        }
        String log = "drwt" + drwt.size();
        PbLog.d("WTCD",log);
        for (int j = 0; j < drwt.size(); j++) {
            JSONObject jObj = (JSONObject)drwt.get(j);
            String wtbh = jObj.getAsString("65");
            // Rows without a contract code are skipped.
            String stockCode = jObj.getAsString("63");
            if (TextUtils.isEmpty(stockCode)) {
                continue;
            }
            String XWH = PbTradeData.getXWHWithCID(localRecord.mMarketCode, jObj.getAsString("161"), mCurrentTradeIndex);
            // mGDZH is filled only when it is empty, taking the value from the matching order's
            // row.
            if (TextUtils.isEmpty(localRecord.mGDZH) && wtbh.equalsIgnoreCase(entrustNum)) {
                localRecord.mGDZH = PbTradeData.getGDZHWithCID(localRecord.mMarketCode, jObj.getAsString("119"), jObj.getAsString("52"), mCurrentTradeIndex);
            }

            // The matched row's value is appended before the cancellable test, so the caller's
            // total includes orders that are no longer cancellable.
            if (wtbh.equalsIgnoreCase(entrustNum)) {
                String info = jObj.getAsString("156");
                String CDSL = jObj.getAsString("113");
                if (strBuf != null) {
                    strBuf.append(CDSL);
                }
                if(!PbDataTools.isCDStatusEnabled(info)) {//不可撤单
                    PbLog.d("WTCD", "drwtcontinuetempWTBH");
                    return iRequestNum;
                }
                String strWTZT = jObj.getAsString("44");
                PbLog.d("WTCD", localRecord.mWTBH);
                iRequestNum = PbJYDataManager.getInstance().
                        Request_WTCD(mCurrentTradeIndex,mSubAccountType,mTradeMode, jObj.getAsString("65"), jObj.getAsString("160"), localRecord.mGDZH, jObj.getAsString("54"), jObj.getAsString("63"), XWH, jObj.getAsString("162"), strWTZT);
                // The first matching row ends the scan.
                return iRequestNum;
            }
        }
        return iRequestNum;
    }

    public void requestBackhandOpen(PbTradeLocalRecord localRecord) {
        // Total volume and the price, validity and fill-type defaults come from a new
        // PbTradeOrderParam.
        int iTotal = PbSTD.StringToInt(localRecord.mWTSL);
        PbTradeOrderParam tradeOrderParam = new PbTradeOrderParam();
        char Jglb = tradeOrderParam.jglb;
        char Yxq = tradeOrderParam.yxq;
        char Cjlx = tradeOrderParam.cjlx;
        // Connection and tradability are checked before anything is sent.
        if (!isTradeConnected()) {
            return;
        }
        if(!isContractTradable(localRecord.mStockCode)){
            return;
        }
        String tempOpenTag = generateRandomString();//产生随机开仓单号

        int iPageMax = 0;
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if(data != null) {
            // The per-order limit is read for this contract, with the flag chosen by whether Jglb
            // is '2'; without trade data the limit stays 0.
            iPageMax = data.getMaxOrderNum(localRecord.mMarketCode, localRecord.mStockCode, (Jglb == '2')?true:false);
        }
        // Orders are sliced only when the limit is known and below the total; with limit 10, a
        // total of 25 is sent as three slices and a total of 8 as one order.
        if (iPageMax > 0 && iPageMax < iTotal) {
            if(mWTRequestCodeArray == null){
                mWTRequestCodeArray = new ArrayList<>();
            }
            // Cleared so numbers from an earlier run cannot match new replies.
            mWTRequestCodeArray.clear();
            submitBatchOrder(tempOpenTag,mWTRequestCodeArray,false, iTotal, iPageMax, localRecord, Jglb, Yxq, Cjlx, '1', "0", PbTradeConstants.FormatXDYY("3", mPriceModeForStatics));
        } else {
            // Both branches send '1', "0" and the same FormatXDYY value built from the stored
            // price mode.
            mBackhandRequestCode = PbJYDataManager.getInstance().Request_WT(mCurrentTradeIndex,mSubAccountType,mTradeMode, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mMMLB, localRecord.mKPBZ, localRecord.mWTSL,
                    localRecord.mWTPrice, localRecord.mGDZH, localRecord.mXWH, localRecord.mBDFlag, localRecord.mSJType, Jglb, Yxq, Cjlx, '1', "0",localRecord.mTBBZ, PbTradeConstants.FormatXDYY("3", mPriceModeForStatics));
            String log = PbTradeViewLog.createWTSendLog(localRecord, localRecord.contractName);
            PbTradeViewLog.saveWTLogInfo(mBackhandRequestCode, log);
        }
    }

    ///*************************************************************************************/
    ///*
    // * 名称：reset
    // * 功能：重置
    // * 参数：
    // */
    ///*************************************************************************************/
    public void reset() {
        // Clears both records in place and empties the lists; the timer, running flag, trade index
        // and mBackhandRequestCode keep their values.
        if (null != primaryRecord) {
            primaryRecord.clear();
        }
        if (null != secondaryRecord) {
            secondaryRecord.clear();
        }
        if(mTradeWTBHArrayKJFSForPC != null) {
            mTradeWTBHArrayKJFSForPC.clear();
        }
        if(mKJFSRequestCodeArray != null){
            mKJFSRequestCodeArray.clear();
        }
        if(mWTRequestCodeArray != null){
            mWTRequestCodeArray.clear();
        }
        mPriceModeForStatics = -1;
    }

    ///*************************************************************************************/
    ///*
    // * 名称：setKJFSRuning
    // * 功能：设置快捷反手是否正在执行
    // * 参数：
    // */
    ///*************************************************************************************/
    public void setKJFSRuning(boolean bEnable) {
        mKJFSRunning = bEnable;
    }
    ///*************************************************************************************/
    ///*
    // * 名称：setQBFS
    // * 功能：设置快捷反手
    // * 参数：
    // */
    ///*************************************************************************************/
    public void setQBFS(PbTradeLocalRecord local, PbTradeLocalRecord other, int tradeIndex,int priceMode) {
        // Each record is copied into a new object, so status writes here go to this manager's
        // instance. A null argument leaves that side null, which makes startKJFS and branch 1000
        // of processMsg do nothing.
        if (null != local) {
            primaryRecord = new PbTradeLocalRecord();
            primaryRecord.copy(local);
        } else {
            primaryRecord = null;
        }
        if (null != other) {
            secondaryRecord = new PbTradeLocalRecord();
            secondaryRecord.copy(other);
        } else {
            secondaryRecord = null;
        }
        mCurrentTradeIndex = tradeIndex;
        mPriceModeForStatics = priceMode;
    }

    public void startKJFS() {
        // Needs both records; it marks the close pending and arms the timeout but sends no order
        // and leaves the running flag unchanged.
        if (primaryRecord != null && secondaryRecord != null) {
            primaryRecord.mWTZT = "1";
            scheduleAutoWTCD(mSubAccountType, mTradeMode);
        }
    }

}
