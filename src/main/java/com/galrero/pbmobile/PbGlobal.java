/*
 * Prepares the application once per process. It starts the kit core, then fills PbUIManager with a
 * route table that maps numeric page ids to screen classes. After that it loads config, theme and
 * indicator data and runs optional analytics and third-party SDK hooks. Everything runs through
 * init, which takes the Application and does nothing in a process whose name differs from the
 * package name. The navigator list in PbGlobalData picks the container for each top-level page:
 * level 0 goes to PbFirstMainActivity and any other level to PbSecondMainActivity, and with no
 * navigators every such page goes to the first one. The initialized flag is only set near the end,
 * so a call that stops early or throws before that point leaves the next call free to run the
 * whole sequence again.
 */
package com.galrero.pbmobile;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.customui.PbDefaultUIHandler;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbSecondMainActivity;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.hq.PbBondsReverseRepoActivity;
import com.galrero.pbmobile.hq.PbHQLoginActivity;
import com.galrero.pbmobile.hq.PbHQPaiXuActivity;
import com.galrero.pbmobile.hq.qiquan.PbNewQQSaiXuanActivity;
import com.galrero.pbmobile.stockdetail.PbNewsDetailActivity;
import com.galrero.pbmobile.register.PbXingyeLoginActivity;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.search.PbQuickSearchActivity;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.PbSelfStockEditActivity;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.settings.PbAccountManagementActivity;
import com.galrero.pbmobile.settings.PbAlertRingSelectionActivity;
import com.galrero.pbmobile.settings.PbLogUploadActivity;
import com.galrero.pbmobile.settings.PbMimaModifyActivity;
import com.galrero.pbmobile.settings.PbMsgCenterActivity;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbNewTradeLogUploadActivity;
import com.galrero.pbmobile.settings.PbNewUserActivity;
import com.galrero.pbmobile.settings.PbSettingAboutActivity;
import com.galrero.pbmobile.settings.PbSystemAddressActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.settings.PbUserCenterActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbNewsListActivity;
import com.galrero.pbmobile.stockdetail.PbRelatedVarietyActivity;
import com.galrero.pbmobile.trade.PbFingerPrintOpenupActivity;
import com.galrero.pbmobile.trade.PbFingerprintPasswordVerityActivity;
import com.galrero.pbmobile.trade.PbQQTradeOptionSelectActivity;
import com.galrero.pbmobile.trade.PbQqBdsdActivity;
import com.galrero.pbmobile.trade.PbRZRQTradeXQHQActivity;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.PbTradeGuideActivity;
import com.galrero.pbmobile.trade.PbTradeJSDActivity;
import com.galrero.pbmobile.trade.PbTradeJSDWebActivity;
import com.galrero.pbmobile.trade.PbTradeLogDetailActivity;
import com.galrero.pbmobile.trade.PbTradeMoneyActivity;
import com.galrero.pbmobile.trade.PbTradeMoreActivity;
import com.galrero.pbmobile.trade.PbTradeOtherActivity;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.trade.PbTradeSgsgActivity;
import com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity;
import com.galrero.pbmobile.trade.PbTradeXgsgActivity;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionalOrderActivity;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionchicangActivity;
import com.galrero.pbmobile.trade.conditionalorder.PbOrderEditActivity;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityNotifyActivity;
import com.galrero.pbmobile.trade.eligibility.PbMyEligibilityActivity;
import com.galrero.pbmobile.trade.gpqqinnertransfer.PbGPQQZJNZTransferActivity;
import com.galrero.pbmobile.trade.login.PbTradeGuoMiActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyActivity;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity;
import com.galrero.pbmobile.trade.personalinfo.PbPersonalInfoActivity;
import com.galrero.pbmobile.trade.qhinnertransfer.PbQHZJNZTransferActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.transfer.PbTradeTransferActivity;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbCloudBindPropDialog;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.pbmobile.ytz.pbytzui.PbCloudBindProgressActivity;
import com.galrero.thirdsdkinterface.PbGuangDaSdkInterface;
import com.galrero.thirdsdkinterface.PbQingChangInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Shared setup object reached through getInstance; its only state is the initialized flag.
 */
public class PbGlobal {
    /**
     * Public and non-final, so code outside this class can read or replace the shared object;
     * getInstance only fills it while it is null.
     */
    public static PbGlobal instance;
    /**
     * Guard against a second full run of init. It becomes true only after the process check has
     * passed and every step up to the Guangda SDK call has returned.
     */
    public boolean initialized = false;

    /**
     * Builds the object on the first call and returns that same object afterwards. The null check
     * and the assignment carry no lock.
     */
    public static PbGlobal getInstance() {
        if (null == instance) {
            // The braces make the object an instance of an anonymous subclass, so getClass() is
            // not PbGlobal.class, though instanceof PbGlobal still holds.
            instance = new PbGlobal() {};
        }
        return instance;
    }

    /**
     * Returns the name of the current process, or null when it can't be found; init treats null
     * the same as the main process.
     */
    private String resolveProcessName() {
        // API level 28 (Android 9) is the first release where Application.getProcessName exists as
        // a public static method.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        // Releases below 28 use the reflective lookup below instead.
        return readCurrentProcessName();
    }

    /**
     * Calls the static ActivityThread.currentProcessName through reflection. Any failure, such as
     * a missing class, a missing method or refused access, is caught and turns into null.
     */
    private String readCurrentProcessName() {
        try {
            // Passing false loads the class without running its static initializers, using the
            // loader that loaded Application itself.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThread.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            // The target method is static, so null is passed as the receiver.
            Object result = method.invoke(null);
            // A non-String result, including null, yields null rather than a ClassCastException.
            return result instanceof String ? (String) result : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Starts the Guangda double-record support through the third-party proxy factory; the
     * Application argument is not needed for this call.
     */
    private void initGuangDaSdk(Application application){
        PbGuangDaSdkInterface sdk = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbGuangDaSdkInterface.class);
        // A null proxy from the factory skips the step silently instead of failing init.
        if (sdk != null) {
            sdk.initGMUAndMXDoubleRecord();
        }
    }

    /**
     * Starts the QingChang SDK with the key from the string resource qingchangLicense. An empty
     * key leaves the SDK alone and only prints a line to standard output.
     */
    private void initQingChangSdk(Application application){
        //青畅
        String licenseKey = application.getString(R.string.qingchangLicense);
        // TextUtils.isEmpty is true for both null and "", so either one takes the else branch.
        if(!TextUtils.isEmpty(licenseKey)){
            System.out.println("qingchang init: licenseKey！=null");
            PbQingChangInterface qingChangInterface = PbThirdSDKProxyFactory.getInstance()
                    .getProxyInstance(PbQingChangInterface.class);
            // The Application itself is passed along with the key.
            qingChangInterface.init(application,licenseKey);
        }else {
            System.out.println("qingchang licenseKey  isEmpty");
        }
    }

    /**
     * Pre-initialises Umeng analytics, but only when the configured statistics type is exactly
     * "umeng" and an app key is present. This is UMConfigure.preInit, not the full init.
     */
    private void preInitUmeng(Application application) {
        try {
            String type = PbGlobalData.getInstance().getStatisticsType();
            // The literal is on the left of equals, so a null type fails the test instead of
            // throwing.
            if ("umeng".equals(type)) {
                String key = PbGlobalData.getInstance().getUMengAppKey();
                // With no key configured nothing is called, and Umeng stays untouched.
                if (!TextUtils.isEmpty(key)) {
                    PbLog.d("友盟统计", "preinit umeng");
                    String channel = PbGlobalData.getInstance().getUMengChannel();
                    // An empty or null channel falls back to "Umeng". For example, a channel of ""
                    // gives preInit(application, key, "Umeng"), while "store01" is passed through
                    // unchanged.
                    UMConfigure.preInit(application, key, TextUtils.isEmpty(channel) ? "Umeng" : channel);
                }
            }
        } catch (Throwable e) {
            // The catch takes Throwable, not just Exception, so errors from the Umeng classes,
            // such as a link-time error, do not escape into init; the later steps still run.
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole startup sequence in the main process, and the order of steps matters. The kit
     * core starts before any route is registered, and all routes exist before the default handler
     * is attached. The indicator loads come after the config and theme steps, and the flag is set
     * before the reconnect hooks are attached.
     */
    public void init(Application application) {
        // A call after a finished run returns at once, so the route table is not registered twice.
        if (initialized) {
            return;
        }
        // The process name is looked up again on every call that gets past the flag, since the
        // flag is only set at the end.
        String process = resolveProcessName();
        // only initialize in the main process
        if (process != null && !process.equals(application.getPackageName())) {
            // Example: with package "pkg", a process "pkg:remote" returns here without setting
            // initialized, while "pkg" or a null name continues. A failed lookup therefore counts
            // as the main process.
            return;
        }
        // The second argument is a fixed false. The third is PbMobileApplication.mIsForBrowser,
        // the same flag that later decides whether reconnect hooks are attached.
        PbKitMain.getInstance().launchAppCommon(application.getApplicationContext(),
                false, PbMobileApplication.mIsForBrowser);
        // Runs after the kit core has started and before any route exists.
        initQingChangSdk(application);

        //注册UI，组装具体的Activity
        PbUIManager.getInstance().regUIListener(800000, PbStartupActivity.class, new PbUIListener() {});
        // Ids 600001 and 600002 are bound to the two main containers whatever the navigator config
        // says. The item loop below skips both ids, so an item can't remap them.
        PbUIManager.getInstance().regUIListener(600001, PbFirstMainActivity.class, new PbUIListener() {});//第一主页（tab）
        PbUIManager.getInstance().regUIListener(600002, PbSecondMainActivity.class, new PbUIListener() {});//第二主页（page）

        // The navigator config decides which container hosts each top-level page. A null list and
        // an empty list both take the fallback branch at the end.
        ArrayList<PbMainNavigator> navigatorArrayList = PbGlobalData.getInstance().getAppNavigator();
        if (navigatorArrayList != null && !navigatorArrayList.isEmpty()){
            for (int i = 0; i < navigatorArrayList.size(); i++) {
                // Each navigator is handled on its own, so with several navigators the same ids
                // are registered once per navigator. What a repeat registration does is up to
                // PbUIManager.
                PbMainNavigator navigator = navigatorArrayList.get(i);
                // A null entry is skipped rather than ending the loop.
                if (navigator == null){continue;}
                // The navigator's level picks the container for the fixed page list: 0 sends the
                // ids to PbFirstMainActivity, and any other value takes the else branch.
                if (navigator.mLevel == 0){
                    //需要注册
                    PbUIManager.getInstance().regUIListener(801000, PbFirstMainActivity.class, new PbUIListener() {});
                    // This is the same list as the fallback branch, minus 900001, 902000 and
                    // 790100. The last two are only added in the item loop, and only when an item
                    // carries 902000, 802000 or 790100.
                    PbUIManager.getInstance().regUIListener(801100, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801200, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801300, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801400, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801500, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801700, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801705, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801310, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801600, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801800, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801320, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801301, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801302, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801303, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801304, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801305, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801308, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801309, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801102, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801101, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801111, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801112, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801113, PbFirstMainActivity.class, new PbUIListener() {});
                    // Even in this branch, 801704 maps to PbHQLoginActivity rather than to a main
                    // container.
                    PbUIManager.getInstance().regUIListener(801704, PbHQLoginActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(803000, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802002, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802300, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802200, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802100, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802500, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802600, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802700, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802800, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(805001, PbFirstMainActivity.class, new PbUIListener() {});
                    // 906000 ends the fixed list; the item loop below skips items with this id, as
                    // it does for 805001, 803000 and 801000.
                    PbUIManager.getInstance().regUIListener(906000, PbFirstMainActivity.class, new PbUIListener() {});
                }else{
                    //需要注册
                    PbUIManager.getInstance().regUIListener(801000, PbSecondMainActivity.class, new PbUIListener() {});
                    // Mirrors the level-0 list with PbSecondMainActivity, except that 801320 and
                    // 801309 map to PbFirstMainActivity and 801704 is not registered in this
                    // branch.
                    PbUIManager.getInstance().regUIListener(801100, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801200, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801300, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801400, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801500, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801700, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801705, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801310, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801600, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801800, PbSecondMainActivity.class, new PbUIListener() {});
                    // This id stays on PbFirstMainActivity even for a non-zero navigator level.
                    PbUIManager.getInstance().regUIListener(801320, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801301, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801302, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801303, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801304, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801305, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801308, PbSecondMainActivity.class, new PbUIListener() {});
                    // Same as 801320 above: bound to PbFirstMainActivity in both branches.
                    PbUIManager.getInstance().regUIListener(801309, PbFirstMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801102, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801101, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801111, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801112, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(801113, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(803000, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802002, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802300, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802200, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802100, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802500, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802600, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802700, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(802800, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(805001, PbSecondMainActivity.class, new PbUIListener() {});
                    PbUIManager.getInstance().regUIListener(906000, PbSecondMainActivity.class, new PbUIListener() {});
                }

                //给Activity按需注册，不是所有路由都需要注册
                int size = navigator.mNavigatorArray.size();
                // Items are registered one by one, and each item's own mLevel, not the
                // navigator's, picks the container. The loop reads mNavigatorArray and each item's
                // fields directly, so both must be non-null.
                for (int index = 0; index < size; index++) {
                    PbMainNavigatorItem item = navigator.mNavigatorArray.get(index);
                    // Sorts the item's page id into three cases. Four ids skip the item entirely,
                    // the 902000/802000/790100 group adds two companion ids, and any other id goes
                    // straight to the generic registration below.
                    switch (item.mPageId){
                        case 906000:
                        case 805001:
                        case 803000:
                        case 801000:
                            // continue moves to the next item, so these four ids keep the
                            // container the navigator level gave them and are never registered
                            // again by item level.
                            continue;
                        case 902000:
                        case 802000:
                        case 790100:
                            // Whichever of the three ids the item carries, both 902000 and 790100
                            // are registered with the container the item's level chooses.
                            if(item.mLevel == 0){
                                PbUIManager.getInstance().regUIListener(902000, PbFirstMainActivity.class, new PbUIListener() {});
                                PbUIManager.getInstance().regUIListener(790100, PbFirstMainActivity.class, new PbUIListener() {});
                            }else{
                                PbUIManager.getInstance().regUIListener(902000, PbSecondMainActivity.class, new PbUIListener() {});
                                PbUIManager.getInstance().regUIListener(790100, PbSecondMainActivity.class, new PbUIListener() {});
                            }
                            // break leaves only the switch, so the item's own id is registered
                            // below as well. For example, an item 802000 at level 1 registers
                            // 902000, 790100 and 802000, all to PbSecondMainActivity.
                            break;
                        default:
                            break;
                    }
                    // Protects the container ids: an item 600002 at level 0 is skipped here, so
                    // 600002 stays on PbSecondMainActivity.
                    if (item.mPageId == 600001 || item.mPageId == 600002){continue;}
                    // Example: an item 801200 at level 1 inside a level-0 navigator is registered
                    // first to PbFirstMainActivity by the fixed list, then here to
                    // PbSecondMainActivity.
                    if (item.mLevel == 0){
                        PbUIManager.getInstance().regUIListener(item.mPageId, PbFirstMainActivity.class, new PbUIListener() {});
                    }else{
                        PbUIManager.getInstance().regUIListener(item.mPageId, PbSecondMainActivity.class, new PbUIListener() {});
                    }
                }
            }
        }else {
            //需要注册
            PbUIManager.getInstance().regUIListener(900001, PbFirstMainActivity.class, new PbUIListener() {});
            // Fallback with no navigator config: every id in this list goes to
            // PbFirstMainActivity, including 900001, 902000 and 790100. The one exception is
            // 801704, which again goes to PbHQLoginActivity.
            PbUIManager.getInstance().regUIListener(801000, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801100, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801200, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801300, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801400, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801500, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801700, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801705, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801310, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801600, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801800, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801320, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801301, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801302, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801303, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801304, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801305, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801308, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801309, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801102, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801101, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801111, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801112, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(801113, PbFirstMainActivity.class, new PbUIListener() {});
            // The only entry in the fallback list that does not point at PbFirstMainActivity.
            PbUIManager.getInstance().regUIListener(801704, PbHQLoginActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(803000, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(802002, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(902000, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(790100, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(802300, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(802200, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(802100, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(802500, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(802600, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(802700, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(802800, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(805001, PbFirstMainActivity.class, new PbUIListener() {});
            PbUIManager.getInstance().regUIListener(906000, PbFirstMainActivity.class, new PbUIListener() {});
        }
        //需要注册
        PbUIManager.getInstance().regUIListener(803002, PbPublicNoTitleActivity.class, new PbUIListener() {});
        // Like the line above, every route from here to the end of the table is the same whatever
        // the navigator config says; each id maps to one fixed class, and several ids may share a
        // class.
        PbUIManager.getInstance().regUIListener(803003, MultiColumnSelfStockActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(803001, PbSelfStockEditActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802006, PbTradeSmsVerificationActivity.class, new PbUIListener() {});
        // Both 801003 and 801004 open PbStockSearchActivity.
        PbUIManager.getInstance().regUIListener(801003, PbStockSearchActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801004, PbStockSearchActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802004, PbTradePwdChangeActivity.class, new PbUIListener() {});
        // Trade pages come in families. The 80xx01-style ids and many 902xxx ids open
        // PbTradeDetailActivity, while other 902xxx ids open PbTradeMoreActivity. The class is
        // chosen per id, so each new id needs its own line.
        PbUIManager.getInstance().regUIListener(802101, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802102, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902103, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902104, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902106, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902105, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902107, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802501, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802502, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802503, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802504, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802505, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802506, PbTradeDetailActivity.class, new PbUIListener() {});
        // The one id in the 8025xx run that opens PbRZRQTradeXQHQActivity instead of the detail
        // page.
        PbUIManager.getInstance().regUIListener(802507, PbRZRQTradeXQHQActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902508, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902509, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902510, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902512, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902511, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902513, PbTradeMoreActivity.class, new PbUIListener() {});
        // Ids 802150 and 802151 open their own activities, unlike the detail and more pages around
        // them.
        PbUIManager.getInstance().regUIListener(802150, PbTradeXgsgActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802151, PbTradeSgsgActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802201, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902203, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902202, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902206, PbTradeDetailActivity.class, new PbUIListener() {});
        // Ids 802212 and 802213 share PbOptionCombinedStrategyActivity.
        PbUIManager.getInstance().regUIListener(802212, PbOptionCombinedStrategyActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802213, PbOptionCombinedStrategyActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802214, PbOptionHBXQActivity.class, new PbUIListener() {});
        // Ids 802204, 802209, 802320, 802310 and 802311 all open PbTradeOtherActivity.
        PbUIManager.getInstance().regUIListener(802204, PbTradeOtherActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802209, PbTradeOtherActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902205, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802207, PbQQTradeOptionSelectActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802208, PbQqBdsdActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802320, PbTradeOtherActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802301, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902302, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902303, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902305, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902306, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902307, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902308, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802010, PbTradeMoneyActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802011, PbTradeAccountSwitchActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802313, PbQuickSearchActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802310, PbTradeOtherActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802311, PbTradeOtherActivity.class, new PbUIListener() {});
        // The fingerprint verify and open-up pages use the consecutive ids 802314 and 802315.
        PbUIManager.getInstance().regUIListener(802314, PbFingerprintPasswordVerityActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802315, PbFingerPrintOpenupActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802801, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802802, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802803, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802804, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902805, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902806, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802601, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902602, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902603, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902604, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902605, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902606, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902607, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902608, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902609, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902613, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902610, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902611, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902612, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802701, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902702, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902703, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902704, PbTradeDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902705, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902706, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902707, PbTradeMoreActivity.class, new PbUIListener() {});
        // 802400 is bound to PbQuickTradeDialog, a class from the customui package rather than a
        // trade activity.
        PbUIManager.getInstance().regUIListener(802400, PbQuickTradeDialog.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(904000, PbNewsListActivity.class, new PbUIListener() {});//新闻资讯列表
        PbUIManager.getInstance().regUIListener(904001, PbNewsListActivity.class, new PbUIListener() {});//新闻资讯列表
        PbUIManager.getInstance().regUIListener(904002, PbNewsDetailActivity.class, new PbUIListener() {});//新闻资讯详情
        PbUIManager.getInstance().regUIListener(801900, PbNewsListActivity.class, new PbUIListener() {});//新闻资讯-列表
        PbUIManager.getInstance().regUIListener(801901, PbRelatedVarietyActivity.class, new PbUIListener() {});//相关品种
        // These seventeen ids, from 801001 through 801703, all open PbMarketDetailActivity.
        PbUIManager.getInstance().regUIListener(801001, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801203, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801306, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801702, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801402, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801109, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801502, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801313, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801323, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801307, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801503, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801314, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801204, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801110, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801324, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801403, PbMarketDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801703, PbMarketDetailActivity.class, new PbUIListener() {});
        // 801107 opens PbHQPaiXuActivity and 801311 on the next line opens PbNewQQSaiXuanActivity.
        PbUIManager.getInstance().regUIListener(801107, PbHQPaiXuActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(801311, PbNewQQSaiXuanActivity.class, new PbUIListener() {});//期权排序筛选
        PbUIManager.getInstance().regUIListener(905002, PbUserCenterActivity.class, new PbUIListener() {});//用户中心
        PbUIManager.getInstance().regUIListener(905010, PbMimaModifyActivity.class, new PbUIListener() {});//密码修改
        PbUIManager.getInstance().regUIListener(905003, PbMsgCenterActivity.class, new PbUIListener() {});//消息中心
        PbUIManager.getInstance().regUIListener(805006, PbMyTradeSettingActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(805007, PbSystemSettingActivity.class, new PbUIListener() {});//系统设置
        PbUIManager.getInstance().regUIListener(805008, PbSystemAddressActivity.class, new PbUIListener() {});//服务器地址
        PbUIManager.getInstance().regUIListener(805009, PbSettingAboutActivity.class, new PbUIListener() {});//关于我们
        PbUIManager.getInstance().regUIListener(805011, PbAccountManagementActivity.class, new PbUIListener() {});//帐号管理
        // 900004 opens PbWebViewWithNativeTitleActivity, while 900005 and 800001 both open
        // PbWebViewNoNativeTitleActivity.
        PbUIManager.getInstance().regUIListener(900004, PbWebViewWithNativeTitleActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(900005, PbWebViewNoNativeTitleActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(800001, PbWebViewNoNativeTitleActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(800020, PbXingyeLoginActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802312, PbTradeJSDActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802309, PbTradeJSDWebActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802340, PbCloudBindDialogActivity.class, new PbUIListener() {});
        // 绑定云端账户时的询问与提示由绑定对话框页(802340)显示
        PbBindAccountManager.getInstance().setBindPropDialog(new PbCloudBindPropDialog());
        // The prop dialog is set on PbBindAccountManager between the two cloud-bind routes. A
        // repeated run of init, after an early throw, sets a fresh PbCloudBindPropDialog.
        PbUIManager.getInstance().regUIListener(802341, PbCloudBindProgressActivity.class, new PbUIListener() {});
        // 802005 opens PbTradeLoginActivity, and 802008 further down opens PbTradeGuoMiActivity.
        PbUIManager.getInstance().regUIListener(802005, PbTradeLoginActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(804001, PbAlertRingSelectionActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802152, PbBondsReverseRepoActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902210, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(902211, PbTradeMoreActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(820000, PbPersonalInfoActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(820010, PbMyEligibilityActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(820020, PbEligibilityNotifyActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(905012, PbLogUploadActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(905013, PbNewTradeLogUploadActivity.class, new PbUIListener() {});
        // 820110 opens PbHQandTrade from the sdk.minihq package.
        PbUIManager.getInstance().regUIListener(820110, PbHQandTrade.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802020, PbTradeTransferActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802215, PbGPQQZJNZTransferActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802324, PbQHZJNZTransferActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802030, PbTradeLogDetailActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(805013, PbNewUserActivity.class, new PbUIListener() {});
        // 902304 and 802317 both open PbConditionalOrderActivity.
        PbUIManager.getInstance().regUIListener(902304, PbConditionalOrderActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802316, PbOrderEditActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802317, PbConditionalOrderActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802321, PbConditionchicangActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802008, PbTradeGuoMiActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802013, PbTradeGuideActivity.class, new PbUIListener() {});

        //注册默认处理器
        PbUIManager.getInstance().getDefaultListner().regHandler(new PbDefaultUIHandler());
        // Checks configuration across pbres and local files, with false as the only argument. It
        // runs after every route exists and before the theme and indicator loads.
        PbConfigCenterUtils.getInstance(application.getApplicationContext()).checkConfigInPbresAndFiles(false);
        // The theme manager is set up with the application context, not an Activity.
        PbThemeManager.getInstance().init(application.getApplicationContext());
        // The indicator catalog and the user's picks (pbres is unzipped by now).
        PbIndexManager.getInstance().initIndexFromFile(application.getApplicationContext());
        // Kept after the catalog load: the catalog is read first, then the user's saved selection.
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(application.getApplicationContext());
        // Analytics pre-init comes after the route table and data loads. Any Throwable inside it
        // is caught there, so the steps below still run.
        preInitUmeng(application);
        // Runs just before the flag is set, so an exception thrown here leaves initialized false.
        initGuangDaSdk(application);
        // Set before the reconnect registration, so an exception from the reconnect manager still
        // leaves init marked as done, and a later call won't repeat the table.
        initialized = true;
        // In browser mode the reconnect hooks are not attached at all.
        if (!PbMobileApplication.mIsForBrowser) {
            // Lifecycle callbacks are registered first, then registerAll runs. Both calls go
            // through the same shared PbNetReconnectManager.
            PbNetReconnectManager.getInstance().registerActivityLifecycleCallbacks();
            PbNetReconnectManager.getInstance().registerAll();
        }
    }


}
