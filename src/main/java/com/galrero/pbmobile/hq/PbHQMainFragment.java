/*
 * Hosts the market-quote pages as children of this fragment and swaps them inside one container.
 * At construction, initHQPages builds two parallel lists, page ids and their titles, from the
 * login market settings and the SDK extension config. onCreate then picks a first page from the
 * "PageID" argument, from self-stock mode, or from the default id. Later, gotoPageId,
 * switchHQFragment and switchSelfStockFragment replace the shown child through turnToFragment.
 * currentPageId, currentFragment and the lazily fetched child FragmentManager are state shared by
 * all these paths; each new child also updates the global login type through
 * setGotoLoginTypeByHQPage.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.hq.PbHQListTypeItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.pbmobile.hq.slidingmenu.IPHQID;
import com.galrero.pbmobile.selfstock.PbSelfFragmentInHQ;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;

import java.util.ArrayList;

public class PbHQMainFragment extends Fragment implements IPHQID {
    /**
     * Child fragment manager, fetched lazily by the transaction helpers because
     * getChildFragmentManager needs the fragment to be attached, which is not yet true at
     * construction.
     */
    public FragmentManager fragmentManager;

    public static final String BUNDLE_PAGE_ID = "PageID";

    public Fragment currentFragment;
    public static final String TAG = "PbHQMainFragment";

    /**
     * Selects which child class createHQFragment builds and which login type is set. It stays 0
     * until initHQPages or setHQPage assigns it.
     */
    public int currentPageId = 0;

    public PbSelfFragmentInHQ selfStockFragment;
    /**
     * Parallel to sHQitems: the title at index i belongs to the page id at index i. Title lookups
     * call indexOf on this list and read the same index from the other, so both lists must always
     * be appended together.
     */
    public ArrayList<Integer> sHQIds;
    public ArrayList<String> sHQitems = new ArrayList<>();
    /**
     * resolveFragment only checks for the value 2, which shows the self-stock page; the value is
     * also handed to every child built by createHQFragment.
     */
    public int selfStockMode = 0;
    /**
     * Set once a page was chosen explicitly, through arguments or gotoPageId, so onCreate opens
     * that page directly instead of going through self-stock resolution.
     */
    public boolean pageIdSet = false;

    /**
     * Builds the page lists in the constructor, so they come from the global data as it is when
     * the fragment is instantiated, including when the framework recreates it.
     */
    public PbHQMainFragment() {
        PbLog.d(TAG, "PbHQMainFragment: ");
        initHQPages();
    }

    /**
     * Used only when no child is current yet. An already added fragment is just shown; otherwise
     * it is added under its class name as tag. commitAllowingStateLoss lets this run after state
     * is saved, at the cost of the change possibly being lost on restore.
     */
    private void showOrAddFragment(int containerViewId, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        String toTag = fragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment, toTag);
        }
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps currentPageId to a new child instance every call; nothing is reused. Id 15, the SDK
     * extension ids and any unlisted id fall to PbWoDeHangQingFragment. For example, currentPageId
     * 23 gives PbWaiPanDelayFragment, and 12 gives PbNewQiQuanFragment.
     */
    private PbHQBaseFragment createHQFragment() {
        PbHQBaseFragment pbHQBaseFragment;
        switch (currentPageId) {
            case 10:
                pbHQBaseFragment = new PbGuPiaoFragment();
                break;

            case 11:
                pbHQBaseFragment = new PbQiHuoFragment();
                break;
            case 12:
                pbHQBaseFragment = new PbNewQiQuanFragment();
                break;
            case 13:
                pbHQBaseFragment = new PbXianHuoFragment();
                break;
            case 14:
                pbHQBaseFragment = new PbGuiJinShuFragment();
                break;
            case 18:
                pbHQBaseFragment = new PbWaiPanFragment();
                break;
            case 23:
                pbHQBaseFragment = new PbWaiPanDelayFragment();
                break;
            case 21:
                pbHQBaseFragment = new PbBankFragment();
                break;
            default:
                pbHQBaseFragment = new PbWoDeHangQingFragment();
                break;
        }
        PbLog.d(TAG, "dealWithHQFragment: " + pbHQBaseFragment.getClass().getName());
        pbHQBaseFragment.setFragmentLoader(this);
        pbHQBaseFragment.setSelfStockIntoHQ(selfStockMode);
        return pbHQBaseFragment;
    }

    /**
     * Showing only applies to a fragment that is already added; hiding is issued without that
     * check.
     */
    private void hideOrShowFragment(boolean hidden, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (hidden) {
            fragmentTransaction.hide(fragment);
        } else {
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * In mode 2 the self-stock page is titled after the current page. For currentPageId 15,
     * indexOf returns 0 and the title is "我的行情". If the id is not in the list, indexOf returns -1,
     * get throws, and the default title is kept.
     */
    private Fragment resolveFragment() {
        Fragment fragment;
        if (selfStockMode == 2) {
            selfStockFragment = new PbSelfFragmentInHQ();
            String title = "我的行情";
            try {
                title = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
            } catch (Exception ignore) {
            }
            selfStockFragment.setFragmentLoader(this);
            selfStockFragment.setSelfStockIntoHQ(true, title);
            fragment = selfStockFragment;
        } else {
            fragment = getChildFragment();
        }
        return fragment;
    }

    /**
     * The lists are cleared and refilled, and id 15 "我的行情" is always first. Stock (10) is added at
     * most once, even if several markets report type "0" or "5". Options (12) are added at most
     * once across both the "6" branch and the futures follow-up, tracked by hasAddOption.
     */
    private void initHQPages() {
        ArrayList<PbLogintMarkets> supportLoginType = PbGlobalData.getInstance().getSupportLoginType();

        boolean hasAddOption = false;

        if (null == sHQIds) {
            sHQIds = new ArrayList<>();
        } else {
            sHQIds.clear();
        }

        if (null == sHQitems) {
            sHQitems = new ArrayList<>();
        } else {
            sHQitems.clear();
        }
        //我的行情
        sHQIds.add(0, 15);
        sHQitems.add(0, "我的行情");
        // Each login market adds entries in its own order. The local index records the single page
        // added in this pass, used below only to detect futures.
        for (int i = 0; i < supportLoginType.size(); i++) {
            PbLogintMarkets pbLogintMarkets = supportLoginType.get(i);
            //登录行情支持处理
            int index = -1;
            if (pbLogintMarkets.getSupportHQType().equalsIgnoreCase("0") || pbLogintMarkets.getSupportHQType().equalsIgnoreCase("5")) {
                //股票只添加一次
                if (!sHQIds.contains(10)) {
                    sHQIds.add(10);
                    sHQitems.add("股票");
                    index = 10;
                }
            } else if (pbLogintMarkets.getSupportHQType().equalsIgnoreCase("6")) {
                //期权
                if (!hasAddOption) {
                    sHQIds.add(12);
                    sHQitems.add("期权");
                    hasAddOption = true;
                    index = 12;
                }
            } else if (pbLogintMarkets.getSupportHQType().equalsIgnoreCase("10")) {
                //现货
                sHQIds.add(13);
                sHQitems.add("现货");
                index = 13;
            } else if (pbLogintMarkets.getSupportHQType().equalsIgnoreCase("8")) {
                //期货
                sHQIds.add(11);
                sHQitems.add(PbGlobalData.getInstance().getHQTitle("8", false));
                index = 11;
            } else if (pbLogintMarkets.getSupportHQType().equalsIgnoreCase("9")) {
                //外盘
                String hqValue = pbLogintMarkets.getHqWaiPanSupport();
                // Foreign-market support value: empty or "1" adds only the delayed page 23; "2"
                // adds only 18; "3" adds 18 then 23; any other value is treated as delayed and
                // adds 23.
                if (TextUtils.isEmpty(hqValue) || hqValue.equalsIgnoreCase("1")) {
                    //只有延时行情
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", true));
                    index = 23;
                } else if (hqValue.equalsIgnoreCase("2")) {

                    sHQIds.add(18);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", false));
                    index = 18;
                } else if (hqValue.equalsIgnoreCase("3")) {
                    //实时、延时行情都有

                    sHQIds.add(18);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", false));


                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", true));
                    index = 23;
                } else {//未定义，按延时处理
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9", true));
                    index = 23;
                }
            } else if (pbLogintMarkets.getSupportHQType().equalsIgnoreCase("10")) {
                sHQIds.add(13);
                sHQitems.add("现货");
                index = 13;
            } else if (pbLogintMarkets.getSupportHQType().equalsIgnoreCase("7")) {
                sHQIds.add(14);
                sHQitems.add("外汇贵金属");
                index = 14;
            } else if (pbLogintMarkets.getSupportHQType().equalsIgnoreCase("X")) {
                //全部行情
                sHQIds.add(21);
                sHQitems.add("全部行情");
                index = 21;
            }
            // After a futures page (11), an options page is added if either the index-option or
            // the futures-option config lists any market, unless options were already added.
            if (index > 0 && index == 11) {
                //处理期货期权加期权
                ArrayList<String> market = PbIndexOptionConfigBean.getInstance().getMarketList();
                if (market != null && market.size() > 0 && !hasAddOption) {
                    //期权
                    sHQitems.add("期权");
                    sHQIds.add(12);
                    hasAddOption = true;
                }
                ArrayList<String> market2 = PbFuturesOptionConfigBean.getInstance().getMarketList();
                if (market2 != null && market2.size() > 0 && !hasAddOption) {
                    sHQitems.add("期权");
                    sHQIds.add(12);
                    hasAddOption = true;
                }
            }

            // Runs on every loop pass, but element 0 is always 15, so after at least one market
            // the page is 15. With no login markets, currentPageId keeps its prior value.
            currentPageId = sHQIds.get(0);
        }

        // Extension pages are appended after the built-in ones; entries with a null or empty title
        // are skipped, so they add neither an id nor a title.
        ArrayList<PbHQListTypeItem> pbHQListTypeItems = PbGlobalData.getInstance().initSDKExtendConfigJson();
        if (null != pbHQListTypeItems && !pbHQListTypeItems.isEmpty()) {
            for (int i = 0; i < pbHQListTypeItems.size(); i++) {
                String title = pbHQListTypeItems.get(i).title;
                String key = pbHQListTypeItems.get(i).key;
                if (null != title && !title.isEmpty()) {
                    sHQitems.add(title);
                    sHQIds.add(PbSTD.StringToInt(key));
                }

            }
        }
        PbLog.d(TAG, "initHQPage: current Page:" + currentPageId);
    }

    /**
     * 根据当前的模块列表，判断是否包含目标模块
     */
    private boolean hasHQPage(int pageID) {
        // Returns false for a missing or empty list rather than throwing, so setHQPage falls back
        // to page 15.
        if (null == sHQIds || sHQIds.size() <= 0) {
            return false;
        }
        return sHQIds.contains(pageID);
    }

    private void onInvisible() {
        PbLog.d(TAG, "onInvisible: ");
        hideOrShowFragment(true, currentFragment);
    }

    private void onVisible() {
        PbLog.d(TAG, "onVisible: ");
        hideOrShowFragment(false, currentFragment);
    }

    /**
     * 根据市场分类id做模块切换
     */
    private void setHQPage(int pageId) {
        // Translates an external market category id into a page id. When the matching page is not
        // in sHQIds, it falls back to 15. The futures group sets 11 without checking hasHQPage. An
        // id matching no case leaves currentPageId unchanged.
        switch (pageId) {
            case 801100:
            case 801101:
            case 801102:
            case 801111:
            case 801112:
            case 801113:
                if (hasHQPage(10)) {
                    currentPageId = 10;
                } else {
                    currentPageId = 15;
                }
                break;
            case 801000:
            case 801301:
            case 801302:
            case 801303:
            case 801304:
            case 801305:
            case 801308:
            case 801309:
                currentPageId = 11;
                break;
            case 801200:
            case 801310:
            case 801320:
                if (hasHQPage(12)) {
                    currentPageId = 12;
                } else {
                    currentPageId = 15;
                }
                break;
            case 801400:
                if (hasHQPage(13)) {
                    currentPageId = 13;
                } else {
                    currentPageId = 15;
                }
                break;
            case 801500:
                if (hasHQPage(14)) {
                    currentPageId = 14;
                } else {
                    currentPageId = 15;
                }
                break;
            case 801700:
                if (hasHQPage(18)) {
                    currentPageId = 18;
                } else {
                    currentPageId = 15;
                }
                break;
            case 801705:
                if (hasHQPage(23)) {
                    currentPageId = 23;
                } else {
                    currentPageId = 15;
                }
                break;
            case 801800:
                if (hasHQPage(21)) {
                    currentPageId = 21;
                } else {
                    currentPageId = 15;
                }
                break;
        }

        PbLog.d(TAG, "setHQPage: pageId: " + pageId + " current Page:" + currentPageId);
    }

    /**
     * With no current child, it defers to showOrAddFragment. Otherwise it compares class names and
     * returns without change if they match. Switching between two pages served by the same class,
     * such as two self-stock pages, therefore does nothing.
     */
    private void turnToFragment(Fragment fromFragment, Fragment to, Bundle bundle) {
        if (null == fromFragment) {
            showOrAddFragment(R.id.flayout_content_hq, to);
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        String fromTag = fromFragment.getClass().getName();
        String toTag = to.getClass().getName();
        PbLog.d(TAG, "fromTag：" + fromTag);
        PbLog.d(TAG, "toTag：  " + toTag);
        if (fromTag.equalsIgnoreCase(toTag)) return;
        if (null != bundle && !bundle.isEmpty()) {
            Bundle newArgurement = to.getArguments();
            newArgurement.putAll(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Flushes earlier commits so the replace below acts on the container's actual contents;
        // any exception here is ignored and the replace still proceeds.
        try {
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
        }
        // replace removes whatever child occupies the container, so only one page child is
        // attached at a time.
        transaction.replace(R.id.flayout_content_hq, to);
        currentFragment = to;
        transaction.commitAllowingStateLoss();
        PbLog.d(TAG, "turnToFragment: commit");
    }

    /**
     * Sets the login type before building, because both depend on the same currentPageId.
     */
    public Fragment getChildFragment() {
        Fragment fragment;
        setGotoLoginTypeByHQPage();
        fragment = createHQFragment();
        return fragment;
    }

    @Override
    public int getCurrentHQID() {
        return currentPageId;
    }

    @Override
    public final ArrayList<Integer> getHQIDs() {
        return sHQIds;
    }

    @Override
    public final ArrayList<String> getHQItems() {
        return sHQitems;
    }

    /**
     * If the fragment is not yet added, only the page id and pageIdSet are recorded; onCreate then
     * builds that page because pageIdSet is true.
     */
    public void gotoPageId(int pageId) {
        setHQPage(pageId);
        pageIdSet = true;
        if (isAdded()) {
            Fragment targetFragment = getChildFragment();
            turnToFragment(currentFragment, targetFragment, null);
            PbLog.d(TAG, "gotoPageId:" + pageId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only these two child types receive forwarded results; with any other child, or none, the
        // default handling runs.
        if ((currentFragment != null)
                && ((currentFragment instanceof PbWoDeHangQingFragment)
                || (currentFragment instanceof PbQiHuoFragment))) {

            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbLog.d(TAG, "onCreate");
        Bundle arguments = getArguments();
        if (null != arguments) {
            // A "PageID" argument is a market category id mapped through setHQPage, not a page id
            // itself.
            if (arguments.containsKey(BUNDLE_PAGE_ID)) {
                setHQPage(arguments.getInt(BUNDLE_PAGE_ID));
                pageIdSet = true;
            }
        }
        // After recreation, the framework has already restored the child in the container. Reusing
        // it as currentFragment and returning avoids adding a second page on top.
        if (savedInstanceState != null) {
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.flayout_content_hq);
            if (restored != null) {
                currentFragment = restored;
                return;
            }
        }
        Fragment fragment;
        if (pageIdSet) {
            fragment = getChildFragment();
        } else {
            fragment = resolveFragment();
        }
        // When no child has been shown yet, turnToFragment takes the add path rather than replace.
        turnToFragment(currentFragment, fragment, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PbLog.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_pb_hq_parent, container, false);
    }

    /**
     * Passes this fragment's hidden state down to the current child, so it hides or shows along
     * with its parent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PbLog.d(TAG, "onHiddenChanged: hidden true");
            onInvisible();
        } else {
            PbLog.d(TAG, "onHiddenChanged: hidden false");
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(TAG, "onResume: ");
        // Shows the child only when this fragment is both user-visible and not hidden, matching
        // the checks in setUserVisibleHint and onHiddenChanged.
        if (getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Writes the login type to the global PbJYDataManager. Ids 12, 15, 21 and any other unlisted
     * id leave the previous value in place. Ids 20 and 22 map to "8" even though createHQFragment
     * has no case for them.
     */
    public void setGotoLoginTypeByHQPage() {
        switch (currentPageId) {
            case 10:
                PbJYDataManager.getInstance().setGotoLoginType("0");
                break;
            case 11:
            case 20:
            case 22:
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            case 13:
                PbJYDataManager.getInstance().setGotoLoginType("10");
                break;
            case 14:
                PbJYDataManager.getInstance().setGotoLoginType("7");
                break;
            case 18:
            case 23:
                PbJYDataManager.getInstance().setGotoLoginType("9");
                break;
            default:
                break;

        }
    }

    /**
     * Has to be called before onCreate to affect the first page; createHQFragment also reads it
     * for every later child.
     */
    public void setSelfStockIntoHQ(int selfStockMode) {
        this.selfStockMode = selfStockMode;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The change is computed before super updates the hint, since afterwards
        // getUserVisibleHint already returns the new value.
        boolean change = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        PbLog.d(TAG, "setUserVisibleHint: change=" + change);
        // Acts only while resumed; otherwise onResume applies the visibility later.
        if (isResumed() && change) {
            PbLog.d(TAG, "setUserVisibleHint: resumed true && change true");
            if (getUserVisibleHint()) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void switchHQFragment(FragmentManager fragmentManager, int pageID, boolean forceSwitch) {
        // forceSwitch rebuilds even the current page, but turnToFragment still drops the switch
        // when the new child has the same class as the current one.
        if (forceSwitch) {
            currentPageId = pageID;
            Fragment targetFragment = getChildFragment();
            turnToFragment(currentFragment, targetFragment, null);
        } else {
            if (currentPageId != pageID) {
                currentPageId = pageID;
                Fragment targetFragment = getChildFragment();
                turnToFragment(currentFragment, targetFragment, null);
            }
        }

        // Runs even when no switch happened, so the global login type always follows
        // currentPageId.
        setGotoLoginTypeByHQPage();
    }

    @Override
    public void switchSelfStockFragment(FragmentManager fragmentManager) {
        // Builds a fresh self-stock page with the same title lookup as resolveFragment. If a
        // PbSelfFragmentInHQ is already current, turnToFragment ignores it because the class names
        // match.
        selfStockFragment = new PbSelfFragmentInHQ();
        String title = "我的行情";
        try {
            title = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
        } catch (Exception ignore) {
        }
        selfStockFragment.setFragmentLoader(this);
        selfStockFragment.setSelfStockIntoHQ(true, title);
        turnToFragment(currentFragment, selfStockFragment, null);
    }

}
