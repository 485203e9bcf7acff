/*
 * Drives a portrait quote-detail screen for one contract. It sets up a header panel, a
 * trend/K-line area, a bottom menu with quick buy/sell buttons, and a bottom-sheet dialog that
 * flips between a 明细 list (type 0) and a 盘口 panel (type 1). The dialog and both bottom views are
 * created lazily on first use. mViewBottomType, shared with the base class, records which view the
 * flipper holds, so choosing the same type again does nothing. Quick-trade dialogs take over page
 * registration, so onDismiss registers this page and its handler again. Each stock update
 * refreshes the drawer menu and the bottom panel, and the panel allows fewer menu buttons while
 * buy/sell are visible.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGgMxView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbQhPanKouView;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderWP;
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

import net.minidev.json.JSONObject;

/**
 * 外盘详情竖屏
 */
public class PbWaiPanPortDetailFragment extends PbHQDetailComFragment implements View.OnClickListener,
        DialogInterface.OnDismissListener {
    public static final String TAG15 = "PbWaiPanDetailPFragment";
    /**
     * Menu panel capped at 5 buttons; refreshBottomPanel lowers the cap to 3 while the buy/sell
     * buttons are visible.
     */
    public PbHqBottomMenuPanel mBottomMenuPanel;

    /**
     * Built by createMorePage on the first showMorePage call and reused for every later show.
     */
    public Dialog moreDialog;
    public ViewGroup moreContainer;
    /**
     * Flipper inside the dialog that holds only the current bottom view; replaceBottomView clears
     * it before adding the new one.
     */
    public ViewFlipper mFlipperNews;
    public TextView buyButton;
    public TextView sellButton;


    /**
     * View for bottom type 0, created on first switch to that type and filled by refreshMingXi.
     */
    public PbGgMxView mingXiView;
    public PbHqIndicatorLayout mMingXiRGLayout;
    /**
     * View for bottom type 1, created on first switch to that type and filled by refreshPanKou.
     */
    public PbQhPanKouView panKouView;

    public PbWaiPanPortDetailFragment() {
    }

    @Override
    public void initData() {
        PbMarketDetailActivity activity = mDetailActivity;
        if (activity != null && activity.isHiddenTrade()) {
            mDataManager.requestDetail(mViewType);
        }
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_portrait;
    }

    /**
     * Marks the header as 外盘 and makes its "more" control open the dialog on page 1, then shows
     * the header.
     */
    private void initHeadPanKou() {
        mHeadPanKou = mView.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        mHeadPanKou.setIsWaiPan(true);
        mHeadPanKou.setMoreClickListener(new PbHqDetailHeadPanKou.OnMoreClickListener() {
            @Override
            public void moreClick(boolean showMoreFlag) {
                // 1: 盘口
                showMorePage(1);
            }
        });
        showHeadPankou();
    }

    private void initDrawFrameLayout() {
        mDrawFrameLayout = mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    /**
     * Returns early when mActivity is null, which leaves moreDialog null.
     */
    private void createMorePage() {
        if (mActivity == null) {
            return;
        }
        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        final Window win = moreDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        View moreView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        win.setContentView(moreView);
        // Height used for every page except 1: screen height minus header height minus status bar,
        // e.g. 2400 − 144 − 72 = 2184 px. It is captured once, when the dialog is built.
        int moreHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(
                R.dimen.pb_public_head_height) - SizeUtils.getStatusBarHeight(mActivity));
        // Starts at wrap-content height; the show listener sets the real height for the selected
        // page.
        win.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreContainer = moreView.findViewById(R.id.pb_hq_detail_qhxh_more);
        mFlipperNews = moreView.findViewById(R.id.pb_qq_xd_flipper);
        moreView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(v -> dismissMorePage());
        // Height is chosen on every show. Page 1 wraps its content and tells the header that the
        // more panel is open; any other page takes the fixed moreHeight.
        moreDialog.setOnShowListener(dialog -> {
            if (mViewBottomType == 1) {

                if (mHeadPanKou != null) {
                    mHeadPanKou.notifyShowMore(true);
                }
                win.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                win.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, moreHeight);
            }
        });
        // Cancelling the dialog (touch outside, back, or the close button through dismissMorePage)
        // clears the header's more flag, which isContractChangeable reads.
        moreDialog.setOnCancelListener(dialog -> {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        });

        // The indicator is bound last. Its tab listener calls showBottomViewType, which needs
        // mFlipperNews, found above.
        initMingXiRGLayout(moreView, R.id.hq_detail_qhxh_news_indicator);
    }

    /**
     * Builds a two-tab indicator whose types, 0 and 1, match the cases in showBottomViewType.
     * Selecting a tab shows only its child and swaps the flipper content.
     */
    public void initMingXiRGLayout(View moreView, int viewId) {
        mMingXiRGLayout = moreView.findViewById(viewId);

        PbHqIndicatorData mHqIndicatorData = new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                // Names are listed in the same order as the types in initCommonTypes, so index i
                // names type i.
                String[] strArray = new String[]{getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou)};
                ArrayList<String> namesTmp = new ArrayList<>(
                        Arrays.asList(strArray));
                return namesTmp;
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                // 0: 明细, 1: 盘口
                Integer[] tmpArray = new Integer[]{0, 1};
                ArrayList<Integer> typeTmp = new ArrayList<>(
                        Arrays.asList(tmpArray));

                return typeTmp;
            }
        };

        mMingXiRGLayout.setData(mHqIndicatorData);
        mMingXiRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int viewType) {
                mMingXiRGLayout.setOnlyChildVisible(viewType);
                showBottomViewType(viewType);
            }
        });
    }


    @Override
    public void showMorePage(int viewType) {
        // Creates the dialog on first use and selects the tab for viewType before showing, so the
        // sheet opens on the requested page.
        super.showMorePage(viewType);
        if (moreDialog == null) {
            createMorePage();
        }
        if (mMingXiRGLayout != null) {
            mMingXiRGLayout.setCheckedByViewType(viewType);
        }
        moreDialog.show();
    }

    @Override
    public void goMorePage() {
        // Opens the sheet on the 明细 page, type 0.
        showMorePage(0);
    }

    private void dismissMorePage() {
        if (moreDialog != null) {
            moreDialog.cancel();
        }
    }

    /**
     * Puts the view for viewType into the dialog flipper and creates it on first use; if viewType
     * is already current, nothing happens, and other values are ignored. Type 1 is filled at once
     * from the current record. Type 0 is not filled directly; a new detail request is issued
     * instead.
     */
    private void showBottomViewType(int viewType) {
        switch (viewType) {
            case 1:
                if (mViewBottomType != viewType) {
                    if (panKouView == null) {
                        panKouView = new PbQhPanKouView(mActivity, false);
                    }
                    replaceBottomView(viewType, panKouView);
                    panKouView.updateData(mDataManager.getPbOptionRecord(), null);
                }
                break;
            case 0:
                if (mViewBottomType != viewType) {
                    if (mingXiView == null) {
                        mingXiView = new PbGgMxView(mActivity);
                    }
                    replaceBottomView(viewType, mingXiView);
                    mDataManager.requestDetail(mViewType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * mViewBottomType is updated only after the flipper holds the new view. The dialog's show
     * listener and showBottomViewType both read it.
     */
    private void replaceBottomView(int viewType, View view) {
        if (viewType == mViewBottomType) {
            return;
        }

        mFlipperNews.removeAllViews();
        mFlipperNews.addView(view);
        mViewBottomType = viewType;
    }


    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public boolean hasWudang() {
        // Shows the five-level quote unless the current record's market is a global index.
        return !PbDataTools.isGlobalIndex(mDataManager.getPbOptionRecord().MarketID);
    }

    @Override
    public int getFragmentPagerId() {
        // Page id used for UI registration; onDismiss restores mPagerId to this value.
        return 801702;
    }

    public void refreshUi() {
    }

    /**
     * After base theming, re-themes the dialog content and each lazily created bottom view that
     * already exists.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (moreContainer != null) {
            PbViewTools.traversalViewTheme(moreContainer);
        }

        if (mingXiView != null) {
            mingXiView.onThemeChanged();
        }

        if (panKouView != null) {
            panKouView.onThemeChanged();
        }
    }

    @Override
    public void createKlineViewIfNull(int kLineType) {
        super.createKlineViewIfNull(kLineType);
        setWuDangStockStyle(true);
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        setWuDangStockStyle(true);
    }

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        super.onDataPush(moduleId, reqNo, functionNo, errorCode, reservId, jData);
    }

    @Override
    public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {
        super.onDataCurStatus(moduleId, reqNo, functionNo, errorCode, status, jData);
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        super.onDataAllReturn(moduleId, reqNo, functionNo, errorCode, reservId, jData);
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
        super.onOtherMessage(what, bundle);
        if (what == -1) {
            refreshUi();
        }
    }

    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();
    }

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();
    }

    @Override
    public boolean isContractChangeable() {
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }
        return super.isContractChangeable();
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        Bundle bundle = this.getArguments();
        parseBundle(bundle);
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initHeadPanKou();
        initDrawFrameLayout();
        initTrendKlineRGLayout("WP");
        initLineTradeWindow();
        initBottomPanel();
    }

    /**
     * The panel starts with a cap of 5. refreshBottomPanel runs after the buy/sell buttons are
     * bound and sets the cap to 3 or 5 depending on their visibility, then the panel registers for
     * change notices.
     */
    public void initBottomPanel() {
        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setBottomCallback(data -> onBottomMenuClick(mBottomMenuPanel, data));

        buyButton = mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = mView.findViewById(R.id.btn_detail_buttom_sell);
        buyButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiBuy));
        sellButton.setText(getActivity().getResources().getString(R.string.IDS_KuaiSell));
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        refreshBottomPanel();
        registerBottomPanelChange();
    }

    @Override
    public void onBottomMenuClick(PbHqBottomMenuPanel panel, PbHqBottomBtnData data) {
        super.onBottomMenuClick(panel, data);
        if (data.id.equals("FUNC_JIAOYI")) {
            onTradeClick();
        } else if (data.id.equals("FUNC_YUJ")) {
            onAlertClick();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int ivId = v.getId();
        if (ivId == R.id.btn_detail_buttom_buy) {
            if (PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
                return;
            }
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
            PbQuickTradeManager.getInstance().quickTrade(true, mDataManager.getPbOptionRecord(), mPagerId);
        } else if (ivId == R.id.btn_detail_buttom_sell) {
            if (PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
                return;
            }
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
            PbQuickTradeManager.getInstance().quickTrade(false, mDataManager.getPbOptionRecord(), mPagerId);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mPagerId = getFragmentPagerId();
        mBaseHandler = mHandler;
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (listener != null) {
            listener.regHandler(mBaseHandler);
        }
    }

    /**
     * Id order: common menus, then trade if it may be shown, then alert unless isHKWaiPan is set
     * or alerts are not needed. PbHQMenuManger filters the final list.
     */
    public ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        List<String> bottomMenuList = new ArrayList<>();
        bottomMenuList.addAll(getCommonMenusIds());

        getResources();
        if (isNeedShowTrade()) {
            bottomMenuList.add("FUNC_JIAOYI");
        }

        if (!PbGlobalData.getInstance().isHKWaiPan() && isNeedShowAlert()) {
            bottomMenuList.add("FUNC_YUJ");
        }

        return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(bottomMenuList);
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // The existing drawer holder is kept only if it is already a PbMenuViewHolderWP; otherwise
        // a new one is built for the current record and the time-zone toggle is hooked up.
        if (mMenuHolder == null
                || !(mMenuHolder instanceof PbMenuViewHolderWP)) {
            mMenuHolder = new PbMenuViewHolderWP(activity, mDataManager.getPbOptionRecord());
            // On toggle: saves the trend day count into mDrawDays, clears the cached trend-day
            // data and redraws. Outside trend view types it requests detail again, then toasts
            // which time base is now in use.
            PbMenuViewHolderWP.OnWPZoneTimeToggleChangedListener mOnWPZoneTimeToggleChangedListener = isBeiJingTime -> {
                mDrawDays = mDataManager.getTrendDays();
                mDataManager.clearTrendDaysData();

                updateView();
                if (!PbViewTools.isTrendViewType(mViewType)) {
                    mDataManager.requestDetail(mViewType);
                }
                String timeZoneName = isBeiJingTime ? "已切换到北京时间" : "已切换到交易所时间";
                PbSingleToast.makeText(mActivity, timeZoneName, 1).show();
            };
            ((PbMenuViewHolderWP) mMenuHolder).setZoneTimeToggleChangedListener(mOnWPZoneTimeToggleChangedListener);
        }
        return mMenuHolder.getRootView();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The header is filled only when the data manager, its record and the activity all exist.
        if (mDataManager != null
                && mDataManager.getPbOptionRecord() != null && mActivity != null) {

            updateHeadPanKou();
        }
    }

    private void updateHeadPanKou() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
        }
    }

    @Override
    public void refreshPanKou() {
        if (panKouView != null) {
            panKouView.updateData(mDataManager.getPbOptionRecord(), null);
        }
    }

    @Override
    public void refreshMingXi() {
        if (mingXiView != null) {
            mingXiView.updateData(mDataManager.getCJDataArray());
        }
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void resetMingXiViewsData() {
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    @Override
    public void updateStockData(PbStockRecord record) {
        super.updateStockData(record);

        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }

        notifyStockChange();
        refreshBottomPanel();
    }

    @Override
    public void refreshBottomPanel() {
        boolean isShowTrade = false;
        if (buyButton != null && sellButton != null) {
            if (isNeedShowTrade()) {
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                isShowTrade = true;
            } else {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
                isShowTrade = false;
            }
        }
        if (mBottomMenuPanel != null) {
            mBottomMenuPanel.setMaxBtn(isShowTrade ? 3 : 5);
            ArrayList<PbHqBottomBtnData> fixedMenuDatas = getBottomMenuPanelData();
            mBottomMenuPanel.setData(mActivity, fixedMenuDatas);
        }
    }
}
