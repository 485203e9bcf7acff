/*
 * Base for pages that take trade replies through a TradeDetailHandler. onCreate creates that
 * handler, subscribes the activity to it and caches the owner, receiver and page id from the
 * subclass hooks. post, postDelayed and submit run work on a shared executor, while
 * sendMsgToMainHandler hands results back to the handler. The listener callbacks do nothing by
 * default, so subclasses override only what they need.
 */
package com.galrero.pbmobile.trade.personalinfo.bases;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

public abstract class PbAsyncBaseActivity extends PbBaseActivity implements OnHandlerMsgListener {

    public ExecutorService executorService = PbPublicExecutorServices.getPubService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeDetailHandler handler = new TradeDetailHandler();
        handler.addOnMsgListeners(this);
        // Set after the subscription above, so the handler is ready before any subclass code uses
        // mBaseHandler.
        mBaseHandler = handler;

        // These hooks run inside onCreate, so they must return values without relying on state the
        // subclass sets later.
        mOwner = getOwner();
        mReceiver = getReceiver();
        mPagerId = getPagerId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listeners and then every pending message, so none reaches a destroyed
        // activity.
        if (mBaseHandler == null) return;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).removeAllMsgListeners();
        }
        mBaseHandler.removeCallbacksAndMessages(null);
    }

    public abstract int getOwner();

    public abstract int getReceiver();

    public abstract int getPagerId();

    public void post(Runnable runnable) {
        executorService.execute(runnable);
    }

    /**
     * The delay sleeps on a pool thread and holds it the whole time; if interrupted, the runnable
     * still runs early.
     */
    public void postDelayed(Runnable runnable, long delayTime) {
        executorService.execute(() -> {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runnable.run();
        });
    }

    public <T> void sendMsgToMainHandler(int what, T obj) {
        // Returns quietly when there is no handler, so the message is lost.
        if (mBaseHandler == null) return;
        Message msg = mBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public <V> Future<V> submit(Callable<V> callable) {
        return executorService.submit(callable);
    }


    @Override
    public void onDataRepReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {

    }


    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        return true;
    }
}
