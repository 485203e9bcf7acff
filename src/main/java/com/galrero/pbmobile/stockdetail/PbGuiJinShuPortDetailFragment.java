/*
 * Shows the portrait quote-detail screen for precious-metal contracts. determinePage reads the
 * record's MarketID and GroupFlag and picks one of three modes. That mode then drives the buy/sell
 * button labels and visibility, the bottom menu entries, the head area's stock mode, and whether
 * the detail and pankou views use linear layout. A "more" dialog is built on first use and holds a
 * two-tab indicator; picking a tab swaps one child view into mFlipperNews. updateStockData runs
 * determinePage before refreshBottomPanel, so the panel always reflects the newest mode. Trades
 * pass a register check and the allowed-contract list, then open a quick-trade dialog or jump to a
 * trade page.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.hqdetail.PbGoldPanKouView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGJS;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PbGuiJinShuPortDetailFragment extends PbHQDetailComFragment implements View.OnClickListener, PbOnDrawerListener {
   
    /**
     * Created only in createMorePage, so it stays null until the more dialog is first shown.
     */
    public PbHqIndicatorLayout mMingXiRGLayout; //明细与盘口指标

    public PbHqBottomMenuPanel mBottomMenuPanel;
    public Button buyButton, sellButton;
    public PbGoldPanKouView mPanKouView;
    public PbGoldMxView mMxView;

    public ViewGroup morePageContainer;
    public Dialog morePageDialog;

    public ViewFlipper mFlipperNews;

    /**
     * Keeps its value when determinePage finds no match or no record, so it starts as
     * VIEW_XIANHUO.
     */
    public int mCurrentPage = 0;//0:现货询盘 1:延期 2:贵金属

    public static final int VIEW_XIANHUO = 0;
    public static final int VIEW_YANQI = 1;
    public static final int VIEW_METAL = 2;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_guijinshu_portrait;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
        // Runs after parseBundle because it reads the record from mDataManager.
        determinePage();
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initHeadPanKou();//初始化头部评估区域
        initDrawFrame();//初始化画图区域
        initTrendKlineRGLayout("GJS"); //初始化分时日线图区域
        initBottomPanel(); //初始化底部按钮和自选布局
    }

    /**
     * Checks run in the order spot, deferred, metal, and the first match wins. A record matching
     * none of them leaves mCurrentPage unchanged, because no branch resets it.
     */
    public void determinePage() {
        if (mDataManager == null || mDataManager.getPbOptionRecord() == null) {
            return;
        }
        short marketId = mDataManager.getPbOptionRecord().MarketID;
        short groupId = mDataManager.getPbOptionRecord().GroupFlag;
        if (PbDataTools.isStockSHGoldXH(marketId, groupId)) {
            mCurrentPage = VIEW_XIANHUO;
        } else if (PbDataTools.isStockSHGoldTD(marketId, groupId)) {
            mCurrentPage = VIEW_YANQI;
        } else if (PbDataTools.isStockGJSXH(marketId, groupId)) {
            //排除上海黄金现货
            if (!PbDataTools.isStockSHGoldXH(marketId, groupId)) {
                mCurrentPage = VIEW_METAL;
            }
        }
    }

    //初始化头部盘口
    private void initHeadPanKou() {
        mHeadPanKou = mView.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        // The head's more button opens on tab 1 (pankou), while goMorePage opens on tab 0
        // (detail).
        mHeadPanKou.setMoreClickListener((boolean flag) -> {
            showMorePage(1);
        });
        showHeadPankou();
    }

    @Override
    public void goMorePage() {
        showMorePage(0);
    }

    // 触发更多
    @Override
    public void showMorePage(int viewType) {
        super.showMorePage(viewType);
        // The dialog is built once and then reused on every later call.
        if (morePageDialog == null) {
            createMorePage();
        }
        if (mMingXiRGLayout != null) {
            mMingXiRGLayout.setCheckedByViewType(viewType);
        }

        morePageDialog.show();
    }
    private void dismissMorePage() {
        if (morePageDialog != null) {
            // Uses cancel rather than dismiss so the cancel listener runs and clears the head's
            // more state.
            morePageDialog.cancel();
        }
    }

    /**
     * 竖屏情况下，创建“更多”页面
     */
    private void createMorePage() {
        if (mActivity == null) {
            return;
        }
        morePageDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        morePageDialog.setCanceledOnTouchOutside(true);
        morePageDialog.setCancelable(true);
        Window window = morePageDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        View rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(rootView);

        //对话框高度：屏幕高度减去标题栏和状态栏高度
        int dialogHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_head_height) - SizeUtils.getStatusBarHeight(mActivity));
        morePageContainer = rootView.findViewById(R.id.pb_hq_detail_qhxh_more);
        mFlipperNews = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);

        rootView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(e -> {
            dismissMorePage();
        });

        //设置宽高
        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        morePageDialog.setOnShowListener((DialogInterface dialog) -> {
            // mViewBottomType 1 is the pankou tab, which wraps its content and flags the head as
            // expanded. The detail tab gets the fixed height computed above.
            if (mViewBottomType == 1) {
                if (mHeadPanKou != null) {
                    mHeadPanKou.notifyShowMore(true);
                }
                window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, dialogHeight);
            }
        });
        // This only fires on cancel, which is what dismissMorePage and the close button use. It
        // undoes the head notification whatever tab is shown, since the tab may have changed since.
        morePageDialog.setOnCancelListener((DialogInterface dialog) -> {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        });
        // Runs last so that mFlipperNews is assigned before any tab switch adds a child view to
        // it.
        initMingXiRGLayout(rootView, R.id.hq_detail_qhxh_news_indicator);
    }

    private void initDrawFrame() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // Making the frame clickable and focusable lets it receive touch and focus events for the
        // chart area.
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void initBottomPanel() {
        buyButton = mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = mView.findViewById(R.id.btn_detail_buttom_sell);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);

        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        // Routes every bottom-menu tap to onBottomMenuClick, which passes shared ids to the
        // superclass first.
        mBottomMenuPanel.setBottomCallback((PbHqBottomBtnData data) -> {
            onBottomMenuClick(mBottomMenuPanel, data);
        });

        // Builds the panel once for the current mode before it starts listening for changes.
        refreshBottomPanel();

        registerBottomPanelChange();

    }
    @Override
    public void refreshBottomPanel(){
        // Both buttons are hidden whenever trading is not shown; otherwise updateTradeButtons
        // decides per mode.
        if (buyButton != null && sellButton != null){
            if (isNeedShowTrade()) {
                updateTradeButtons();
            } else {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
            }
        }

        if (mBottomMenuPanel != null){
            // For example, in metal mode the buttons are GONE, so 5 menu buttons fit; in spot or
            // deferred mode with trading, only 3 fit.
            mBottomMenuPanel.setMaxBtn(buyButton==null || buyButton.getVisibility()==View.GONE ? 5 : 3); //买卖按钮不显示则多显示一个功能按钮，否则显示3个
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }
    /**
     * Starts from the common ids, adds the trade entry only in deferred mode with trading enabled,
     * and adds the alert entry when alerts apply. The manager then filters the list.
     */
    private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData(){
        List<String> arr = new ArrayList<>();

        arr.addAll(getCommonMenusIds());

        if(isNeedShowTrade() && mCurrentPage==VIEW_YANQI){//交易
            arr.add("FUNC_JIAOYI");
        }
        if(isNeedShowAlert()){//预警
            arr.add("FUNC_YUJ");
        }

        return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(arr);
    }

    @Override
    public void onBottomMenuClick(PbHqBottomMenuPanel menu, PbHqBottomBtnData data) {
        super.onBottomMenuClick(menu,data);

        // The trade entry uses the same register and allowed-contract checks as quickTrade, then
        // always jumps with the buy flag set.
        if(data.id.equals("FUNC_JIAOYI")) {
            if (PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
                return;
            }
            if (!checkCanTrade(mDataManager.getPbOptionRecord())) {
                return;
            }
            PbQuickTradeManager.getInstance().quickJumpTrade(true, mDataManager.getPbOptionRecord(), 802601);
        }else if (data.id.equals("FUNC_YUJ")) {
            onAlertClick();
        }
    }

    private void updateTradeButtons() {
        // Deferred mode shows the quick buy/sell labels and spot mode shows the plain labels, both
        // visible. Metal mode hides both buttons.
        switch (mCurrentPage) {
            case VIEW_YANQI:
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                break;
            case VIEW_XIANHUO:
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                break;
            case VIEW_METAL:
                buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
                sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps on hidden buttons, such as the buttons in metal mode.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_detail_buttom_buy) {
            quickTrade(true);
        } else if (id == R.id.btn_detail_buttom_sell) {
            quickTrade(false);
        }
    }

    /**
     * The tab types 0 and 1 are exactly the viewType values that switchBottomView handles, so
     * names and types must stay in the same order.
     */
    public void initMingXiRGLayout(View rootView, final int indicatorLayoutId) {
        mMingXiRGLayout = (PbHqIndicatorLayout) rootView.findViewById(indicatorLayoutId);
        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] names = {
                        getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou)};

                return new ArrayList<String>(Arrays.asList(names));

            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer types[] = { 0,1};

                return new ArrayList<Integer>(Arrays.asList(types));
            }
        });
        mMingXiRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int viewType) {
                // Shows only the chosen child, then swaps the matching view into the dialog's
                // flipper.
                mMingXiRGLayout.setOnlyChildVisible(viewType);
                switchBottomView(viewType);
            }
        });
        // Starts on tab 0, so the detail view is the first one placed in the flipper.
        mMingXiRGLayout.setDefaultViewType(0);
        mMingXiRGLayout.setCheckedByViewType(0);
    }

    //判断是否显示交易
    @Override
    public boolean isNeedShowTrade() {
        // Trading is shown only when a record exists, the activity does not hide trading, and
        // global data reports support for type "7".
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }
        if(mDetailActivity.isHiddenTrade()){
            return false;
        }

        return PbGlobalData.getInstance().isTradeSupport("7");
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        refreshHeadPanKou();
    }

    //刷新评估区域
    private void refreshHeadPanKou() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(),null,null);
            // Every mode except deferred shows the head in stock mode.
            mHeadPanKou.setStockMode(mCurrentPage != VIEW_YANQI);
        }
    }


    @Override
    public void updateStockData(PbStockRecord stock) {
        super.updateStockData(stock);
        // The menu holder is created in getDrawerMenuView, so it is null until the drawer is first
        // built.
        if(mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        // The mode is recomputed on each quote update before the panel refresh, so buttons and
        // menu entries follow the new mode.
        determinePage();
        refreshBottomPanel();
    }
    //盘口，明细切换
    private void switchBottomView(int viewType) {
        switch (viewType) {
            case 0:
                // Nothing is rebuilt when the tab is unchanged. Each view is created once and
                // reused, and mCurrentPage 1 (deferred) switches it to linear layout.
                if (mViewBottomType != viewType) {
                    if (mMxView == null) {
                        mMxView = new PbGoldMxView(mActivity, false, false, true);
                    }
                    mMxView.linearMx(mCurrentPage == 1);
                    showBottomView(viewType, mMxView);
                    // The detail view waits for requested data, while pankou below fills at once
                    // from the current record.
                    mDataManager.requestDetail(mViewType);
                }
                break;
            case 1:
                if (mViewBottomType != viewType) {
                    if (mPanKouView == null) {
                        mPanKouView = new PbGoldPanKouView(mActivity, false);
                    }
                    mPanKouView.linearPankou(mCurrentPage == 1);
                    showBottomView(viewType, mPanKouView);
                    mPanKouView.updateData(mDataManager.getPbOptionRecord(), null);
                }
                break;
            default:
                break;

        }
    }

    //PBGoldMxView和PBGoldPanKouView采用Dialog的形式在显示

    private void showBottomView(int viewType, View view) {
        // The flipper never holds more than one child, because it is cleared before each add.
        if (viewType == mViewBottomType) {
            return;
        }
        mFlipperNews.removeAllViews();
        mFlipperNews.addView(view);
        mViewBottomType = viewType;
    }

    private void quickTrade(final boolean isBuy) {
        // Each failed check returns early. Only checkCanTrade shows a message here.
        if (PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
            return;
        }
        if (mDataManager.getPbOptionRecord() == null) {
            return;
        }
        if (!checkCanTrade(mDataManager.getPbOptionRecord())) {
            return;
        }
        // For deferred contracts a quick-trade dialog opens. When it closes, the listener
        // registers the fragment's page ID (the value getFragmentPagerId returns) as top again and
        // re-attaches the handler, so UI messages reach this screen again.
        if (PbDataTools.isStockSHGoldTD(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag)) {//快速交易
            PbQuickTradeManager.getInstance().setDialogOnDismissListener((DialogInterface dialog) -> {
                mPagerId = 801502;
                mBaseHandler = mHandler;
                PbUIManager.getInstance().registerTop(mPagerId);
                PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (uiListener != null) {
                    uiListener.regHandler(mBaseHandler);
                }
            });
            PbQuickTradeManager.getInstance().quickTrade(isBuy, mDataManager.getPbOptionRecord(), mPagerId);

            mDataManager.queryPushData();

        } else if (PbDataTools.isStockSHGoldXH(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag)) {
            PbQuickTradeManager.getInstance().quickJumpTrade(isBuy, mDataManager.getPbOptionRecord(), 802601);
        }

    }



    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    //检测该合约是否允许交易
    private boolean checkCanTrade(PbStockRecord stockRecord) {

        // Does a linear search that needs the same MarketID and a ContractID equal apart from
        // case. For example, "abc" matches "ABC" in the same market. An empty list always fails
        // and shows the dialog.
        ArrayList<PbCodeInfo> tradeCodeList = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        boolean isConstainConCode = false;
        for (int i = 0; i < tradeCodeList.size(); i++) {
            PbCodeInfo codeInfo = tradeCodeList.get(i);
            if (codeInfo.MarketID == stockRecord.MarketID && codeInfo.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                isConstainConCode = true;
                break;
            }
        }
        if (!isConstainConCode) {
            // The OK button has an empty handler, so the dialog just closes.
            PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder().setTitle("提示");
            alertDialog.setMsg("该合约暂时不支持交易!").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void refreshMingXi() {
        if (mMxView != null) {
            // Reapplies linear layout because the mode may have changed since the view was
            // created.
            mMxView.linearMx(mCurrentPage == 1);
            mMxView.updateData(mDataManager.getCJDataArray());
        }
    }

    @Override
    public void refreshPanKou() {
        if (mPanKouView != null) {

            mPanKouView.linearPankou(mCurrentPage == 1);
            mPanKouView.updateData(mDataManager.getPbOptionRecord(), null);
        }
    }

    @Override
    public void resetMingXiViewsData() {
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
    }

    @Override
    public int getFragmentPagerId() {
        // This must match the page ID registered again in quickTrade's dismiss listener.
        return 801502;
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // The holder and its toggle listener are set up only once and reused afterwards.
        if (mMenuHolder == null) {
            mMenuHolder = new PbMenuViewHolderGJS(activity, mDataManager.getPbOptionRecord());

            PbMenuViewHolderGJS.OnWPZoneTimeToggleChangedListener zoneTimeToggleChangedListener = (boolean isChecked) -> {
                // Toggling the time zone saves the trend day count, clears cached trend data and
                // redraws. Detail data is requested again only when the current view is not a
                // trend view.
                mDrawDays = mDataManager.getTrendDays();
                mDataManager.clearTrendDaysData();
                updateView();
                if(!PbViewTools.isTrendViewType(mViewType)){
                    mDataManager.requestDetail(mViewType); //不是分时，就刷新详情
                }
                PbSingleToast.makeText(activity, isChecked ? "已切换到北京时间" : "已切换到交易所时间", 1).show();
            };
            ((PbMenuViewHolderGJS)mMenuHolder).setZoneTimeToggleChangedListener(zoneTimeToggleChangedListener);
        }
        return mMenuHolder.getRootView();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Reapplies the theme to the dialog content and to both bottom views, which exist only
        // after they were first shown.
        if (morePageContainer != null) {
            PbViewTools.traversalViewTheme(morePageContainer);
        }
        if (mMxView != null) {
            mMxView.onThemeChanged();
        }
        if (mPanKouView != null) {
            mPanKouView.onThemeChanged();
        }
    }

    @Override
    public boolean isPortrait(){
        // This fragment always reports portrait.
        return true;
    }
}
