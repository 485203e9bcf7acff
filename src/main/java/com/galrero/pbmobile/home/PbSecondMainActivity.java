/*
 * Second-level main screen that builds its tabs from navigator level 1, registers them with the
 * shared navigator manager and creates the quotes fragment loader, relying on PbBaseMainActivity
 * for its fields and for getGotoPageInfo. onPreCreated runs in a fixed order: the layout, then
 * initNavMenu, then initView, which needs the tab list and default index, then getGotoPageInfo,
 * then the theme colors. The default tab comes from the configured mDefaultItem when it is in
 * range, and page 600001 is skipped as the default.
 */
package com.galrero.pbmobile.home;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbHQFragmentLoader;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbSecondMainActivity  extends PbBaseMainActivity
{
    /**
     * Copies the level-1 configuration, or a five-tab fallback when it is missing or empty. When
     * the navigator is null the list is that fallback, so index 1 used below exists.
     */
    private void initNavMenu() {
        mNavMenuList = new ArrayList<>();
        PbMainNavigator pbMainNavigator = PbGlobalData.getInstance().getAppNavigatorByLevel(1);
        if (pbMainNavigator != null && pbMainNavigator.mNavigatorArray != null) {
            mNavMenuList.addAll(pbMainNavigator.mNavigatorArray);
        }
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
            mDefaultItemIndex = pbMainNavigator.mDefaultItem;
            // If the index is out of range or the config is missing, the second tab (index 1) is
            // used, or the first tab when the list has only one. The default list has five tabs.
            if (mDefaultItemIndex < 0 || mDefaultItemIndex >= mNavMenuList.size()) {
                mDefaultItemIndex = mNavMenuList.size() > 1 ? 1 : 0;
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            } else {
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }
        } else {
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
        }
        // If the chosen page is 600001, the first item with a different id becomes the default; if
        // every item is 600001, the choice stays.
        if (mCurrentPageID == 600001) {

            //跳过600001，取第一个其他页面
            for (int i = 0; i < mNavMenuList.size(); i++) {
                if (mNavMenuList.get(i).mPageId != 600001) {
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
                    break;
                }
            }
        }
        // Each call appends another level-1 model to the manager's shared list.
        PbMainNavigatorModel model = new PbMainNavigatorModel();
        model.mDefaultItemIndex = mDefaultItemIndex;
        model.mLevel = 1;
        model.setNavMenuList(mNavMenuList);
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(model);

        // 行情页的加载器，与600001相同：取801000项的mSupportZX("1"或"2")，否则为0
        int supportZX = 0;
        // Only the first item whose id is PBPAGE_ID_HQ is read. Its mSupportZX value "1" or "2"
        // becomes 1 or 2; any other value, such as "3" or null, leaves 0.
        for (PbMainNavigatorItem item : mNavMenuList) {
            if (PbUIPageDef.PBPAGE_ID_HQ == item.mPageId) {
                if ("1".equals(item.mSupportZX) || "2".equals(item.mSupportZX)) {
                    supportZX = PbSTD.StringToInt(item.mSupportZX);
                }
                break;
            }
        }
        // The callback records the fragment the loader shows as both the current fragment and the
        // quotes fragment, so the two fields stay in step.
        hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, fragment -> {
            mCurrentFragment = fragment;
            mHQFragment = fragment;
        }, supportZX);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(  R.layout.pb_activity_main_second);
        //初始化导航菜单数据
        initNavMenu();
        //初始化各种
        initView();
        getGotoPageInfo();

        initViewColors();
    }
    /**
     * Colors the connection-state text with theme color id c_1_4 once the views exist.
     */
    @Override
    public void initViewColors() {
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_hq_connect_state, "c_1_4");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Attaches the bottom panel built from mNavMenuList and highlights the default index chosen in
     * initNavMenu, which therefore must run first.
     */
    private void initView() {
        mllayout_bottompanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);
        //底部模块
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, bottomParams);
        mPbBottomMenuPanel.setBottomCallback(this);
        mPbBottomMenuPanel.defaultBtnChecked(mDefaultItemIndex);
    }
}
