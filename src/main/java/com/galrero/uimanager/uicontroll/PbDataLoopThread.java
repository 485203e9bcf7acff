/*
 * Runs three worker threads, one per command queue, and each pulls commands and routes them by
 * type through dispatchCommand: data returns, frame data, pushes, startup-query timeouts and
 * module status changes. Replies and pushes from quote modules 90000 and 90009 are renamed to
 * 90000 and handed to PbHQController (replies also to PbHQStartQueryManager), while trade module
 * 90002 data is first parsed by PbJYDataManager and, with all other modules, packed into a Bundle
 * and posted to the handler under codes 1000 to 1004. All three loops share the running flag and
 * the same dispatch methods, so commands from different queues are handled concurrently. start
 * must be called before any command is served, and stop only clears the flag.
 */
package com.galrero.uimanager.uicontroll;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.HashMap;

import net.minidev.json.JSONObject;

public class PbDataLoopThread {
    /**
     * Each queue is drained by its own thread, so commands within one queue are dispatched in
     * order but commands from different queues may interleave.
     */
    public PbDataLoopQueue queueA;
    public PbDataLoopQueue queueB;
    public PbDataLoopQueue queueC;
    /**
     * Receives every Message posted here; each dispatch path checks it for null and then skips
     * posting.
     */
    public Handler         handler;
    /**
     * Volatile so that a stop() call on another thread is seen by the three loops on their next
     * check.
     */
    public volatile boolean running = false;
    public Thread queueAThread;
    public Thread queueBThread;
    public Thread queueCThread;

    public PbDataLoopThread(PbDataLoopQueue queueA, PbDataLoopQueue queueB, PbDataLoopQueue queueC, Handler handler) {
        this.queueA = queueA;
        this.queueB = queueB;
        this.queueC = queueC;
        this.handler = handler;
    }

    /**
     * The flag is set before the threads are created so their loops do not exit at once; each call
     * creates and starts three new threads.
     */
    public void start() {
        running = true;
        queueAThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // A null command is allowed here because dispatchCommand returns early on
                    // null.
                    PbDataCommand cmd = queueA.getCommand();
                    dispatchCommand(cmd);
                }
            }
        });
        queueAThread.start();
        queueBThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    PbDataCommand cmd = queueB.getCommand();
                    dispatchCommand(cmd);
                }
            }
        });
        queueBThread.start();
        queueCThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    PbDataCommand cmd = queueC.getCommand();
                    dispatchCommand(cmd);
                }
            }
        });
        queueCThread.start();
    }

    /**
     * Only clears the flag: the threads are not interrupted or joined, so a loop ends only after
     * its current getCommand call returns and that command is dispatched.
     */
    public void stop() {
        running = false;
    }

    /**
     * For 90000 and 90009 the status is first stored in PbHQConnectManager, and PbHQController is
     * told only when bNeedNotifyUI is set. A 90002 status is stored on its connection and broadcast
     * as "jyConnectStatusChange"; other modules skip these steps. A 1004 message goes to
     * the handler in every case except the early return on a disconnect.
     */
    private void processStatusChange(PbDataCommand pbDataCommand) {
        int moduleId = pbDataCommand.mModuleID;
        int hqStatus = pbDataCommand.mStatus;
        JSONObject jData = pbDataCommand.mJsonData;

        // Decides both whether PbHQController.onModuleCurStatus is called and whether jData is put
        // into the 1004 bundle; it stays false for 90002 and unknown modules.
        boolean bNeedNotifyUI = false;
        if (moduleId == 90000) {
            // Stored before the switch so that even statuses that do nothing else (3 to 5) are
            // recorded.
            PbHQConnectManager.getInstance().hqStatus = hqStatus;
            switch (hqStatus) {
                case 20:
                    broadcastConnectStatus(hqStatus);
                    bNeedNotifyUI = true;
                    break;
                case 1:
                    PbLog.d("processStatusChange HQS_COM_DISCONNET");
                    // Before any HQ connect has been requested, a disconnect ends processing here:
                    // no broadcast, no controller call and no 1004 message.
                    if (!PbGlobalData.mIsCalledHQConnect) {
                        return;
                    }
                    broadcastConnectStatus(hqStatus);
                    // Reconnecting is the default and is turned off only when ErrID parses to
                    // -1000 or lower and HQ is not already logged in; for example ErrID "-1001"
                    // before login gives no reconnect and the UI is notified, while "-5" still
                    // reconnects.
                    boolean bReconnect = true;
                    if (jData != null) {
                        String errID = jData.getAsString("ErrID");

                        if (errID != null && !errID.isEmpty()) {
                            int errIDInt = PbSTD.StringToInt(errID);
                            if (errIDInt <= -1000 && !PbHQConnectManager.getInstance().isHqAlreadyLogin()) {
                                bReconnect = false;

                                jData.getAsString("Error");
                                PbLog.d("bReconnect = " + bReconnect + ", jData:" + jData.toString());
                            }
                        }
                    }
                    //港美断线重连对于还未登录的情况不需要处理
                    if (bReconnect && (!PbGlobalData.getInstance().isHKWaiPan() || PbGlobalData.getInstance().isHQLogin())) {
                        // Guest login with the network up reconnects at once; otherwise a
                        // reconnect needs both an unexpired cloud token and the network, and in
                        // every other case (token expired or network down) message 2000 is posted
                        // and the UI is notified.
                        if (PbGlobalData.getInstance().isGuestLogin() && PbNetworkManager.getInstance().getNetWorkStatus()) {
                            //游客模式断线重连
                            PbLog.d("HQReconnect guestlogin");
                            PbHQController.getInstance().HQReConnect(-1);
                        } else if (!PbGlobalData.getInstance().isCloudCertifyTokenExpired()
                                && PbNetworkManager.getInstance().getNetWorkStatus()) {
                            PbHQController.getInstance().HQReConnect(-1);
                            PbLog.d("HQReconnect");
                        } else {
                            notifyAuthExpired();
                            PbLog.d("CloudCertifyTokenExpired");
                            bNeedNotifyUI = true;
                        }
                    } else {
                        bNeedNotifyUI = true;
                    }
                    break;
                // Connecting is broadcast but not passed to the controller, so the 1004 message
                // carries no jData.
                case 2:
                    broadcastConnectStatus(hqStatus);
                    PbLog.d("HQREconnect connecting");
                    break;

                // These statuses are only stored; the 1004 message is still sent, without jData.
                case 3:
                case 4:
                case 5:
                    break;
                // Any other status reaches the controller without a local broadcast.
                default:
                    bNeedNotifyUI = true;
                    break;
            }
            if (bNeedNotifyUI) {
                PbHQController.getInstance().onModuleCurStatus(pbDataCommand.mModuleID, pbDataCommand.mReservid, pbDataCommand.mStatus, pbDataCommand.mJsonDataSize, pbDataCommand.mJsonData);
            }
        }
        else if (90009 == moduleId) {
            // Writes the same hqStatus field as module 90000, so whichever of the two reports last
            // wins; this module never broadcasts or reconnects.
            PbHQConnectManager.getInstance().hqStatus = hqStatus;
            switch (hqStatus) {
                case 1:
                    PbLog.d("processStatusChange HQS_COM_DISCONNET");
                    bNeedNotifyUI = true;
                    break;
                case 20:
                    bNeedNotifyUI = true;
                    break;
                case 2:
                    PbLog.d("HQREconnect connecting");
                    break;

                case 3:
                case 4:
                case 5:
                    break;
                default:
                    bNeedNotifyUI = true;
                    break;
            }
            if (bNeedNotifyUI) {
                PbHQController.getInstance().onModuleCurStatus(pbDataCommand.mModuleID, pbDataCommand.mReservid, pbDataCommand.mStatus, pbDataCommand.mJsonDataSize, pbDataCommand.mJsonData);
            }
        }
        else if (90002 == moduleId) {
            // 交易连接状态(1705-1710)：记到该连接(reservId 为 cid)上，并广播给 PbJYConnectStateReceiver
            PbJYDataManager.getInstance().setConnectState(pbDataCommand.mReservid, hqStatus);
            broadcastJYConnectStatus(hqStatus);
        }


        PbLog.d("processStatusChange before send: " + "ModuleId:" + moduleId + ";State:" + hqStatus+" function:"+pbDataCommand.mFunctionNo);

        // Sent for every module, including 90002 and unknown ones, after any module-specific
        // handling above has run.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1004;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", pbDataCommand.mModuleID);
            bundle.putInt("reservId", pbDataCommand.mReservid);
            bundle.putInt("status", pbDataCommand.mStatus);
            bundle.putInt("size", pbDataCommand.mJsonDataSize);
            if (bNeedNotifyUI) {bundle.putSerializable("jData", pbDataCommand.mJsonData);}
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }


    /**
     * Local broadcast "hqConnectStatusChange" with the raw status as the int extra
     * "hqConnectStatus", using the context held by PbGlobalData.
     */
    private void broadcastConnectStatus(int status) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction("hqConnectStatusChange");
        intent.putExtra("hqConnectStatus", status);
        localBroadcastManager.sendBroadcast(intent);
    }


    /**
     * "jyConnectStatus" is the status just reported, "jyConnectExtStatus" the connection state of
     * the current trade account (PbTradeData.mCurrentConnectState) after it.
     */
    private void broadcastJYConnectStatus(int status) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent("jyConnectStatusChange");
        intent.putExtra("jyConnectStatus", status);
        PbTradeData current = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade account the extra is left out, so receivers must supply their own
        // default when reading it.
        if (current != null) {
            intent.putExtra("jyConnectExtStatus", current.mCurrentConnectState);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Maps command types 0 to 4 to their handlers; any other type, like a null command, is dropped
     * without notice.
     */
    private void dispatchCommand(PbDataCommand dataCommand) {
        if (dataCommand == null) {
            return;
        }

        switch (dataCommand.mCommandType) {
            case 0:{
                dispatchDataReturn(dataCommand);
                break;
            }

            case 1:{
                dispatchFrameData(dataCommand);
                break;
            }

            case 2:{
                dispatchPushData(dataCommand);
                break;
            }

            case 3:{
                dispatchStartupQueryTimeout(dataCommand);
                break;
            }

            case 4:{
                processStatusChange(dataCommand);
                break;
            }

            default:{
                break;
            }
        }
    }

    private void dispatchDataReturn(PbDataCommand pbDataCommand) {
        int oldmoduleId = pbDataCommand.mModuleID;
        int functionNo = pbDataCommand.mFunctionNo;
        JSONObject jData = pbDataCommand.mJsonData;
        // Module 90009 is rewritten to 90000 on the command itself, so the startup query manager
        // and the controller see only one quote module id; this branch posts no handler message.
        if (oldmoduleId == 90000 || oldmoduleId == 90009) {
            oldmoduleId = 90000;
            pbDataCommand.mModuleID = oldmoduleId;
            // the startup queries (option base data, main contracts, holidays) learn their replies
            PbHQStartQueryManager.getInstance().processHQStartupQuery(pbDataCommand);
            PbHQController.getInstance().onDataAllReturn(pbDataCommand.mModuleID, pbDataCommand.mReservid,
                    pbDataCommand.mhOwner, pbDataCommand.mhRecv, pbDataCommand.mReqNo, pbDataCommand.mFunctionNo,
                    pbDataCommand.mErrorcode, pbDataCommand.mIsLastPack, pbDataCommand.mJsonDataSize,
                    pbDataCommand.mJsonData);
        } else {
            if (oldmoduleId == 90002) {
                // A trade reply with function number 0 is not parsed but is still posted as
                // message 1000 below.
                if (functionNo != 0) {
                    PbJYDataManager.getInstance().parseJYData(jData, functionNo, pbDataCommand.mErrorcode,
                            pbDataCommand.mhOwner, pbDataCommand.mhRecv, pbDataCommand.mReservid);
                }

            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1000;
                Bundle bundle = new Bundle();
                bundle.putInt("moduleId", oldmoduleId);
                bundle.putInt("reservId", pbDataCommand.mReservid);
                bundle.putInt("owner", pbDataCommand.mhOwner);
                bundle.putInt("recver", pbDataCommand.mhRecv);
                bundle.putInt("requestNO", pbDataCommand.mReqNo);
                bundle.putInt("functionNO", functionNo);
                // Stored as a long, so receivers must read it with getLong, unlike the int fields
                // around it.
                bundle.putLong("errorCode", pbDataCommand.mErrorcode);
                bundle.putInt("isLastPack", pbDataCommand.mIsLastPack);
                bundle.putInt("size", pbDataCommand.mJsonDataSize);
                bundle.putSerializable("jData", pbDataCommand.mJsonData);
                bundle.putSerializable("jData", jData);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The startup query manager handles the timeout first; message 1003 then carries only the
     * request identifiers, with no size or jData.
     */
    private void dispatchStartupQueryTimeout(PbDataCommand pbDataCommand) {
        PbHQStartQueryManager.getInstance().processHQStartupQueryTimeout(pbDataCommand);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1003;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", pbDataCommand.mModuleID);
            bundle.putInt("reservId", pbDataCommand.mReservid);
            bundle.putInt("owner", pbDataCommand.mhOwner);
            bundle.putInt("recver", pbDataCommand.mhRecv);
            bundle.putInt("requestNO", pbDataCommand.mReqNo);
            bundle.putInt("functionNO", pbDataCommand.mFunctionNo);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Frame data gets no module-specific handling: every module, quote modules included, is posted
     * as 1001 with its total and current frame counts.
     */
    private void dispatchFrameData(PbDataCommand pbDataCommand) {
        int oldmoduleId = pbDataCommand.mModuleID;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1001;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", oldmoduleId);
            bundle.putInt("reservId", pbDataCommand.mReservid);
            bundle.putInt("owner", pbDataCommand.mhOwner);
            bundle.putInt("recver", pbDataCommand.mhRecv);
            bundle.putInt("requestNO", pbDataCommand.mReqNo);
            bundle.putInt("functionNO", pbDataCommand.mFunctionNo);
            bundle.putInt("allFrame", pbDataCommand.mAllFrame);
            bundle.putInt("currentFrame", pbDataCommand.mCurFrame);
            bundle.putInt("size", pbDataCommand.mJsonDataSize);
            bundle.putSerializable("jData", pbDataCommand.mJsonData);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    private void dispatchPushData(PbDataCommand pbDataCommand) {
        int oldmoduleId = pbDataCommand.mModuleID;
        int functionNo = pbDataCommand.mFunctionNo;
        JSONObject jData = pbDataCommand.mJsonData;
        // As with data returns, 90009 is folded into 90000 and quote pushes go only to the
        // controller, never to the handler.
        if (oldmoduleId == 90000 || oldmoduleId == 90009) {
            pbDataCommand.mModuleID = 90000;
            PbHQController.getInstance().onDataPush(pbDataCommand.mModuleID, pbDataCommand.mReservid,
                    pbDataCommand.mFunctionNo, pbDataCommand.mJsonDataSize, pbDataCommand.mJsonData);
        } else {
            // Trade pushes are parsed first and then also posted as message 1002, the same path
            // other modules take.
            if (oldmoduleId == 90002) {
                PbJYDataManager.getInstance().parseJYPushData(jData,functionNo,pbDataCommand.mErrorcode,pbDataCommand.mReservid);
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1002;
                Bundle bundle = new Bundle();
                bundle.putInt("moduleId", pbDataCommand.mModuleID);
                bundle.putInt("reservId", pbDataCommand.mReservid);
                bundle.putInt("functionNO", pbDataCommand.mFunctionNo);
                bundle.putInt("size", pbDataCommand.mJsonDataSize);
                bundle.putSerializable("jData", pbDataCommand.mJsonData);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Posts message 2000 with a fixed "认证过期" payload and err 0.
     */
    private void notifyAuthExpired() {
        Message msg = handler.obtainMessage();
        msg.what = 2000;
        Bundle bundle = new Bundle();
        // A JSONObject is used as the map so receivers can read jData the same way as in the other
        // messages.
        HashMap<String, Object> map = new JSONObject();
        map.put("data", "认证过期");
        map.put("err", 0);
        // Stored with putSerializable, so the module id must be read with getSerializable rather
        // than getInt.
        bundle.putSerializable("moduleId", 90000);
        bundle.putSerializable("jData", map);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
