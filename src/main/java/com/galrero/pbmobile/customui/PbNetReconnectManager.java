/*
 * A process-wide singleton that decides whether to show a network, quote-server or trade-server
 * reconnect tip over whichever activity is currently resumed. `registerAll` hooks up three
 * receivers. The network receiver is registered on the global context, and the quote-server and
 * trade-server receivers go through a shared `LocalBroadcastManager`. The lifecycle callbacks keep
 * `activity` pointing at the resumed activity and null it on pause. `processHqConnectStatus` reads
 * the quote-server status from `PbHQConnectManager` and the trade-server status from
 * `JYStatus`/`JYConnectStatus`. It writes text lines into `tipView`, then shows either the fixed
 * tip or the movable floating tip, or tears both down. Without a live activity, every status and
 * text method returns without doing anything.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbmobile.PbBroadCastReceiver;
import com.galrero.pbmobile.PbJYConnectStateReceiver;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbNetworkChangeReceiver;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbNetworkUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

/**
 * 处理各Activity中的网络、行情和交易重连提示逻辑
 */
public class PbNetReconnectManager {
    /**
     * Created lazily by `getInstance`; because the field is public, other code could also replace
     * it.
     */
    public static PbNetReconnectManager instance;

    /**
     * 负责行情广播接收 比如接受行情连接和登录服务器状态
     */
    public PbBroadCastReceiver hqReceiver = null;
    /**
     * 负责网络广播 接收 设备打开或者关闭网络
     */
    public PbNetworkChangeReceiver networkReceiver = null;
    /**
     * 接受交易的广播，用来接受交易服务器连接情况
     */
    public PbJYConnectStateReceiver jyReceiver = null;

    public LocalBroadcastManager mLocalBroadcastManager;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static final synchronized PbNetReconnectManager getInstance() {
        if (instance == null) {
            instance = new PbNetReconnectManager();
        }
        return instance;
    }

    /**
     * Each register method returns early when its receiver field is non-null, so calling this
     * again does not register anything twice.
     */
    public void registerAll() {
        registerNetworkReceiver();
        registerHqReceiver();
        registerJyReceiver();
    }

    private void registerJyReceiver() {
        PbLog.d("conn", "registerJYBroadCast: ");
        if (jyReceiver != null) {
            return;
        }
        jyReceiver = new PbJYConnectStateReceiver();

        // The action string must match the one the trade-server status sender broadcasts;
        // otherwise `jyReceiver` never fires.
        IntentFilter intentFilter = new IntentFilter("jyConnectStatusChange");

        // The manager is fetched lazily and shared with `registerHqReceiver`. This lets either
        // register method run first.
        if (mLocalBroadcastManager == null)
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        mLocalBroadcastManager.registerReceiver(jyReceiver, intentFilter);
    }

    public void unregisterJyBroadcast() {
        if (jyReceiver != null && mLocalBroadcastManager != null) {
            PbLog.d("conn", "unregisterJyBroadcast: ");
            mLocalBroadcastManager.unregisterReceiver(jyReceiver);
            jyReceiver = null;
        }
    }

    /**
     * 注册网络变化的广播
     */
    private void registerNetworkReceiver() {
        PbLog.d("conn", "registerNetworkBroadCast: ");
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new PbNetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration is skipped when the global context is null, but the receiver field has
        // already been set.
        if (PbGlobalData.getInstance().getContext() != null) {
            PbGlobalData.getInstance().getContext().registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * 注册行情状态的广播
     */
    private void registerHqReceiver() {
        PbLog.d("conn", "registerHqBroadCast: ");
        if (hqReceiver != null) {
            return;
        }
        hqReceiver = new PbBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter("hqConnectStatusChange");

        if (mLocalBroadcastManager == null)
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        mLocalBroadcastManager.registerReceiver(hqReceiver, intentFilter);
    }

    public void unregisterNetworkBroadcast() {
        if (networkReceiver != null) {
            PbLog.d("conn", "unregisterNetworkBroadcast: ");
            // Unregisters on the same global context that was used to register.
            PbGlobalData.getInstance().getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * 注销行情广播
     */
    public void unregisterHqBroadcast() {
        if (hqReceiver != null && mLocalBroadcastManager != null) {
            PbLog.d("conn", "unregisterHqBroadcast: ");
            mLocalBroadcastManager.unregisterReceiver(hqReceiver);
            hqReceiver = null;
        }
    }
    public void unRegisterAll() {
        unregisterHqBroadcast();
        unregisterNetworkBroadcast();
        unregisterJyBroadcast();
        // Clearing the manager makes the next register call fetch it again from the global
        // context.
        mLocalBroadcastManager = null;
    }


    /***
     * 设置是否显示网络重连提示view
     */
    public void setShowView(boolean b) {
        // Passing true re-evaluates the status at once and shows the tip if needed. Passing false
        // removes both tip views immediately.
        showFlag = b;

        if (b) {
            processHqConnectStatus();
        } else {
            destroyTipView();
            destroyMoveView();
        }
    }

    /**
     * 是否有已启动的Activity
     */
    public boolean isApplicationStarted() {
        // The count is incremented in `onActivityStarted` and decremented in `onActivityStopped`,
        // so it is positive while any activity is between start and stop.
        return startedActivityCount > 0;
    }


    /**
     * 存储  JY当前状态
     */
    public int JYStatus = 1705;
    /**
     *  JY连接当前状态
     */
    public int JYConnectStatus = 0;

    /**
     * 根据网络、行情服务器和交易服务器的连接状态，分别设置提示内容并决定是否显示提示view
     * 其中每一个Activity中都可以设置针对网络的动作，
     */
    public void processHqConnectStatus() {
        // Needs a live activity both for string resources and as the host of the tip views.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        int hqConnectStatus = -1;

        // 网络变化了，
        boolean isNetworkConnected = PbNetworkUtils.isNetworkConnected(activity);

        boolean needToShowTipView = false;

        // Status 1 puts the offline text on the network line. Status 2 puts "connecting" or
        // offline on the quote line, depending on `isNetworkConnected`. Status 20 fires the
        // activity callback and clears the quote line. Any other value clears both the network and
        // quote lines.
        hqConnectStatus = PbHQConnectManager.getInstance().hqStatus;
        switch (hqConnectStatus) {
            case 1:
                setNetText(activity.getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString());
                needToShowTipView = true;
                break;
            case 2:
                if (isNetworkConnected) {
                    setHQText(activity.getResources().getText(R.string.IDS_HQ_CONNECT_STATE_CONNECTING).toString());
                } else {
                    setHQText(activity.getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString());
                }
                needToShowTipView = true;
                break;
            case 20:
                if (isNetConnectedActivity()) {
                    ((NetConnectedAction) activity).onHQConnected();
                }
                setHQText("");
                break;
            default:
                setNetText("");
                setHQText("");
                break;
        }

        // 判断交易连接状态
        switch (JYStatus) {
            case 1705:
                if (JYConnectStatus == 1708) {
                    setJYText(activity.getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString());
                    needToShowTipView = true;
                }
                break;
            case 1709:
                if (isNetConnectedActivity()) {
                    ((NetConnectedAction) activity).onJYConnected();
                }
                setJYText("");
                break;
            case 1706:
                setNetText(activity.getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString());
                needToShowTipView = true;
                break;
            case 1707:
                setJYText(activity.getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString());
                needToShowTipView = true;
                break;
            case 1710:
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null && tradeData.mTradeLoginFlag) {
                    setJYText(activity.getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString());
                    needToShowTipView = true;
                } else {
                    // Here the flag is assigned rather than only raised. For example, quote status
                    // 2 with JYStatus 1710 and no logged-in trade data ends with no tip.
                    needToShowTipView = false;
                }
                break;
            case 1708:
                setJYText(activity.getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString());
                needToShowTipView = true;
                break;
            default:
                setJYText("");
                break;
        }

        // All text has already been written, but nothing is shown or torn down on a destroyed
        // activity.
        if (activity.isDestroyed()) {
            return;
        }

        if (needToShowTipView) {
            // "moveView" keeps the floating tip once the user has switched to it. "openView", the
            // initial "" and any other value show the fixed tip.
            if (isShowView.equals("moveView")) {
                showMoveView();
            } else if (isShowView.equals("openView")) {
                showTipView();
            } else {
                showTipView();
            }
        } else {
            // 无需提示，销毁提示view并重置悬浮窗位置
            isShowView = "openView";
            destroyTipView();
            destroyMoveView();
            float_location_x = -1;
            float_location_y = -1;
        }
    }

    private boolean isNetConnectedActivity() {
        // Only activities that implement `NetConnectedAction` get the connected callbacks.
        return activity != null && activity instanceof NetConnectedAction;
    }

    public void destroyTipView() {
        if (tipView != null) {
            tipView.destroy();
            tipView = null;
        }
    }

    public void destroyMoveView() {
        if (moveTipView != null) {
            moveTipView.destroy();
            moveTipView = null;
        }
    }

    /**
     * 显示提示view
     */
    public void showTipView() {
        // Unlike the text setters, showing respects `showFlag`. Text can therefore be prepared in
        // `tipView` while showing is disabled.
        if (!showFlag || activity == null || activity.isFinishing()) {
            return;
        }

        if (tipView == null)
            tipView = new PbReconnectTipView(activity);
        tipView.show();
    }

    /**
     * 显示可移动的悬浮提示view
     */
    public void showMoveView() {
        if (!showFlag || activity == null || activity.isFinishing()) {
            return;
        }

        if (moveTipView == null)
            moveTipView = new PbReconnectTipMoveView(activity);
        // Recording "moveView" makes later `processHqConnectStatus` calls keep using the floating
        // tip until no tip is needed.
        isShowView = "moveView";
        moveTipView.show();
    }

    /***
     * 横竖屏切换
     */
    public void switchOri() {
        if (tipView != null) {
            tipView.switchOrientation();
        }
        if (moveTipView != null) {
            moveTipView.switchOrientation();
        }
    }

    /**
     * 设置推送来的交易服务器 连接状态
     */
    public void setJYText(String text) {
        // `tipView` is created here if missing, so text is stored even before the first `show`.
        if (activity != null && !activity.isFinishing()) {
            if (tipView == null)
                tipView = new PbReconnectTipView(activity);
            tipView.setJYText(text);
        }
    }

    /**
     * 设置没有网络的提示语
     */
    public void setNetText(String text) {
        if (activity != null && !activity.isFinishing()) {
            if (tipView == null)
                tipView = new PbReconnectTipView(activity);
            tipView.setNetText(text);
        }
    }

    /**
     * 设置推送来的 行情服务器 连接状态
     */
    public void setHQText(String text) {
        if (activity != null && !activity.isFinishing()) {
            if (tipView == null)
                tipView = new PbReconnectTipView(activity);
            tipView.setHQText(text);
        }
    }


    /**
     * Both views are tied to the activity they were built with; the pause callback destroys them
     * and nulls `activity`.
     */
    public PbReconnectTipView tipView;
    public PbReconnectTipMoveView moveTipView;
    public Activity activity;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 记录当前显示的提示view类型
     */
    public String isShowView = "";

    // 用于记录悬浮窗位置
    public int float_location_x = -1;
    public int float_location_y = -1;

    /**
     * 是否要显示 网络重连的提示view
     * 多窗口的时候 比如 有些界面 是不需要提示view继续显示
     * 那么当前的Activity 可以setShowView(false) 而不需要显示TipView
     */
    public boolean showFlag = false;
    /**
     * Changed only by the started and stopped lifecycle callbacks.
     */
    public int startedActivityCount = 0;

    /**
     * The callbacks fire on every status evaluation that sees quote status 20 or trade status
     * 1709. This includes every resume, so implementations may be called repeatedly.
     */
    public interface NetConnectedAction {
        void onHQConnected();
        void onJYConnected();
    }

    public void registerActivityLifecycleCallbacks() {
        Application app = PbMobileApplication.getInstance();
        // The order of callbacks matters. Create enables showing, resume sets `activity` and
        // re-evaluates, and pause clears `activity` and destroys both views, so status changes
        // arriving in the background do nothing.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                PbNetReconnectManager.this.attachActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                PbNetReconnectManager.this.setActivity(activity);
                processHqConnectStatus();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // With `activity` null, later status evaluations return early until the next
                // activity resumes.
                PbNetReconnectManager.this.setActivity(null);
                destroyTipView();
                destroyMoveView();

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void attachActivity(Activity activity) {
        // Each new activity shows the tip unless it calls setShowView(false) after its onCreate.
        showFlag = true;
    }
}
