package com.galrero.pbmobile.trade.tradedetailpages;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener,
        View.OnClickListener, IExpandingListLayout {

    public LinkedList<Object> viewList;//tab页面list
    public ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList;
    public int mViewType = -1;//tab页面类型
    public PbTradeOrderPagerAdapter pagerAdapter;
    public ViewPager.OnPageChangeListener pageChangeListener;//翻页监听事件
    public TabLayout.OnTabSelectedListener tabSelectorListener;//上方tab点击监听事件

    public int mViewPagerSelectPosition = -1;//选中的页面
    public int mViewPagerSelectState = -1;//选中页面的改变状态

    public boolean mIsFromHQDetail;//是否来自于行情界面

    public boolean mIsViewReady = false;
    public PbQHTradeEntrustFragment entrustFragment;
    public PbQHTradeDealingsFragment dealingsFragment;

    public PbTradeOrderCodePriceKeyBoard mPriceKeyboad;//键盘
    public TradeOrderManager mTradeOrderMgr;

    //持仓 页面
    public PbQhNewCCView mCCView;
    public PbQhKCView mKCView; //可撤 页面
    public PbQhMxView mMxView;
    public PbQhTrendLineView mTrendLineView;//走势页面
    public PbQhSelfView mSelfView;//自选页面

    public PbViewPager viewPager;//页面

    public PbAlertDialog mWTConfirmDialog;
    
    private void initViewPager() {
        PbLog.d("BottomView", "initViewPager init");
        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        pagerAdapter = new PbTradeOrderPagerAdapter(this);
        bottomTextList = new ArrayList<>();
        bottomTextList.addAll(viewHolder.getBottomTextList());
        viewList = new LinkedList<>();
        // One placeholder Object per tab. onPagerChange swaps in the real view or fragment the
        // first time a page is selected, so viewList must stay the same length and order as
        // bottomTextList.
        for (int i = 0; i < bottomTextList.size(); i++) {
            viewList.add(new Object());
        }
        pagerAdapter.setViewList(viewList);
        pagerAdapter.setTagList(bottomTextList);
        viewPager.setAdapter(pagerAdapter);
        if (viewList.size() > 0) {
            viewPager.setCurrentItem(0);
            // Keeps every page alive off screen, so a lazily created view is never destroyed on
            // swipe. With 4 tabs the limit is 3.
            viewPager.setOffscreenPageLimit(viewList.size() - 1);
        }
        //利用tabLayout与ViewPager关联 并设置监听
        final PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.removeAllTabs();
        for (int i = 0; i < bottomTextList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.pb_trade_bottom_tag_tab_item);
            View view = tab.getCustomView();
            // A tab whose custom view is null is not added, and the tab count then no longer
            // matches viewList.
            if (view != null) {
                ((TextView) view.findViewById(R.id.tab_text)).setText(bottomTextList.get(i).name);
                tabLayout.procTabCustomViewChange(view, i == 0);
                tabLayout.addTab(tab);
            }
        }
        tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollToLeftEdge() {
                viewHolder.showArrow(false, true);
            }

            @Override
            public void onScrollToMiddle() {
                viewHolder.showArrow(true, true);
            }

            @Override
            public void onScrollToRightEdge() {
                viewHolder.showArrow(true, false);
            }
        });
        //上方tab选择监听的点击监听
        tabSelectorListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());//滑动页面
                tabLayout.procTabCustomViewChange(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabLayout.procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // Clearing before adding keeps a repeated initViewPager from stacking duplicate listeners.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectorListener);

        // Also drops the TabLayoutOnPageChangeListener added below, so a re-run registers it only
        // once.
        viewPager.clearOnPageChangeListeners();
        //设置页面切换监听
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PbLog.d("BottomView", "联动：onPageSelected：position=" + position);
                mViewPagerSelectPosition = position;
                // onPageSelected also fires mid-swipe or mid-settle. Only an idle or
                // not-yet-reported scroll state runs onPagerChange here; otherwise the position is
                // parked and handled once the pager reports SCROLL_STATE_IDLE. Both fields go back
                // to -1 so the page is handled exactly once.
                if (mViewPagerSelectState == -1 || mViewPagerSelectState == ViewPager.SCROLL_STATE_IDLE) {
                    PbTradeBottomTagUtils.BottomTag tag = bottomTextList.get(position);
                    onPagerChange(position, tag.tag);
                    mViewPagerSelectPosition = -1;
                    mViewPagerSelectState = -1;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                PbLog.d("BottomView", "onPageScrollStateChanged=" + state);
                mViewPagerSelectState = state;
                // Picks up a position parked by onPageSelected. The bounds check skips the -1
                // sentinel and any position outside the tag list.
                if (state == ViewPager.SCROLL_STATE_IDLE && mViewPagerSelectPosition >= 0 && mViewPagerSelectPosition < bottomTextList.size()) {
                    PbTradeBottomTagUtils.BottomTag tag = bottomTextList.get(mViewPagerSelectPosition);
                    onPagerChange(mViewPagerSelectPosition, tag.tag);
                    mViewPagerSelectPosition = -1;
                    mViewPagerSelectState = -1;
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void onPagerChange(int pageIndex, int type) {
        PbLog.d("BottomView", "onPagerChange：pageIndex=" + pageIndex);
        mViewType = type;
        // The switch is keyed by the tag type, not the page index. The same type can sit at any
        // position, set by the configured tab order.
        switch (mViewType) {
            case 0:
                if (mCCView == null) {
                    mCCView = new PbQhNewCCView(mActivity, mBaseHandler, this);
                    // Replaces the placeholder at pageIndex with the real page. Remove-then-add
                    // keeps the other pages at their indices.
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mCCView);
                }
                updatePositionList();
                setExpandingListener();
                break;
            case 1:
                if (mKCView == null) {
                    mKCView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mKCView);
                }
                mKCView.setupExpansionLayoutListener();
                updateKC();
                break;
            case 2:
                if (entrustFragment == null) {
                    entrustFragment = new PbQHTradeEntrustFragment();
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, entrustFragment);
                }
                break;
            case 3:
                if (dealingsFragment == null) {
                    dealingsFragment = new PbQHTradeDealingsFragment();
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, dealingsFragment);
                }
                break;
            case 4:
                if (mSelfView == null) {
                    mSelfView = new PbQhSelfView(mActivity, mBaseHandler);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mSelfView);
                }
                mSelfView.setupLayoutListener();
                mSelfView.updateData(null, false);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                setExpandingListener();
                break;
            case 5:
                if (mMxView == null) {
                    mMxView = new PbQhMxView(mActivity, false);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mMxView);
                }
                mMxView.setupLayoutListener();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestDetail();
                break;
            case 6:
                if (mTrendLineView == null) {
                    mTrendLineView = new PbQhTrendLineView(mActivity, getIPTrendData(), mIsFromHQDetail);
                    viewList.remove(pageIndex);
                    viewList.add(pageIndex, mTrendLineView);
                    // Runs only when the trend view is first created.
                    setBiaodiTrendDataIfQHQQ();
                }
                mTrendLineView.setupLayoutListener();
                mTrendLineView.updateWhenViewTabbed();
                // The pop tip appears only when this screen was not opened from the quote detail
                // and a contract with a non-empty ContractID is selected.
                boolean showPopTip = !mIsFromHQDetail && mTradeOrderMgr.mOptionCodeInfo != null && !TextUtils.isEmpty(mTradeOrderMgr.mOptionCodeInfo.ContractID);
                mTrendLineView.setTipViewVisible(showPopTip);
                mTrendLineView.getUntriggered();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestBiaodiTrendLine();
                break;
            default:
                break;
        }
        // Lets the adapter see any placeholder replaced above.
        pagerAdapter.notifyDataSetChanged();
    }

    private void proc_MSG_ADAPTER_KC_CD_CLICK(int position, boolean isCache) {// 只要进行了某些操作属于可撤操作，都会重置在线时间
        // Any cancel-list action counts as activity, so the online time is reset before anything
        // else, even when the method returns early.
        PbJYDataManager.getInstance().resetOnlineTime();
        final PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        ArrayList KClist = null;
        // Cached rows come from the cancel list. Otherwise the entrust query's "data" array is
        // used, and the click position must index into whichever list was picked.
        if (isCache) {
            KClist = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        } else {
            HashMap map = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (map == null) {
                return;
            }
            KClist = (JSONArray) map.get("data");
        }

        if (null == KClist) {
            return;
        }
        // A position past the end of the list, for example after a refresh shrank it, ends the
        // action with no dialog.
        if (position > (KClist.size() - 1)) {
            return;
        }
        JSONObject object = (JSONObject) KClist.get(position);
        if (null == object) {
            return;
        }
        localRecord.mStockCode = object.getAsString("63");          //合约代码
        localRecord.mStockMC = object.getAsString("64");              //合约名称
        localRecord.mWTBH = object.getAsString("65");                 // 委托编号
        localRecord.mWTSHJ = object.getAsString("160");               // 委托时间
        localRecord.mMarketCode = object.getAsString("54");              //市场
        String GDH = object.getAsString("161");
        localRecord.mXWH = PbTradeData.getXWH(localRecord.mMarketCode, GDH);
        localRecord.mXDXW = object.getAsString("162");
        localRecord.mWTZT = object.getAsString("156");                // 委托状态
        localRecord.mWTZTMC = object.getAsString("157");              // 委托状态名
        int mHqMarketCode = -1;
        StringBuffer hqccode = new StringBuffer();
        StringBuffer hqmcode = new StringBuffer();
        // 由交易市场和代码换算行情市场，行情代码写入第一个缓冲
        mHqMarketCode = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(localRecord.mMarketCode, localRecord.mStockCode, hqccode, hqmcode);
        String hqcontractcode = hqccode.toString();
        final PbNameTableItem nameTableItem;
        nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) mHqMarketCode, hqcontractcode);
        boolean isQHQQStock = false;
        boolean isGZQQStock = false;
        if (nameTableItem != null) {
            isQHQQStock = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
            isGZQQStock = PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
            // When the name table has the contract, its name replaces the name from the order row.
            localRecord.mStockMC = nameTableItem.ContractName;
        }
        localRecord.mWTPrice = object.getAsString("129");
        // Only a non-empty price is trimmed of trailing zeros and dot, so an absent price is not
        // turned into text.
        if(!TextUtils.isEmpty(localRecord.mWTPrice)){//避免显示null
            localRecord.mWTPrice =PbSTD.subZeroAndDot(localRecord.mWTPrice);
        }
        localRecord.mWTSL = object.getAsString("130");
        int wtsl = 0;
        if (localRecord.mWTSL != null) {
            // An empty quantity string counts as 0 instead of going through the parser.
            if(localRecord.mWTSL.length() == 0)
                localRecord.mWTSL="0";
            wtsl = (int) PbSTD.StringToValue(localRecord.mWTSL);
        }
        int cjcount = 0;
        String cjcountstr = object.getAsString("113");
        if(cjcountstr!=null){
            if(cjcountstr.length() == 0)
                cjcountstr="0";
            cjcount = (int) PbSTD.StringToValue(cjcountstr);
        }
        // Cancelable quantity is the ordered amount minus the filled amount. For example, 10
        // ordered and 3 filled gives 7.
        int weixin = wtsl - cjcount;
        final String cancelCount = PbSTD.IntToString(weixin);
        final String zjjg = object.getAsString("44");
        if (TextUtils.isEmpty(localRecord.mGDZH)) {
            localRecord.mGDZH = PbTradeData.getGDZH(localRecord.mMarketCode, localRecord.mTBBZ,
                    object.getAsString("52"));
        }
        String page = "可撤列表";
        if(!isCache){
            page = "委托列表";
        }
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createCheDanLog(page, nameTableItem.ContractName, cancelCount, localRecord.mWTBH));
        // One dialog is built once and reused. A dialog still showing is dismissed, and clear()
        // drops the previous order's rows before new ones are set.
        if (mWTConfirmDialog != null) {
            mWTConfirmDialog.dismiss();
        } else {
            mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mWTConfirmDialog.clear();
        // With the confirm setting off (it defaults to on), the cancel request is sent straight
        // away with no dialog.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is_XDCDFS_Set_QH", true)) {
            if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected()) {// 检测预交易已连接
                return;
            }
            // The request code is kept in slot 12 so the send log saved next can be matched to the
            // reply.
            mTradeOrderMgr.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                    mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                    localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, zjjg);
            PbTradeViewLog.saveWTLogInfo(mTradeOrderMgr.mRequestCode[12],
                    PbTradeViewLog.createCDWTSendLog(nameTableItem.ContractName, localRecord.mWTBH));
        } else {
            ArrayList<String> custom_list = new ArrayList<>();
            custom_list.add("委托编号:");
            custom_list.add(localRecord.mWTBH);
            custom_list.add("委托日期:");
            custom_list.add(localRecord.mWTSHJ);
            custom_list.add("委托状态:");
            custom_list.add(localRecord.mWTZTMC);
            custom_list.add("合约名称:");
            // Options show the name alone. Other contracts show the name followed by the code in
            // brackets.
            if (isQHQQStock || isGZQQStock) {
                custom_list.add(localRecord.mStockMC);
            } else {
                custom_list.add(localRecord.mStockMC + " (" + localRecord.mStockCode + ")");
            }
            custom_list.add("委托价格:");
            custom_list.add(localRecord.mWTPrice);
            custom_list.add("撤单数量:");
            custom_list.add(cancelCount);
            mWTConfirmDialog.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(custom_list)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog("撤单"));
                            if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected()) {// 检测预交易已连接
                                return;
                            }
                            mTradeOrderMgr.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                                    mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                                    localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, zjjg);
                            PbTradeViewLog.saveWTLogInfo(mTradeOrderMgr.mRequestCode[12],
                                    PbTradeViewLog.createCDWTSendLog(nameTableItem.ContractName, localRecord.mWTBH));
                            mWTConfirmDialog.reSetSelfDefinedTenTxt();
                            // The success flag is cleared before the progress indicator is shown,
                            // so an earlier cancel's result is not taken for this one.
                            mTradeOrderMgr.mIsWTCDSucess = false;
                            showCircleProgress(mOwner, mReceiver, PbJYDataManager
                                    .getInstance().getCurrentCid());
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                            mWTConfirmDialog.reSetSelfDefinedTenTxt();
                        }
                    }).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createCDPopWindowLog(nameTableItem.ContractName, localRecord.mWTPrice, cancelCount, localRecord.mWTBH));
        }
    }

    private boolean isTaoBaoOpen() {
        // Defaults to off when the setting was never saved.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    private boolean needUpdateZXZY(JSONObject data){
        // A push that cannot be parsed never triggers an update.
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(data);
        if (bean == null) {
            return false;
        }
        return bean.msgTypeInt == 6 && "24".equals(bean.msgStatus);
    }

    private boolean isContractChanged(PbCodeInfo msgCodeInfo) {
        // A missing contract ID on either side counts as a change.
        if (msgCodeInfo == null || msgCodeInfo.ContractID == null) {
            return true;
        }
        PbCodeInfo currentInfo = PbGlobalData.getInstance().getCurrentOption();
        if (currentInfo == null || currentInfo.ContractID == null) {
            return true;
        }
        // Contracts match only when both ID and market are equal.
        if (!currentInfo.ContractID.equals(msgCodeInfo.ContractID)
                || currentInfo.MarketID != msgCodeInfo.MarketID) {
            return true;
        }
        return false;
    }

    private void onQuickSearchDataChange(){
        // Search entries always reset the flag to "1".
        mTradeOrderMgr.mTbbz = String.valueOf('1');

        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        showTempPop();
    }

    /**
     * 合约搜索 跳转过来的
     */
    private void onContractSearchDataChange(){
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" +mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        showTempPop();
    }

    /**
     *自选列表的动态变化.
     * @param contractIdStr
     */
    private void onSelfDataChange(String contractIdStr){
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" +mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(mIsViewReady, contractIdStr, false, mPriceKeyboad);
        showTempPop();
        // Switches the bottom tab only when the auto-switch setting is on.
        if(PbSettingDataManager.isQhTradeTabAuto()){
            setBottomViewChecked(6);
        }
    }

    /**
     * 持仓列表点击
     * @param contract 合约id
     * @param tbbz
     */
    private void onPositionDataChange(String contract,String tbbz) {
        // The position's own flag is used only when the confirm setting is on. Otherwise it falls
        // back to "1", as for search and self-list entries.
        if (isTaoBaoOpen()) {
            mTradeOrderMgr.mTbbz = tbbz;
        } else {
            mTradeOrderMgr.mTbbz = String.valueOf('1');
        }
        PbLog.d("TaoBao", "position data change  set contract tbbz:" +mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(mIsViewReady, contract, false, mPriceKeyboad);
        showTempPop();

    }

}
