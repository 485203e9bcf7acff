/*
 * Shows a tabbed "my quotes" screen. It builds a tab strip from the user's market models, which
 * come from PbMineHQDataManager, and shows one child fragment per market type in a container. On
 * each start the models are reloaded and the earlier selection is restored. Pause, hide and
 * opening settings store the selected model in restoreModel, and restoreSelection compares it by
 * id to decide whether the child must be switched. A tab click goes through processTitleClick,
 * which picks a proc method by hqType. That method finds the model's position in its market list
 * and creates or reuses the cached child. When the type changes, the old child is removed and its
 * cache field nulled.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 我的行情
 */

public class PbWoDeHangQingFragment extends PbHQBaseFragment implements View.OnClickListener,
    PbAutoRefreshHqWithNetworkInter {
    /**
     * Layout holding the tab strip, the add button and the child container, inflated once in
     * addChildView.
     */
    public View rootView;
    /**
     * Child fragment now shown in fl_childfragment, set only by switchChildFragment and
     * addOrShowFragment; null until the first market tab is processed, and it drives every
     * forwarding method below.
     */
    public Fragment mCurrentChildFragment;
    /**
     * Tab models in display order, one per tab, so a tab position is an index here; the last entry
     * may be a footer entry that opens settings instead of a market.
     */
    public List<PbMineHQModel> mineHQModels;
    /**
     * Position of the selected model within the market's own default list, found by the proc
     * methods; 0 when the model is not in that list and always 0 for options.
     */
    public int currentIndex = 0;
    public PbTabLayout tabLayout;
    public ImageView addButton;
    public FrameLayout childFragmentContainer;
    /**
     * Child fragment manager, cached on first use by the methods that need it.
     */
    public FragmentManager fragmentManager;

    /**
     * One cached child per market type, created on first selection of that type and nulled by
     * releaseFragmentByType when the user moves to another type, so the next visit builds a fresh
     * one.
     */
    public PbNewQiQuanFragment mQQFrag;
    public PbQiHuoFragment qiHuoFragment;
    public PbWaiPanFragment waiPanFragment;
    public PbWaiPanDelayFragment waiPanDelayFragment;
    public PbGuPiaoFragment guPiaoFragment;
    public PbGuiJinShuFragment guiJinShuFragment;
    public PbXianHuoFragment xianHuoFragment;
    public PbBankFragment bankFragment;

    @Override
    public void initData() {
        super.initData();
        mPagerId = 801600;
        // Created empty here; reloadModels later clears and refills this same list instead of
        // replacing it.
        mineHQModels = new ArrayList<>();
    }


    @Override
    public void addChildView() {
        // Inflated without a parent and then attached to mflContent; initHeadViews must run first
        // because refreshTabs and updateTabVisibility use the views it looks up.
        rootView = View.inflate(mActivity, R.layout.pb_hq_wodehangqing_fragment, null);
        initHeadViews();
        mflContent.addView(rootView);
    }

    private void initHeadViews() {
        tabLayout = rootView.findViewById(R.id.pb_tabs_layout);
        addButton = rootView.findViewById(R.id.iv_wdhq_add);
        childFragmentContainer = rootView.findViewById(R.id.fl_childfragment);
        // The add button is visible only when there are no market tabs, see updateTabVisibility,
        // and clicking it opens the settings screen.
        addButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is refreshed while this fragment is hidden behind a sibling.
        if (!isHidden()) {
            refreshOnResume();
        }
    }

    /**
     * Empty; selection and tabs are rebuilt in onStart through restoreSelection instead.
     */
    private void refreshOnResume() {
    }

    /**
     * Rebuilds the tab strip from each model's shortName and clamps the selection first, so with 3
     * tabs and selectedTabIndex 4 the strip opens on tab 0. It then sets the visibility of the add
     * button, strip and container.
     */
    private void refreshTabs() {
        ArrayList<String> tabsTexts = new ArrayList<>();
        for (int i = 0; i < mineHQModels.size(); i++) {
            PbMineHQModel model = mineHQModels.get(i);
            String name = model.shortName;
            tabsTexts.add(name);
        }
        if (selectedTabIndex >= tabsTexts.size()) {
            selectedTabIndex = 0;
        }
        tabLayout.addTabLayout(tabsTexts, R.layout.pb_normal_fragment_group_tab_item, (view, position) -> {
            // Tapping the tab that is already selected does nothing.
            if (selectedTabIndex != position) {
                handleTabClick(position);
            }

        }, selectedTabIndex);
        updateTabVisibility();
    }

    private void handleTabClick(int position) {
        // A footer is treated as the settings entry only when it is the last model; with 4 models
        // and a footer at position 3, clicking tab 3 opens settings instead of a market.
        if (mineHQModels.size() - 1 == position && mineHQModels.get(position).footer) {
            openHeadSettings();
        } else {
            processTitleClick(position);
        }
    }

    private void clearRestoreModel() {
        // With no saved model, the next restoreSelection does not return early and reprocesses the
        // current tab.
        restoreModel = null;
    }

    private void reloadModels() {
        mineHQModels.clear();
        // Copying into the existing list keeps mineHQModels the same object for everything that
        // holds it.
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getInstance().getMineHQUserSettingInfos();
        mineHQModels.addAll(models);
    }


    /**
     * Model that was selected when the fragment was paused, hidden or left for settings;
     * restoreSelection compares it by id and then always sets it back to null.
     */
    public PbMineHQModel restoreModel = null;
    /**
     * Can point past the end after a reload; refreshTabs and restoreSelection reset it to 0 in
     * that case.
     */
    public int selectedTabIndex = 0;    //当前选择的是第几个tab
    /**
     * hqType of the last processed model; -1 before any tab, so the first market selection counts
     * as a type change.
     */
    public int lastHqType = -1;
    /**
     * Child marked for removal after a switch to another market type; cleared by
     * releaseFragmentByType.
     */
    public Fragment previousFragment = null;

    /**
     * Redraws the tabs and clamps the index. If the model now at that index has the saved id, it
     * returns without touching the child fragments; otherwise it falls back to tab 0 and processes
     * it. Example: settings moved a different model into tab 2, so the screen reopens on tab 0.
     */
    private void restoreSelection() {
        refreshTabs();
        if (mineHQModels == null || mineHQModels.isEmpty()) {
            selectedTabIndex = 0;
        } else {
            if (selectedTabIndex >= mineHQModels.size()) {
                selectedTabIndex = 0;
            }
        }

        // Nothing was saved (first start, or cleared when the fragment was shown again), so the
        // current tab is simply processed below.
        if (restoreModel != null && !mineHQModels.isEmpty()) {
            PbMineHQModel currentItem = mineHQModels.get(selectedTabIndex);
            if (currentItem != null) {
                // Matching by id also works when the reloaded entry is a different object from the
                // saved one.
                if (restoreModel.id == currentItem.id) {
                    //仍是之前选中的tab,不用重新切换
                    restoreModel = null;
                    return;
                } else {
                    // Different model at the old position: select the first tab and redraw so the
                    // strip highlights it.
                    selectedTabIndex = 0;
                    refreshTabs();
                    restoreModel = null;
                }
            } else {
                restoreModel = null;
            }
        } else {
            restoreModel = null;
        }
        //如果是选择默认的tab,更新一次UI
        if (mineHQModels != null && !mineHQModels.isEmpty()) {
            // Re-runs the market selection so the child fragment matches the selected tab.
            processTitleClick(selectedTabIndex);
        }
    }


    /**
     * Looks the child up by its class-name tag, the tag used when it was added.
     * commitAllowingStateLoss avoids an exception if state is already saved, and the removal runs
     * later, not at once.
     */
    private void removeChildFragment(Fragment from) {
        if (from == null) return;
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        String className = from.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fromFragment = fragmentManager.findFragmentByTag(className);
        if (fromFragment != null) {
            transaction.remove(fromFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * With no current child it just adds or shows the target. A target of the same class as the
     * current child is a no-op, and the inner page change is then done by the proc methods. The
     * only caller, showChildFragment, passes null arguments.
     */
    private void switchChildFragment(Fragment from, Fragment to, int id, Bundle arguments) {
        if (from == null) {
            addOrShowFragment(id, to);
            mCurrentChildFragment = to;
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        String className = from.getClass().getName();
        String toclassName = to.getClass().getName();
        if (className.equalsIgnoreCase(toclassName))
            return;
        if (arguments != null && !arguments.isEmpty()) {
            Bundle bundle = to.getArguments();
            bundle.putAll(arguments);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Flushes earlier commits, such as a pending removal or add, so isAdded below reflects
        // them when choosing between add and show.
        fragmentManager.executePendingTransactions();//等之前的所有事务执行完
        if (!to.isAdded()) {
            // Tagged with its class name so removeChildFragment can find it later.
            transaction.hide(from).add(id, to, toclassName);
        } else {
            transaction.hide(from).show(to);
        }
        mCurrentChildFragment = to;
        transaction.commitAllowingStateLoss();
    }


    private void showChildFragment(Fragment to) {
        if (to instanceof PbHQBaseFragment) {
            PbHQBaseFragment hqFragment = (PbHQBaseFragment) to;
            // HQ children get selfStockMode before they are shown.
            hqFragment.setSelfStockIntoHQ(selfStockMode);
        }
        switchChildFragment(mCurrentChildFragment, to, R.id.fl_childfragment, null);
    }


    /**
     * Used when there is no current child yet: shows the target if already added, otherwise adds
     * it with its class-name tag.
     */
    private void addOrShowFragment(int viewId, Fragment to) {
        if (fragmentManager == null)
            fragmentManager = this.getChildFragmentManager();
        String className = to.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(viewId, to, className);
        }
        mCurrentChildFragment = to;
        transaction.commitAllowingStateLoss();
    }

    private void updateTabVisibility() {
        // A list whose first entry is the footer means no market tab was chosen, so only the add
        // button is shown.
        if (mineHQModels != null && !mineHQModels.isEmpty() && !mineHQModels.get(0).footer) {
            //有数据
            addButton.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            childFragmentContainer.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            childFragmentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The current child is hidden or shown explicitly so it gets its own hidden-state change.
        if (mCurrentChildFragment != null) {
            if (hidden) {
                showOrHideFragment(false, mCurrentChildFragment);
            } else {
                showOrHideFragment(true, mCurrentChildFragment);
            }
        }
        if (hidden) {
            // The selection is remembered while hidden, and showing again clears it, so the next
            // restoreSelection reprocesses the tab.
            if (mineHQModels != null)
                restoreModel = getModelAt(selectedTabIndex);
            closeDrawer();
        } else {
            clearRestoreModel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mineHQModels != null) {
            // The next onStart compares this saved model with the reloaded list.
            restoreModel = getModelAt(selectedTabIndex);
        }
        closeDrawer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start so the tabs reflect what the data manager holds at that moment;
        // restoreSelection runs only when visible.
        reloadModels();
        if (!isHidden()) {
            restoreSelection();
        }
    }

    private void closeDrawer() {
        //关闭侧边栏
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Removes the child marked in previousFragment and nulls the cache field for the given type,
     * using the same type codes as processTitleClick. Types not listed leave every field as it is.
     */
    private void releaseFragmentByType(int lastHqType) {
        if (null != previousFragment) {
            removeChildFragment(previousFragment);
            previousFragment = null;

            // The parameter shadows the field and holds the type that was active before the
            // switch.
            switch (lastHqType) {
                case 11://银行
                    bankFragment = null;
                    break;
                case 4://现货
                    xianHuoFragment = null;
                    break;
                case 3://外汇(竞价)
                    waiPanFragment = null;
                    break;
                case 14://外汇(做市)
                    waiPanDelayFragment = null;
                    break;
                case 5://贵金属
                    guiJinShuFragment = null;
                    break;
                case 1://期货
                    qiHuoFragment = null;
                    break;
                case 0://股票
                    guPiaoFragment = null;
                    break;
                case 2://期权
                    mQQFrag = null;
                    break;
            }
        }


    }

    private void showOrHideFragment(boolean show, Fragment frag) {
        // Acts only on a fragment already added, so unattached children are ignored.
        if (frag != null && frag.isAdded()) {
            FragmentManager manager = getChildFragmentManager();
            if (manager == null) return;
            FragmentTransaction transaction = manager.beginTransaction();
            if (show)
                transaction.show(frag);
            else
                transaction.hide(frag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Ignores out-of-range indexes, then stores the selection even for a footer. Example: stock
     * child shown, futures tab clicked; the stock child is marked, procQH shows the futures child,
     * the current child changed, so the stock child is removed and guPiaoFragment nulled.
     */
    public void processTitleClick(int index) {
        if (index < mineHQModels.size() && index >= 0) {
            // Header left text is hidden on each switch; setMineHQMenuName may show it again.
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
            selectedTabIndex = index;
            PbMineHQModel model = mineHQModels.get(index);
            if (model == null || model.footer) {
                return;
            }
            boolean shouldRemoveFragment = false;
            int lastType = -1;
            // Same type as before: nothing is released and the proc method reuses its cached
            // child.
            if (model.hqType != lastHqType) {
                //切换到其他行情类型时,记下需要释放的fragment
                if (mCurrentChildFragment != null) {
                    shouldRemoveFragment = true;
                    lastType = lastHqType;
                    previousFragment = mCurrentChildFragment;
                }
            }
            // Stored before dispatch so the next click compares against this model's type.
            lastHqType = model.hqType;
            switch (model.hqType) {
                case 0://股票
                    procGP(model);
                    break;
                case 1://期货
                    procQH(model);
                    break;
                case 2://期权
                case 7:
                    procQQ();
                    break;
                case 4://现货
                    procXH(model);
                    break;
                case 3://外汇 竞价
                    procWP(model);
                    break;
                case 14://外汇 做市
                    procWPDelay(model);
                    break;
                case 5://贵金属
                    procGJS(model);
                    break;
                case 12://期权
                    procQQ();
                    break;
                case 11://银行
                    procBank(model);
                    break;
                default:
                    break;
            }
            // Release only when dispatch really replaced the child; if the market list was empty
            // and nothing switched, the old child stays.
            if (shouldRemoveFragment && previousFragment != mCurrentChildFragment) {
                releaseFragmentByType(lastType);
            }
        }
    }

    /**
     * Returns null for a null list or an index at or past the end.
     */
    private PbMineHQModel getModelAt(int index) {
        if (mineHQModels != null) {
            if (index < mineHQModels.size()) {
                return mineHQModels.get(index);
            }
        }
        return null;
    }

    /**
     * Does not check the range; it relies on selectedTabIndex being kept in range by refreshTabs,
     * restoreSelection and processTitleClick.
     */
    public PbMineHQModel getCurrentItem() {
        if (mineHQModels != null && !mineHQModels.isEmpty()) {
            return mineHQModels.get(selectedTabIndex);
        }
        return null;
    }

    private void openHeadSettings() {
        if (tabLayout != null) {
            // Saved so that returning from settings keeps the tab when the same model is still at
            // this position.
            PbMineHQModel model = getModelAt(selectedTabIndex);
            restoreModel = model;
        }
        startActivity(new Intent(getActivity(), PbMyHqHeadSettingActivity.class));
    }

    /**
     * Finds the model's id in the default stock list, defaulting to 0: ids [10,20,30] with id 20
     * gives 1, id 99 gives 0. A new child is configured and shown. A visible child only switches
     * its inner page, and a hidden one is set to the page and then shown. An empty list does
     * nothing.
     */
    public void procGP(PbMineHQModel model) {
        ArrayList<PbMineHQModel> gpArrays = PbMineHQDataManager.getInstance().getDefaultMarketGP();
        if (gpArrays != null && !gpArrays.isEmpty()) {
            int j = 0;
            for (; j < gpArrays.size(); j++) {
                if (model.id == gpArrays.get(j).id) {
                    break;
                }
            }
            //未找到时默认第一个
            if (j == gpArrays.size()) {
                j = 0;
            }
            currentIndex = j;
            if (guPiaoFragment == null) {
                guPiaoFragment = new PbGuPiaoFragment();
                guPiaoFragment.setFromMyHQ(true, this);
                guPiaoFragment.setMineHQCurrentIndex(currentIndex);
                showChildFragment(guPiaoFragment);
            } else {
                if (!guPiaoFragment.isHidden()) {
                    guPiaoFragment.onMineHQTitleItemClick(currentIndex);
                } else {
                    guPiaoFragment.showMineHQPageByIndex(currentIndex);
                    showChildFragment(guPiaoFragment);
                }
            }
        }
    }

    /**
     * Same lookup and create-or-reuse steps as procGP, using the default futures list.
     */
    public void procQH(PbMineHQModel model) {
        PbMineHQDataManager mgr = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> array = mgr.getDefaultMarketQH();
        if (array != null && !array.isEmpty()) {
            int j = 0;
            for (; j < array.size(); j++) {
                if (model.id == array.get(j).id) {
                    break;
                }
            }
            //未找到时默认第一个
            if (j == array.size()) {
                j = 0;
            }
            currentIndex = j;
            if (qiHuoFragment == null) {
                qiHuoFragment = new PbQiHuoFragment();
                qiHuoFragment.setFromMyHQ(true, this);
                qiHuoFragment.setMineHQCurrentIndex(currentIndex);
                showChildFragment(qiHuoFragment);
            } else {
                if (!qiHuoFragment.isHidden()) {
                    qiHuoFragment.onMineHQTitleItemClick(currentIndex);
                } else {
                    qiHuoFragment.showMineHQPageByIndex(currentIndex);
                    showChildFragment(qiHuoFragment);
                }
            }
        }
    }

    /**
     * No list lookup; the options child is created once and shown, and showing it again is a no-op
     * when it is already current.
     */
    public void procQQ() {
        currentIndex = 0;
        if (mQQFrag == null) {
            mQQFrag = new PbNewQiQuanFragment();
            mQQFrag.setFromMyHQ(true);
        }
        showChildFragment(mQQFrag);
    }

    /**
     * Same steps using the spot list; this child's setFromMyHQ takes no listener.
     */
    public void procXH(PbMineHQModel model) {
        PbMineHQDataManager mgr = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> array = mgr.getDefaultMarketXH();
        if (array != null && !array.isEmpty()) {
            int j = 0;
            for (; j < array.size(); j++) {
                if (model.id == array.get(j).id) {
                    break;
                }
            }
            //未找到时默认第一个
            if (j == array.size()) {
                j = 0;
            }
            currentIndex = j;
            if (xianHuoFragment == null) {
                xianHuoFragment = new PbXianHuoFragment();
                xianHuoFragment.setFromMyHQ(true);
                xianHuoFragment.setMineHQCurrentIndex(currentIndex);
                showChildFragment(xianHuoFragment);
            } else {
                if (!xianHuoFragment.isHidden()) {
                    xianHuoFragment.onMineHQTitleItemClick(currentIndex);
                } else {
                    xianHuoFragment.showMineHQPageByIndex(currentIndex);
                    showChildFragment(xianHuoFragment);
                }
            }
        }
    }

    /**
     * Same steps using the auction-forex list and its own cached child.
     */
    public void procWP(PbMineHQModel model) {
        PbMineHQDataManager mgr = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> array = mgr.getDefaultMarketWP();
        if (array != null && !array.isEmpty()) {
            int j = 0;
            for (; j < array.size(); j++) {
                if (model.id == array.get(j).id) {
                    break;
                }
            }
            //未找到时默认第一个
            if (j == array.size()) {
                j = 0;
            }
            currentIndex = j;
            if (waiPanFragment == null) {
                waiPanFragment = new PbWaiPanFragment();
                waiPanFragment.setFromMyHQ(true, this);
                waiPanFragment.setMineHQCurrentIndex(currentIndex);
                showChildFragment(waiPanFragment);
            } else {
                if (!waiPanFragment.isHidden()) {
                    waiPanFragment.onMineHQTitleItemClick(currentIndex);
                } else {
                    waiPanFragment.showMineHQPageByIndex(currentIndex);
                    showChildFragment(waiPanFragment);
                }
            }
        }
    }

    /**
     * Same steps using the market-maker forex list, kept separate from the auction-forex child.
     */
    public void procWPDelay(PbMineHQModel model) {
        PbMineHQDataManager mgr = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> array = mgr.getDefaultMarketWPDelay();
        if (array != null && !array.isEmpty()) {
            int j = 0;
            for (; j < array.size(); j++) {
                if (model.id == array.get(j).id) {
                    break;
                }
            }
            //未找到时默认第一个
            if (j == array.size()) {
                j = 0;
            }
            currentIndex = j;
            if (waiPanDelayFragment == null) {
                waiPanDelayFragment = new PbWaiPanDelayFragment();
                waiPanDelayFragment.setFromMyHQ(true, this);
                waiPanDelayFragment.setMineHQCurrentIndex(currentIndex);
                showChildFragment(waiPanDelayFragment);
            } else {
                if (!waiPanDelayFragment.isHidden()) {
                    waiPanDelayFragment.onMineHQTitleItemClick(currentIndex);
                } else {
                    waiPanDelayFragment.showMineHQPageByIndex(currentIndex);
                    showChildFragment(waiPanDelayFragment);
                }
            }
        }
    }

    /**
     * Same steps using the precious-metal list; setFromMyHQ takes no listener here either.
     */
    public void procGJS(PbMineHQModel model) {
        PbMineHQDataManager mgr = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> array = mgr.getDefaultMarketGJS();
        if (array != null && !array.isEmpty()) {
            int j = 0;
            for (; j < array.size(); j++) {
                if (model.id == array.get(j).id) {
                    break;
                }
            }
            //未找到时默认第一个
            if (j == array.size()) {
                j = 0;
            }
            currentIndex = j;
            if (guiJinShuFragment == null) {
                guiJinShuFragment = new PbGuiJinShuFragment();
                guiJinShuFragment.setFromMyHQ(true);
                guiJinShuFragment.setMineHQCurrentIndex(currentIndex);
                showChildFragment(guiJinShuFragment);
            } else {
                if (!guiJinShuFragment.isHidden()) {
                    guiJinShuFragment.onMineHQTitleItemClick(currentIndex);
                } else {
                    guiJinShuFragment.showMineHQPageByIndex(currentIndex);
                    showChildFragment(guiJinShuFragment);
                }
            }
        }
    }

    /**
     * Same steps using the bank list.
     */
    public void procBank(PbMineHQModel model) {
        PbMineHQDataManager mgr = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> array = mgr.getDefaultMarketBank();
        if (array != null && !array.isEmpty()) {
            int j = 0;
            for (; j < array.size(); j++) {
                if (model.id == array.get(j).id) {
                    break;
                }
            }
            //未找到时默认第一个
            if (j == array.size()) {
                j = 0;
            }
            currentIndex = j;
            if (bankFragment == null) {
                bankFragment = new PbBankFragment();

                bankFragment.setFromMyHQ(true, this);
                bankFragment.setMineHQCurrentIndex(currentIndex);
                showChildFragment(bankFragment);
            } else {
                if (!bankFragment.isHidden()) {
                    bankFragment.onMineHQTitleItemClick(currentIndex);
                } else {
                    bankFragment.showMineHQPageByIndex(currentIndex);
                    showChildFragment(bankFragment);
                }
            }
        }
    }


    @Override
    public void setMineHQMenuName(String pageName) {
        // A null or empty page name changes nothing, including mCurrentItem.
        if ((pageName != null) && (!pageName.isEmpty())) {
            // The drawer opens only when there are tabs and the current child reports more than
            // one table group. Example: 3 groups unlock it, 1 group or a child outside the three
            // mapped types keeps it closed.
            if ((mineHQModels != null) && (!mineHQModels.isEmpty())
                && (getHQTableItemMap() != null) && (getHQTableItemMap().size() > 1)) {
                showOrHidePublicHeaderLeftTV(View.VISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            updatePublicHeaderLeftTV(pageName);
            mCurrentItem = pageName;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result goes only to the current child; the base class gets it only when there is none.
        if (mCurrentChildFragment != null)
            mCurrentChildFragment.onActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only the add button uses this listener.
        if (view.getId() == R.id.iv_wdhq_add) {
            openHeadSettings();
        }
    }


    /**
     * Empty quote callbacks: this screen shows no quote data itself, its children do.
     */
    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {

    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int current, int size, JSONObject jData) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int result) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int result) {

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int result, int count, int reserved1, JSONObject reserved2) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int result) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int result) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Base view colors are reapplied after the base theme update.
        initBaseViewColors();
    }

    @Override
    public void refreshSelfGroupChange() {

    }

    @Override
    public void refreshSelfContractChange(){

    }

    @Override
    public void slidingMenuItemChange(String title) {
        super.slidingMenuItemChange(title);
        // Drawer item changes are forwarded only to futures, auction-forex or stock children.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment) {
            ((PbQiHuoFragment) mCurrentChildFragment).slidingMenuItemChange(title);
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment) {
            ((PbWaiPanFragment) mCurrentChildFragment).slidingMenuItemChange(title);
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment) {
            ((PbGuPiaoFragment) mCurrentChildFragment).slidingMenuItemChange(title);
        }
    }

    @Override
    public void requestHqPush() {
        // After the network returns, resubscription is left to the current child if it supports
        // it.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            PbLog.d("我的行情==>网络连接恢复,重新订阅行情信息,当前fragment:" + mCurrentChildFragment);
            PbAutoRefreshHqWithNetworkInter interFragment = (PbAutoRefreshHqWithNetworkInter) mCurrentChildFragment;
            interFragment.requestHqPush();
        }

    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        // Starts as an empty map, so callers never get null; children outside the three mapped
        // types give an empty map.
        HashMap<String, ArrayList<PbNameTableItem>> tableItemMap = new HashMap<>();
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment) {
            tableItemMap = ((PbQiHuoFragment) mCurrentChildFragment).getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment) {
            tableItemMap = ((PbWaiPanFragment) mCurrentChildFragment).getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment) {
            tableItemMap = ((PbGuPiaoFragment) mCurrentChildFragment).getHQTableItemMap();
        }
        return tableItemMap;
    }
}
