/*
 * Builds the list of quote page ids and titles from the supported login markets and the SDK
 * extension config, then creates, tracks and swaps the quote fragment shown in one container. The
 * constructor fills sHQIds and sHQitems in parallel, so index i of one matches index i of the
 * other, and currentHQId selects which fragment createHQFragment builds. setHQPage maps external
 * page codes onto these ids. switchHQFragment and switchSelfStockFragment hide the current
 * fragment, show or add the new one, and tell the SwitchHQFragment listener. When a quote fragment
 * is created or switched to, the trade login type is set to match its id.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.hq.PbHQListTypeItem;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.pbmobile.hq.slidingmenu.IPHQID;
import com.galrero.pbmobile.selfstock.PbSelfFragmentInHQ;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;

import java.util.ArrayList;

/**
 * 行情fragment加载器
 */

public class PbHQFragmentLoader implements IPHQID {

    public static final String LOG_TAG = "PbHQFragmentLoader";

    /**当前行情id*/
    public int currentHQId = 0;

    /**行情页面替换view container的id*/
    public int containerId = -1;

    /**
     * Told about the new fragment after each switch; when null, the switch methods skip the call.
     */
    public SwitchHQFragment interfaceSwitchFragment;

    /**入口类型；2:我的页面（自选）**/
    public int entryType= 0;

    /**存放当前行情页面支持的Id*/
    public ArrayList<Integer> sHQIds;

    /**
     * Titles for the ids in sHQIds, kept at the same indexes; title lookups call indexOf on sHQIds
     * and read this list at that index.
     */
    public ArrayList<String> sHQitems = new ArrayList<String>();

    /**行情主fragment*/
    public Fragment currentFragment = null;
    /**
     * Self-stock page reused by switchSelfStockFragment; getSelfOrHQFragment replaces it with a
     * new instance when entryType is 2.
     */
    public PbSelfFragmentInHQ selfStockFragment;

    /**
     * Stores the container, listener and entry type, then builds the id and title lists, so
     * getHQIDs and getHQItems are filled as soon as construction returns.
     */
    public PbHQFragmentLoader(int fmContainerId, SwitchHQFragment listener, int entryType) {
        containerId = fmContainerId;
        interfaceSwitchFragment = listener;
        this.entryType = entryType;
        initHQList();
    }

    /**
     * Rebuilds both lists from the login markets' support types, starting with id 15 for my
     * quotes. Stock (10) and option (12) are added at most once each; the other types add one
     * entry per market. Extra items from the SDK config are appended last.
     */
    private void initHQList() {
        ArrayList<PbLogintMarkets> loginTypes = PbGlobalData.getInstance().getSupportLoginType();

        if (sHQIds == null) {
            sHQIds = new ArrayList<Integer>();
        } else {
            sHQIds.clear();
        }
        if (sHQitems == null) {
            sHQitems = new ArrayList<String>();
        } else {
            sHQitems.clear();
        }

        sHQIds.add(0,15);
        sHQitems.add(0,"我的行情");

        // Shared by the type "6" branch and the futures option check below, so id 12 enters the
        // lists once at most.
        boolean bHasOption = false;
        for(int iIndex=0;iIndex<loginTypes.size();iIndex++){
            PbLogintMarkets markets = loginTypes.get(iIndex);

            // Id added for this market, or -1 when nothing new was added; only 11 triggers the
            // option check below.
            int ID_ADD = -1;
            if (markets.getSupportHQType().equalsIgnoreCase("0") ||
                    markets.getSupportHQType().equalsIgnoreCase("5")) {
                if (!sHQIds.contains(10)) {
                    // 沪深行情
                    sHQIds.add(10);
                    sHQitems.add("股票");
                    ID_ADD = 10;
                } else {
                    ID_ADD = -1;
                }
            } else if (markets.getSupportHQType().equalsIgnoreCase("6")) {
                if (!bHasOption) {
                    // 期权行情
                    sHQIds.add(12);
                    sHQitems.add("期权");
                    ID_ADD = 12;
                    bHasOption = true;
                } else {
                    ID_ADD = -1;
                }
            } else if (markets.getSupportHQType().equalsIgnoreCase("10")) {
                sHQIds.add(13);
                sHQitems.add("现货");
                ID_ADD = 13;
            } else if (markets.getSupportHQType().equalsIgnoreCase("9")) {
                // 外盘行情
                String hqSupport = markets.getHqWaiPanSupport();
                // Empty or "1" gives page 23, "2" gives 18, "3" gives both with 18 before 23, and
                // any other value falls back to 23.
                if (TextUtils.isEmpty(hqSupport) || hqSupport.equalsIgnoreCase("1")) {
                    // 行情BP
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",true));
                    ID_ADD = 23;
                } else if (hqSupport.equalsIgnoreCase("2")) {
                    // 行情JS
                    sHQIds.add(18);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",false));
                    ID_ADD = 18;
                } else if (hqSupport.equalsIgnoreCase("3")) {
                    // 行情BP JS
                    sHQIds.add(18);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",false));
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",true));
                    ID_ADD = 23;
                } else {
                    // 行情BP
                    sHQIds.add(23);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",true));
                    ID_ADD = 23;
                }
            }
            else if (markets.getSupportHQType().equalsIgnoreCase("10")) {
                ID_ADD = 13;
                sHQIds.add(13);
                sHQitems.add("现货");
            }
            else if (markets.getSupportHQType().equalsIgnoreCase("8")) {
                // 期货行情
                ID_ADD = 11;
                sHQIds.add(11);
                sHQitems.add(PbGlobalData.getInstance().getHQTitle("8",false));
            } else if (markets.getSupportHQType().equalsIgnoreCase("7")) {
                // 外汇贵金属
                ID_ADD = 14;
                sHQIds.add(14);
                sHQitems.add("外汇贵金属");
            } else if (markets.getSupportHQType().equalsIgnoreCase("X")) {
                // 全部行情
                ID_ADD= 21;
                sHQIds.add(21);
                sHQitems.add("全部行情");
            }

            // 期货行情下若配置了指数期权或期货期权市场，追加期权页
            if (ID_ADD > 0) {
                // A futures market also brings the option page when the index option or futures
                // option config lists a market, unless 12 is already present. For example, with a
                // nonempty index option list, markets "8" then "6" give ids 15, 11, 12, and the
                // later "6" adds nothing.
                if (ID_ADD == 11) {
                    ArrayList<String> indexOptionMarketList = PbIndexOptionConfigBean.getInstance().getMarketList();
                    if (indexOptionMarketList != null && indexOptionMarketList.size() > 0) {
                        if (bHasOption == false) {
                            sHQitems.add("期权");
                            sHQIds.add(12);
                            bHasOption = true;
                        }
                    }
                    ArrayList<String> futuresOptionMarketList = PbFuturesOptionConfigBean.getInstance().getMarketList();
                    if (futuresOptionMarketList != null && futuresOptionMarketList.size() > 0) {
                        if (bHasOption == false) {
                            sHQitems.add("期权");
                            sHQIds.add(12);
                            bHasOption = true;
                        }
                    }
                }
            }
            // Index 0 always holds 15 here, so after the loop the current page is my quotes; with
            // no markets it keeps its field value.
            currentHQId = sHQIds.get(0);
        }


        // SDK extension items come after the market pages; items whose title is null or empty are
        // skipped, and the key string is turned into the id through PbSTD.StringToInt.
        ArrayList<PbHQListTypeItem> arrSdkHQListTypeItem = com.galrero.uimanager.data.PbGlobalData.getInstance().initSDKExtendConfigJson();
        if (arrSdkHQListTypeItem != null && !arrSdkHQListTypeItem.isEmpty()) {
            for (int i = 0; i < arrSdkHQListTypeItem.size(); i++) {
                String title = arrSdkHQListTypeItem.get(i).title;
                String strkey = arrSdkHQListTypeItem.get(i).key;
                if (title != null && !title.isEmpty()) {
                    sHQitems.add(title);
                    sHQIds.add(PbSTD.StringToInt(strkey));
                }
            }
        }
    }

    /**
     * 判断行情数组中是否存在指定的行情ID
     * @param hqId
     * @return
     */
    private boolean hasHQId(int hqId) {
        // False when the list is not built or is empty.
        if (sHQIds != null && sHQIds.size() > 0) {
            return sHQIds.contains(hqId);
        }
        return false;
    }

    /**
     * 切换fragment
     * @param fm
     * @param from
     * @param to
     * @param args
     */
    private void switchFragment(FragmentManager fm, Fragment from,
                                Fragment to, Bundle args) {
        // Without a current fragment, manager or container id nothing happens; only the missing
        // container is logged and shown as a toast.
        if (from == null) {
            return;
        }
        if (fm == null) {
            return;
        }
        if (containerId == -1) {
            PbLog.d(LOG_TAG,"turnToFragment： missing container resource id");
            PbToastUtils.showToast("确少包含Fragment容器的资源ID");
            return;
        }

        // Class names serve as fragment tags, so a switch between two instances of the same class
        // is treated as no change.
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();

        PbLog.d(LOG_TAG,"fromTag：" + fromTag);
        PbLog.d(LOG_TAG,"toTag：  " + toTag);
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }

        // 转入时加载参数
        if (args != null && !args.isEmpty()) {
            // Merges the given args into the target's existing arguments Bundle, so the target
            // needs one when args are passed.
            to.getArguments().putAll(args);
        }

        FragmentTransaction fragmentTransition = fm.beginTransaction();
        try {
            // Runs pending transactions first so isAdded and findFragmentByTag below see the
            // current state; any exception is ignored.
            fm.executePendingTransactions();
        }
        catch (Exception e) {
        }

        if (!to.isAdded()) {
            // 先判断是否被add过
            // 隐藏当前的fragment，add下一个到Activity中
            Fragment fragement = fm.findFragmentByTag(toTag);
            // A fragment already held under this tag is removed before the new instance is added,
            // leaving one per tag in the container.
            if (fragement != null) {
                fragmentTransition.remove(fragement);
            }
            fragmentTransition.hide(from).add(containerId, to, toTag);
        } else {
            // 隐藏当前的fragment，显示下一个
            fragmentTransition.hide(from).show(to);
        }
        // currentFragment moves to the target before commit, so the next switch hides it;
        // commitAllowingStateLoss lets the switch run even after the activity state is saved.
        currentFragment = to;
        fragmentTransition.commitAllowingStateLoss();
    }

    /**
     * 创建并初始化行情fragment
     * @return
     */
    private PbHQBaseFragment createHQFragment() {
        // Builds a new fragment for currentHQId; ids without a case, including 15 and SDK ids, get
        // the my-quotes page.
        PbHQBaseFragment fragment = null;
        switch (currentHQId) {
            case 10:
                // 股票行情
                // 沪深行情
                fragment = new PbGuPiaoFragment();
                break;
            case 11:
                // 期货行情
                fragment = new PbQiHuoFragment();
                break;
            case 12:
                // 期权行情
                fragment = new PbNewQiQuanFragment();
                break;
            case 13:
                // 现货行情
                fragment = new PbXianHuoFragment();
                break;
            case 14:
                // 外汇贵金属
                fragment = new PbGuiJinShuFragment();
                break;
            case 18:
                // 外盘行情
                fragment = new PbWaiPanFragment();
                break;
            case 23:
                // 外盘行情DELAY
                fragment = new PbWaiPanDelayFragment();
                break;
            case 21:
                // 全部行情
                fragment = new PbBankFragment();
                break;
            default:
                // 我的行情
                fragment = new PbWoDeHangQingFragment();
                break;
        }
        PbLog.d(LOG_TAG,"dealWithHQFragment. create fragment:" + fragment);
        // Gives the fragment this loader and the entry type before returning it.
        fragment.setFragmentLoader(this);
        fragment.setSelfStockIntoHQ(entryType);
        return fragment;
    }

    /**
     * 获取{@link #currentFragment}
     * @return
     */
    public Fragment getSelfOrHQFragment(){
        // Entry type 2 shows the self-stock page titled with the current id's title; otherwise a
        // quote fragment for currentHQId is built and the login type set.
        if (entryType == 2) {
            selfStockFragment = new PbSelfFragmentInHQ();
            String title = "我的行情";
            try{
                // indexOf returns -1 for an id not in the list and get then throws, so the title
                // stays at the default.
                title = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
            } catch(Exception e) {

            }

            selfStockFragment.setFragmentLoader(this);
            selfStockFragment.setSelfStockIntoHQ(true, title);
            currentFragment = selfStockFragment;
        } else {
            currentFragment = createHQFragment();
            setGotoLoginTypeByHQPage();
        }
        return currentFragment;
    }

    /**
     * Same as the non-self path of getSelfOrHQFragment, building a new fragment for currentHQId on
     * each call.
     */
    public Fragment getHQFragment() {
        currentFragment = createHQFragment();
        setGotoLoginTypeByHQPage();
        return currentFragment;
    }

    /**
     * 根据当前页面，设置下单页面的登录账户类型
     */
    public void setGotoLoginTypeByHQPage() {
        // Maps the page id to a login type code; 20 and 22 share the futures code with 11, and any
        // other id, such as 12, 15 or 21, leaves it unchanged.
        switch (currentHQId)
        {
            case 10:{
                PbJYDataManager.getInstance().setGotoLoginType("0");
            }
            break;
            case 11:
            case 20:
            case 22: {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            }
            break;
            case 14: {
                PbJYDataManager.getInstance().setGotoLoginType("7");
            }
            break;
            case 13: {
                PbJYDataManager.getInstance().setGotoLoginType("10");
            }
            break;
            case 18:
            case 23:{
                PbJYDataManager.getInstance().setGotoLoginType("9");
            }
            break;
            default:
                break;
        }
    }

    /**
     * 获取当前行情id
     * @return 返回{@link #currentHQId}
     */
    @Override
    public int getCurrentHQID() {
        return currentHQId;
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
     * 设置当前的行情fragment
     * @param hqId
     */
    public void setHQPage(int hqId) {
        // Maps external page codes to an id; a page not in the list falls back to 15, so 801200
        // with 12 absent sets 15. Futures codes set 11 without checking the list, and 0 or unknown
        // codes leave currentHQId as it is. Only the id changes; no fragment is built here.
        switch (hqId)
        {
            case 801000:
            case 801301:
            case 801303:
            case 801304:
            case 801308:
            case 801305:
            case 801309:
            case 801302: {
                currentHQId = 11;
            }
            break;
            case 801100:
            case 801101:
            case 801102:
            case 801111:
            case 801112:
            case 801113: {
                if (hasHQId(10)) {
                    currentHQId = 10;
                } else {
                    currentHQId = 15;
                }
            }
            break;
            case 801200:
            case 801310:
            case 801320: {
                if (hasHQId(12)) {
                    currentHQId = 12;
                } else {
                    currentHQId = 15;
                }
            }
            break;
            case 801400: {
                if (hasHQId(13)) {
                    currentHQId = 13;
                } else {
                    currentHQId = 15;
                }
            }
            break;
            case 801500: {
                if (hasHQId(14)) {
                    currentHQId = 14;
                } else {
                    currentHQId = 15;
                }
            }
            break;
            case 801600: {
                currentHQId = 15;
            }
            break;
            case 801700: {
                if (hasHQId(18)) {
                    currentHQId = 18;
                } else {
                    currentHQId = 15;
                }
            }
            break;
            case 801705: {
                if (hasHQId(23)) {
                    currentHQId = 23;
                } else {
                    currentHQId = 15;
                }
            }
            break;
            case 801800: {
                if (hasHQId(21)) {
                    currentHQId = 21;
                } else {
                    currentHQId = 15;
                }
            }
            break;
            case 0:
            default:
                break;
        }
    }

    /**
     * 切换fragment
     * @param fm
     * @param hqId  行情ID
     * @param isNotify 是否强制切换
     */
    @Override
    public void switchHQFragment(FragmentManager fm,int hqId,boolean isNotify)
    {
        // Rebuilds only when forced or when the id differs, but the login type is set either way;
        // asking for the current id 11 without isNotify keeps the fragment and still sets type
        // "8".
        if (isNotify || currentHQId != hqId) {
            currentHQId = hqId;
            PbHQBaseFragment to = createHQFragment();
            switchFragment(fm, currentFragment, to,null);
            if(interfaceSwitchFragment!=null){
                interfaceSwitchFragment.updateHQFragment(to);
            }
        }
        setGotoLoginTypeByHQPage();
        return;
    }

    @Override
    public void switchSelfStockFragment(FragmentManager fm)
    {
        // Created only when absent and then reused, so returning to the self-stock page shows the
        // same instance.
        if (selfStockFragment == null) {
            selfStockFragment = new PbSelfFragmentInHQ();
        }
        //获取行情主页面的标题
        String title = "我的行情";
        try{
            // Same lookup as in getSelfOrHQFragment; an id not in the list keeps the default
            // title.
            title = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
        } catch(Exception e) {

        }

        selfStockFragment.setFragmentLoader(this);
        selfStockFragment.setSelfStockIntoHQ(true, title);

        // If the current fragment is already a PbSelfFragmentInHQ, switchFragment skips by class
        // name, but the listener below is still called.
        switchFragment(fm, currentFragment, selfStockFragment,null);

        if(interfaceSwitchFragment!=null){
            interfaceSwitchFragment.updateHQFragment(selfStockFragment);
        }
        return;
    }


    /**
     * 行情fragment切换后的回调接口
     */
    public interface SwitchHQFragment{
        /**
         * Called after each switch request, even when switchFragment returned without changing
         * anything.
         */
        void updateHQFragment(Fragment fragment);
    }

}
