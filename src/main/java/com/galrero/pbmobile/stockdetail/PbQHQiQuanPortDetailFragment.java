/*
 * Drives a portrait detail screen for a futures-option contract, combining a head quote panel, a
 * trend/K-line frame, a gain-loss view, a bottom menu panel and a bottom-anchored dialog. In that
 * dialog an indicator switches one ViewFlipper among a trade-detail list, a quote panel and an F10
 * web page. Data comes from mDataManager, whose option record and searchBiaoDi record feed every
 * panel; refresh hooks and quote callbacks push new data into whichever views already exist. Three
 * fields track state: currentViewType (page picked in the dialog), mViewBottomType (page held by
 * the flipper) and mViewType (main chart mode, where 1001 is the gain-loss view). The dialog and
 * its pages are built lazily on the first showMorePage call.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGainLossView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbQqPanKouView;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQHQQ;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQ;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: 竖屏页面,期货期权详情页
 */
public class PbQHQiQuanPortDetailFragment extends PbHQDetailComFragment implements PbStartupDataQuery.AllHQQueryReturnInterface, PbOnDrawerListener {

    public static final String TAG11 = "PbQiQuanDetailFragment";
    public PbQhMxView mingXiView;
    public PbQqPanKouView panKouView;
    public PbGainLossView gainLossView;

    /**
     * -1 matches no page, so the first selection of page 0 or 1 always builds and shows its view.
     */
    public int currentViewType = -1;

    /**
     * Created on the first showMorePage call and reused afterwards.
     */
    public Dialog moreDialog;
    /**
     * Holds one page view at a time; showViewInFlipper removes the old view before adding the new
     * one.
     */
    public ViewFlipper tradeFlipper;
    public ViewGroup moreLayout;
    public PbHqBottomMenuPanel mBottomMenuPanel;
    public WebView webView_f10;
    public PbHqIndicatorLayout mingXiIndicatorLayout;
    /**
     * Looked up on first use in refreshGainLossBottom, not during view init.
     */
    public View gainLossBottomView;

    /**
     * Makes checkHQQuerying run its query check only once per fragment instance, even across
     * repeated resumes.
     */
    public boolean hqQueryChecked = false;
    public WebViewCliented mClient;

    @Override
    public int getFragmentPagerId() {
        return 801313;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuoqiquan_portrait;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        Bundle bundle = getArguments();
        parseBundle(bundle);
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();

        // Builds the head panel, chart frame, chart-mode indicator and line-trade window before
        // the gain-loss bar and the bottom panel, which read state set up by these steps.
        initHeadPankou();
        initTrendKlineFrame();
        initTrendKlineRGLayout("QQ");
        initLineTradeWindow();
        refreshGainLossBottom();

        initBottomPanel();
    }

    @Override
    public boolean isContractChangeable() {
        // While the head panel's expanded "more" state is shown, contract switching is blocked
        // regardless of the parent's answer.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }
        return super.isContractChangeable();
    }

    private void initHeadPankou() {
        mHeadPanKou = mView.findViewById(R.id.ind_detail_middle_tvs);
        // Tapping "more" on the head panel opens the dialog on page 1, the quote panel.
        mHeadPanKou.setMoreClickListener(view -> showMorePage(1));

        showHeadPankou();
    }

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public int getQuickTradeViewId() {
        return R.id.ind_detail_qhxh_bottom_quick_trade_window;
    }

    @Override
    public int getAddLineViewId() {
        return R.id.pb_hq_detail_draw_line_trade_add_line;
    }

    @Override
    public int getMiniPankouViewId() {
        return R.id.pb_hq_detail_quick_trade_mini_pankou;
    }

    @Override
    public int getLineTradeWindowId() {
        return R.id.ind_detail_qhxh_bottom_linetrade_relayout;
    }

    @Override
    public void createTrendViewIfNull() {
        if (mActivity == null) {
            return;
        }

        // The trend view is built only once; later calls skip to the line-trade hookup below.
        if(mTrendLineView == null) {
            mTrendLineView = new PbFFTrendFrameForQQ(mActivity, getTrendLineData(), isPortrait());
            mTrendLineView.setOnCallBackListener(ipTrendData);
            mTrendLineView.onSwitchOver(getArguments());
            mTrendLineView.setActivityContext(getActivity());
            mTrendLineView.updateData();
            setWuDangInterfaceIfNull();
            mTrendLineView.setInjectorForTJD(getTJDDataInterface());
            //设置界面触摸回调接口
            mTrendLineView.setMagnifierTouchEvent(getMagnifierTouchListener());

            // Carries existing drawn lines into the new trend view.
            if(pbLineDraw != null){
                mTrendLineView.setDrawLines(pbLineDraw.getDrawLines());
            }
        }

        // Runs on every call, so a line-trade window that exists by a later call still gets
        // attached to the existing trend view.
        if(mLineTradeWindow != null){
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        // searchBiaoDi runs first, so the drawer menu, listeners and bottom panel see records that
        // match the new contract.
        mDataManager.searchBiaoDi();
        if(mMenuHolder != null){
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        notifyStockChange();
        refreshBottomPanel();
    }

    private void initTrendKlineFrame() {
        // Made clickable and focusable so the frame itself takes touch events.
        mDrawFrameLayout = mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        super.onHQQuotationPushResult(codeList, functionNo, requestNo, count, jData);

    }

    /**
     * viewType uses the indicator's types: 0 detail, 1 pankou, 2 F10. Cases 0 and 1 act only when
     * currentViewType changes. Case 2 sets currentViewType and calls loadUrl on every
     * selection.
     */
    private void switchPageView(int viewType) {
        switch (viewType) {
            case 0://明细
                // Re-selecting the detail page does nothing; the detail request is sent only when
                // switching in from another page.
                if (currentViewType != viewType) {
                    currentViewType = viewType;

                    if (mingXiView == null) {
                        mingXiView = new PbQhMxView(mActivity, false);
                    }

                    showViewInFlipper(viewType, mingXiView);

                    // Asks the data manager for detail data; it arrives later through
                    // refreshMingXi.
                    mDataManager.requestDetail(viewType);
                }
                break;
            case 1://盘口
                // As with page 0, the panel is only rebuilt and refilled when switching in from
                // another page.
                if (currentViewType != viewType) {
                    currentViewType = viewType;
                    if (panKouView == null) {
                        panKouView = new PbQqPanKouView(mActivity, false);
                        panKouView.setGPQQPage(isQQPage());
                    }
                    showViewInFlipper(viewType, panKouView);
                    // Filled at once with current records; later pushes arrive through
                    // refreshPanKou.
                    panKouView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
                }
                break;
            case 2:// 资料
                // No change check here, so each selection of F10 reloads the page.
                currentViewType = viewType;
                if (webView_f10 == null) {
                    webView_f10 = new WebView(mActivity);
                    if (mClient == null) {
                        mClient = new WebViewCliented();
                    }
                    webView_f10.setWebViewClient(mClient);

                    webView_f10.getSettings().setJavaScriptEnabled(true);
                    webView_f10.getSettings().setDomStorageEnabled(true);
                    // With LOAD_NO_CACHE the page is fetched fresh on each load, not served from
                    // the WebView cache.
                    webView_f10.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));

                    webView_f10.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                showViewInFlipper(viewType, webView_f10);
                webView_f10.loadUrl(getF10Url());
                break;
        }
    }

    @NotNull
    private String getF10Url() {
        // Without an option record there is nothing to build a URL from.
        if (mDataManager.getPbOptionRecord() == null) return "";

        StringBuilder stringBuilder = new StringBuilder();
        // getStrWithNoSpecial cleans the contract id before use; the path then ends in MarketCode,
        // a slash, "O" plus that id and ".html", followed by a theme query of black or white.
        final String exchId = PbDataTools.getStrWithNoSpecial(mDataManager.getPbOptionRecord().ExchContractID);
        stringBuilder.append("https://quotes.example/MobileF10/Futures/").
                append(mDataManager.getPbOptionRecord().MarketCode).
                append("/").
                append("O").
                append(exchId).
                append(".html").
                append(PbThemeManager.getInstance().isBlackTheme() ? "?theme=black" : "?theme=white");

        return stringBuilder.toString();
    }

    @Override
    public void goMorePage() {
        // The generic "more" action opens the dialog on page 0, the detail list.
        showMorePage(0);
    }

    private void refreshHeadPankou(){
        if(mHeadPanKou != null){
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(),mDataManager.getBiaoDiStockRecord(),null);
        }
    }

    /**
     * Builds the bottom sheet dialog, finds its flipper and indicator, and sets height rules; it
     * must run before any page switch, since showViewInFlipper writes into tradeFlipper.
     */
    private void initMoreDialog() {
        if (mActivity == null) {
            return;
        }

        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window window = moreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View contentView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);

        window.setContentView(contentView); //设置显示的内容
        //减去状态栏,标题栏高度
        int statusBarHeight = SizeUtils.getStatusBarHeight(mActivity);
        float publicHeadHeight = mActivity.getResources().getDimension(R.dimen.pb_public_head_height);
        // Space below the status bar and header: a 2000 px screen with a 120 px header and 60 px
        // status bar gives 1820 px.
        int maxHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - publicHeadHeight - statusBarHeight);

        moreLayout = contentView.findViewById(R.id.pb_hq_detail_qhxh_more);
        tradeFlipper = contentView.findViewById(R.id.pb_qq_xd_flipper);

        // The close button goes through dismissMoreDialog, which cancels, so the cancel listener
        // below also runs.
        contentView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(view -> dismissMoreDialog());

        window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

        moreDialog.setOnShowListener(dialog -> {
            // mViewBottomType is the page last put into the flipper by showViewInFlipper; the
            // quote panel (1) wraps its content and marks the head panel as expanded, while other
            // pages take the full maxHeight.
            if (mViewBottomType == 1) {
                if (mHeadPanKou != null) {
                    mHeadPanKou.notifyShowMore(true);
                }
                window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, maxHeight);
            }
        });

        // Cancel comes from the close button, an outside touch or back, and in each case clears
        // the head panel's expanded state.
        moreDialog.setOnCancelListener(dialog -> {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        });

        // Runs last, after tradeFlipper is found, because selecting an indicator page shows views
        // in that flipper.
        initMingXiRGLayout(contentView, R.id.hq_detail_qhxh_news_indicator);
    }

    public void initBottomPanel() {
        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        // The panel is capped at 5 buttons; the order built in getBottomMenuPanelData sets which
        // ids come first.
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback(data -> onBottomMenuClick(mBottomMenuPanel, data));
        refreshBottomPanel();
        registerBottomPanelChange();
    }

    @Override
    public void refreshBottomPanel() {
        if (mBottomMenuPanel != null) {
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    public ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        // Ids are collected in a fixed order: common ones, then trade, quick trade, line and
        // condition orders, alerts and F10 as their checks allow, with FUNC_XINW always last;
        // PbHQMenuManger then filters the list.
        List<String> menus = new ArrayList<>();
        menus.addAll(getCommonMenusIds());
        if (isNeedShowTrade()) {
            menus.add("FUNC_JIAOYI");
        }
        if (isNeedShowQuickTrade()) {
            menus.add("FUNC_SHANDXD");
        }
        if(isNeedShowCloudTrade()) {
            menus.add("FUNC_HUAXXD");
            menus.add("FUNC_TIAOJD");
        }
        if (isNeedShowAlert()) {
            menus.add("FUNC_YUJ");
        }
        // F10 is offered only for records PbDataTools classifies as futures options or as GZ
        // options.
        if (mDataManager.getPbOptionRecord() != null
                && (PbDataTools.isStockQHQiQuan(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag)
                || PbDataTools.isStockGZQiQuan(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag))) {
            menus.add("FUNC_F10");
        }
        menus.add("FUNC_XINW");

        return PbHQMenuManger.getInstance(mDetailActivity).
                getFilteredMenus(menus);
    }

    @Override
    public void onBottomMenuClick(PbHqBottomMenuPanel panel, PbHqBottomBtnData data) {
        super.onBottomMenuClick(panel, data);
        // The parent handles the click first; the ids below add this screen's actions, and
        // FUNC_F10 opens the dialog on its F10 page.
        if (data.id.equals("FUNC_TIAOJD")) {// 条件单
            onConditionClick();
        } else if (data.id.equals("FUNC_HUAXXD")) { // 画线下单
            onLineTradeClick();
            // Starting line-trade mode also calls onIntervalStaClick(false).
            onIntervalStaClick(false);
        } else if (data.id.equals("FUNC_SHANDXD")) {// 快速交易
            onQuickTradeClick(true);
        } else if (data.id.equals("FUNC_JIAOYI")) {// 交易按钮
            onTradeClick();
        } else if (data.id.equals("FUNC_YUJ")) {// 设置闹铃
            onAlertClick();
        } else if (data.id.equals("FUNC_XINW")) {// 打开新闻
            onNewsClick();
        } else if (data.id.equals("FUNC_F10")) {// F10
            showMorePage(2);
        }
    }

    public void initMingXiRGLayout(View parentView, int rgViewId) {
        mingXiIndicatorLayout = parentView.findViewById(rgViewId);
        // Names and types are in the same order, so indicator position 0, 1, 2 equals page type 0,
        // 1, 2.
        mingXiIndicatorLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] commonHistroyName = new String[]{getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou),
                        getActivity().getString(R.string.IDS_ZiLiaoF10)};
                return new ArrayList<>(Arrays.asList(commonHistroyName));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] commonTypes = new Integer[]{0, 1, 2};
                return new ArrayList<>(Arrays.asList(commonTypes));
            }
        });
        mingXiIndicatorLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                getIndicatorLayout(PbQHQiQuanPortDetailFragment.this).setOnlyChildVisible(position);
                // The checked position is passed straight to switchPageView as a page type, which
                // depends on the matching order above.
                selectPage(PbQHQiQuanPortDetailFragment.this, position);
            }
        });

        // Chart-mode changes from mTrendKLineRGLayout are routed to this class's onChangeView from
        // here on.
        mTrendKLineRGLayout.setOnCheckedChangeListener(mode -> onChangeView(mode));

        setHqIndicatorDefaultChecked();
    }

    /**
     * Static helpers let the anonymous listener above reach the indicator field and the private
     * switchPageView.
     */
    public static PbHqIndicatorLayout getIndicatorLayout(PbQHQiQuanPortDetailFragment fragment) {
        return fragment.mingXiIndicatorLayout;
    }

    public static void selectPage(PbQHQiQuanPortDetailFragment fragment, int viewType) {
        fragment.switchPageView(viewType);
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        super.onDataPush(moduleId, reqNo, functionNo, errorCode, reservId, jData);
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        super.onDataAllReturn(moduleId, reqNo, functionNo, errorCode, reservId, jData);

        //收到某一种类型的历史数据
        PbStartupDataQuery.getInstance().checkHQDataReturn(this);

    }

    @Override
    public void onChangeView(int viewType) {
        // Leaving for a chart mode without line-trade support turns line-trade mode off first.
        if(!isViewSupportLineTrade(viewType)){
            setLineTradeMode(false);
        }

        // Modes 1001 and 1003 both close line drawing.
        if(viewType == 1001 || viewType == 1003){
            onDrawLineClick(false);
        }

        // Mode 1001 is handled here instead of by the parent; leaving 1001 for another mode resets
        // the gain-loss view before the parent switches.
        if(viewType == 1001){
            changeToGainLossView(viewType);
        }else{
            if(mViewType == 1001){
                resetGainLossView();
                super.onChangeView(viewType);
            }else{
                super.onChangeView(viewType);
            }
        }

        // Runs after every switch because the bottom bar's visibility depends on the new
        // mViewType.
        refreshGainLossBottom();
    }

    private void resetGainLossView(){
        if (mActivity == null) {
            return;
        }

        if(gainLossView != null){
            gainLossView.resetView();
        }
    }

    public void changeToGainLossView(int viewType){
        initGainLossView();
        refreshGainLossView();
        changeViewCategory(viewType,gainLossView);
        // The new mode is stored before setWudangVisibility and onDrawLineClick run.
        mViewType = viewType;

        setWudangVisibility();
        onDrawLineClick(false);
    }

    private void initGainLossView(){
        if (mActivity == null) {
            return;
        }

        if(gainLossView == null){
            gainLossView = new PbGainLossView(mView, mActivity,mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
            // While the gain-loss view is open, the chart-mode indicator is hidden, and it comes
            // back when the view closes.
            gainLossView.setOnOpenClickListener(isOpen->{
                if (mTrendKLineRGLayout != null) {
                    mTrendKLineRGLayout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void refreshGainLossView(){
        if(gainLossView != null){
            gainLossView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
        }
    }

    private void showViewInFlipper(int type, View targetV) {
        // Re-showing the page already held by the flipper is skipped, so its view is not removed
        // and re-added.
        if (type == mViewBottomType) {
            return;
        }

        tradeFlipper.removeAllViews();
        tradeFlipper.addView(targetV);

        mViewBottomType = type;
    }

    private void dismissMoreDialog() {
        if (moreDialog != null) {
            moreDialog.cancel();
        }
    }

    @Override
    public void onAllDataReturned() {
        // Order matters: records are updated and listeners told before the chart is cleared and
        // the view redrawn from the new data.
        mDataManager.updateStockDataWhenAllDataReturn();

        notifyStockChange();
        clearTrendOrKLine(false);
        updateView();
    }

    public void checkHQQuerying(boolean isFromResume) {
        if(!hqQueryChecked){
            hqQueryChecked = true;
            PbStartupDataQuery.getInstance().checkHQQuerying();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the query check on resume.
        if(!isHidden()) {
            checkHQQuerying(false);
        }
    }

    @Override
    public void refreshMingXi() {
        if (mingXiView != null) {
            // The record is set before updateData so the rows are drawn against the current
            // contract.
            mingXiView.mStockRecord = mDataManager.getPbOptionRecord();
            mingXiView.updateData(mDataManager.getCJDataArray());
        }
    }

    @Override
    public void refreshPanKou() {
        if (panKouView != null) {
            panKouView.updateData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (moreLayout != null) {
            PbViewTools.traversalViewTheme(moreLayout);
        }

        if (webView_f10 != null) {
            webView_f10.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
            // The theme is part of the F10 URL, so the page is reloaded to pick up the new theme.
            webView_f10.loadUrl(getF10Url());
        }
        if (mingXiView != null) {
            mingXiView.onThemeChanged();
        }
        if (panKouView != null) {
            panKouView.onThemeChanged();
        }
        if(mViewType != 1001 && gainLossView != null){
            gainLossView.onThemeChanged();
        }
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The head panel is only refreshed once the data manager, an option record and the
        // activity all exist.
        if(mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
            refreshHeadPankou();
        }
    }

    @Override
    public void setLineTradeMode(boolean lineTradeMode) {
        super.setLineTradeMode(lineTradeMode);

        // Line-trade mode shows the add-line view and hides the bottom layout.
        if(lineTradeMode){
            showAddLineView(true);
            showBottomLayout(false);
        }else{
            // When leaving line-trade mode, the bottom layout returns only if the quick-trade
            // popup is not visible and the head panel is not expanded.
            if(mPbQuickTradePopWindow == null || mPbQuickTradePopWindow.getVisibility() != View.VISIBLE){
                if(mHeadPanKou == null || !mHeadPanKou.isShowMore()){
                    showBottomLayout(true);
                }else{
                    showBottomLayout(false);
                }
            }else{
                showBottomLayout(false);
            }
            showAddLineView(false);
        }
    }

    @Override
    public void showMorePage(int showPageIndex) {
        super.showMorePage(showPageIndex);
        // The dialog is built on first use; the indicator is set to the requested page before it
        // shows.
        if (moreDialog == null) {
            initMoreDialog();
        }

        if (mingXiIndicatorLayout != null) {
            mingXiIndicatorLayout.setCheckedByViewType(showPageIndex);
        }
        moreDialog.show();
    }

    public boolean isQQPage() {
        // Passed to the quote panel through setGPQQPage when that panel is created.
        return false;
    }

    @Override
    public void showQuickTradePop(boolean hasFinger) {
        super.showQuickTradePop(hasFinger);
        refreshGainLossBottom();
    }

    private void refreshGainLossBottom(){
        //没有mView，没有初始化
        if (mView == null) {
            return;
        }
        if (gainLossBottomView == null) {
            gainLossBottomView = mView.findViewById(R.id.llayout_gain_loss_bottom);
        }
        // The gain-loss bar shows only in mode 1001 while a quick-trade popup exists but is not
        // showing; otherwise it is hidden.
        if (mViewType != 1001 || mPbQuickTradePopWindow == null || mPbQuickTradePopWindow.isShow()) {
            gainLossBottomView.setVisibility(View.GONE);
        } else {
            gainLossBottomView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void updateUiForQuickTradeClick(boolean isQuickTrade) {
        super.updateUiForQuickTradeClick(isQuickTrade);

        if(mDetailActivity != null){
            mDetailActivity.setQuickTradeBtn(isQuickTrade);
        }
        // Quick trade and the normal layout swap in opposite directions: the mini quote panel
        // replaces the bottom layout and the head panel, and ending quick trade restores them.
        if (isQuickTrade) {
            showBottomLayout(false);
            showHeadPankou(false);
            showTradeMiniPankou(true);
        } else {
            showBottomLayout(true);
            showHeadPankou(true);
            showTradeMiniPankou(false);
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // The drawer menu holder is created once from the current option record; updateStockData
        // keeps its record current afterwards.
        if(mMenuHolder == null){
            mMenuHolder = new PbMenuViewHolderQHQQ(activity, mDataManager.getPbOptionRecord());
        }
        // The trade-menu setup and theme refresh apply only when the holder is a
        // PbMenuViewHolderQH.
        if(mMenuHolder instanceof PbMenuViewHolderQH) {
            ((PbMenuViewHolderQH) mMenuHolder).seShowTradeMenu(isNeedShowTrade());
            ((PbMenuViewHolderQH) mMenuHolder).setMenHolderInterface(() -> onTradeClick());
            ((PbMenuViewHolderQH) mMenuHolder).refreshSystemMenuUiTheme();
        }

        return mMenuHolder.getRootView();
    }

}
