/*
 * Shows an options quote page that holds four list views (types 0 to 3, one per indicator tab) for
 * one selected biaodi, with a header showing that biaodi's quote fields. addChildView inflates the
 * layout, builds the header and a PbHqQiQuanDataManager, then forces onChangeView on mViewType;
 * onChangeView builds the matching view on first use and hands it to switchView, which puts it in
 * the ViewFlipper, loads list data and refreshes it. dataManager is the shared state: the current
 * biaodi, the lists, title settings and sort order all live there, and the getters below forward
 * to it for the views, which are built with this fragment passed in. Quote callbacks update the
 * header and then only the view chosen by mViewType, while mHandler turns replies to functions
 * 6075 and 6021 into a dialog or a toast. Several methods read dataManager with no null check, so
 * they rely on addChildView having run first.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The data-interface getters below mostly forward to dataManager, the scroll-listener callbacks
 * are passed on only while the hot view (type 3) is shown, and onClick serves the two header rows.
 */
public class PbNewQiQuanFragment extends PbHQBaseFragment implements IPQiQuanData, PbObserverCHScrollView.ScrollViewListener , View.OnClickListener , PbStartupDataQuery.AllHQQueryReturnInterface,
        PbAutoRefreshHqWithNetworkInter {

    public RelativeLayout biaodiLayout;
    public RelativeLayout kanzoushiLayout;
    public View rootView;
    /**
     * Also passed as the type to dataManager.requestHQPushData; a value outside 0 to 3 makes
     * onChangeView do nothing and leaves this field unchanged.
     */
    public int mViewType = 0; // 0-认购期权，1-认沽期权，2-T型报价，3-热炒合约
    /**
     * Built with true for type 0, while mQiQuanSingleTDownView is built with false for type 1;
     * each view stays null until its tab is first shown, which is why every use checks for null.
     */
    public PbNewQiQuanSingleView mQiQuanSingleTUpView;
    public PbNewQiQuanSingleView mQiQuanSingleTDownView;
    public PbNewQiQuanNewTView mQiQuanTView;
    public PbNewQiQuanReChaoView mQiQuanReChaoView;
    public FrameLayout mDrawFrameLayout; // 主布局中部
    public DisplayMetrics screenMetrics;
    /**
     * Half of this height is the height given to the biaodi select window in showPopWindow.
     */
    public int screenHeight;

    public TextView biaodiTextView;
    public TextView upperView;
    public TextView lowerView;
    public TextView volumeView;
    public TextView openInterestView;
    public TextView nowPriceView;
    public TextView detailZdView;
    public TextView daysToExpiryView;
    /**
     * Created in addChildView after initHeadViews; it holds the current biaodi, its stock record,
     * the list data, title settings and saved sort order that every view reads.
     */
    public PbHqQiQuanDataManager dataManager;
    /**
     * Appended to the biaodi title as an image span; its bounds are set to its intrinsic size
     * right after loading, because ImageSpan sizes itself from the drawable's bounds.
     */
    public Drawable selectDrawable;
    public PbHqIndicatorLayout mRGLayout;
    /**
     * Built on the first showPopWindow call and reused afterwards, so its selection listener is
     * attached only once.
     */
    public PbQiQuanBiaoDiSelectWindow biaoDiSelectWindow;
    /**
     * Holds one child at a time, because addToFlipper clears it before each add.
     */
    public ViewFlipper mFlipper;

    public static final String TAG4 = "PbNewQiQuanFragment";

    /**
     * Set as mBaseHandler in addChildView and passed into the list views; a what of 1000 carries a
     * bundle with errorCode, functionNO, requestNO and a jData JSON object.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages the base class's preHandleMessage turns down stop here, before the bundle
            // is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }
            // Read as a boxed Long; in both function branches a negative value marks a failed
            // reply.
            Long errorNo = bundle.getLong("errorCode");
            int functionNo = bundle.getInt("functionNO");
            int requestno = bundle.getInt("requestNO");
            bundle.getInt("reservId");
            switch (msg.what) {
                case 1000:
                    // jData is cast with no null check, and both branches below read from it.
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");

                    // For function 6075, a negative errorNo shows the text at key "2" in a dialog
                    // that closes only through its button; any other result shows a short toast
                    // that the request was sent.
                    if (functionNo == 6075) {
                        if (errorNo < 0) {
                            String info = jData.getAsString("2");
                            new PbAlertDialog(mActivity)
                                    .builder()
                                    .setTitle("询价")
                                    .setMsg(info)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    })
                                    .show();
                        } else {
                            Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                        }

                    } else if (functionNo == 6021) {
                        // Only requests that PbQuickTradeManager registered are handled, so 6021
                        // replies for any other request number are ignored.
                        if (PbQuickTradeManager.getInstance().containsReq(requestno)) {
                            // PbOpenZSHelper sees every matched reply, failed or not, before the
                            // request is taken out of the manager.
                            PbOpenZSHelper.getInstance().checkWTDataBack(functionNo, requestno, jData);

                            // removeReq hands back the stored item, whose login type and isKJFS
                            // flag are copied into the entrust record below; a null item ends
                            // handling.
                            PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(requestno);
                            if (item == null) {
                                return;
                            }

                            String loginType = item.mLoginType;

                            if (0 > errorNo) {
                                String info = jData.getAsString("2");
                                // 显示后台返回的错误信息
                                new PbAlertDialog(mActivity)
                                        .builder()
                                        .setTitle("委托")
                                        .setMsg(info)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        })
                                        .show();
                            } else {
                                //获取委托编号
                                JSONArray auData = (JSONArray) jData.get("data");

                                // Stays empty when the data array is null or empty or its first
                                // element is null, and the toast then shows the prefix alone.
                                String wtbh = "";
                                if (auData != null && auData.size() > 0) {
                                    // Only the first element of the data array is read, from its
                                    // key "65".
                                    JSONObject jsonObject = (JSONObject) auData.get(0);
                                    if (jsonObject != null) {
                                        wtbh = jsonObject.getAsString("65");
                                    }
                                }
                                // 提示委托编号
                                String strInfo = String.format("委托编号：%s", wtbh);
                                Toast.makeText(mActivity, strInfo, Toast.LENGTH_SHORT).show();

                                // A successful order becomes a PbEntrustNum with time 0, queued
                                // for auto-cancel.
                                PbEntrustNum entrustNum = new PbEntrustNum();
                                entrustNum.wtbh = wtbh;
                                entrustNum.time = 0;
                                entrustNum.loginType = loginType;
                                entrustNum.isKJFS = item.isKJFS;

                                // Owner and receiver are both set to this page's id just before
                                // the entry is queued.
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters: mViewType is set only after the view is in the flipper and before
     * loadCurrentListData and refreshCurrentView, because both branch on mViewType to pick what to
     * load and redraw.
     */
    private void switchView(int targetViewType, View newView) {
        PbLog.d(TAG4, "changeView to targetViewType=" + targetViewType);
        addToFlipper(newView);

        mViewType = targetViewType;
        loadCurrentListData();
        refreshCurrentView(false);
    }
    // 记录上次请求的时间
    public long lastRequestTime = 0;

    //防抖
    private boolean isRequestThrottled(long throttleTimeMs) {
        // Returns true while less than throttleTimeMs has passed since the last accepted call, and
        // only an accepted call stores a new time, so turned-down calls don't push the window
        // back. Example: with 500 ms and a last accepted call at 1000, a call at 1300 returns true
        // and one at 1600 returns false and stores about 1600.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRequestTime < throttleTimeMs) {
            return true;
        }
        lastRequestTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Tab names and types pair up by position, so names[i] selects type i; the four types match
     * the values onChangeView handles.
     */
    private void initIndicatorLayout() {
        mRGLayout = ((PbHqIndicatorLayout) rootView.findViewById(R.id.pb_qiquan_indicator));
        mRGLayout.setBackGroudColorID("c_22_4");
        mRGLayout.setData(mActivity, new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String names[] = {"认购期权", "认沽期权", "T型报价", "热炒合约"};
                return new ArrayList<String>(Arrays.asList(names));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer types[] = {0, 1, 2, 3};
                return new ArrayList<Integer>(Arrays.asList(types));
            }
        });

        // Passes false for bForceChange, so tapping the tab already shown does nothing.
        mRGLayout.setOnCheckedChangeListener(viewType -> onChangeView(viewType, false));
        // Both the default and the checked tab follow mViewType so the tab bar matches the view
        // addChildView shows first.
        mRGLayout.setDefaultViewType(mViewType);
        mRGLayout.setCheckedByViewType(mViewType);
    }

    /**
     * Runs from onResume and from onHiddenChanged. Title settings are reloaded into dataManager
     * even while hidden, but the views get refreshTitleSetting only when the change is seen while
     * the page is visible.
     */
    private void refreshOnShow() {
        boolean bSettingChanged = dataManager.isTitleSettingChanged();
        if (bSettingChanged) {
            dataManager.reloadTitleSettings();
        }

        if (isHidden()) {
            return;
        } else {
            if (bSettingChanged) {
                if (mQiQuanSingleTDownView != null) {
                    mQiQuanSingleTDownView.refreshTitleSetting();
                }

                if (mQiQuanSingleTUpView != null) {
                    mQiQuanSingleTUpView.refreshTitleSetting();
                }

                if (mQiQuanTView != null) {
                    mQiQuanTView.refreshTitleSetting();
                }
            }
            // The push request goes out for the current type before the views redraw from what
            // dataManager already holds.
            dataManager.requestHQPushData(mViewType);

            // Every view built so far redraws here, not only the one shown.
            if (mQiQuanSingleTDownView != null) {
                mQiQuanSingleTDownView.updateHQPushData(null, true);
            }

            if (mQiQuanSingleTUpView != null) {
                mQiQuanSingleTUpView.updateHQPushData(null, true);
            }

            if (mQiQuanTView != null) {
                mQiQuanTView.updateData();
            }

            updateBiaodiTitle();
            updateDaysToExpiry();
            updateQuoteViews(dataManager.getCurrentBiaodiData());

            dataManager.setGotoLoginType();
            if (PbStartupDataQuery.getInstance().checkHQQuerying()) {
            }
        }

    }

    /**
     * 请求初始加载的分页数据
     */
    private void loadCurrentListData() {
        // Types 0 to 2 reload the list with the sort order read from that view's title, or
        // ascending when the view isn't built yet; type 3 rebuilds the hot list instead, and other
        // values load nothing.
        if (mViewType == 0) {
            boolean ascend = true;
            if (mQiQuanSingleTUpView != null) {
                ascend = mQiQuanSingleTUpView.getCurrentLeftTitleAscendOrder();
            }
            dataManager.loadListData(ascend);
        } else if (mViewType == 1) {
            boolean ascend = true;
            if (mQiQuanSingleTDownView != null) {
                ascend = mQiQuanSingleTDownView.getCurrentLeftTitleAscendOrder();
            }
            dataManager.loadListData(ascend);
        } else if (mViewType == 2) {
            boolean ascend = true;
            if (mQiQuanTView != null) {
                ascend = mQiQuanTView.getCurrentMiddleTitleAscendOrder();
            }
            dataManager.loadListData(ascend);
        } else if (mViewType == 3) {
            dataManager.initHotOptionList();
        }
    }

    /**
     * Shows "--" when no biaodi is selected. With a drawable, one space is appended and the image
     * span covers just that space: for a name "ABC" the text "标的-ABC " is 7 chars and the span
     * runs from 6 to 7.
     */
    private void updateBiaodiTitle() {
        PbBiaoDiCodeInfo selectedBiaodi = dataManager.getCurrentBiaodiInfo();
        String biaodiName = "--";
        if (selectedBiaodi != null) {
            biaodiName = selectedBiaodi.showName;
        }
        String showString = String.format("标的-%s", biaodiName);
        if (selectDrawable != null) {
            SpannableString spanString = new SpannableString(showString + " ");
            ImageSpan span = new ImageSpan(selectDrawable, ImageSpan.ALIGN_BASELINE);
            spanString.setSpan(span, showString.length(), showString.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            biaodiTextView.setText(spanString);
        } else {
            biaodiTextView.setText(showString);
        }
    }

    /**
     * A null record or a record without HQRecord leaves the header texts as they were.
     */
    private void updateQuoteViews(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        if (stockRecord.HQRecord == null) {
            return;
        }

        // Field 5 fills the now-price view and also gives the colour used for both it and the
        // change view.
        String nowPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
        String zf = PbViewTools.getStringByFieldID(stockRecord, 32);
        String zd = PbViewTools.getStringByFieldID(stockRecord, 24);
        nowPriceView.setText(nowPrice);
        // zf and zd share one view, joined by two spaces.
        zf = String.format("%s  %s", zf, zd);
        detailZdView.setText(zf);

        int color = PbViewTools.getColorByFieldID(stockRecord, 5);
        nowPriceView.setTextColor(color);
        detailZdView.setTextColor(color);

        // The upper and lower values take their colours from getPankouColor, while volume and open
        // interest keep the view's own text colour.
        String strUpper = PbViewTools.getStringByFieldID(stockRecord, 3, null);
        upperView.setText(strUpper);
        color = PbViewTools.getPankouColor(stockRecord, 3);
        upperView.setTextColor(color);

        String strLower = PbViewTools.getStringByFieldID(stockRecord, 4, null);
        lowerView.setText(strLower);
        color = PbViewTools.getPankouColor(stockRecord, 4);
        lowerView.setTextColor(color);

        String strVolume = PbViewTools.getStringByFieldID(stockRecord, 6, null);
        volumeView.setText(strVolume);

        String strOpenInterest = PbViewTools.getStringByFieldID(stockRecord, 305, null);
        openInterestView.setText(strOpenInterest);
    }

    /**
     * Falls back to "--天到期" when there is no data manager, no record or no OptionRecord; otherwise
     * the day count comes from the market trade date of the record's market and the record's
     * StrikeDate, shown as "%d天到期".
     */
    private void updateDaysToExpiry() {

        if (dataManager == null) {
            daysToExpiryView.setText("--天到期");
            return;
        }
        PbStockRecord daoqrDate = dataManager.getQiQuanDaoQRData();
        String daysInfoString = "--天到期";
        if (daoqrDate != null && daoqrDate.OptionRecord != null) {
            int mTradeDateSystem = PbHQDataManager.getInstance().getMarketTradeDate(daoqrDate.MarketID);
            int days = PbViewTools.getDaysDruationFromToday(mTradeDateSystem, daoqrDate.OptionRecord.StrikeDate);
            daysInfoString = String.format("%d天到期", days);
        }
        daysToExpiryView.setText(daysInfoString);
    }

    /**
     * For types 0 to 2 the shown view reloads its data, optionally jumps to the top, scrolls to
     * the position from getPZPosition (-1 without a data manager) and then runs changeView; type 3
     * redraws the hot view and asks for push data, with dataManager not null-checked there.
     */
    private void refreshCurrentView(boolean bSetTopPostion) {
        int currentPosition = -1;
        if (mViewType == 1) {
            if (mQiQuanSingleTDownView != null) {
                mQiQuanSingleTDownView.updateData();
                if (bSetTopPostion) {
                    mQiQuanSingleTDownView.setTopList();
                }
                currentPosition = (dataManager != null) ? dataManager.getPZPosition() : -1;
                mQiQuanSingleTDownView.scrollListToCenter(currentPosition, false);

                mQiQuanSingleTDownView.changeView();
            }

        } else if (mViewType == 0) {
            if (mQiQuanSingleTUpView != null) {
                mQiQuanSingleTUpView.updateData();
                if (bSetTopPostion) {
                    mQiQuanSingleTUpView.setTopList();
                }
                currentPosition = (dataManager != null) ? dataManager.getPZPosition() : -1;
                mQiQuanSingleTUpView.scrollListToCenter(currentPosition, false);

                mQiQuanSingleTUpView.changeView();
            }
        } else if (mViewType == 2) {
            if (mQiQuanTView != null) {
                mQiQuanTView.updateData();
                if (bSetTopPostion) {
                    mQiQuanTView.setTopList();
                }
                currentPosition = (dataManager != null) ? dataManager.getPZPosition() : -1;
                mQiQuanTView.scrollListToCenter(currentPosition, false);

                mQiQuanTView.changeView();
            }
        } else if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.updateData();
            }
            dataManager.requestHQPushData(mViewType);
        }
    }

    /**
     * Cached views are reused across tab switches, so a view may still sit in a parent; it is
     * detached first because ViewGroup.addView throws when the child already has a parent.
     */
    private void addToFlipper(View addView) {
        if (addView == null) {
            return;
        }
        if (mFlipper == null) {
            return;
        }

        mFlipper.removeAllViews();

        if (addView.getParent() != null && addView.getParent() instanceof ViewGroup) {
            ((ViewGroup) addView.getParent()).removeView(addView);
        }
        mFlipper.addView(addView);
    }

    /**
     * Needs rootView already inflated; both header rows use this fragment as click listener, and
     * onClick tells them apart by id.
     */
    private void initHeadViews() {
        biaodiLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_biaodi);
        biaodiLayout.setOnClickListener(this);
        biaodiTextView = (TextView) rootView.findViewById(R.id.tv_biaodi);
        daysToExpiryView = (TextView) rootView.findViewById(R.id.tv_daiqiri);

        kanzoushiLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_kanzoushi);
        kanzoushiLayout.setOnClickListener(this);

        nowPriceView = (TextView) rootView.findViewById(R.id.tv_now_price);
        detailZdView = (TextView) rootView.findViewById(R.id.tv_detail_zd);

        upperView = (TextView) rootView.findViewById(R.id.tv_upper);
        lowerView = (TextView) rootView.findViewById(R.id.tv_lower);
        volumeView = (TextView) rootView.findViewById(R.id.tv_cjl);
        openInterestView = (TextView) rootView.findViewById(R.id.tv_ccl);

        mDrawFrameLayout = (FrameLayout) rootView.findViewById(R.id.pb_framelayout_qiquan);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);

        mFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qiquan_flipper);

        selectDrawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_qiquan_select_biaodi");
        // Without these bounds the image span after the biaodi title would take no space.
        selectDrawable.setBounds(0, 0, selectDrawable.getIntrinsicWidth(), selectDrawable.getIntrinsicHeight());

        initIndicatorLayout();

        // Sets the base page's left header text to "筛选".
        updatePublicHeaderLeftTV("筛选", false);
    }

    /**
     * Stores the chosen biaodi and its group and code indexes, then fetches its quote into a new
     * record; the title and header update only when getHQData fills the record. A null choice or a
     * missing data manager changes nothing.
     */
    private void applySelectedBiaoDiInternal(PbBiaoDiCodeInfo biaodiInfo, int typeIndex, int codeIndex) {
        if (biaodiInfo == null) {
            return;
        }
        if (dataManager != null) {
            dataManager.setCurrentBiaodiInfo(biaodiInfo);
            dataManager.setCurrentBiaoDiGroupIndex(typeIndex);
            dataManager.setCurrentBiaoDiCodeInfoIndex(codeIndex);

            PbStockRecord biaodiStockRecord = new PbStockRecord();
            boolean isGet = PbHQDataManager.getInstance().getHQData(biaodiStockRecord, biaodiInfo.marketId, biaodiInfo.pbCode, 0);
            if (isGet) {
                dataManager.setBiaoDiStockRecord(biaodiStockRecord);
                updateBiaodiTitle();
                updateQuoteViews(dataManager.getCurrentBiaodiData());
            }
            // The list reload and the day count follow the new biaodi whether or not the quote
            // fetch succeeded.
            loadCurrentListData();//标的改变，重新拉取数据
            updateDaysToExpiry();

            //标的变更后重置scrollview内滚动位置
            if (mQiQuanTView != null) {
                mQiQuanTView.scrollListToCenter(-1, true);
                mQiQuanTView.setTopList();
            }
            if (mQiQuanSingleTDownView != null) {
                mQiQuanSingleTDownView.scrollListToCenter(-1, true);
                mQiQuanSingleTDownView.setTopList();
            }
            if (mQiQuanSingleTUpView != null) {
                mQiQuanSingleTUpView.scrollListToCenter(-1, true);
                mQiQuanSingleTUpView.setTopList();
            }

            refreshCurrentView(true);
        }
    }

    /**
     * 根据父类设定的view位置，添加当前view到blank区域内
     */
    @Override
    public void addChildView() {
        // Sets mPagerId and mBaseHandler before building the header, creates dataManager, hides
        // the title bar when fromMyHQ, adds rootView to the content frame and forces the first
        // view.
        rootView = View.inflate(mActivity, R.layout.pb_hq_new_qiquan_frag, null);

        screenMetrics = PbViewTools.getScreenSize(mActivity);
        screenHeight = screenMetrics.heightPixels;

        mPagerId = 801310;
        mBaseHandler = mHandler;
        initHeadViews();
        dataManager = new PbHqQiQuanDataManager();
        // fromMyHQ must be set before this method runs to take effect.
        if (this.fromMyHQ) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        mflContent.addView(rootView);

        // Forced because mViewType already equals the target, which would otherwise make
        // onChangeView return at once.
        onChangeView(mViewType, true);

        // Login type "6" is set for a stock option market and "8" for either of the other two
        // option market checks; no login type is set when no biaodi is selected or none of the
        // checks match.
        if (dataManager.getCurrentBiaodiInfo() != null) {
            if (PbDataTools.isStockQiQuan(dataManager.getCurrentBiaodiInfo().optionmarketId)) {
                PbJYDataManager.getInstance().setGotoLoginType("6");
            } else if (PbDataTools.isStockQHQiQuan(dataManager.getCurrentBiaodiInfo().optionmarketId, 0)) {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            } else if (PbDataTools.isStockGZQiQuan(dataManager.getCurrentBiaodiInfo().optionmarketId, 0)) {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            }
        }
    }

    @Override
    public void changeDataViaAscendOrder(boolean ascend, int type) {
        if (type == 1) {
            if (dataManager != null) {
                dataManager.changeDataViaAscendOrder(ascend, 1);
                dataManager.requestHQPushData(type);
            }
        } else if (type == 0) {
            if (dataManager != null) {
                dataManager.changeDataViaAscendOrder(ascend, 0);
                dataManager.requestHQPushData(type);
            }
        } else if (type == 2) {
            if (dataManager != null) {
                dataManager.changeDataViaAscendOrder(ascend, 2);
                dataManager.requestHQPushData(type);
            }
        }
    }

    @Override
    public Activity getActivityContext() {
        return mActivity;
    }

    @Override
    public PbStockRecord getCurrentBiaoDiData() {
        return dataManager.getCurrentBiaodiData();
    }

    @Override
    public ArrayList<PbStockRecord> getCurrentHotOptionList() {
        return dataManager.getCurrentHotOptionList();
    }

    @Override
    public int getPZPosition() {
        return dataManager.getPZPosition();
    }

    /**
     * Maps the type to a preference key and returns ascending when there is no data manager. For
     * any other type the empty key is still passed to dataManager, while setQiQuanAscendOrder
     * skips it.
     */
    @Override
    public boolean getQiQuanAscendOrder(int type) {
        boolean ascend = true;
        if (dataManager != null) {
            String prefKey = "";
            switch (type) {
                case 0:
                    prefKey = "pref_key_qiquan_ascendorder_up";
                    break;
                case 1:
                    prefKey = "pref_key_qiquan_ascendorder_down";
                    break;
                case 2:
                    prefKey = "pref_key_qiquan_ascendorder_t";
                    break;
                default:
                    break;

            }
            ascend = dataManager.getQiQuanAscendOrder(prefKey);
        }
        return ascend;
    }

    @Override
    public ArrayList<PbStockRecord> getQiQuanDownData() {
        return dataManager.getQiQuanDownData();
    }

    @Override
    public ArrayList<PbStockRecord> getQiQuanUpData() {
        return dataManager.getQiQuanUpData();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSetting() {
        return dataManager.getTitleSetting();
    }

    @Override
    public ArrayList<String> getXQJDataList() {
        return dataManager.getXQJDataList();
    }

    @Override
    public void initHotOptionList() {
        dataManager.initHotOptionList();
    }

    /**
     * Once the startup quote query reports everything back, the list for the shown type is loaded
     * again.
     */
    @Override
    public void onAllDataReturned() {
        loadCurrentListData();
    }

    /**
     * Reuses a built view for the type or creates it; only type 2 refreshes its data before
     * switchView, and the hot view is built without the handler.
     */
    public void onChangeView(int viewType, boolean bForceChange) { // 0-认购期权，1-认沽期权，2-T型报价，3-热炒合约
        if (!bForceChange && mViewType == viewType) { // 状态无变化
            return;
        }
        switch (viewType) {
            case 0:
                if (null == mQiQuanSingleTUpView) {
                    mQiQuanSingleTUpView = new PbNewQiQuanSingleView(mActivity, mHandler, true, this, this);
                }
                switchView(viewType, mQiQuanSingleTUpView);
                break;
            case 1:
                if (null == mQiQuanSingleTDownView) {
                    mQiQuanSingleTDownView = new PbNewQiQuanSingleView(mActivity, mHandler, false, this, this);
                }
                switchView(viewType, mQiQuanSingleTDownView);
                break;
            case 2:
                if (null == mQiQuanTView) {
                    mQiQuanTView = new PbNewQiQuanNewTView(mActivity, mHandler, this, this);
                }
                mQiQuanTView.updateData();
                switchView(viewType, mQiQuanTView);
                break;
            case 3:
                if (null == mQiQuanReChaoView) {
                    mQiQuanReChaoView = new PbNewQiQuanReChaoView(mActivity, this);
                }
                switchView(viewType, mQiQuanReChaoView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The biaodi row opens the select window; the other row sends UI command 801001 with the
        // biaodi's market, code and group flag, but only when a biaodi record exists with MarketID
        // above 0 and a non-empty ContractID.
        int id = v.getId();
        if (id == R.id.rlayout_biaodi) {
            showPopWindow();
        } else if (id == R.id.rlayout_kanzoushi) {
            if (mActivity == null) {
                return;
            }
            if (dataManager == null) {
                return;
            }
            if (dataManager.getCurrentBiaodiData() != null
                    && dataManager.getCurrentBiaodiData().MarketID > 0
                    && !TextUtils.isEmpty(dataManager.getCurrentBiaodiData().ContractID)) {
                Intent intent = new Intent();
                intent.putExtra("market", dataManager.getCurrentBiaodiData().MarketID);
                intent.putExtra("code", dataManager.getCurrentBiaodiData().ContractID);
                intent.putExtra("groupflag", dataManager.getCurrentBiaodiData().GroupFlag);
                PbUICommand cmd = new PbUICommand(801001, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        }
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {
        // All arguments are ignored; the startup query is handed this page, whose
        // onAllDataReturned reloads the list.
        PbStartupDataQuery.getInstance().checkHQDataReturn(this);
    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int dataType, int size, JSONObject jData) {
        // Only dataType 17 is handled: the header record is fetched again by the current biaodi's
        // market and contract, then the shown view redraws with a null list and true.
        if (dataType == 17) {
            if (dataManager.getCurrentBiaodiData() != null) {
                PbStockRecord biaodiStockRecord = new PbStockRecord();
                boolean isGet = PbHQDataManager.getInstance().getHQData(biaodiStockRecord, dataManager.getCurrentBiaodiData().MarketID, dataManager.getCurrentBiaodiData().ContractID, 0);
                if (isGet) {
                    dataManager.setBiaoDiStockRecord(biaodiStockRecord);
                    updateQuoteViews(dataManager.getCurrentBiaodiData());
                }
            }

            switch (mViewType) {
                case 0:
                    if (mQiQuanSingleTUpView != null) {
                        mQiQuanSingleTUpView.updateHQPushData(null, true);
                    }
                    break;
                case 1:
                    if (mQiQuanSingleTDownView != null) {
                        mQiQuanSingleTDownView.updateHQPushData(null, true);
                    }
                    break;
                case 2:
                    if (mQiQuanTView != null) {
                        mQiQuanTView.updateHQPushData(null, true);
                    }
                    break;
                case 3:
                    if (mQiQuanReChaoView != null) {
                        mQiQuanReChaoView.updateHotStockList(null, true);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> recordList, int errorno, int pagesize, int pageno, JSONObject dataObj) {
        if (recordList == null) {
            return;
        }
        if (dataManager == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }

        boolean ascendFlag = false;
        if (dataManager.isCurrentBiaodiContract(recordList)) { // 当前合约更新
            PbStockRecord biaodiStockRecord = new PbStockRecord();
            if (dataManager.getCurrentBiaodiData() != null) {
                boolean isGet = PbHQDataManager.getInstance().getHQData(biaodiStockRecord, dataManager.getCurrentBiaodiData().MarketID, dataManager.getCurrentBiaodiData().ContractID, 0);
                if (isGet) {
                    dataManager.setBiaoDiStockRecord(biaodiStockRecord);
                    updateQuoteViews(dataManager.getCurrentBiaodiData());
                }
            }
        }

        if (mViewType == 3) { // 热炒合约
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.updateHotStockList(recordList, false);
            }
        } else {
            ascendFlag = dataManager.refreshListData(mViewType);

            int currentPosition = -1;
            if (mViewType == 0) {
                if (ascendFlag) {
                    if (mQiQuanSingleTUpView != null) {
                        mQiQuanSingleTUpView.updateData();
                        currentPosition = (dataManager != null) ? dataManager.getPZPosition() : -1;
                        mQiQuanSingleTUpView.scrollListToCenter(currentPosition, false);
                    }
                } else {
                    if (mQiQuanSingleTUpView != null) {
                        mQiQuanSingleTUpView.updateHQPushData(recordList, false);
                    }
                }

            } else if (mViewType == 1) {
                if (ascendFlag) {
                    if (mQiQuanSingleTDownView != null) {
                        mQiQuanSingleTDownView.updateData();
                        currentPosition = (dataManager != null) ? dataManager.getPZPosition() : -1;
                        mQiQuanSingleTDownView.scrollListToCenter(currentPosition, false);
                    }
                } else {
                    if (mQiQuanSingleTDownView != null) {
                        mQiQuanSingleTDownView.updateHQPushData(recordList, false);
                    }

                }

            } else if (mViewType == 2) {
                if (ascendFlag) {
                    if (mQiQuanTView != null) {
                        mQiQuanTView.updateData();
                        currentPosition = (dataManager != null) ? dataManager.getPZPosition() : -1;
                        mQiQuanTView.scrollListToCenter(currentPosition, false);
                    }
                } else {
                    if (mQiQuanTView != null) {
                        mQiQuanTView.updateHQPushData(recordList, false);
                    }
                }
            }

        }
    }

    /**
     * The hot list is cleared before filling, so a null recordList leaves it empty; each code is
     * fetched into a new record with its GroupFlag and added whatever getHQData returns. Only
     * while the hot view is shown does it redraw and ask for type 3 push data.
     */
    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> recordList, int reqNo) {
        dataManager.mHotHeYueList.clear();
        if (recordList != null) {
            for (int i = 0; i < recordList.size(); i++) {
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance()
                        .getHQData(record, recordList.get(i).MarketID, recordList.get(i).ContractID,recordList.get(i).GroupFlag);
                dataManager.mHotHeYueList.add(record);
            }
        }
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.refreshHotSortList();
            }
            dataManager.requestHQPushData(3);
        }
    }

    // 热炒以外都空实现
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList,
                                     int errorno) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int errno) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int errno) {
    }

    /**
     * Runs on both hide and show; refreshOnShow returns after its settings reload when the page is
     * hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshOnShow();
    }

    /**
     * The visible range is stored before the push request so the request follows the rows now on
     * screen.
     */
    @Override
    public void onListScrollChanged(int start, int end) {
        if (dataManager != null) {
            dataManager.setListStartAndEndIndex(start, end);
            dataManager.requestHQPushData(mViewType);
        }
    }

    /**
     * Makes the root view focusable so it gets key events. A back key release closes the select
     * window if it is showing and consumes the key; otherwise false lets the usual back handling
     * go on.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //返回键先关闭标的选择窗口
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (biaoDiSelectWindow != null && biaoDiSelectWindow.isShowing()) {
                        biaoDiSelectWindow.dismiss();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        refreshOnShow();
    }

    /**
     * This callback and the four scroll callbacks below reach the hot view only while mViewType is
     * 3.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollChanged(scrollType);
            }
        }
    }

    @Override
    public void onScrollStoped() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollStoped();
            }
        }
    }

    @Override
    public void onScrollToLeftEdge() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollToLeftEdge();
            }
        }
    }

    @Override
    public void onScrollToMiddle() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollToMiddle();
            }
        }
    }

    @Override
    public void onScrollToRightEdge() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollToRightEdge();
            }
        }
    }

    /**
     * Reloads the theme drawable and sets its bounds before redrawing the title and header, then
     * passes the change to the select window and to each view built so far.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        selectDrawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_qiquan_select_biaodi");
        selectDrawable.setBounds(0, 0, selectDrawable.getIntrinsicWidth(), selectDrawable.getIntrinsicHeight());
        updateBiaodiTitle();
        updateQuoteViews(dataManager.getCurrentBiaodiData());

        if (biaoDiSelectWindow != null) {
            biaoDiSelectWindow.onThemeChanged();
        }
        if (mQiQuanSingleTUpView != null) {
            mQiQuanSingleTUpView.onThemeChanged();
        }

        if (mQiQuanSingleTDownView != null) {
            mQiQuanSingleTDownView.onThemeChanged();
        }

        if (mQiQuanTView != null) {
            mQiQuanTView.onThemeChanged();
        }

        if (mQiQuanReChaoView != null) {
            mQiQuanReChaoView.onThemeChanged();
        }
    }

    /**
     * The long-press menu is handled by the base class's processItemLongClickMenu.
     */
    @Override
    public void qiquanViewItemLongClickMenu(PbCodeInfo codeinfo, DialogInterface.OnDismissListener listener) {
        processItemLongClickMenu(codeinfo, listener);
    }

    /**
     * Only the hot view is recoloured, and only while it is shown.
     */
    @Override
    public void refreshSelfContractChange() {
        if (mQiQuanReChaoView != null) {
            if (mViewType == 3) {
                mQiQuanReChaoView.selfColorSingleLineRefresh();
            }
        }
    }

    @Override
    public void refreshSelfGroupChange() {
    }

    @Override
    public void requestHqPush() {
        // No null check on dataManager, so this relies on addChildView having run.
        dataManager.requestHQPushData(mViewType); // 按ViewType来请求
    }

    @Override
    public void resetToPos() {
    }

    /**
     * Read only in addChildView, where true hides the title bar.
     */
    public boolean fromMyHQ = false;

    public void setFromMyHQ(boolean fromMyHQ) {
        this.fromMyHQ = fromMyHQ;
    }

    /**
     * Saves the order only for types 0 to 2; any other type leaves the key empty and nothing is
     * stored.
     */
    @Override
    public void setQiQuanAscendOrder(boolean ascend, int type) {
        if (dataManager != null) {
            String prefStr = "";
            switch (type) {
                case 0:
                    prefStr = "pref_key_qiquan_ascendorder_up";
                    break;
                case 1:
                    prefStr = "pref_key_qiquan_ascendorder_down";
                    break;
                case 2:
                    prefStr = "pref_key_qiquan_ascendorder_t";
                    break;
                default:
                    break;

            }
            if (!TextUtils.isEmpty(prefStr)) {
                dataManager.setQiQuanAscendOrder(prefStr, ascend);
            }
        }
    }

    /**
     * The window is sized to half the screen height and its listener routes a choice to
     * applySelectedBiaoDiInternal. The biaodi list is built only when null or empty, then the
     * window gets the current group index and the list and opens at the bottom centre of the
     * llayout_qiquan view.
     */
    public void showPopWindow() {
        if (biaoDiSelectWindow == null) {
            biaoDiSelectWindow = new PbQiQuanBiaoDiSelectWindow(mActivity, screenHeight / 2)
                    .build();
            biaoDiSelectWindow.setOnSelectedListener(new PbQiQuanBiaoDiSelectWindow.IOnSelectedListener() {
                @Override
                public void onSelected(PbBiaoDiCodeInfo biaoDiInfo, int typeindex, int codeIndex) {
                    applySelectedBiaoDiInternal(biaoDiInfo, typeindex, codeIndex);
                }
            });
        }

        if (dataManager.getBiaoDiDataList() == null || dataManager.getBiaoDiDataList().size() <= 0) {
            dataManager.initBiaoDiList();
        }

        biaoDiSelectWindow.setBiaoDiData(dataManager.getCurrentBiaoDiGroupIndex(), dataManager.getBiaoDiDataList());
        biaoDiSelectWindow.showAtLocation((View) rootView.findViewById(R.id.llayout_qiquan), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }
}
