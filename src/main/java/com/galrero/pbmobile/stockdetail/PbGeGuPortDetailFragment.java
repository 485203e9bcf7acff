/*
 * Portrait detail screen for one record, built from a head quote panel, a trend/K-line frame, a
 * bottom bar of buy/sell buttons with a menu panel, and a bottom-sheet dialog that holds either a
 * PbGgMxView or a PbGgPanKouView. The dialog is built lazily on the first showMorePage call, and
 * mFlipperNews and mMingXiRGLayout are assigned there. mViewBottomType, shared with the base
 * class, records which bottom view (0 or 1) sits in the flipper. It decides which request is sent,
 * how tall the sheet is when shown, and whether a returned reply refreshes the view. Data from
 * mDataManager is pushed only into views that already exist, so refresh calls are harmless before
 * the views are created.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbGgMxView;
import com.galrero.pbmobile.customui.hqdetail.PbGgPanKouView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbGeGuPortDetailFragment extends PbHQDetailComFragment implements View.OnClickListener, PbOnDrawerListener {
    public static final String TAG8 = "PbGeGuDetailPFragment";
    public PbHqIndicatorLayout mMingXiRGLayout;
    public PbGgMxView mingXiView;
    public PbGgPanKouView panKouView;
    public ViewFlipper mFlipperNews;
    public PbButton buyButton;
    public PbButton sellButton;
    public WebView webView_f10;
    public PbHQDetailComFragment.WebViewCliented mClient;
    public PbHqBottomMenuPanel mBottomMenuPanel;
    public View spareView;
    public View placeholderView;
    /**
     * Built once by createMoreDialog and reused by every later showMorePage; cancelling only hides
     * it.
     */
    public Dialog moreDialog;
    public ViewGroup moreContainer;

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public int getFragmentPagerId() {
        return 801109;
    }

    /**
     * Order matters: the head panel and chart frame come first, then the indicator row for "GP",
     * and the bottom panel last.
     */
    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initHeadPanKouView();
        initTrendKlineFrame();
        initTrendKlineRGLayout("GP");

        initBottomPanel();
    }

    /**
     * 初始化底部买卖按钮和菜单栏
     */
    private void initBottomPanel() {

        // Looked up in mView, the layout the base class inflates from getFragmentLayoutResId.
        buyButton = (PbButton) mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = (PbButton) mView.findViewById(R.id.btn_detail_buttom_sell);

        buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
        sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));

        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);


        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);

        // Forwards the tapped item to the base class's onBottomMenuClick together with the panel
        // it came from.
        mBottomMenuPanel.setBottomCallback(data -> onBottomMenuClick(mBottomMenuPanel, data));
        // Runs only after both buttons are assigned, because the menu's button count is taken from
        // the buy button's visibility.
        refreshBottomPanel();

        registerBottomPanelChange();
    }

    /**
     * 底部框图分配
     */
    private void selectBottomView(int bottomType) {
        // 0 selects the PbGgMxView and 1 the PbGgPanKouView, and any other value is ignored. Each
        // view is created on first use and then kept for reuse. Picking the type already shown
        // returns before any request is sent.
        switch (bottomType) {
            case 0: {
                if (mViewBottomType == bottomType)
                    return;
                if (mingXiView == null)
                    mingXiView = new PbGgMxView(mActivity);

                swapFlipperView(bottomType, mingXiView);

                // Fetches the list data for the current chart view type so the newly shown list
                // fills in.
                mDataManager.requestDetail(mViewType);
                break;
            }
            case 1: {
                if (mViewBottomType == bottomType)
                    return;
                if (panKouView == null)
                    panKouView = new PbGgPanKouView(mActivity, false);

                // The swap sets mViewBottomType to 1 before the request goes out, so the reply
                // check in onHQDataAllReturn already sees the pankou view as current.
                swapFlipperView(bottomType, panKouView);

                mDataManager.requestZQStockInfo();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void refreshBottomPanel() {
        if (buyButton != null && sellButton != null) {
            // Both trade buttons are shown or hidden together, following isNeedShowTrade.
            boolean openQuickTrade = isNeedShowTrade();
            buyButton.setVisibility(openQuickTrade ? View.VISIBLE : View.GONE);
            sellButton.setVisibility(openQuickTrade ? View.VISIBLE : View.GONE);
        }
        if (null != mBottomMenuPanel) {
            // The trade buttons take space, so the menu gets 3 slots beside them and 5 when they
            // are gone. For example, when trading is off the buy button is GONE and the menu gets
            // 5 slots; a null button also gives 5.
            mBottomMenuPanel.setMaxBtn(buyButton != null && (buyButton.getVisibility() != View.GONE) ? 3 : 5);
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    /**
     * Copies the common menu ids into a fresh list and lets the menu manager filter them into
     * button data.
     */
    private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        List<String> list = new ArrayList<>();
        list.addAll(getCommonMenusIds());
        return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(list);
    }

    /**
     * 刷新头pankou
     */
    private void refreshHeadPanKou() {
        // The second argument is passed as null; the head panel receives the option record and the
        // base info.
        if (mHeadPanKou != null)
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
    }

    /**
     * 初始化头pankou
     */
    private void initHeadPanKouView() {
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.ind_detail_middle_tvs);
        mHeadPanKou.setMoreClickListener(new PbHqDetailHeadPanKou.OnMoreClickListener() {
            @Override
            public void moreClick(boolean show) {
                // The head panel's "more" always opens the sheet on the pankou tab (1), whatever
                // the show flag is.
                showMorePage(1);
            }
        });
        showHeadPankou();
    }

    private void initTrendKlineFrame() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // Clickable and focusable so the chart frame can receive touches.
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public void createKlineViewIfNull(int viewType) {
        super.createKlineViewIfNull(viewType);
        // Applied each time this runs, after the base method, whether or not a new view was
        // created.
        setWuDangStockStyle(true);
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        setWuDangStockStyle(true);
    }

    /**
     * 交易
     */
    @Override
    public void onClick(View v) {
        // Ignores clicks on buttons that are not visible, such as when trading has been turned
        // off.
        if (v.getVisibility() != View.VISIBLE)
            return;
        int id = v.getId();
        if (id == R.id.btn_detail_buttom_buy) {

            // When needShowRegisterPage returns true, the trade jump is skipped. Buy and sell run
            // the same check and differ only in the direction flag and the id they pass.
            if (PbRegisterManager.getInstance().needShowRegisterPage(802000))
                return;

            PbQuickTradeManager.getInstance().quickJumpTrade(true, mDataManager.getPbOptionRecord(), 802101);
        } else if (id == R.id.btn_detail_buttom_sell) {
            if (PbRegisterManager.getInstance().needShowRegisterPage(802000))
                return;
            PbQuickTradeManager.getInstance().quickJumpTrade(false, mDataManager.getPbOptionRecord(), 802102);
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // Created once with the record current at that time; updateStockData passes later records
        // to it.
        if (mMenuHolder == null)
            mMenuHolder = new PbMenuViewHolderGP(activity, mDataManager.getPbOptionRecord());
        return mMenuHolder.getRootView();
    }


    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_gegu_portrait;
    }

    /**
     * 更新股票数据
     */
    @Override
    public void updateStockData(PbStockRecord rec) {
        super.updateStockData(rec);


        // Keeps the drawer menu and the bottom bar in step with the newest record and with whether
        // trading is available.
        if (mMenuHolder != null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
        refreshBottomPanel();

    }

    /**
     * Reacts to a tab change in the sheet: it shows only the chosen tab's child and then swaps the
     * bottom view.
     */
    private PbHqIndicatorLayout.OnCheckedChangeListener mInnerCallBack = new PbHqIndicatorLayout.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(int newViewType) {
            mMingXiRGLayout.setOnlyChildVisible(newViewType);
            dispatchBottomView(newViewType);
        }
    };

    private void dispatchBottomView(int bviewType) {
        selectBottomView(bviewType);
    }

    /**
     * The flipper only ever holds one child. For example, with 0 shown, picking 1 removes the list
     * view, adds panKouView and sets mViewBottomType to 1; picking 1 again does nothing.
     */
    private void swapFlipperView(int viewId, View viewNode) {
        if (viewId == mViewBottomType)
            return;

        mFlipperNews.removeAllViews();
        mFlipperNews.addView(viewNode);
        mViewBottomType = viewId;
    }

    @Override
    public void goMorePage() {
        // The generic "more" entry opens the sheet on the list tab (0), while the head panel opens
        // it on tab 1.
        showMorePage(0);
    }

    @Override
    public void showMorePage(int vType) {


        // The base method runs first, then the dialog is built if needed and the tab for vType is
        // checked before the sheet is shown.
        super.showMorePage(vType);

        if (moreDialog == null) {
            createMoreDialog();
        }
        if (mMingXiRGLayout != null)
            mMingXiRGLayout.setCheckedByViewType(vType);

        moreDialog.show();

    }

    private void dismissMoreDialog() {
        if (moreDialog != null) {
            // Uses cancel rather than dismiss so the cancel listener runs and the head panel is
            // told the sheet has closed.
            moreDialog.cancel();
        }

    }

    private void createMoreDialog() {
        if (mActivity == null) {
            return;
        }
        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);//点击外部可取消
        moreDialog.setCancelable(true);
        Window dialogWindow = moreDialog.getWindow();
        // Bottom gravity with the action-sheet style makes the dialog slide up from the screen's
        // bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        //更多布局的父布局
        View view = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        dialogWindow.setContentView(view);
        // Screen height minus the header height and the status bar; for example 2000 − 120 − 60 =
        // 1820 px. It is computed once here and reused on every show.
        final int popupHeight = (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_head_height) - SizeUtils.getStatusBarHeight(mActivity));
        moreContainer = (ViewGroup) view.findViewById(R.id.pb_hq_detail_qhxh_more);
        mFlipperNews = (ViewFlipper) view.findViewById(R.id.pb_qq_xd_flipper);
        view.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreDialog();
            }
        });
        // An initial size only; the show listener sets the final height each time the sheet opens.
        dialogWindow.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        //显示时调用
        moreDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The pankou view wraps its content and the head panel is told it is expanded; the
                // list view gets the full popupHeight.
                if (mViewBottomType == 1) {
                    if (mHeadPanKou != null)
                        mHeadPanKou.notifyShowMore(true);
                    dialogWindow.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    dialogWindow.setLayout(PbViewTools.getScreenSize(mActivity).widthPixels, popupHeight);
                }
            }
        });
        //隐藏时调用
        moreDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //隐藏盘口时通知头pankou
                if (mViewBottomType == 1 || (mHeadPanKou != null && mHeadPanKou.isShowMore())) {
                    if (mHeadPanKou != null)
                        mHeadPanKou.notifyShowMore(false);
                }
            }
        });
        //初始化明细/盘口切换栏
        initMingXiRGLayout(view, R.id.hq_detail_qhxh_news_indicator);
    }

    public void initMingXiRGLayout(View mRootView, int viewId) {
        mMingXiRGLayout = (PbHqIndicatorLayout) mRootView.findViewById(viewId);

        // Two tabs whose names and types line up by position: the first name maps to 0 and the
        // second to 1, matching the cases in selectBottomView.
        mMingXiRGLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] strs = {getActivity().getString(R.string.IDS_MingXi),
                        getActivity().getString(R.string.IDS_PanKou)};
                ArrayList<String> list = new ArrayList<>(Arrays.asList(strs));
                return list;
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] ints = {0, 1};
                ArrayList<Integer> list = new ArrayList<>(Arrays.asList(ints));
                return list;
            }
        });


        mMingXiRGLayout.setOnCheckedChangeListener(mInnerCallBack);
    }

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public boolean isContractChangeable() {
        // Contract switching is blocked while the head panel is expanded; otherwise the base class
        // decides.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore())
            return false;
        return super.isContractChangeable();
    }

    @Override
    public void initData() {
        // Acts only when the activity hides trading: it checks tab 0 on the chart indicator row
        // and asks for list data. Otherwise it does nothing.
        if (null != mDetailActivity && mDetailActivity.isHiddenTrade()) {
            mTrendKLineRGLayout.setCheckedByViewType(0);
            mDataManager.requestDetail(mViewType);
        }
    }

    @Override
    public void resetMingXiViewsData() {
        // After the base reset, both bottom views are refilled from the data manager; views not
        // yet created are skipped.
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    @Override
    public void refreshMingXi() {
        if (mingXiView != null)
            mingXiView.updateData(mDataManager.getCJDataArray());
    }

    @Override
    public void refreshPanKou() {
        if (panKouView != null)
            panKouView.updateData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int nRequestID, int functionNo,
                                  long errorCode, int isLastPack, int size, JSONObject jData) {
        super.onHQDataAllReturn(moduleId, reservId, owner, recver, nRequestID, functionNo,
                errorCode, isLastPack, size, jData);
        // Posted to mHandler so the view update runs on that handler's thread. The pankou view is
        // refreshed only when the reply's request id matches the last stock-info request and that
        // view is showing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDataManager.mReqCodeZQStockInfo == nRequestID && mViewBottomType == 1) {
                    refreshPanKou();
                }
            }
        });
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The head panel is refreshed only once the data manager, its record and the activity are
        // all available.
        if (null != mDataManager && mDataManager.getPbOptionRecord() != null && mActivity != null) {
            refreshHeadPanKou();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-themes the sheet's container and both bottom views; any not yet created are skipped.
        if (moreContainer != null)
            PbViewTools.traversalViewTheme(moreContainer);
        if (mingXiView != null) {
            mingXiView.onThemeChanged();
        }
        if (panKouView != null) {
            panKouView.onThemeChanged();
        }
    }

    @Override
    public void requestSubscribeData() {
        super.requestSubscribeData();
        if (mDataManager != null) {
            // Adds a stock-info request on every subscription so the pankou data stays current.
            mDataManager.requestZQStockInfo();
        }
    }


}
