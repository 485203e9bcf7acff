/*
 * Builds the portrait futures quote detail screen on top of the shared detail fragment. It wires
 * the header order-book panel, the trend/K-line flipper, the line-trade window and a bottom menu
 * bar whose buttons depend on the current contract record. A bottom-sheet dialog, built on the
 * first showMorePage call and then reused, holds a three-tab indicator that swaps a trade-detail
 * list, a full order book or an F10 web page into one flipper. Stock updates, data resets and
 * theme changes come in through base-class overrides and are passed on to whichever tab views
 * exist so far.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbQhPanKouView;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbQiHuoPortDetailFragment extends PbHQDetailComFragment {

    /**
     * Log tag for this class's debug output only.
     */
    public static final String TAG13 = "PbQiHuoDetailPFragment";

    /**
     * Flipper inside the more dialog. showBottomView keeps it at exactly one child, and it stays
     * null until initMoreDialog has run.
     */
    public ViewFlipper mFlipperNews;
    /**
     * Created the first time tab 0 is chosen. Until then refreshMingXi skips it.
     */
    public PbQhMxView mingXiView;
    /**
     * Created the first time tab 1 is chosen. Until then refreshPanKou skips it.
     */
    public PbQhPanKouView panKouView;
    /**
     * Created the first time tab 2 is chosen. Until then reloadWebView and onThemeChanged skip it.
     */
    public WebView webView_f10;

    // 更多设置
    public ViewGroup moreContainer;
    /**
     * Built once by initMoreDialog and then reused by every showMorePage call.
     */
    public Dialog moreDialog;

    // 更多设置内的RadioGroup切换报价/对价/合约资料
    public PbHqIndicatorLayout mMingXiRGLayout;

    //底部功能菜单栏
    public PbHqBottomMenuPanel mBottomMenuPanel;

    /**
     * Created together with the first F10 web view and kept as its client.
     */
    public WebViewCliented mClient;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_portrait;
    }

    /**
     * Keeps the current menu holder if it is already a futures holder and replaces any other kind.
     * On every call it re-applies trade-menu visibility, the trade callback and the menu theme, so
     * state that changed since the last open is picked up.
     */
    @Override
    public View getDrawerMenuView(Activity activity) {
        if (mMenuHolder == null || !(mMenuHolder instanceof PbMenuViewHolderQH)) {
            mMenuHolder = new PbMenuViewHolderQH(activity, mDataManager.getPbOptionRecord());
        }
        if (mMenuHolder instanceof PbMenuViewHolderQH) {
            ((PbMenuViewHolderQH) mMenuHolder).seShowTradeMenu(isNeedShowTrade());
            ((PbMenuViewHolderQH) mMenuHolder).setMenHolderInterface(
                    () -> onTradeClick());
            ((PbMenuViewHolderQH) mMenuHolder).refreshSystemMenuUiTheme();
        }
        return mMenuHolder.getRootView();
    }

    /**
     * These id getters tell the shared base fragment which views in the portrait layout hold the
     * mini order book, the add-line control, the history trend, the line-trade window and the
     * quick-trade window.
     */
    @Override
    public int getMiniPankouViewId() {
        return R.id.pb_hq_detail_quick_trade_mini_pankou;
    }

    @Override
    public int getAddLineViewId() {
        return R.id.pb_hq_detail_draw_line_trade_add_line;
    }

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public int getLineTradeWindowId() {
        return R.id.ind_detail_qhxh_bottom_linetrade_relayout;
    }

    @Override
    public int getQuickTradeViewId() {
        return R.id.ind_detail_qhxh_bottom_quick_trade_window;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public void initFragmentData() {
        // The base setup runs first, and only then are this fragment's arguments parsed.
        super.initFragmentData();
        PbLog.d(TAG13, "initFragmentData to start parseBundle");
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        // The header, chart, chart tabs, line-trade window and bottom bar are set up in that
        // order. The bottom bar comes last and fills itself from the current record at once.
        super.initFragmentView();
        initHeadPanKou();
        initTrendKlineViews();
        initTrendKlineRGLayout("QH");
        initLineTradeWindow();
        initBottomPanel();
    }

    /**
     * These three data callbacks only forward to the base class.
     */
    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode,
                           int reservId, JSONObject jData) {
        super.onDataPush(moduleId, reqNo, functionNo, errorCode, reservId, jData);
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode,
                                int reservId, JSONObject jData) {
        super.onDataAllReturn(moduleId, reqNo, functionNo, errorCode, reservId, jData);
    }

    @Override
    public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode,
                                int status, JSONObject jData) {
        super.onDataCurStatus(moduleId, reqNo, functionNo, errorCode, status, jData);
    }

    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();
    }

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();
        // The delayed guide needs an activity. Without one, neither the guide nor the
        // condition-menu reset runs.
        if (mActivity == null) return;
        if (mMenuHolder instanceof PbMenuViewHolderQH) {
            if (mHandler != null) {
                // After mGuidePopDelayMillis, the guide keys are tried in the map's iteration
                // order, and the loop stops at the first one for which showPopGuidePopByFunNo
                // returns true. This way one opening shows at most one guide from this loop.
                mHandler.postDelayed(() -> {
                    Map<Integer, String> hqMenuMap = PbGuideConstants.getHQMenuMap();
                    for (Map.Entry<Integer, String> integerStringEntry : hqMenuMap.entrySet()) {

                        boolean popShowing = showPopGuidePopByFunNo(integerStringEntry.getKey(), integerStringEntry.getValue());
                        if (popShowing) {
                            break;
                        }
                    }
                }, mGuidePopDelayMillis);
            }
            ((PbMenuViewHolderQH) mMenuHolder).resetConditionMenuInNewVersion();
        }
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The header is refreshed only when the record and the activity are both present.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
            updateHeadPanKou();
        }
    }

    private void updateHeadPanKou() {
        if (mHeadPanKou != null) {
            // Only the record is passed to the header. The other two arguments are null.
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
        }
    }

    private void reloadWebView() {
        if (webView_f10 != null) {
            // buildF10Url returns an empty string when there is no record.
            webView_f10.loadUrl(buildF10Url());
        }
    }

    /**
     * Returns true only when the record exists, its exchange contract id is non-empty and not an
     * SP contract, the stripped id is non-empty, and the upper-cased stripped id is a key in the
     * global related-variety map. For example, a stripped id of "ab" is looked up as "AB".
     */
    private boolean isInRelatedVariety() {
        if (mDataManager.getPbOptionRecord() == null) {
            return false;
        }
        String contractId = mDataManager.getPbOptionRecord().ExchContractID;
        if (TextUtils.isEmpty(contractId) || PbDataTools.isSPContract(contractId)) {
            return false;
        }
        String strWithNoSpecial = PbDataTools.getStrWithNoSpecial(contractId);
        PbLog.d(TAG13, "strWithNoSpecial=" + strWithNoSpecial + ",contractId=" + contractId);
        if (TextUtils.isEmpty(strWithNoSpecial)) {
            return false;
        }
        HashMap relatedVariety = PbGlobalData.getInstance().getRelatedVariety();
        if (relatedVariety != null) {
            return relatedVariety.containsKey(strWithNoSpecial.toUpperCase());
        }
        return false;
    }


    /**
     * 获取底部菜单按钮数据
     */
    private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {

        // Candidate ids are added in display order: common ids first, then the trade, quick,
        // line/condition, alert, F10, news, ranking, inventory, fund-flow and related-variety
        // buttons. The menu manager then filters the list before it is shown.
        List<String> menuLs = new ArrayList<>();
        menuLs.addAll(getCommonMenusIds());
        if (isNeedShowTrade()) {
            menuLs.add("FUNC_JIAOYI");
        }
        if (isNeedShowQuickTrade()) {
            menuLs.add("FUNC_SHANDXD");
        }
        if (isNeedShowCloudTrade()) {
            menuLs.add("FUNC_HUAXXD");
            menuLs.add("FUNC_TIAOJD");
        }

        if (isNeedShowAlert()) {
            menuLs.add("FUNC_YUJ");
        }
        // F10 is offered only when the record exists, isStockWP is false for its market and group
        // flag, and the contract is normal.
        if (mDataManager.getPbOptionRecord() != null
                && !PbDataTools.isStockWP(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag)) {
            if (isNormalStock()) {
                menuLs.add("FUNC_F10");
            }
        }
        // isNormalStock returns true when the record is null, so news and fund flow are still
        // listed when there is no record.
        if (isNormalStock()) {
            menuLs.add("FUNC_XINW");
        }
        if (isNeedShowQuickTrade() && isNormalStock()) {
            menuLs.add("FUNC_LONGHB");
        }

        // The trade market comes from the quote market and group offset, with a fallback to the
        // record's own MarketCode when that mapping is empty. If the mapping gives "" and
        // MarketCode is "CFFEX", the inventory-receipt button is left out.
        String marketCode7 = mDataManager.getPbOptionRecord() == null ? null
                : PbTradeData.GetTradeMarketFromHQMarket(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupOffset);
        if (TextUtils.isEmpty(marketCode7) && mDataManager.getPbOptionRecord() != null) {
            marketCode7 = mDataManager.getPbOptionRecord().MarketCode;
        }
        if (isNeedShowQuickTrade() && !"CFFEX".equals(marketCode7) && isNormalStock()) {
            menuLs.add("FUNC_KUCCD");
        }
        if (isNormalStock()) {
            menuLs.add("FUNC_ZIJLX");
        }
        if (isInRelatedVariety()) {
            menuLs.add("FUNC_GUANLPZ");
        }

        return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(menuLs, true);
    }

    /**
     * 更新底部菜单按钮
     */
    private void initBottomPanel() {
        // The bar shows up to five buttons. Clicks go to onBottomMenuClick, the first fill happens
        // at once, and registerBottomPanelChange hooks later changes.
        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback(data -> {
            onBottomMenuClick(mBottomMenuPanel, data);
        });
        refreshBottomPanel();
        registerBottomPanelChange();
    }

    @Override
    public void refreshBottomPanel() {
        if (mBottomMenuPanel != null) {
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }


    /**
     * 获取底部菜单按钮被点击时
     */
    @Override
    public void onBottomMenuClick(PbHqBottomMenuPanel menuPanel, PbHqBottomBtnData data) {
        // The base handling and a statistics event run first, using the button text as the label.
        // After that, the id picks the action, and ids not listed here do nothing more.
        super.onBottomMenuClick(menuPanel, data);
        PbBaiduMonitor.onButtonClick(getActivity(), R.string.statis_id_detail_toolbar, R.string.statis_label_detail_toolbar, data.textStr);

        if (data.id.equals("FUNC_TIAOJD")) {
            onConditionClick();
        } else if (data.id.equals("FUNC_HUAXXD")) {
            // Line trading also turns off the interval-statistics mode.
            onLineTradeClick();
            onIntervalStaClick(false);
        } else if (data.id.equals("FUNC_SHANDXD")) {
            onQuickTradeClick(true);
        } else if (data.id.equals("FUNC_JIAOYI")) {
            onTradeClick();
        } else if (data.id.equals("FUNC_YUJ")) {
            onAlertClick();
        } else if (data.id.equals("FUNC_F10")) {

            // Opens the more dialog directly on the F10 tab (type 2).
            showMorePage(2);
        } else if (data.id.equals("FUNC_LONGHB")) {
            onLongHuClick();
        } else if (data.id.equals("FUNC_XINW")) {
            onNewsClick();
        } else if (data.id.equals("FUNC_KUCCD")) {
            onInventoryReceiptClick();
        } else if (data.id.equals("FUNC_ZIJLX")) {
            onFundFlowClick();
        } else if (data.id.equals("FUNC_GUANLPZ")) {
            // Related varieties need the host detail activity and are skipped without it.
            if (mDetailActivity != null) {
                mDetailActivity.toRelatedVariety();
            }
        }

    }


    /**
     * 初始化顶部盘口
     */
    private void initHeadPanKou() {
        mHeadPanKou = mView.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        // The header's "more" link always opens the dialog on the order-book tab (type 1),
        // whatever page value it reports.
        mHeadPanKou.setMoreClickListener(page -> showMorePage(1));
        showHeadPankou();
    }

    private void initTrendKlineViews() {
        mDrawFrameLayout = mView.findViewById(R.id.pb_detail_trend_kline_framelayout);

        // Made clickable and focusable so the chart area itself takes touch input.
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);

        mFlipper = mView
                .findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void initMoreDialog() {
        if (mActivity == null) return;
        // The dialog can be dismissed by touching outside or by the back key, and both go through
        // cancel.
        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);  //初始化底部显示弹出框
        moreDialog.setCanceledOnTouchOutside(true);  //点击外部区域能否取消对话框
        moreDialog.setCancelable(true);  //点击外部区域、back键能否取消对话框

        Window window = moreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //从底部弹出
        View rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(rootView);

        // Height cap for tabs other than the order book: screen height minus the header bar and
        // the status bar. For example, 2000 px − 150 px − 80 px = 1770 px.
        int maxHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_head_height)
                - SizeUtils.getStatusBarHeight(mActivity));

        // Starts at full screen width with wrapped height. The show listener sets the final size.
        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

        moreContainer = (ViewGroup) rootView.findViewById(R.id.pb_hq_detail_qhxh_more);
        mFlipperNews = (ViewFlipper) rootView
                .findViewById(R.id.pb_qq_xd_flipper);
        rootView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(view -> cancelMoreDialog());
        // The size is set again on each show, because the selected tab can change between shows.
        // The order book wraps its content and marks the header as in "more" state, and the other
        // tabs use maxHeight.
        moreDialog.setOnShowListener(dialog -> {//弹窗出现时刷新弹窗框大小
            if (mViewBottomType == 1) {
                if (mHeadPanKou != null) {
                    mHeadPanKou.notifyShowMore(true);
                }
                window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, maxHeight);
            }

        });

        // Only the order-book tab sets the header's "more" state, but the tab may have changed
        // since, so it is cleared on every cancel.
        moreDialog.setOnCancelListener(dialog -> {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        });

        // Wired last, after mFlipperNews is assigned, because switching tabs adds views into that
        // flipper.
        initMingXiRGLayout(rootView, R.id.hq_detail_qhxh_news_indicator);

    }

    public void initMingXiRGLayout(View root, int indicatorLayout) {
        mMingXiRGLayout = root.findViewById(indicatorLayout);
        // Tab names and type ids are paired by position: 0 is details, 1 is the order book and 2
        // is F10. The same numbers serve as mViewBottomType and as the showMorePage argument.
        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                // Needs an attached activity when the indicator asks for its names.
                String[] array = new String[]{getActivity().getString(R.string.IDS_MingXi), getActivity().getString(R.string.IDS_PanKou),
                        getActivity().getString(R.string.IDS_ZiLiaoF10)};
                return new ArrayList<String>(Arrays.asList(array));

            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] typeIds = new Integer[]{0, 1, 2};
                return new ArrayList<Integer>(Arrays.asList(typeIds));
            }
        });
        // Each selection hides the other indicator children, then swaps the matching view into the
        // flipper.
        mMingXiRGLayout.setOnCheckedChangeListener(checkedType -> {
            mMingXiRGLayout.setOnlyChildVisible(checkedType);
            switchMingXiPanKouView(checkedType);
        });
    }

    /**
     * 切换明细盘口视图
     */
    private void switchMingXiPanKouView(int type) {
        PbLog.d(TAG13, "onChangeMingXiPanKouView " + type);
        switch (type) {
            case 0:
                if (mViewBottomType != type) {
                    if (mingXiView == null) {
                        mingXiView = new PbQhMxView(mActivity, false);
                    }
                    showBottomView(type, mingXiView);
                    mDataManager.requestDetail(mViewType);
                }
                break;
            case 1:
                if (mViewBottomType != type) {

                    if (panKouView == null) {
                        panKouView = new PbQhPanKouView(mActivity, false);
                    }
                    showBottomView(type, panKouView);
                    panKouView.updateData(mDataManager.getPbOptionRecord(), null);
                }
                break;
            case 2:
                // Built once with JavaScript, DOM storage, no caching and the theme background.
                // Software layering is set, as the note below records.
                if (webView_f10 == null) {
                    webView_f10 = new WebView(mActivity);
                    if (mClient == null) {
                        mClient = new WebViewCliented();
                    }
                    webView_f10.setWebViewClient(mClient);
                    WebSettings webSettings = webView_f10.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    PbThemeManager themeManager = PbThemeManager.getInstance();
                    webView_f10.setBackgroundColor(themeManager.getColorById("c_24_4"));
                    //解决异常 ：  E/PbConnectionManager: sending hardware = 0x2 IgnoreCommand = false
                    webView_f10.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                showBottomView(type, webView_f10);
                webView_f10.loadUrl(buildF10Url());
                break;
        }
    }


    /**
     * A no-op when the type is already showing. Otherwise the flipper is cleared so that only the
     * new view remains, and the type is recorded.
     */
    private void showBottomView(int type, View noticeBottomView) {
        if (type == mViewBottomType) {
            return;
        }
        mFlipperNews.removeAllViews();
        mFlipperNews.addView(noticeBottomView);
        mViewBottomType = type;
    }

    @NotNull
    private String buildF10Url() {
        if (mDataManager.getPbOptionRecord() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (mDataManager.getPbOptionRecord().ContractID.length() >= 4) {
            sb.append("https://f10.example/MobileF10/Futures/").
                    append(mDataManager.getPbOptionRecord().MarketCode).
                    append("/").
                    append(mDataManager.getPbOptionRecord().ContractID.substring(0, 4)).
                    append(".html");
        } else {
            sb.append("https://f10.example/MobileF10/Futures/").
                    append(mDataManager.getPbOptionRecord().MarketCode).
                    append("/").
                    append(mDataManager.getPbOptionRecord().ContractID).
                    append(".html");
        }
        sb.append(PbThemeManager.getInstance().isBlackTheme() ? "?theme=black" : "?theme=white");
        return sb.toString();
    }


    @Override
    public void refreshPanKou() {
        // Refreshes the order book only if its tab has been created.
        if (panKouView != null) {
            panKouView.updateData(mDataManager.getPbOptionRecord(), null);
        }
    }

    @Override
    public void refreshMingXi() {
        if (mingXiView != null) {
            // The record is set before updateData so the list is drawn for the current contract.
            mingXiView.mStockRecord = mDataManager.getPbOptionRecord();
            mingXiView.updateData(mDataManager.getCJDataArray());
        }
    }


    public void refreshUi() {
    }

    @Override
    public void updateStockData(PbStockRecord stockDetail) {
        super.updateStockData(stockDetail);
        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        notifyStockChange();
        refreshBottomPanel();
    }

    @Override
    public void updateUiForQuickTradeClick(boolean show) {
        super.updateUiForQuickTradeClick(show);

        if (mDetailActivity != null) {
            mDetailActivity.setQuickTradeBtn(show);
        }

        // Quick-trade mode swaps the bottom layout and header order book for the mini order book,
        // and leaving it swaps them back.
        if (show) {
            showBottomLayout(false);
            showHeadPankou(false);
            showTradeMiniPankou(true);
        } else {
            showBottomLayout(true);
            showHeadPankou(true);
            showTradeMiniPankou(false);
        }
    }

    private void cancelMoreDialog() {
        if (moreDialog != null) {
            // cancel is used, not dismiss, so the cancel listener also clears the header's "more"
            // state.
            moreDialog.cancel();
        }
    }

    @Override
    public void goMorePage() {
        // Opens the more dialog on the trade-detail tab (type 0).
        showMorePage(0);
    }

    @Override
    public void showMorePage(int dialogType) {
        super.showMorePage(dialogType);
        if (moreDialog == null) {
            initMoreDialog();
        }
        if (mMingXiRGLayout != null) {
            mMingXiRGLayout.setCheckedByViewType(dialogType);
        }
        moreDialog.show();
    }

    @Override
    public void setLineTradeMode(boolean lineTradeMode) {
        super.setLineTradeMode(lineTradeMode);
        // Entering line-trade mode shows the add-line control and hides the bottom layout.
        if (lineTradeMode) {
            showAddLineView(true);
            showBottomLayout(false);
            return;
        }
        // When leaving line-trade mode, the bottom layout comes back only if the quick-trade
        // window is missing or not visible and the header is not in "more" state.
        if (mPbQuickTradePopWindow == null || mPbQuickTradePopWindow.getVisibility() != View.VISIBLE) {
            if (mHeadPanKou == null || !mHeadPanKou.isShowMore()){
                showBottomLayout(true);
            }else {
                showBottomLayout(false);
            }

        } else {
            showBottomLayout(false);
        }
        showAddLineView(false);
    }

    @Override
    public boolean isContractChangeable() {
        // The contract cannot be changed while the header is in "more" state. Otherwise the base
        // class decides.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }

        return super.isContractChangeable();
    }

    @Override
    public void resetMingXiViewsData() {
        // After the base reset, all three tab views are refreshed. Each refresh skips a view that
        // has not been created yet.
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
        reloadWebView();
    }

    /**
     * Hot-list results are ignored on this screen.
     */
    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public boolean isNormalStock() {
        // With no record, the contract counts as normal. Otherwise the market id, as a string, and
        // the contract id must give STOCK_NORMAL.
        PbStockRecord pbOptionRecord = mDataManager.getPbOptionRecord();
        if (pbOptionRecord == null) return true;
        PbHQDefine.STOCK_ATTR attr = PbDataTools.getStockAttr(String.valueOf(mDataManager.getPbOptionRecord().MarketID), mDataManager.getPbOptionRecord().ContractID);
        return attr == PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
    }

    @Override
    public boolean showPopGuidePopByFunNo(int keyCode, String text) {
        // Nothing is shown for an invalid context or for a key already marked as shown.
        if (!PbGuideConstants.isValidContext(this)) {
            return false;
        }

        if (PbGuideConstants.hasShowed(keyCode)) {
            return false;
        }
        PbGuidePop guidePopup = null;
        // Keys 9 and 11 are anchored under rectangles from the futures drawer menu, moved 30dp
        // left and 8dp up. If the holder is of another type, a popup is still created but never
        // placed.
        if (9 == keyCode) {
            guidePopup = new PbGuidePop(mDetailActivity, text);
            if (mMenuHolder != null && mMenuHolder instanceof PbMenuViewHolderQH) {
                Rect settingRect = ((PbMenuViewHolderQH) mMenuHolder).getMenuPortraitSubviewSettingRect();
                guidePopup.showAtViewDownAlignLeft(mView, settingRect, -PbViewTools.dip2px(mActivity, 30), -PbViewTools.dip2px(mActivity, 8));
            }
        } else if (11 == keyCode) {
            guidePopup = new PbGuidePop(mDetailActivity, text);
            if (mMenuHolder != null && mMenuHolder instanceof PbMenuViewHolderQH) {
                Rect settingRect = ((PbMenuViewHolderQH) mMenuHolder).getMenuPortraitCJMXSettingRect();
                guidePopup.showAtViewDownAlignLeft(mView, settingRect, -PbViewTools.dip2px(mActivity, 30), -PbViewTools.dip2px(mActivity, 8));
            }

        } else if (20 == keyCode) {
            // Key 20 shows only when the condition button is not on the bar, and then it points at
            // the more button. If the condition button is visible, or there is no more button, no
            // popup is made here.
            View conditionView = mBottomMenuPanel.getBottomViewByImgRes("pb_detail_guide_condition_img");
            if (conditionView == null) {
                View moreBtn = mBottomMenuPanel.getMoreBtn();
                if (moreBtn != null) {
                    //当更多按钮未展开时，显示白条
                    guidePopup = new PbGuidePop(mDetailActivity, text);
                    guidePopup.showAtViewUpAlignLeft(moreBtn, PbViewTools.dip2px(8), PbViewTools.dip2px(5));
                }
            }
        } else if (21 == keyCode) {
            // Key 21 points above the quick-trade button, and only when that button is on the bar.
            View quickTrade = mBottomMenuPanel.getBottomViewByImgRes("pb_hq_qh_quick_trade_button");
            if (quickTrade != null) {
                guidePopup = new PbGuidePop(mDetailActivity, text);
                guidePopup.showAtViewUpAlignRight(quickTrade, -PbViewTools.dip2px(5), PbViewTools.dip2px(5));
            }
        }
        // Each created popup is kept in mGuidePops, which is created on first use.
        if (guidePopup != null) {
            if (mGuidePops == null) {
                mGuidePops = new ArrayList<>();
            }
            mGuidePops.add(guidePopup);
        }
        // When setShowed reports success the guide counts as shown. Otherwise the base class gets
        // to handle the key.
        if (PbGuideConstants.setShowed(guidePopup, keyCode)) {
            return true;
        }

        return super.showPopGuidePopByFunNo(keyCode, text);
    }


    @Override
    public void onOtherMessage(int what, Bundle bundle) {
        super.onOtherMessage(what, bundle);
        // Message -1 also calls refreshUi after the base handling.
        if (what == -1) {
            refreshUi();
        }
    }

    @Override
    public int getFragmentPagerId() {
        // Fixed page id reported to the base class.
        return 801306;
    }

    @Override
    public void onThemeChanged() {
        // The dialog content is re-themed. The F10 page gets a new background and is reloaded,
        // because its URL carries the theme, and each created tab view is told about the change.
        super.onThemeChanged();
        if (moreContainer != null) {
            PbViewTools.traversalViewTheme(moreContainer);
        }
        if (webView_f10 != null) {
            webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
            webView_f10.loadUrl(buildF10Url());
        }
        if (mingXiView != null) {
            mingXiView.onThemeChanged();
        }
        if (panKouView != null) {
            panKouView.onThemeChanged();
        }
    }

}
