/*
 * Base for the trade detail pages. Each page owns a single-thread executor for background work and
 * a handler that delivers messages back to it. onCreate records the pager id and installs a
 * TradeDetailHandler with the page as listener, initData copies owner and receiver from the
 * subclass, and initView builds the subclass's view holder. The usual flow is to compute inside
 * post and return the result with sendMsg or runOnUiThread, both of which go through mBaseHandler.
 * Showing and hiding the page add it to and remove it from the handler's listeners, and onDestroy
 * stops the executor; the trade callbacks are empty defaults.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;

/**
 * 交易中所有基础Fragment的包装
 */
public abstract class PbTradeBaseFragment<VIEWHOLDER extends BaseViewHolder> extends PbBaseFragment implements OnHandlerMsgListener {

    /**
     * Because the executor has a single thread, posted tasks run one at a time, in the order they
     * were submitted.
     */
    public ExecutorService workerThread;
    public VIEWHOLDER viewHolder;

    public PbTradeBaseFragment() {
        // Created in the constructor so post works from the moment the fragment exists, before
        // onCreate.
        workerThread = Executors.newSingleThreadExecutor();
    }

    public ExecutorService getWorkerThread() {
        return workerThread;
    }

    @Override
    @CallSuper
    public void initData() {
        // @CallSuper keeps these set when a subclass overrides initData; the subclass's getters
        // supply the values.
        mOwner = getOwner();
        mReceiver = getReceiver();
    }

    @Override
    public View initView() {
        // Each call builds a new holder and replaces the field; rootView becomes the fragment's
        // view.
        viewHolder = getViewHolder();
        return viewHolder.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerId = getPagerId();
        // Each page starts with its own handler, with itself as listener; subclasses may replace
        // mBaseHandler later, as the order list page does.
        TradeDetailHandler handler = new TradeDetailHandler();
        handler.addOnMsgListeners(this);
        this.mBaseHandler = handler;
    }

    /**
     * 查看viewPager页面对应的ID
     *
     * @return 页面标识
     */
    public abstract int getPagerId();

    /**
     * 请求开始时传入的owner
     *
     * @return 对应的页面ID
     */
    public abstract int getOwner();

    /**
     * 返回时需要传入到数据中心中去的页面ID
     *
     * @return 对应的页面ID
     */
    public abstract int getReceiver();

    /**
     * 获取页面使用的ViewHolder
     *
     * @return 页面布局使用的ViewHolder
     */
    public abstract VIEWHOLDER getViewHolder();

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // shutdown lets queued tasks finish but rejects new ones, so post(Runnable) throws
            // RejectedExecutionException after this; the wait is capped at 500 ms and returns even
            // if tasks are still running.
            getWorkerThread().shutdown();
            getWorkerThread().awaitTermination(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 注册/反注册当前页面的Handler监听
        if (isHidden()) {
            if (mBaseHandler instanceof TradeDetailHandler) {
                TradeDetailHandler handler = (TradeDetailHandler) mBaseHandler;
                handler.removeMsgListeners(new OnHandlerMsgListener[]{this});
            }
        } else {
            if (mBaseHandler instanceof TradeDetailHandler) {
                TradeDetailHandler handler = (TradeDetailHandler) mBaseHandler;
                handler.addOnMsgListeners(this);
            }
        }
    }

    /**
     * 向消息处理线程抛消息，在子线程中运行
     *
     * @param task 需要运行的任务
     */
    public void post(Runnable task) {
        workerThread.execute(task);
    }

    /**
     * 向消息处理线程抛消息，在子线程中运行
     *
     * @param task 需要运行的任务
     * @return 任务的Future
     */
    public Future post(Callable task) {
        // The Future carries the task's return value or its exception.
        return workerThread.submit(task);
    }

    /**
     * 向消息处理线程抛消息，在子线程中延时一段时间后运行
     *
     * @param task 需要执行的任务
     * @param time 延时的时间，在运行前sleep
     */
    public void post(Runnable task, long time) {
        if (workerThread == null) {
            return;
        }
        workerThread.execute(() -> {
            try {
                // The sleep occupies the only worker thread, so every task posted after this one
                // is also delayed by time ms; an interrupt cuts the wait short but still runs the
                // task.
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            task.run();
        });
    }

    /**
     * 向UI线程抛消息，在UI线程中运行
     *
     * @param task 需要运行的任务
     */
    public void runOnUiThread(Runnable task) {
        if (mBaseHandler != null && task != null) {
            // With no handler or a null task, the call is silently dropped.
            mBaseHandler.post(task);
        }
    }

    /**
     * 向UI线程抛消息，在UI线程中运行
     *
     * @param task 需要运行的任务
     * @param time 任务将在这段时间后运行
     */
    @SuppressWarnings("unused")
    public void runOnUiThread(Runnable task, long time) {
        if (mBaseHandler != null && task != null) {
            mBaseHandler.postDelayed(task, time);
        }
    }

    /**
     * 向UI线程发消息，消息会在UI线程中处理，发送数据对象为obj
     *
     * @param what 发送消息的类型
     * @param obj  发送的数据对象
     */
    public void sendMsg(int what, Object obj) {
        if (mBaseHandler == null) {
            return;
        }
        // obtainMessage sets mBaseHandler as the target, so sendToTarget delivers the message back
        // to that same handler.
        Message msg = mBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    //------------------------------------
    // 交易相关回调
    //------------------------------------
    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // Returns true for every message by default.
        return true;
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
    public void onDataRepReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

}
