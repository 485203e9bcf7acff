/*
 * Main home screen that builds the bottom navigation, loads the quote page and handles app-level
 * events. onPreCreated sets the layout, then runs initNavMenu before initView, because the bottom
 * panel is built from the mNavMenuList that initNavMenu fills. It then handles the launch intent's
 * notice and share data, queries in-app messages and asks for location access. The back key and a
 * tab whose page id is -1 share one press-twice-to-exit rule through lastBackPressTime.
 * onActivityResult sends results to certain current fragments first and only falls through to the
 * parent and the payment SDK otherwise.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.utils.PbDeviceIDUtil;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.hq.PbHQFragmentLoader;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.utils.PbSchemeUtils;
import com.galrero.pbmobile.utils.PermissionApplyHelper;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgForceOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkinterface.PbYingheJijinSdkInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Objects;

public class PbFirstMainActivity extends PbBaseMainActivity {

    public static final String PAGE_TITLE = "PbFirstMainActivity首页";

    /**
     * Only permission results carrying this code reach the settings-dialog check in
     * onRequestPermissionsResult.
     */
    public final int PERMISSION_REQUEST_CODE = 0x3E8;
    //再次点击返回键就关闭App时用到的变量
    public long lastBackPressTime = 0L;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The layout must be set before initView, whose findViewById calls look up views in it.
        setContentView(R.layout.pb_activity_main);

            // In modular mode the startup loading is marked finished once the main screen is
            // created.
            PbSDKModular model = PbSDKModular.getInstance();
            if (model.isModularBoolean()) {
                model.isStartLoadingFinish = true;
            }

        initNavMenu();

        //初始化View的布局结构
        initView();

        // The launch intent is handled here; onNewIntent repeats both calls for intents delivered
        // to an already running instance.
        PbYTZNotificationManager.processYunNotice(this, getIntent());
        PbSchemeUtils.processShare(this, getIntent());

        getGotoPageInfo();
        //初始化页面的颜色值
        initViewColors();

        queryYtzMessages();

        requestLocationPermission();

        // Only the two listed JGID values post the device UUID. Objects.equals returns false
        // instead of throwing when the JGID is null.
        if (Objects.equals("1037",PbGlobalData.getInstance().getJGID()) || Objects.equals("1165",PbGlobalData.getInstance().getJGID())) {
            PbDeviceIDUtil.postUUID();
        }

        // The proxy factory can return null when this SDK is not present, so pushPage runs only
        // when an instance exists.
        PbYingheJijinSdkInterface yingheJijinSdkInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbYingheJijinSdkInterface.class);
        if (null != yingheJijinSdkInterface) {
            yingheJijinSdkInterface.pushPage(this);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MAIN);
    }

    @Override
    public void initViewColors() {
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_hq_connect_state, "c_1_4");
    }

    /**
     * The loop stops at the first permission that is not granted, so grantedCount reaches the
     * array length only when both are granted. For example, fine denied gives 0, and fine granted
     * with coarse denied gives 1. The request is made only when the settings center includes
     * location. The callbacks ignore the outcome.
     */
    private void requestLocationPermission() {
        String[] permissionList = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int grantedCount = 0;
        for (String permission : permissionList) {
            int permissionResult = ContextCompat.checkSelfPermission(this, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                break;
            }
            grantedCount++;
        }
        if (grantedCount != permissionList.length && PbGlobalData.getInstance().hasLocationInSettingCenter()) {
            PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onNoGranted() {

                }

                @Override
                public void onCancel() {

                }
            };
            PermissionApplyHelper.applyPermissionWithDescribe(this, PbTradeConfigJson.getInstance().getLocationAlertMsg(), "mainlocation", permissionList, PbTradeConfigJson.getInstance().getLocationAlertMsg(), PbGlobalData.getInstance().isPermissionNeedAlert(), afterPermission);
        }
    }

    /**
     * Fills mNavMenuList from the level-0 navigator or from built-in tabs, picks the default tab
     * and page, registers the menu with PbMainNavgatorManager and creates hqLoader.
     */
    private void initNavMenu() {
        mNavMenuList = new ArrayList();

        PbMainNavigator mainNavigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (null != mainNavigator) {
            if (null != mainNavigator.mNavigatorArray) {
                mNavMenuList.addAll(mainNavigator.mNavigatorArray);
            }
        }

        // Runs when there is no navigator or its array is null or empty. It supplies five fixed
        // tabs, with the quote page 801000 in third place.
        if (mNavMenuList.isEmpty()) {
            PbMainNavigatorItem item = new PbMainNavigatorItem();
            item.mPageId = 900001;
            item.mItemName = "首页";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_shouye_unselect";
            item.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = 803000;
            item.mItemName = "自选";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_zixuan_unselect";
            item.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = 801000;
            item.mItemName = "行情";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_hangqing_unselect";
            item.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = 902000;
            item.mItemName = "交易";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_jiaoyi_unselect";
            item.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = 805001;
            item.mItemName = "我的";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_myself_unselect";
            item.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(item);
        }

        // The configured default index is used only when it lies inside the list. Otherwise the
        // index becomes 1 while the page id is taken from item 0. For example, mDefaultItem 7 with
        // 5 tabs gives index 1 and the page id of the first tab.
        if (null != mainNavigator) {
            mDefaultItemIndex = mainNavigator.mDefaultItem;
            if ((mDefaultItemIndex >= 0) && (mDefaultItemIndex < mNavMenuList.size())) {
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            } else {
                mDefaultItemIndex = 1;
                mCurrentPageID = mNavMenuList.get(0).mPageId;
            }
        } else {
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(0).mPageId;
        }


        // If the chosen page is 600002, the selection moves to the first tab with a different id.
        // When every tab is 600002, nothing changes.
        if (mCurrentPageID == 600002) {
            for (int i = 0; i < mNavMenuList.size(); i++) {
                if (mNavMenuList.get(i).mPageId != 600002) {
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(i).mPageId;
                    break;
                }
            }
        }

        //底部菜单管理信息
        PbMainNavigatorModel navigatorModel = new PbMainNavigatorModel();
        // The final mCurrentPageID comes from the manager's getFirstChoiceNavigatorItem after this
        // model has been added, replacing the id chosen above.
        navigatorModel.mDefaultItemIndex = mDefaultItemIndex;
        navigatorModel.mLevel = 0;
        navigatorModel.setNavMenuList(mNavMenuList);
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(navigatorModel);
        mCurrentPageID = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem().mPageId;


        // Only the first tab with page id 801000 sets the quote loader's mode. An mSupportZX of
        // "1" or "2" is passed as that integer, and anything else, including empty, passes 0. The
        // callback stores the loaded fragment as both the current and the quote fragment.
        for (int i = 0; i < mNavMenuList.size(); i++) {
            PbMainNavigatorItem item = mNavMenuList.get(i);
            if (801000 == item.mPageId) {
                if (!TextUtils.isEmpty(item.mSupportZX) && (item.mSupportZX.equalsIgnoreCase("1") || item.mSupportZX.equalsIgnoreCase("2"))) {
                    hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, fragment -> {
                        mCurrentFragment = fragment;
                        mHQFragment = fragment;
                    }, PbSTD.StringToInt(item.mSupportZX));
                } else {
                    hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, fragment -> {
                        mCurrentFragment = fragment;
                        mHQFragment = fragment;
                    }, 0);
                }
                break;
            }
        }
        // When no 801000 tab exists, a mode-0 loader is still created, so hqLoader is non-null
        // after initNavMenu.
        if (hqLoader == null) {
            hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, fragment -> {
                mCurrentFragment = fragment;
                mHQFragment = fragment;
            }, 0);
        }
    }

    /**
     * 初始化主页面的View布局
     */
    private void initView() {
        //底部菜单面板
        mllayout_bottompanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);

        // -1 for both dimensions is MATCH_PARENT, so the panel fills the bottom container.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(-1, -1);
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, mParams);
        mPbBottomMenuPanel.setBottomCallback(this);
        mPbBottomMenuPanel.defaultBtnChecked(0);

        mIv_status = (ImageView) findViewById(R.id.iv_status_occupant);
        // The listener removes itself on its first callback, so the panel height is read once,
        // after layout has given it a real size. Before JELLY_BEAN only the older
        // removeGlobalOnLayoutListener name exists.
        mllayout_bottompanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mllayout_bottompanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mllayout_bottompanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
                //底部面板的高度作为偏移量
                bottomPanel_position_offset = mllayout_bottompanel.getHeight();
            }
        });
    }

    @Override
    public void onBottomPanelClick(final PbMainNavigatorItem item) {

        // A page id of -1 marks an exit tab rather than a page. In non-modular mode, a tap more
        // than 2000 ms after the last one shows the hint and restarts the window, and a tap within
        // 2000 ms exits the app. For example, taps at 0 ms and 1500 ms exit, while taps at 0 ms
        // and 2500 ms show the hint twice. Other ids go to the parent's handling.
        if (item.mPageId == -1) {
            if (PbSDKModular.getInstance().isModularBoolean()) {
                onBackPressed();
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(PbFirstMainActivity.this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();

                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }
            return;
        }

        super.onBottomPanelClick(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the following getIntent calls return this new intent instead of the
        // launch intent.
        setIntent(intent);

        PbYTZNotificationManager.processYunNotice(this, getIntent());
        PbSchemeUtils.processShare(this, getIntent());
    }

    @Override
    public void onDestroy() {

        // These references are cleared before the parent's teardown runs.
        mContext = null;

        mPbBottomMenuPanel = null;

        super.onDestroy();
    }

    /**
     * 重载父类的方法，实现当前Activity的特有结构
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and follows the same rule as the exit tab. Every other
        // key goes to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PbSDKModular.getInstance().isModularBoolean()) {
                onBackPressed();
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(PbFirstMainActivity.this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询云通知消息
     */
    private void queryYtzMessages() {
        // The user counts as logged in whenever they are not a visitor without a token.
        boolean isLogin = !PbRegisterManager.getInstance().isVisitorWithoutToken();
        PbRegisterManager.getInstance().prepareYTZ(isLogin);

        //查询不弹出弹窗的消息咨询
        PbYTZQueryMsgOnAppLaunchManager.getInstance().queryMsgOnAppStart(PbFirstMainActivity.this, mOwner, mReceiver);
        //查询强制弹出弹窗的消息
        PbYTZQueryMsgForceOnAppLaunchManager.getInstance().queryMsgOnAppStart(PbFirstMainActivity.this, mOwner, mReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An H5 fragment takes the result exclusively, so neither the parent nor the payment SDK
        // sees it.
        if (mCurrentFragment != null && mCurrentFragment instanceof PbH5ComNoNativeTitleFragment) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // instanceof is false for null, so the last check cannot throw even though it sits outside
        // the null test.
        if ((((mCurrentFragment != null) && (mCurrentFragment instanceof PbWoDeHangQingFragment)) || mCurrentFragment instanceof PbQiHuoFragment)) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Reached only when no listed fragment is current. The payment SDK proxy, when present,
        // gets the result after the parent.
        PbPayEgisManagerInterface egisManagerInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbPayEgisManagerInterface.class);
        if (egisManagerInterface != null) {
            egisManagerInterface.onActivityResult(requestCode, resultCode, data, mBaseHandler, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dialog logic runs only for this request code and only when alerts are enabled. A
        // single denied result opens the app-settings dialog, and an empty result array counts as
        // granted. The parent is called in every case.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                boolean mPermissionGranted = true;
                for (int grantedRet : grantResults) {
                    if (grantedRet != PackageManager.PERMISSION_GRANTED) {
                        mPermissionGranted = false;
                        break;
                    }
                }

                if (!mPermissionGranted) {
                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, true, PbTradeConfigJson.getInstance().getLocationAlertMsg());
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
