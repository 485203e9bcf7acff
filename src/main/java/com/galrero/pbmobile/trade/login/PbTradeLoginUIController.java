/*
 * Decides whether a request to enter trading can reuse a trade account that is already logged in,
 * or must open PbTradeLoginActivity, and routes the screen once a login succeeds. jumpTrade reads
 * the refresh flag and the current trade data in PbJYDataManager. A reusable login goes through
 * notifyLoginSuccessForCurrentUser into onLoginSuccess. Any other case goes to startLoginActivity,
 * which may come back through onLoginSuccess. onLoginSuccess picks a page command by login type
 * and tells the registered listeners to show the guide or the order page. It then finishes the
 * login activity in a way that depends on the request code.
 */
package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PbTradeLoginUIController implements PbOnTradeFragmentListener
{
    public static final String TAG = "PbTradeLoginUIController";

    /*
     *   自定义通信码
     */
    public static final int PB_NEW_QUICK_TRADE_WINDOW = 1000;

    public static final int PB_START_FOR_LOGIN_RESULT = 1001;

    public static final int PB_QUICK_MANAGER = 1002;

    public static final int PB_ACCOUNT_SWITCH = 1003;

    public static final int PB_JUMPFROM_MAINPANEL = 1004;

    public static final int PB_JUMPFROM_PAGERID_LOGIN_SUB = 1005;

    /**
     * Created lazily by the synchronized getInstance. The constructor is public, so separately
     * built instances can exist beside this one, each with its own listener list.
     */
    public static PbTradeLoginUIController instance = null;

    public static Handler handler = null;

    /**
     * Iteration over a copy-on-write list walks a snapshot, so a listener may add or remove
     * listeners from inside a gotoTrade callback without a ConcurrentModificationException.
     */
    public final List<PbTradeLoginListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized PbTradeLoginUIController getInstance() {
        if (instance == null) {
            instance = new PbTradeLoginUIController();
        }
        return instance;
    }

    public PbTradeLoginUIController() {
        initContext();
    }

    public void initContext() {

    }

    public void destroyContext() {
    }

    public static Activity cachedActivity = null;

    /**
     * Three paths. If the refresh flag is set, the login screen always opens. If loadMNConfig is
     * non-empty, the login state of the last online cid for the login type is checked. Otherwise
     * the current trade data's login flag decides. A requestCodeFlag of 0 or less starts the login
     * screen without expecting a result.
     */
    public void jumpTrade(Activity activity, String loginType, int requestCodeFlag, int jumpType, boolean bQuickTrade, String loadMNConfig)
    {

        if ( PbJYDataManager.getInstance().mIsNeedLoginRefresh ) {
            startLoginActivity(activity,loginType, requestCodeFlag, jumpType, bQuickTrade, loadMNConfig);
        }
        else if ( !TextUtils.isEmpty(loadMNConfig) ) {
            if ( TextUtils.isEmpty(loginType) ) {
                // A loadMNConfig request with no login type is treated as login type "8" from here
                // on, both for the cid lookup and for the login screen extras.
                loginType = "8";
            }

            PbTradeData tmpTradeData = null;
            ArrayList<Integer> tempOnlineCidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
            if(tempOnlineCidArray != null && tempOnlineCidArray.size() > 0)
            {
                if(loginType.equals("0")) {

                    // For type "0", the current trade data is reused only when the current user
                    // itself logged in with type "0" or "5". Otherwise the data of the last online
                    // cid is used, as for every other type.
                    PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
                    if ( null == currentUser || !(currentUser.getLoginType().equals("0") ||
                            currentUser.getLoginType().equals("5")  )) {
                        tmpTradeData =  PbJYDataManager.getInstance().
                                getCurrentTradeData(tempOnlineCidArray.get(tempOnlineCidArray.size() - 1));
                    }
                    else {
                        tmpTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    }
                }
                else {
                    tmpTradeData = PbJYDataManager.getInstance().getCurrentTradeData(tempOnlineCidArray.get(tempOnlineCidArray.size() - 1));
                }
            }
            // A null here, from an empty cid list or missing trade data, or an account that is not
            // logged in, both lead to the login screen.
            if ( tmpTradeData != null && tmpTradeData.mTradeLoginFlag ) {
                PbJYDataManager.getInstance().resetOnlineTime();
                // Making this cid current before notifying ensures that the listeners and the page
                // command act on the account that was just checked.
                PbJYDataManager.getInstance().setCurrentCid(tmpTradeData.cid);
                notifyLoginSuccessForCurrentUser();
            }
            else {
                startLoginActivity(activity,loginType, requestCodeFlag, jumpType, bQuickTrade, loadMNConfig);
            }

        }
        else {
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                notifyLoginSuccessForCurrentUser();
            } else {
                startLoginActivity(activity, loginType, requestCodeFlag, jumpType, bQuickTrade, loadMNConfig);
            }
        }

    }

    /**
     * Reports success with request code -1 and no webview, so no request-code branch in
     * onLoginSuccess suppresses the jump. With no current user the login type is "", which matches
     * no page branch and leaves only isShowTradeHome("") to choose the guide. If the top activity
     * is the login activity, it is finished.
     */
    private void notifyLoginSuccessForCurrentUser() {
        Activity act = PbActivityStack.getInstance().currentActivity();
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        String loginType = "";
        if ( currentUser != null ) {
            loginType = currentUser.getLoginType();
        }
        onLoginSuccess(loginType,act,-1,"");
    }

    /**
     * When neither the given activity nor the top of the activity stack exists, the intent is
     * built but never started and nothing is reported. WITHBACK is always true. A positive
     * requestCodeFlag, such as 1001, uses startActivityForResult so the caller receives
     * onActivityResult.
     */
    private void startLoginActivity(Activity activity, String loginType, int requestCodeFlag, int jumpType, boolean bQuickTrade, String loadMNConfig) {
        if ( activity == null ) {
            activity =  PbActivityStack.getInstance().currentActivity();
        }

        Intent intent = new Intent();
        if(activity != null) {
            intent.putExtra("LOGINTYPE", loginType);
            intent.putExtra("JUMPTYPE", jumpType);
            intent.putExtra("QUICKTRADE", bQuickTrade);
            intent.putExtra("WITHBACK", true);
            if (!TextUtils.isEmpty(loadMNConfig)) {
                intent.putExtra("loadMNConfig", loadMNConfig);
            }
            intent.setClass(activity, PbTradeLoginActivity.class);
            if (requestCodeFlag <= 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCodeFlag);
            }
        }
    }

    @Override
    public void onLoginSuccess(String loginType, Activity activity, int requestCode,String webview) {
        // The activity falls back to the top of the stack so that page commands and the finish
        // logic have something to act on.
        if( activity == null )
        {
            activity =  PbActivityStack.getInstance().currentActivity();
        }

        boolean needProcessJump = true;
        if(activity == null)
        {
            needProcessJump = false;
        }
        boolean needProcessShowGuide = true;
        // These four codes mark a login that the caller opened for its own flow, for example the
        // quick trade window. Such a login only closes the login screen and does not navigate.
        if(requestCode==PB_NEW_QUICK_TRADE_WINDOW
                || requestCode == PB_START_FOR_LOGIN_RESULT
                || requestCode == PB_QUICK_MANAGER
                || requestCode == PB_JUMPFROM_PAGERID_LOGIN_SUB) {
            needProcessJump = false;
            needProcessShowGuide = false;
        }

        if(needProcessJump)
        {
            // loginType must be non-null once a jump is allowed. Each supported type opens a fixed
            // page id, which is sent both as the command id and as the pageId extra: "8"→802301,
            // "6"→802201, "0"/"5"→802101, "7"→802601, "10"→802701, "9"→802801. Any other type
            // sends no command.
            if (loginType.equalsIgnoreCase("8"))
            {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802301);
                PbUICommand command = new PbUICommand(802301, activity, intent,false);
                PbUIManager.getInstance().execUICommand(command);
            }
            else if (loginType.equalsIgnoreCase("6")) {

                Intent intent = new Intent();
                intent.putExtra("pageId", 802201);
                PbUICommand command = new PbUICommand(802201, activity, intent,false);
                PbUIManager.getInstance().execUICommand(command);
            }
            else if(loginType.equalsIgnoreCase("0")
                    || loginType.equalsIgnoreCase("5"))
            {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802101);
                PbUICommand command = new PbUICommand(802101, activity, intent,false);
                PbUIManager.getInstance().execUICommand(command);
            }
            else if(loginType.equalsIgnoreCase("7")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802601);
                PbUICommand command = new PbUICommand(802601, activity, intent,false);
                PbUIManager.getInstance().execUICommand(command);
            }
            else if(loginType.equalsIgnoreCase("10")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802701);
                PbUICommand command = new PbUICommand(802701, activity, intent,false);
                PbUIManager.getInstance().execUICommand(command);
            }
            else if (loginType.equalsIgnoreCase("9")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802801);
                PbUICommand command = new PbUICommand(802801, activity, intent,false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }

        // 开启了交易首页且需要显示引导时跳转引导页，否则跳转下单页
        if(PbTradeConfigJson.getInstance().isShowTradeHome(loginType)  && needProcessShowGuide) {
            // The guide takes priority over the order page. For example, with request code 1002
            // both flags are false, so neither listener method runs, even when the trade home is
            // enabled.
            for (PbTradeLoginListener listener : listeners) {
                listener.gotoTradeGuideFragment(loginType);
            }
        } else if(needProcessJump) {
            for (PbTradeLoginListener listener : listeners) {
                listener.gotoTradeOrderPager(loginType);
            }
        }

        // Only the login activity itself is finished here. For codes 1000 and 1001, RESULT_OK is
        // set before finish so the starting screen sees a successful result. For 1002 the screen
        // closes first and then the quick trade manager is told. Every other code, including -1
        // and 1005, optionally opens the webview target and then closes.
        if(activity instanceof  PbTradeLoginActivity ) {
            if(requestCode==PB_NEW_QUICK_TRADE_WINDOW
                    || requestCode == PB_START_FOR_LOGIN_RESULT) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            else if(requestCode==PB_QUICK_MANAGER) {
                activity.finish();
                PbQuickTradeManager.getInstance().loginSuccess(loginType);
            }
            else {
                if ( !TextUtils.isEmpty(webview)) {
                    // The cast selects the Handler constructor overload for the null argument.
                    PbWebViewTool tool = new PbWebViewTool((Handler) null);
                    tool.jumpToNative(activity,webview);
                }
                activity.finish();
            }
        }

    }

    /**
     * Duplicates are detected with contains, which uses equals. A null or already present listener
     * is not added and only writes a debug log.
     */
    public void addListener(PbTradeLoginListener listener)
    {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            PbLog.d("This PbHQListener instance is already registed!");
        }
    }

    public void removeListener(PbTradeLoginListener listener)
    {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Follows the same test as the final branch of jumpTrade: true while a login refresh is
     * pending or while there is no logged-in current trade data.
     */
    public boolean needShowTradeLogin()
    {
        boolean needShow = true;
        if ( PbJYDataManager.getInstance().mIsNeedLoginRefresh ) {
            return needShow;
        }
        else if(PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag)
        {
            needShow = false;
        }

        return needShow;
    }

}
