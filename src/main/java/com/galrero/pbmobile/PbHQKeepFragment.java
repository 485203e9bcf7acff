/*
 * Abstract fragment base that keeps quote subscriptions live. Each time the quote connection comes
 * up, it clears the subclass's request cache, queries market status and asks the subclass to
 * resubscribe. A market-status reply or push, function number 17, resets the subclass's data
 * manager on mBaseHandler's thread. Showing or resuming the fragment hands mBaseHandler to
 * PbJYDataManager.
 */
package com.galrero.pbmobile;

import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;

/**
 *
 * Desc 行情保活Fragment基类
 */
public abstract class PbHQKeepFragment extends PbBaseThemeFragment {

    /**
     * 请求订阅数据。
     **/
    public abstract void requestSubscribeData();

    /**
     * May return null; every use here checks for that first.
     */
    public abstract PbSimpleHQDataManager getHQDataManager();

    @Override
    public View initView() {
        // Returns no view of its own.
        return null;
    }

    @Override
    public void onHQConnected() {
        PbLog.d(TAG, "onHQConnected:");
        if (getHQDataManager() != null) {
            // Clearing the cache before resubscribing lets the requests below be sent again after
            // a reconnect.
            getHQDataManager().clearRequestCache();
        }
        queryMarketStatus();
        requestSubscribeData();
    }

    /**
     * @param requestNo  请求号
     * @param functionNo 功能号
     * @param errorCode  错误码
     */
    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {
        // Drops the reply when there is no manager or handler; otherwise only function 17 triggers
        // a reset, and it runs posted to mBaseHandler.
        if (getHQDataManager() == null || mBaseHandler == null) {
            return;
        }
        mBaseHandler.post(() -> {
            // 17: 市场状态功能号
            if (functionNo == 17) {
                PbLog.d(TAG, "onHQDataAllReturn. reqNO:" + requestNo + " funcNO:" + functionNo);
                clearMarketStatus();
            }
        });
    }

    /**
     * @param funcno    功能号
     */
    @Override
    public void onHQDataPush(int moduleId, int reservId, int funcno, int size, JSONObject jData) {
        if (mBaseHandler == null) {
            return;
        }
        // Pushes for other function numbers are ignored.
        if (funcno == 17) {
            mBaseHandler.post(() -> {
                PbLog.d(TAG, "onHQDataPush. funcNO:" + funcno);
                clearMarketStatus();
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible does it take the trade data manager's handler;
        // hiding leaves the handler unchanged.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        PbLog.d(TAG, "onStart:" + getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        PbLog.d(TAG, "onStop:" + getClass().getName());
    }

    public void clearMarketStatus() {
        PbSimpleHQDataManager dataManager = getHQDataManager();
        if (dataManager != null) {
            dataManager.resetData();
        }
    }
}
