/*
 * Runs the main screen in a browse-only mode: only pages 900001 and 700001 can be opened, and any
 * other tab or resumed page brings up a dialog asking the user to restart the app and accept the
 * privacy policy. onPreCreated builds the tab list with initNavMenu before initView, because the
 * bottom panel is constructed from mNavMenuList. Fragments are cached per page id by
 * getOrCreateFragment and shown through switchFragment or showFragment, which tag each fragment
 * with its class name and record the visible one in mCurrentFragment. The back key and the -1 tab
 * share one two-press exit rule.
 */
package com.galrero.pbmobile.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbReadOnlyMainActivity extends PbBaseActivity implements PbBottomMenuPanel.BottomPanelCallback
{
    public final static String LOG_TAG = "PbReadOnlyMainActivity";
    /**
     * Time in ms of the last press that showed the exit hint; starting at 0 means the first press
     * always shows the hint, since the current clock is far beyond 2000 ms.
     */
    public long lastBackPressTime = 0;
    public FragmentManager mFragmentMgr;
    public PbBottomMenuPanel mPbBottomMenuPanel;//底部模块
    public LinearLayout mllayout_bottompanel;
    public Context mContext;

    //当前的Fragment
    public Fragment mCurrentFragment = null;
    //缓存的Fragment
    public SparseArray<Fragment> fragmentsMap;
    //当前页面
    public int mCurrentPageID = 0;
    /**
     * Filled by initNavMenu and never empty after it runs, because a five-tab fallback is added
     * when the configured list is missing or empty.
     */
    public ArrayList<PbMainNavigatorItem> mNavMenuList;
    /**
     * Default tab index chosen in initNavMenu and passed on to the navigator manager; initView
     * still highlights index 0.
     */
    public int mDefaultItemIndex = 0;
    // 连接状态 View
    public RelativeLayout mConnectStateLayout;
    public ImageView mIv_status;//用于StatusBar--沉浸式
    // 底部面板的高度
    public int bottomPanel_position_offset = 0;

    /**
     * Replaces the stored intent so later getIntent calls see the newest launch data rather than
     * the intent that first created the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //刷新Intent
        setIntent(intent);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_main);
        // Must be set before initView, which builds the bottom panel with this context.
        mContext = getApplicationContext();
        mFragmentMgr = getSupportFragmentManager();
        //缓存fragment
        fragmentsMap = new SparseArray<>();
        // In modular mode the startup loading is flagged as finished once this screen is being
        // created.
        if (PbSDKModular.getInstance().isModularBoolean()) {
            PbSDKModular.getInstance().isStartLoadingFinish = true;
        }
        //初始化导航菜单数据
        initNavMenu();
        //初始化各种View控件
        initView();
        initViewColors();
    }

    @Override
    public String getStatisticsTitle(){
        return  getString(R.string.IDS_STATISTICS_MAIN);
    }


    /**
     * Re-syncs the button highlight and status bar with mCurrentPageID and then shows that page;
     * any page other than the two home ids only gets the browse-only dialog, and the visible
     * fragment is left as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        //处理底部Button的选择状态
        mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
        updateStatusBar();
        switch (mCurrentPageID) {
            //首页
            case 900001:
                // Both home ids use PbReadOnlyHomeFragment but are cached separately by page id,
                // so each keeps its own instance and pager id.
                PbReadOnlyHomeFragment homeFragment = (PbReadOnlyHomeFragment) getOrCreateFragment(mCurrentPageID, PbReadOnlyHomeFragment.class);
                homeFragment.setPagerId(900001);
                switchFragment(mCurrentFragment, homeFragment, null);
                break;
            case 700001:
                PbReadOnlyHomeFragment pbHomeNewFragment = (PbReadOnlyHomeFragment) getOrCreateFragment(mCurrentPageID, PbReadOnlyHomeFragment.class);
                pbHomeNewFragment.setPagerId(700001);
                // switchFragment compares class names, so moving between the 900001 and 700001
                // instances returns early without any transaction.
                switchFragment(mCurrentFragment, pbHomeNewFragment, null);

                break;
            default:
                new PbAlertDialog(PbReadOnlyMainActivity.this).builder()
                        .setTitle("提示")
                        .setMsg("仅浏览模式下无法使用该功能，请重启APP并同意隐私政策后再使用。")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }
    }

    /**
     * Pages 500001, 700001, 705001 and 790100 call the status bar engine with false and no color;
     * every other page passes the theme's default status and navigation bar color.
     */
    private void updateStatusBar() {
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
    // 切换fragment
    private void switchFragment(Fragment from, Fragment to, Bundle bundle) {
        // With no current fragment there is nothing to hide, so the target is only shown or added.
        if (null == from) {
            //直接显示,不做隐藏
            showFragment(R.id.flayout_content_main, to);
            mCurrentFragment = to;

            PbLog.e(LOG_TAG,"mCurrentFragment = toFragment");
            return;
        }
        if (null == mFragmentMgr) {
            mFragmentMgr = getSupportFragmentManager();
        }
        // Fragments are tagged by class name, so at most one fragment per class is looked up in
        // the container.
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();

        PbLog.d(LOG_TAG, "fromTag："+fromTag);
        PbLog.d(LOG_TAG, "toTag：  "+toTag);
        // Equal class names count as the same page: the method returns with no transaction and
        // with mCurrentFragment unchanged.
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }
        // Merges the extra values into the target's existing arguments Bundle; every call in this
        // class passes null, so this branch is not taken here.
        if (bundle != null && !bundle.isEmpty()) {
            //如果要给新Fragment传递参数
            Bundle arguments = to.getArguments();
            arguments.putAll(bundle);
        }
        //隐藏当前的Fragment，显示需要的Fragment
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        // Flushes earlier commitAllowingStateLoss calls so that isAdded and findFragmentByTag
        // below reflect them; a failure here is ignored and the switch continues.
        try {
            mFragmentMgr.executePendingTransactions();
        } catch (Exception e) {
        }
        // A fragment already holding the same tag, for example one left after the activity was
        // recreated, is removed first so that only one fragment carries the tag after the add.
        if (!to.isAdded()) {
            //先移除同tag的旧fragment，再add
            Fragment addedFragment = mFragmentMgr.findFragmentByTag(toTag);
            if (addedFragment != null) {
                transaction.remove(addedFragment);
            }

            transaction.hide(from).add(R.id.flayout_content_main, to, toTag);
        } else {
            transaction.hide(from).show(to);
        }
        mCurrentFragment = to;
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved; the change is then not part of that saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows an already added fragment or adds it under its class-name tag, and records it as
     * current; nothing else in the container is hidden.
     */
    private void showFragment(int containerViewId, Fragment fragment) {
        if (null == mFragmentMgr) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment, fragmentTag);
        }
        mCurrentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化各种控件.
     */
    private void initView() {
        mllayout_bottompanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);
        //底部模块
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel is built from mNavMenuList, so initNavMenu must have run first.
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, bottomParams);
        mPbBottomMenuPanel.setBottomCallback(this);
        // Highlights the first tab; onResume later calls setBtnChecked with the actual
        // mCurrentPageID.
        mPbBottomMenuPanel.defaultBtnChecked(0);

        mIv_status = (ImageView) findViewById(R.id.iv_status_occupant);

        // The panel height is known only after layout, so a one-shot listener reads it on the
        // first global layout and then unregisters itself; until then bottomPanel_position_offset
        // stays 0.
        mllayout_bottompanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases only offer the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mllayout_bottompanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mllayout_bottompanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                bottomPanel_position_offset = mllayout_bottompanel.getHeight();
            }
        });
    }

    public void initViewColors() {
    }

    /**
     * 移除掉指定Fragment
     *
     * @param fragment
     */
    private void removeFragment(Fragment fragment) {
        // Null is ignored. The lookup uses the class-name tag, so the attached fragment of that
        // class is removed, which may be a different instance from the argument.
        if (fragment == null) {
            return;
        }
        if (null == mFragmentMgr) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String fragmentTag = fragment.getClass().getName();
        PbLog.i(LOG_TAG,"removeFragment-->> " + fragmentTag);
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        Fragment existFragment = mFragmentMgr.findFragmentByTag(fragmentTag);
        if (existFragment != null) {
            transaction.remove(existFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    // 根据指示得到相应的Fragment实例
    private Fragment getOrCreateFragment(int pageID, Class className) {

        // The cache is keyed by page id, so a second call for the same id returns the same
        // instance; entries are never removed here.
        Fragment fragment = fragmentsMap.get(pageID);
        if (null == fragment && className != null) {
            try {
                // Reflection needs an accessible no-argument constructor. If it fails, the
                // exception is printed, nothing is cached and null is returned.
                fragment = (Fragment) className.newInstance();
                fragmentsMap.put(pageID, fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        //未处理fragment的销毁逻辑
        return fragment;
    }

    /**
     * 获取导航菜单数据.
     */
    private void initNavMenu() {
        mNavMenuList = new ArrayList<>();
        // Level 0 is this screen's tab set; the configured items are copied in order.
        PbMainNavigator pbMainNavigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (pbMainNavigator != null && pbMainNavigator.mNavigatorArray != null) {
            mNavMenuList.addAll(pbMainNavigator.mNavigatorArray);
        }
        // Used when no configuration exists or it lists no items. Of these five fixed tabs, only
        // 900001 can be opened in this mode.
        if (mNavMenuList.isEmpty()) {
            PbMainNavigatorItem navigatorItem = new PbMainNavigatorItem();
            navigatorItem.mPageId = 900001;
            navigatorItem.mItemName = "首页";
            navigatorItem.mJumpType = 0;
            navigatorItem.mImgNormal = "pb_tab_shouye_unselect";
            navigatorItem.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(navigatorItem);
            PbMainNavigatorItem navigatorItem1 = new PbMainNavigatorItem();
            navigatorItem1.mPageId = 803000;
            navigatorItem1.mItemName = "自选";
            navigatorItem1.mJumpType = 0;
            navigatorItem1.mImgNormal = "pb_tab_zixuan_unselect";
            navigatorItem1.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(navigatorItem1);
            PbMainNavigatorItem navigatorItem2 = new PbMainNavigatorItem();
            navigatorItem2.mPageId = 801000;
            navigatorItem2.mItemName = "行情";
            navigatorItem2.mJumpType = 0;
            navigatorItem2.mImgNormal = "pb_tab_hangqing_unselect";
            navigatorItem2.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(navigatorItem2);
            PbMainNavigatorItem navigatorItem3 = new PbMainNavigatorItem();
            navigatorItem3.mPageId = 902000;
            navigatorItem3.mItemName = "交易";
            navigatorItem3.mJumpType = 0;
            navigatorItem3.mImgNormal = "pb_tab_jiaoyi_unselect";
            navigatorItem3.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(navigatorItem3);

            PbMainNavigatorItem navigatorItem4 = new PbMainNavigatorItem();
            navigatorItem4.mPageId = 805001;
            navigatorItem4.mItemName = "我的";
            navigatorItem4.mJumpType = 0;
            navigatorItem4.mImgNormal = "pb_tab_myself_unselect";
            navigatorItem4.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(navigatorItem4);
        }

        //修改默认选项
        if (pbMainNavigator != null) {
            // An out-of-range default, or a missing navigator, sets the index to 1 but takes the
            // page id from item 0. For example, a navigator with no items and mDefaultItem 7 gives
            // index 1 and page 900001 from the fallback list.
            mDefaultItemIndex = pbMainNavigator.mDefaultItem;
            if (mDefaultItemIndex < 0 || mDefaultItemIndex >= mNavMenuList.size()) {
                mDefaultItemIndex = 1;
                mCurrentPageID = mNavMenuList.get(0).mPageId;
            } else {
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }
        } else {
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(0).mPageId;
        }
        // Page 600002 is not kept as the start page: the first item with any other id replaces it.
        // If every item is 600002, the choice stays.
        if (mCurrentPageID == 600002) {
            //跳过600002，取第一个其他页面
            for (int i = 0; i < mNavMenuList.size(); i++) {
                if (mNavMenuList.get(i).mPageId != 600002) {
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
                    break;
                }
            }
        }
        // Registers this level-0 tab set with the shared navigator manager; each creation of the
        // activity appends one more model to its list.
        PbMainNavigatorModel model = new PbMainNavigatorModel();
        model.mDefaultItemIndex = mDefaultItemIndex;
        model.mLevel = 0;
        model.setNavMenuList(mNavMenuList);
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(model);
        // The page id picked above is replaced here by the manager's first-choice item; the index
        // chosen above was handed to the manager through the model.
        PbMainNavigatorItem mainNavigatorItem = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        //获取当前page的分类信息
        mCurrentPageID = mainNavigatorItem.mPageId;
    }

    /**
     * Results go straight to the current fragment when it is a PbH5ComNoNativeTitleFragment,
     * PbWoDeHangQingFragment or PbQiHuoFragment, and super and the pay SDK are skipped. Otherwise
     * super handles the result, and then the PayEgis proxy receives it with the base handler if
     * one is registered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mCurrentFragment != null && mCurrentFragment instanceof PbH5ComNoNativeTitleFragment) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        } else if (mCurrentFragment != null && mCurrentFragment instanceof PbWoDeHangQingFragment || mCurrentFragment instanceof PbQiHuoFragment) {
            // instanceof is false for null, so the unguarded second and third tests cannot route
            // the result to a null fragment.
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        PbPayEgisManagerInterface cloudManager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbPayEgisManagerInterface.class);
        if (cloudManager != null){
            cloudManager.onActivityResult(requestCode, resultCode, data,mBaseHandler,this);
        }
    }

    /**
     * 底部切换按钮回调
     * @param item
     */
    @Override
    public void onBottomPanelClick(PbMainNavigatorItem item)
    {
        // The two home ids switch pages, -1 acts as an exit button, and every other id keeps the
        // current page and shows the browse-only dialog.
        switch (item.mPageId) {
            case 900001:
            case 700001:

                PbLog.e(LOG_TAG,"PbUIPageDef.PBPAGE_ID_HOMEPAGE");
                mCurrentPageID = item.mPageId;
                PbReadOnlyHomeFragment homeFragment = (PbReadOnlyHomeFragment) getOrCreateFragment(mCurrentPageID, PbReadOnlyHomeFragment.class);
                homeFragment.setPagerId(item.mPageId);
                switchFragment(mCurrentFragment, homeFragment, null);
                break;
            // In modular mode, exit goes through onBackPressed; otherwise the same two-press rule
            // as the back key applies.
            case -1:
                //退出程序
                if (PbSDKModular.getInstance().isModularBoolean()) {
                    onBackPressed();
                    return;
                }
                // Two presses within 2000 ms exit. A press at 10000 ms shows the hint and stores
                // 10000; a press at 11500 (difference 1500) exits, while one at 12500 (difference
                // 2500) shows the hint again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
                break;
            default:
                // mCurrentPageID is not changed here, so the setBtnChecked call below moves the
                // highlight back to the page still on screen instead of the tapped tab.
                new PbAlertDialog(PbReadOnlyMainActivity.this)
                        .builder()
                        .setTitle("提示")
                        .setMsg("仅浏览模式下无法使用该功能，请重启APP并同意隐私政策后再使用。")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                //去掉高亮按钮
                mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The back key always consumes the event and follows the same rule as the -1 tab; other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PbSDKModular.getInstance().isModularBoolean()) {
                onBackPressed();
                return true;
            }
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
            } else {
                PbActivityStack.getInstance().AppExit(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
