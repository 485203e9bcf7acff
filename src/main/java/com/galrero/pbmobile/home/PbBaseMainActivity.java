/*
 * Manages the app's main screen: one content container whose fragment is swapped according to a
 * numeric page ID. That ID comes from bottom-menu clicks, from the launching intent's "pageId"
 * extra, from trade-login callbacks, or from results returned by the quote-login screen. Fragments
 * are cached in fragmentsMap keyed by page ID and swapped with hide/show transactions.
 * mCurrentFragment and mCurrentPageID track what is on screen, and the static CURRENT_PAGE mirrors
 * the page ID. onPreCreated sets up the fragment store, the theme receiver and the trade-login
 * listener, and onDestroy undoes those registrations. Each resume re-selects the page and may then
 * show crash-upload, theme-choice and battery-optimization prompts, each of which guards against
 * showing again.
 */
package com.galrero.pbmobile.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbActionSheetDialog;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.hq.PbHQFragmentLoader;
import com.galrero.pbmobile.hq.PbHQLoginActivity;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbSelfStockFragment;
import com.galrero.pbmobile.settings.PbNewUserFragment;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.settings.bean.PbLogComparator;
import com.galrero.pbmobile.trade.PbTradeGuideFragment;
import com.galrero.pbmobile.trade.home.IPbTradeHomePage;
import com.galrero.pbmobile.trade.home.PbTradeHomeFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginListener;
import com.galrero.pbmobile.trade.login.PbTradeLoginUIController;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbTheme;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as four kinds of callback target: theme changes (onThemeChanged), trade-login navigation
 * (gotoLoginFragment, gotoTradeGuideFragment, gotoTradeOrderPager), bottom-menu clicks, and quote
 * re-subscription on reconnect (requestHqPush). hqLoader, mPbBottomMenuPanel and mIv_status are
 * read here but not assigned in this class, so they must be set before onResume runs, because
 * onResume calls mPbBottomMenuPanel.setBtnChecked directly.
 */
public class PbBaseMainActivity extends PbBaseActivity implements PbOnThemeChangedListener, PbTradeLoginListener, PbBottomMenuPanel.BottomPanelCallback, PbAutoRefreshHqWithNetworkInter
{
    public static final String TAG3 = "PbBaseMainActivity";

    /**
     * Bottom navigation panel. onResume re-checks the button matching mCurrentPageID, and
     * onDestroy sets it to null, so panel methods must not be called after destruction.
     */
    public PbBottomMenuPanel mPbBottomMenuPanel;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    /**
     * Application context stored in onPreCreated and set to null in onDestroy; the battery dialog
     * falls back to an empty app name when it is null.
     */
    public Context mContext;
    // 是否还需要检查电池优化设置
    public static boolean ignoreBatteryChecked = true;
    /**
     * Registered on the application-wide LocalBroadcastManager in onPreCreated; it is null once
     * unregisterThemeReceiver has run.
     */
    public PbThemeChangeReceiver mThemeChangeReceiver;
    /**
     * Status bar view handed to mSystemBarEngine whenever the status bar is recoloured.
     */
    public ImageView mIv_status;
    /**
     * Set in onPreCreated; the transaction helpers fetch it again if it is null.
     */
    public FragmentManager mFragmentMgr;
    /**
     * The fragment last put on screen. switchFragment uses it as the fragment to hide, and
     * removeFragmentWithoutCurrentFragment spares it.
     */
    public Fragment mCurrentFragment = null;

    /**
     * Trade login page. It is kept outside fragmentsMap, created lazily, and removed and set to
     * null once the trade guide or home page replaces it.
     */
    public PbTradeLoginFragment mTradeLoginFragment = null;
    /**
     * Holds either a PbTradeHomeFragment or a PbTradeGuideFragment, chosen by ensureTradeFragment;
     * it is cast to Fragment wherever it is shown.
     */
    public IPbTradeHomePage mTradeGuideFragment = null;
    /**
     * Quote page fragment obtained from hqLoader. It is set to null when memory trimming removes
     * it, so the next display fetches it again.
     */
    public Fragment mHQFragment = null;
    public PbHQFragmentLoader hqLoader;
    /**
     * Static copy of mCurrentPageID, starting at 900001. It is reassigned at the end of
     * switchToPage, onResume and onBottomPanelClick, and in the trade-login callbacks that set
     * page 902000.
     */
    public static int CURRENT_PAGE = 900001;
    /**
     * Request codes for PbHQLoginActivity. onActivityResult opens the quote page for 1000 and the
     * self-stock page for 1001, but only when the result code is 10000.
     */
    public static final int request_no_for_hq = 1000;
    public static final int request_no_for_self_stock = 1001;

    /**
     * Starts at 0. If onResume runs before any page is chosen, 0 reaches the default branch, which
     * looks for a navigation item with page ID 0 and shows nothing if none exists.
     */
    public int mCurrentPageID = 0;
    public int mDefaultItemIndex = 0;

    /**
     * Page ID to cached fragment, filled by getOrCreateFragment. The trade login and trade guide
     * fragments are not stored here.
     */
    public SparseArray<Fragment> fragmentsMap;
    /**
     * Navigation items searched by getNaveItemFromPageID; a null or empty list makes every lookup
     * return null.
     */
    public ArrayList<PbMainNavigatorItem> mNavMenuList;
    public int bottomPanel_position_offset = 0;
    public LinearLayout mllayout_bottompanel;

    /**
     * Becomes true once the theme dialog has been shown or judged unnecessary, which stops
     * showThemeSelectDialog on later resumes of this instance.
     */
    public boolean themeAlertShown = false;
    /**
     * 加载Fragment
     **/
    private void showFragment(int containerViewId, Fragment fragment) {
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        // The tag is the class name, so two instances of one class share a tag, and
        // findFragmentByTag returns only one of them.
        String toTag = fragment.getClass().getName();
        // 开启Fragment事务
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment, toTag);
        }
        mCurrentFragment = fragment;
        // commitAllowingStateLoss does not throw when called after the activity state has been
        // saved; the change may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes by class-name tag, not by instance, so it removes whichever fragment the manager
     * holds under that tag. A null argument does nothing, and the transaction is committed even
     * when no match is found.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String toTag = fragment.getClass().getName();
        PbLog.i(TAG3,"removeFragment-->> "+toTag);
        // 开启Fragment事务
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        Fragment mfrag = mFragmentMgr.findFragmentByTag(toTag);
        if (mfrag != null) {
            transaction.remove(mfrag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces fromFragment with toFragment in one transaction: fromFragment is hidden, and
     * toFragment is added if new or shown if already added. Every caller in this class passes a
     * null bundle.
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment, Bundle bundle) {
        // With nothing on screen yet, there is nothing to hide, so showFragment adds or shows the
        // target directly.
        if (fromFragment == null) {
            //当前无任何fragment
            showFragment(R.id.flayout_content_main, toFragment);
            mCurrentFragment = toFragment;
            PbLog.e(TAG3, "mCurrentFragment = toFragment");
            return;
        }

        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String fromTag = fromFragment.getClass().getName();
        String toTag = toFragment.getClass().getName();

        PbLog.d(TAG3, "fromTag：" + fromTag);
        PbLog.d(TAG3, "toTag：  " + toTag);

        // The comparison is by class name, so switching between two cached instances of one class
        // is a no-op. For example, going from the PbHomeFragment cached under 700001 to the one
        // under 900001 returns here, and mCurrentFragment keeps the first instance.
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }


        // Merges extra arguments into the target. This requires toFragment.getArguments() to be
        // non-null whenever a non-empty bundle is passed.
        if (bundle != null && !bundle.isEmpty()) {
            toFragment.getArguments().putAll(bundle);
        }

        // 开启Fragment事务
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        try {
            // Flushes earlier commits so that isAdded and findFragmentByTag below see them. Any
            // exception is swallowed and the switch goes ahead.
            mFragmentMgr.executePendingTransactions();
        } catch (Exception e) {

        }
        // Before adding, any fragment already registered under the same class-name tag is removed,
        // so the container does not end up holding two fragments with that tag.
        if (!toFragment.isAdded()) {
            Fragment mfrag = mFragmentMgr.findFragmentByTag(toTag);
            if (mfrag != null) {
                transaction.remove(mfrag);
            }
            transaction.hide(fromFragment).add(R.id.flayout_content_main, toFragment, toTag);
        } else {
            transaction.hide(fromFragment).show(toFragment);
        }
        mCurrentFragment = toFragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * The receiver is built with this activity as its listener and is registered on the
     * application context's LocalBroadcastManager, so it lives until unregisterThemeReceiver runs
     * in onDestroy.
     */
    private void registerThemeReceiver() {
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        manager.registerReceiver(mThemeChangeReceiver, filter);
    }

    /**
     * Must be paired with registerThemeReceiver; the field is cleared so it cannot be unregistered
     * again by mistake.
     */
    private void unregisterThemeReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        manager.unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;
    }

    /**
     * Each subdirectory of the crash-log directory counts as one log. Its id is parsed from the
     * directory name and its absolute path is stored. If the directory is missing, listFiles
     * returns null and the result is an empty list.
     */
    private ArrayList<PbCrashLogBean> loadCrashLogs() {
        String dirName = PbCrashHandler.CRASH_LOG_DIR;
        ArrayList<PbCrashLogBean> userCrashLogArray = new ArrayList<>();
        File dir = new File(dirName);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                if (files[i].isDirectory()) { // 检查是否是目录
                    //取日志目录名和路径
                    PbCrashLogBean log = new PbCrashLogBean();
                    log.id = PbSTD.StringToInt(files[i].getName());
                    log.dateDirPath = files[i].getAbsolutePath();
                    userCrashLogArray.add(log);
                }
            }
        }

        //排序
        Collections.sort(userCrashLogArray, new PbLogComparator());
        //超过10个的删除
        if (userCrashLogArray.size() > 10) {
            // Walks from the end down to index 10. With 13 entries, the directories at indexes 12,
            // 11 and 10 are deleted and indexes 0 to 9 are kept. The returned list itself still
            // contains every entry.
            for (int i = userCrashLogArray.size() - 1; i >= 10; --i) {
                String dirPath = userCrashLogArray.get(i).dateDirPath;
                PbDeleteFileUtil.delete(dirPath);
            }
        }
        return userCrashLogArray;
    }

    //返回交易页的类型：0 引导页，1 交易主页
    private int ensureTradeFragment(String loginType) {
        int result = 0;
        // Login types "8" and "9", compared case-insensitively, select PbTradeHomeFragment and
        // return 1. Any other value, including null, selects PbTradeGuideFragment and returns 0.
        // An existing instance of the right class is reused. One of the wrong class is replaced
        // here but not removed from the fragment manager, so callers handle removal.
        if ("8".equalsIgnoreCase(loginType) || "9".equalsIgnoreCase(loginType)) {
            if (this.mTradeGuideFragment == null || !(this.mTradeGuideFragment instanceof PbTradeHomeFragment)) {
                this.mTradeGuideFragment = new PbTradeHomeFragment();
            }
            result = 1;
        } else {
            if (this.mTradeGuideFragment == null || !(this.mTradeGuideFragment instanceof PbTradeGuideFragment)) {
                this.mTradeGuideFragment = new PbTradeGuideFragment();
            }
            result = 0;
        }
        return result;
    }

    //要注意的是通过该函数返回时在map中创建了一个实例
    private Fragment getOrCreateFragment(int fragmentid, Class cls) {
        // Returns the cached fragment, or creates one by reflection, which needs a public
        // no-argument constructor. On a reflection failure it returns null and leaves the map
        // unchanged. Callers cast the result directly, so each page ID must always be used with a
        // single fragment class.
        Fragment fragment = this.fragmentsMap.get(fragmentid);
        if (fragment == null && cls != null) {
            try {
                Object oj = cls.newInstance();
                fragment = (Fragment) oj;
                this.fragmentsMap.put(fragmentid, fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * Selects the self-stock page and marks the trade data for refresh, with "-1" as the
     * goto-login type.
     */
    private void showSelfStockPage() {
        PbLog.d(TAG3, "PbUIPageDef.PBPAGE_ID_SELFSTOCK");
        mCurrentPageID = 803000;
        PbSelfStockFragment selfStreamFragment = (PbSelfStockFragment) getOrCreateFragment(803000, PbSelfStockFragment.class);
        switchFragment(mCurrentFragment, selfStreamFragment, null);
        PbLog.d(TAG3, "PbUIPageDef.PBPAGE_ID_SELFSTOCK turnToFragment");
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
        PbJYDataManager.getInstance().setGotoLoginType("-1");
    }

    // 根据当前行情类型设置交易登录类型
    private void updateLoginTypeForHQ() {
        // Acts only when the quote fragment is a PbWoDeHangQingFragment. The current item's hqType
        // picks the trade login type. For example, hqType 1 gives "8", and 3 or 14 gives "9".
        // Types 2, 7 and 12 keep the stored value. An unlisted type such as 6, or a missing
        // current item, gives "-2".
        if (mHQFragment != null && mHQFragment instanceof PbWoDeHangQingFragment)
        {
            PbMineHQModel hqData = ((PbWoDeHangQingFragment) mHQFragment).getCurrentItem();
            if (hqData == null)
            {
                PbJYDataManager.getInstance().setGotoLoginType("-2");
                return;
            }
            String loginType = "-2";
            switch (hqData.hqType) {
                case 0:
                    loginType = "0";
                    break;
                case 1:
                    loginType = "8";
                    break;
                case 2:
                    loginType = PbJYDataManager.getInstance().getGotoLoginType();
                    break;
                case 3:
                    loginType = "9";
                    break;
                case 4:
                    loginType = "10";
                    break;
                case 5:
                    loginType = "7";
                    break;
                case 7:
                case 12:
                    loginType = PbJYDataManager.getInstance().getGotoLoginType();
                    break;
                case 14:
                    loginType = "9";
                    break;
                default:
                    break;
            }
            PbJYDataManager.getInstance().setGotoLoginType(loginType);
        }
    }

    private void showCrashUploadDialog() {
        // The upload prompt needs both the global crash-log setting and the stored "has crash log"
        // preference to be on.
        if (!(PbGlobalData.getInstance().isCrashLogSettingOn() && PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", false))) {
            return;
        }

        // When no log directories exist, this returns before the preference is cleared, so the
        // check repeats on the next resume.
        final ArrayList<PbCrashLogBean> crashLogs = loadCrashLogs();
        if (crashLogs == null || crashLogs.isEmpty()) {
            return;
        }
        // The flag is cleared before the dialog appears, so the prompt comes up once per recorded
        // crash whichever button is pressed.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", false);

        new PbAlertDialog(PbBaseMainActivity.this).builder().setTitle("提示").setMsg("上次程序意外退出，是否上传日志协助产品改进？").
                setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone number is sent as "-1". Only the first log after sorting is
                // uploaded.
                String phone = PbGlobalData.getInstance().getPhoneNum();
                if (TextUtils.isEmpty(phone)) {
                    phone = "-1";
                }
                // 上传日志, 不提示上传结果
                PbCrashHandler.getInstance().uploadRequest(crashLogs.get(0), phone,
                        null);
            }
        }).setNegativeButton("残忍拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Offers a theme choice on first setup. It stops when the theme manager asks for no first-load
     * alert, when the theme is no longer at first setup, or when there is no theme list. Each of
     * the last two latches themeAlertShown.
     */
    private void showThemeSelectDialog() {
        boolean isNeedLoadingAlert = PbThemeManager.getInstance().isNeedFirstLoadingAlert();
        if (!isNeedLoadingAlert) {
            return;
        }
        themeAlertShown = themeAlertShown || !PbThemeManager.getInstance().isFirstSetupTheme();
        if (themeAlertShown) {
            return;
        }
        final ArrayList<PbTheme> themeList = PbThemeManager.getInstance().getThemeList();
        ArrayList<String> list = new ArrayList<String>();
        if (themeList == null) {
            themeAlertShown = true;
            return;
        }
        String selected = "";
        // Each label is the theme name plus "主题". The entry whose themeId matches the current
        // theme, compared case-insensitively, is preselected; if none matches, the selection stays
        // an empty string.
        for (PbTheme theme : themeList) {
            String result = theme.themeName + "主题";
            list.add(result);
            if (theme.themeId.equalsIgnoreCase(PbThemeManager.getInstance().getCurrentThemeId())) {
                selected = result;
            }
        }
        final PbActionSheetDialog.SheetDialogSelectAdapter selectAdapter = new PbActionSheetDialog.SheetDialogSelectAdapter(PbBaseMainActivity.this, list, selected);
        PbActionSheetDialog.DialogCallback callback = new PbActionSheetDialog.DialogCallback() {
            @Override
            public void dialogdo(int position) {
                // Positions in the theme list and in the adapter data line up, because the label
                // list was built by iterating themeList in order. Choosing a row applies the theme
                // at once and moves the highlight.
                String themeId = themeList.get(position).themeId;
                boolean themeChanged = !PbThemeManager.getInstance().getCurrentThemeId().equalsIgnoreCase(themeId);
                if (themeChanged) {
                    PbThemeManager.getInstance().changeTheme(themeList.get(position).themeId);
                    selectAdapter.setSelectedString(selectAdapter.getDatas().get(position));
                }
            }
        };
        final PbActionSheetDialog dialog = new PbActionSheetDialog(PbBaseMainActivity.this, "选择主题模式", "（可通过“主题模式”随心切换）", callback, selectAdapter);

        dialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog button records that the first theme has been set, so the first-setup
                // check fails on later starts.
                PbThemeManager.getInstance().setFirstTheme();
                dialog.dismiss();
            }
        });
        dialog.show();
        themeAlertShown = true;
    }

    /**
     * android 6.0以上去请求设置忽略电池优化
     */
    private void requestIgnoreBatteryOptimization() {
        // isIgnoringBatteryOptimizations and the matching settings action exist from API 23, so
        // earlier versions return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //系统小于6.0  return
            return;
        }
        PbLog.i(TAG3, "processIgnoreBatteryOpt-->> " + ignoreBatteryChecked + " android " + Build.VERSION.SDK_INT);
        //只检查一次
        boolean bNeedCheck = ignoreBatteryChecked;
        if (ignoreBatteryChecked == true) {
            ignoreBatteryChecked = false;
        }
        if (bNeedCheck == false) {
            return;
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        String packageName = getPackageName();
        boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        if (!isIgnoring) {
            // The dialog appears only while the stored global value is true. "Agree" stores true
            // when the settings screen starts and false when starting it throws. "Refuse" stores
            // true.
            boolean bNeedShow = PbGlobalData.getInstance().isIgnoringBatteryOptimizations();
            PbLog.i(TAG3, "processIgnoreBatteryOpt isIgnoringBatteryOptimizations false and bNeedShow=" + bNeedShow);
            if (bNeedShow == true) {
                // Uses the bracketed app name when available; otherwise, including when mContext
                // is null, it uses "软件".
                final String appName = mContext != null ? mContext.getString(R.string.IDS_APP_NAME) : "";
                String name_format = TextUtils.isEmpty(appName) ? "软件" : "[" + appName + "]";
                StringBuilder sb = new StringBuilder();
                sb.append("为了保证").append(name_format).append("在后台正常运行，");
                sb.append("请禁止系统对").append(name_format).append("进行电池优化。");
                sb.append("请在接下来的系统弹窗中选择允许。");
                String note = sb.toString();
                PbAlertDialog dialog = new PbAlertDialog(PbBaseMainActivity.this).builder().setTitle("提示").setMsg(note).
                        setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens the system request for this package. startActivity throws
                                // if no activity handles the action, and the catch below handles
                                // that case.
                                Intent intent = new Intent(
                                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                                PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                            } catch (Exception e) {
                                //在某些设备上找不到此页面，手动将数据设为false,不再弹出
                                PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
                            }
                        }
                    }).setNegativeButton("拒绝", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                        }
                    });
                dialog.show();
            }
        }
    }


    /**
     * 开启播放主页的淡入动画
     */
    private void playFadeInAnimation() {
        // Fades the whole window from alpha 0.5 to 1 over 500 ms after a theme change. Any
        // exception is ignored so that theme handling continues.
        try {
            View mainCon = getWindow().getDecorView();
            ObjectAnimator anim = ObjectAnimator.ofFloat(mainCon, "alpha", 0.5f, 1f);
            anim.setDuration(500);
            anim.start();
        } catch (Exception e) {

        }
    }

    /**
     * Both branches call jumpTrade with the same arguments and request code 1003. The difference
     * is that when users of this login type are already logged in, the last one in the list
     * becomes the current cid first.
     */
    public void dealWithJyPage(String jyPageType) {
        ArrayList<PbUser> alReadyLoginTypeArray = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(jyPageType);
        if (alReadyLoginTypeArray != null && alReadyLoginTypeArray.size() > 0) {

            PbUser user = alReadyLoginTypeArray.get(alReadyLoginTypeArray.size() - 1);
            PbJYDataManager.getInstance().setCurrentCid(user.getCid());
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
            PbTradeLoginUIController.getInstance().jumpTrade(this, jyPageType, 0, 1003, false, null);
        } else {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
            PbTradeLoginUIController.getInstance().jumpTrade(this, jyPageType, 0, 1003, false, null);
        }
    }

    /**
     * Maps an incoming page ID to state. Quote sub-pages, 802002/902000, 803000, 805001, 900001
     * and 906000 only set mCurrentPageID, and onResume performs the actual fragment switch. Trade
     * IDs start the trade flow without changing the page ID. Only the default branch switches
     * fragments immediately.
     */
    private void switchToPage(int targetPageId) {
        switch (targetPageId) {
            case 801000:
            case 801100:
            case 801101:
            case 801102:
            case 801111:
            case 801112:
            case 801113:
            case 801200:
            case 801301:
            case 801302:
            case 801303:
            case 801304:
            case 801305:
            case 801308:
            case 801309:
            case 801310:
            case 801320:
            case 801400:
            case 801500:
            case 801600:
            case 801700:
            case 801705:
            case 801800:
                // Every quote sub-page collapses to 801000, so onResume shows mHQFragment, while
                // hqLoader is told the exact sub-page to load.
                this.mCurrentPageID = 801000;
                hqLoader.setHQPage(targetPageId);
                mHQFragment = hqLoader.getHQFragment();
                break;
            case 802002:
            case 902000:
                this.mCurrentPageID = 902000;
                break;
            case 802100:
                dealWithJyPage("0");
                break;
            case 802200:
                dealWithJyPage("6");
                break;
            case 802300:
                dealWithJyPage("8");
                break;
            case 802500:
                dealWithJyPage("5");
                break;
            case 802600:
                dealWithJyPage("7");
                break;
            case 802700:
                dealWithJyPage("10");
                break;
            case 802800:
                dealWithJyPage("9");
                break;
            case 803000:
                this.mCurrentPageID = 803000;
                break;
            case 805001:
                this.mCurrentPageID = 805001;
                break;
            case 900001:
                this.mCurrentPageID = 900001;
                break;
            case 906000:
                this.mCurrentPageID = 906000;
                break;
            default:
                try {
                    // An ID with no navigation item or no class name changes nothing. A class that
                    // cannot be found is logged, but mCurrentPageID has already been set.
                    PbMainNavigatorItem item = getNaveItemFromPageID(targetPageId);
                    if (item != null && item.mClassName != null) {
                        this.mCurrentPageID = targetPageId;
                        Class cls = Class.forName(item.mClassName);
                        Fragment fragment = getOrCreateFragment(item.mPageId, cls);
                        if (fragment instanceof PbBaseFragment) {
                            ((PbBaseFragment) fragment).setPagerId(item.mPageId);
                        }
                        switchFragment(mCurrentFragment, fragment, null);
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbJYDataManager.getInstance().resetGotoLoginType();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        CURRENT_PAGE = mCurrentPageID;
    }

    public void getGotoPageInfo() {
        // A missing "pageId" extra reads as 0 and goes through switchToPage's default branch. With
        // no extras at all, nothing happens.
        Bundle cx = getIntent().getExtras();
        if (cx != null) {
            int gotoPageId = cx.getInt("pageId");
            switchToPage(gotoPageId);
        }
    }

    /**
     * Linear scan that returns the first item with a matching page ID, or null.
     */
    public PbMainNavigatorItem getNaveItemFromPageID(int pageID) {
        if (mNavMenuList != null && !mNavMenuList.isEmpty()) {
            for (PbMainNavigatorItem item : mNavMenuList) {
                if (item.mPageId == pageID) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Reuses the cached quote fragment or asks hqLoader for one, then lets hqLoader set the
     * goto-login type for its page before switching.
     */
    public void gotoHQFragment() {
        mCurrentPageID = 801000;
        if (this.mHQFragment == null) {
            mHQFragment = hqLoader.getSelfOrHQFragment();
        }
        this.hqLoader.setGotoLoginTypeByHQPage();
        switchFragment(mCurrentFragment, mHQFragment, null);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
    }

    private void updateStatusBar() {
        // The four listed pages get a translucent status bar without a tint; every other page is
        // tinted with the theme's default status and navigation bar colour.
        switch (mCurrentPageID) {
            case 500001:
            case 700001:
            case 705001:
            case 790100:
                mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, false);
                break;
            default:
                mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, true, PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
                break;
        }
    }

    /**
     * setIntent makes getIntent return the new intent, so getGotoPageInfo reads the new "pageId"
     * instead of the extras that started the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getGotoPageInfo();
    }

    /**
     * Syncs the bottom button, redirects trade page IDs to the H5 trade home when needed, and
     * recolours the status bar. It then shows the fragment for mCurrentPageID, because
     * switchToPage leaves most switches to this method, and finally may raise the three prompts.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
        // 当前页面不在导航菜单中时，交易页切换到h5交易主页
        if (null == getNaveItemFromPageID(mCurrentPageID) && getNaveItemFromPageID(790100) != null) {
            // For example, with mCurrentPageID 902000 absent from the navigation menu and 790100
            // present, the page becomes 790100 and the H5 trade home is shown. The bottom button
            // was already checked with the old ID.
            if (mCurrentPageID == 802002 || mCurrentPageID == 802000
                || mCurrentPageID == 902000) {
                mCurrentPageID = 790100;
            }
        }
        updateStatusBar();
        switch (mCurrentPageID) {
            case 700001:
            {
                // Home pages 700001 and 900001 are separate cache entries of the same class, so
                // switchFragment treats a move between them as a no-op.
                PbBaseFragment fragment = (PbHomeFragment) getOrCreateFragment(mCurrentPageID, PbHomeFragment.class);
                fragment.setPagerId(700001);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 705001:
            case 805001:
            {
                PbBaseFragment fragment = (PbNewUserFragment) getOrCreateFragment(mCurrentPageID, PbNewUserFragment.class);
                fragment.setPagerId(mCurrentPageID);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 780001:
            {
                PbH5ComNoNativeTitleFragment h5Fragment = (PbH5ComNoNativeTitleFragment) (getOrCreateFragment(mCurrentPageID, PbH5ComNoNativeTitleFragment.class));
                PbMainNavigatorItem item = getNaveItemFromPageID(780001);
                if (item != null) {
                    h5Fragment.initCurrentUrl(item.mURL);
                }
                switchFragment(mCurrentFragment, h5Fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 790100: //h5交易主页
            {
                PbH5TradeHomeCustomerFragment h5Fragment = (PbH5TradeHomeCustomerFragment) (getOrCreateFragment(mCurrentPageID, PbH5TradeHomeCustomerFragment.class));
                PbMainNavigatorItem item = getNaveItemFromPageID(790100);
                h5Fragment.setPagerId(790100);//重新赋值，防止id错乱
                if (item != null) {
                    h5Fragment.initCurrentUrl(item.mURL);
                }
                switchFragment(mCurrentFragment, h5Fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 801000:
            {
                if (this.mHQFragment == null) {
                    mHQFragment = hqLoader.getSelfOrHQFragment();
                }
                this.hqLoader.setGotoLoginTypeByHQPage();
                switchFragment(mCurrentFragment, mHQFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
            }
            break;
            case 802000:
            case 902000:
            {
                // A logged-in trade account gets the home or guide page chosen from its login
                // type. If the matching kind is already on screen, the break leaves the switch,
                // and the steps after it still run.
                if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                    int result = ensureTradeFragment(PbJYDataManager.getInstance().getCurrentTradeData().mLoginType);
                    if (result == 0) {
                        if (mCurrentFragment instanceof PbTradeGuideFragment) {
                            break;
                        }
                    } else if (result == 1) {
                        if (mCurrentFragment instanceof PbTradeHomeFragment) {
                            break;
                        }
                    }
                    // When the visible page is the login fragment, it is removed outright and the
                    // target is shown without a hide step. For example, with login type "8" this
                    // removes the login page and shows PbTradeHomeFragment.
                    if (mCurrentFragment instanceof PbTradeLoginFragment) {
                        removeFragment(mCurrentFragment);
                        showFragment(R.id.flayout_content_main, (Fragment) this.mTradeGuideFragment);
                    } else {
                        switchFragment(mCurrentFragment, (Fragment) this.mTradeGuideFragment, null);
                    }
                } else {
                    // Without a trade login, the login fragment is reused or created and its
                    // parameters are reset on each resume. A visible guide page is removed rather
                    // than hidden.
                    if (this.mTradeLoginFragment == null) {
                        this.mTradeLoginFragment = new PbTradeLoginFragment();
                    }
                    this.mTradeLoginFragment.setLoginParam(false, false, -1, "");
                    if (mCurrentFragment instanceof PbTradeGuideFragment) {
                        removeFragment(mCurrentFragment);
                        showFragment(R.id.flayout_content_main, this.mTradeLoginFragment);
                    } else {
                        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                    }
                }
            }
            break;
            // Same self-stock handling as showSelfStockPage, but for the resume path.
            case 803000: {
                PbSelfStockFragment selfStreamFragment = (PbSelfStockFragment) getOrCreateFragment(mCurrentPageID, PbSelfStockFragment.class);
                switchFragment(mCurrentFragment, selfStreamFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                PbJYDataManager.getInstance().setGotoLoginType("-1");
            }
            break;
            case 900001:
            {
                PbBaseFragment fragment = (PbHomeFragment) getOrCreateFragment(mCurrentPageID, PbHomeFragment.class);
                fragment.setPagerId(900001);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 906000: {
                PbLicaiFragment fragment = (PbLicaiFragment) getOrCreateFragment(mCurrentPageID, PbLicaiFragment.class);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 907000: {
                PbFaxianFragment fragment = (PbFaxianFragment) getOrCreateFragment(mCurrentPageID, PbFaxianFragment.class);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            // Pages without a dedicated case are built from the navigation item's class name,
            // cached under its page ID and given that ID.
            default:
            {
                try {
                    PbMainNavigatorItem item = getNaveItemFromPageID(mCurrentPageID);
                    if (item != null && item.mClassName != null) {
                        Class cls = Class.forName(item.mClassName);
                        Fragment fragment = getOrCreateFragment(item.mPageId, cls);
                        if (fragment instanceof PbBaseFragment) {
                            ((PbBaseFragment) fragment).setPagerId(item.mPageId);
                        }
                        switchFragment(mCurrentFragment, fragment, null);
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbJYDataManager.getInstance().resetGotoLoginType();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        CURRENT_PAGE = mCurrentPageID;
        // The crash dialog, theme dialog and battery prompt are attempted in this order on every
        // resume, and each one returns early when it does not apply.
        showCrashUploadDialog();
        showThemeSelectDialog();
        requestIgnoreBatteryOptimization();
    }

    /**
     * Marks the quote connection as logged in, stores the application context, and creates the
     * fragment manager reference and the fragment cache. It registers the theme receiver and the
     * trade-login listener, resets the battery check so this instance checks once, starts
     * self-stock and search data loading, and starts the startup data queries with 600001.
     */
    @Override
    public void onPreCreated() {

        PbHQConnectManager.getInstance().setHqAlreadyLogin();
        mContext = getApplicationContext();
        mFragmentMgr = getSupportFragmentManager();
        fragmentsMap = new SparseArray<>();
        registerThemeReceiver();
        ignoreBatteryChecked = true;
        PbTradeLoginUIController.getInstance().addListener(this);
        PbNewSelfDataManager.getInstance().init();
        PbNewSearchManager.getInstance().initSearchListAsync();
        // as after a quote login (PbHQLoginFragment): the startup quote queries (main contracts, ...)
        PbStartupDataQuery.getInstance().startDataQuery(600001);
    }

    /**
     * The listed trim levels drop every fragment except the visible one. When the UI becomes
     * hidden, the quote push subscription is also paused, and a toast of the app name plus the
     * configured tip appears if the tip is not empty.
     */
    @Override
    public void onTrimMemory(int level) {
        PbLog.i(TAG3, "onTrimMemory-->> " + level);
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                removeFragmentWithoutCurrentFragment();
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                /* 此时Activity处于不可见状态，这时候可以将app内使用的资源进行回收 */
                pauseHQSubscribe(mOwner, mReceiver, 0, null);
                removeFragmentWithoutCurrentFragment();
                String hideTip = PbGlobalData.getInstance().getAppUIHiddenTip();
                if (!TextUtils.isEmpty(hideTip)) {
                    Toast.makeText(PbBaseMainActivity.this, getString(R.string.IDS_APP_NAME) + hideTip, Toast.LENGTH_SHORT).show();
                }
                break;
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                removeFragmentWithoutCurrentFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Two passes. The first clears the cache; the second removes any remaining fragments the
     * manager holds, such as the trade login page, which is not cached. Field references to
     * removed fragments are set to null so the next display recreates or refetches them. An
     * exception logs an error and skips the rest.
     */
    public void removeFragmentWithoutCurrentFragment() {
        try {
            if (fragmentsMap != null) {
                // Iterates backwards because removeAt shifts later indexes, and walking from the
                // end keeps the unvisited indexes valid.
                for (int i = fragmentsMap.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragmentsMap.valueAt(i);
                    if (fragment != mCurrentFragment) {
                        removeFragment(fragment);
                        fragmentsMap.removeAt(i);
                        if (fragment == mHQFragment) {
                            mHQFragment = null;
                        } else if (fragment == mTradeLoginFragment) {
                            mTradeLoginFragment = null;
                        } else if (fragment == mTradeGuideFragment) {
                            mTradeGuideFragment = null;
                        }
                    }
                }
            }
            if (mFragmentMgr == null) {
                mFragmentMgr = getSupportFragmentManager();
            }
            List<Fragment> list = mFragmentMgr.getFragments();
            for (int i = 0; list != null && i < list.size(); i++) {
                Fragment fragment = list.get(i);
                PbLog.d(TAG3, "Frag：" + fragment.getClass().getName());
                if (fragment != null && fragment != mCurrentFragment)
                {
                    removeFragment(fragment);
                    if (fragment == mHQFragment) {
                        mHQFragment = null;
                    } else if (fragment == mTradeLoginFragment) {
                        mTradeLoginFragment = null;
                    } else if (fragment == mTradeGuideFragment) {
                        mTradeGuideFragment = null;
                    }
                }
            }
        } catch (Exception e) {
            PbLog.e(TAG3, "removeFragmentWithoutCurrentFragment error");
        }

    }

    /**
     * Empty hook called at the end of onThemeChanged, for subclasses to recolour their own views.
     */
    public void initViewColors() {
    }

    /**
     * On a theme broadcast, the window fades in, the status bar and bottom menu are recoloured,
     * and then subclass views are updated.
     */
    @Override
    public void onThemeChanged() {
        playFadeInAnimation();
        updateStatusBar();
        updateBottomMenuDefaultBackgroundColor();
        initViewColors();
    }

    /**
     * Reapplies the current theme after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PbThemeManager.getInstance().setTheme();
    }

    @Override
    public void initStatusBarColors() {
    }

    /**
     * Undoes the registrations made in onPreCreated and releases the trade-login controller's
     * context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterThemeReceiver();
        PbTradeLoginUIController.getInstance().destroyContext();
        PbTradeLoginUIController.getInstance().removeListener(this);
        mContext = null;
        mPbBottomMenuPanel = null;
    }

    /**
     * Trade-login callback. It sets page 902000, shows the login page (created if needed), then
     * removes the guide or home page by its class tag and drops the reference.
     */
    @Override
    public void gotoLoginFragment(boolean isOperator) {
        this.mCurrentPageID = 902000;
        CURRENT_PAGE = 902000;
        if (this.mTradeLoginFragment == null) {
            this.mTradeLoginFragment = new PbTradeLoginFragment();
        }
        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
        removeFragment((Fragment) mTradeGuideFragment);
        mTradeGuideFragment = null;
    }

    /**
     * Trade-login callback. It chooses home or guide by login type, switches to it while hiding
     * the login page, and then removes the login page in a second transaction. Trade data is
     * marked as not needing a refresh.
     */
    @Override
    public void gotoTradeGuideFragment(String loginTypeStr) {
        this.mCurrentPageID = 902000;
        CURRENT_PAGE = 902000;
        ensureTradeFragment(loginTypeStr);
        this.mTradeGuideFragment.setLoginType(null);
        switchFragment(mCurrentFragment, (Fragment) mTradeGuideFragment, null);
        removeFragment(mTradeLoginFragment);
        mTradeLoginFragment = null;
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    /**
     * Same as gotoTradeGuideFragment, but it acts only while the trade page, 902000 or 802000, is
     * current; otherwise the call is ignored. It does not change mCurrentPageID.
     */
    @Override
    public void gotoTradeOrderPager(String loginTypeStr) {
        if (this.mCurrentPageID == 902000
                || this.mCurrentPageID == 802000) {
            ensureTradeFragment(loginTypeStr);
            this.mTradeGuideFragment.setLoginType(null);
            switchFragment(mCurrentFragment, (Fragment) mTradeGuideFragment, null);
            removeFragment(mTradeLoginFragment);
            mTradeLoginFragment = null;
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PbLog.d(TAG3, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);

        // Result code 10000 from the quote-login screen continues to the page whose button started
        // it; other results leave the page unchanged.
        if (requestCode == request_no_for_hq && resultCode == 10000) {
            gotoHQFragment();
        } else if (requestCode == request_no_for_self_stock && resultCode == 10000) {
            showSelfStockPage();
        }
    }

    /**
     * Called when the quote connection recovers. The request is forwarded only to a current
     * fragment that implements the interface and is visible.
     */
    @Override
    public void requestHqPush() {
        PbLog.d("行情==>连接恢复,重新订阅行情信息,当前fragment:" + mCurrentFragment);
        if (mCurrentFragment != null && mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            //过滤掉当前fragment不可见的情况
            if (!mCurrentFragment.isVisible()) {
                return;
            }
            ((PbAutoRefreshHqWithNetworkInter) mCurrentFragment).requestHqPush();
        }
    }

    /**
     * Direct colour override; updateBottomMenuDefaultBackgroundColor restores the panel's own
     * colour.
     */
    public void setBottomMenuBgColor(int color) {
        mPbBottomMenuPanel.setBackgroundColor(color);
    }

    /**
     * 底部菜单栏点击事件回调
     * {@link PbMainNavigatorItem}
     */
    @Override
    public void onBottomPanelClick(PbMainNavigatorItem navigatorItem) {
        // If the register manager needs the register page for this item, the previous button is
        // re-checked and nothing else happens.
        PbLog.e(TAG3, "onBottomPanelClick-" + navigatorItem.mPageId);
        if (PbRegisterManager.getInstance().needShowRegisterPage(navigatorItem.mPageId)) {
            mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
            return;
        }
        switch (navigatorItem.mPageId) {
            case 600000:
                // Page 600000 closes this activity.
                finish();
                break;
            case 600001: {
                // Buttons 600001 and 600002 run UI commands instead of changing the content, so
                // the checked button goes back to the current page.
                mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
                // The level-0 navigator model's default page is passed as the "pageId" extra only
                // when it is positive.
                PbMainNavigatorModel model = PbMainNavgatorManager.getInstance().getNavigatorModelByLevel(0);
                int defaultPageId = -1;
                if (model != null) {
                    defaultPageId = model.getDefaultItemPagerId();
                }
                Intent mIntent = new Intent();
                if (defaultPageId > 0) {
                    Bundle cx = new Bundle();
                    cx.putInt("pageId", defaultPageId);
                    mIntent.putExtras(cx);
                }
                PbUICommand cmd = new PbUICommand(600001, PbBaseMainActivity.this, mIntent, true);
                PbUIManager.getInstance().execUICommand(cmd);
            }
            break;
            case 600002: {
                mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
                Intent mIntent = new Intent();
                PbUICommand cmd = new PbUICommand(600002, PbBaseMainActivity.this, mIntent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
            break;
            case 700001:
            case 900001: {
                PbLog.e(TAG3, "PbUIPageDef.PBPAGE_ID_HOMEPAGE");
                mCurrentPageID = navigatorItem.mPageId;
                PbBaseFragment fragment = (PbHomeFragment) getOrCreateFragment(navigatorItem.mPageId, PbHomeFragment.class);
                fragment.setPagerId(navigatorItem.mPageId);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                // 取消注册push
                pauseHQSubscribe(mOwner, mReceiver, 0, null);
            }
            break;
            case 705001:
            case 805001: {
                mCurrentPageID = navigatorItem.mPageId;
                PbBaseFragment fragment = (PbNewUserFragment) getOrCreateFragment(navigatorItem.mPageId, PbNewUserFragment.class);
                fragment.setPagerId(navigatorItem.mPageId);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                pauseHQSubscribe(mOwner, mReceiver, 0, null);
            }
            break;
            case 780001: {
                mCurrentPageID = 780001;
                PbH5ComNoNativeTitleFragment h5Fragment = (PbH5ComNoNativeTitleFragment) getOrCreateFragment(navigatorItem.mPageId, PbH5ComNoNativeTitleFragment.class);
                if (navigatorItem != null) {
                    h5Fragment.initCurrentUrl(navigatorItem.mURL);
                }
                switchFragment(mCurrentFragment, h5Fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 790100: {
                mCurrentPageID = 790100;
                PbH5TradeHomeCustomerFragment h5Fragment = (PbH5TradeHomeCustomerFragment) (getOrCreateFragment(navigatorItem.mPageId, PbH5TradeHomeCustomerFragment.class));
                h5Fragment.setPagerId(790100);//重新赋值，防止id错乱
                if (navigatorItem != null) {
                    h5Fragment.initCurrentUrl(navigatorItem.mURL);
                }
                switchFragment(mCurrentFragment, h5Fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 801000: {
                // When isHKWaiPan is set and quotes are not logged in, the quote-login screen is
                // opened with request code 1000, and onActivityResult opens the quote page on
                // result 10000. Otherwise, a click while already on 801000 does nothing.
                if (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin()) {
                    startActivityForResult(new Intent(PbBaseMainActivity.this, PbHQLoginActivity.class), request_no_for_hq);
                } else {
                    if (this.mCurrentPageID == 801000) {
                        break;
                    }
                    PbBaiduMonitor.onEvent(PbBaseMainActivity.this, R.string.statis_id_hq, R.string.statis_label_hq);
                    gotoHQFragment();
                }
            }
            break;
            case 802000:
            case 902000: {
                // Only 902000 short-circuits here. The click itself does not change
                // mCurrentPageID.
                if (mCurrentPageID == 902000) {
                    break;
                }
                // 交易功能
                if (PbTradeLoginUIController.getInstance().needShowTradeLogin()
                        && PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin()) {
                    // The negative button, labelled as quote login, opens the quote-login screen;
                    // the positive button, labelled as trade login, continues to the trade flow.
                    new PbAlertDialog(this).builder().setTitle("提示").setCanceledOnTouchOutside(false).setMsg("行情还未登录，是否先登录行情?").setNegativeButton("登录行情", v -> {
                        startActivityForResult(new Intent(PbBaseMainActivity.this, PbHQLoginActivity.class), request_no_for_hq);
                    }).setPositiveButton("登录交易", v -> {
                        procJumpTradePage();
                    }).show();
                } else {
                    procJumpTradePage();
                }
            }
            break;
            //我的自选
            case 803000: {
                // Same gate as the quote page, using request code 1001 so the result opens the
                // self-stock page.
                if (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin()) {
                    startActivityForResult(new Intent(PbBaseMainActivity.this, PbHQLoginActivity.class), request_no_for_self_stock);
                } else {
                    if (mCurrentPageID == 803000) {
                        break;
                    }
                    showSelfStockPage();
                }
            }
            break;
            case 906000: {
                mCurrentPageID = 906000;
                PbLicaiFragment fragment = (PbLicaiFragment) getOrCreateFragment(navigatorItem.mPageId, PbLicaiFragment.class);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 907000: {
                mCurrentPageID = 907000;
                PbFaxianFragment fragment = (PbFaxianFragment) getOrCreateFragment(navigatorItem.mPageId, PbFaxianFragment.class);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            default:
                // mCurrentPageID is set before the class lookup, so it changes even when
                // mClassName is null or the class cannot be found.
                mCurrentPageID = navigatorItem.mPageId;

                try {
                    if (navigatorItem.mClassName != null) {
                        Class cls = Class.forName(navigatorItem.mClassName);
                        Fragment fragment = getOrCreateFragment(navigatorItem.mPageId, cls);
                        if (fragment instanceof PbBaseFragment) {
                            ((PbBaseFragment) fragment).setPagerId(navigatorItem.mPageId);
                        }
                        switchFragment(mCurrentFragment, fragment, null);
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbJYDataManager.getInstance().resetGotoLoginType();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                break;
        }
        // Runs after every branch, including those that broke early, so CURRENT_PAGE and the
        // status bar follow mCurrentPageID.
        CURRENT_PAGE = mCurrentPageID;
        updateStatusBar();
    }

    public void procJumpTradePage() {
        // The login type is derived from the quote page only when hqLoader reports quote ID 15,
        // trade data is flagged for refresh and the quote page is current. The trade jump then
        // uses an empty login type and request code 1004.
        if (hqLoader.getCurrentHQID() == 15 && PbJYDataManager.getInstance().mIsNeedLoginRefresh && mCurrentPageID == 801000) {
            updateLoginTypeForHQ();
        }
        PbTradeLoginUIController.getInstance().jumpTrade(PbBaseMainActivity.this, "", 0, 1004, false, null);
    }

    /**
     * 头部的设置状态栏背景颜色 实现方法
     *
     * @param mColor
     */
    public void setSystemBarWithColor(@ColorInt int mColor) {
        // Tints the status bar with the given colour through mIv_status.
        mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, true, mColor);
    }

    /**
     * 恢复默认PbBaseMainActivity中底部 mPbBottomMenuPanel背景 颜色
     */
    public void updateBottomMenuDefaultBackgroundColor() {
        // Called from onThemeChanged to reset the panel background to the theme's default.
        mPbBottomMenuPanel.updateBackgroundColor();
    }
}
