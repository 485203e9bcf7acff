package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {

    public int currentViewIndex = 0;
    public boolean keyboardVisible = false;
    public PbCodeInfo currentCodeInfo = null;     // 证券信息
    public PbStockRecord currentStockRecord = null;
    public boolean isMarketPriceOrder = false;
    /**
     * 0.01 matches decimalDigits = 2. One step moves the last shown decimal, for example 10.25 to
     * 10.26.
     */
    public float priceStep = 0.01f;  // 价格步长
    public int decimalDigits = 2;    // 小数位数
    public int amountStep = 100;
    public int currentOptionIndex = -1;
    public int defaultOrderCount = 2;
    public Timer delayTimer = null;
    public Timer refreshTimer = null;
    /**
     * Used as the auto refresh interval in milliseconds. 0 or less keeps the refresh timer off.
     */
    public long lastRefreshTime = 0;
    /**
     * -1 means no row is selected. Rows 0 to 2 enable the chaoYi handling on the price keyboard.
     */
    public int chaoYiIndex = -1;
    public boolean initiatedByUser = false;

    public int currentTabType;
    public char mMMLB;
    public char orderPriceType;
    public String orderPriceText;
    public float lastPrice;
    public int[] indexArray;
    public int[] valueArray;

    public JSONObject jsonData;
    public JSONObject jsonResult;
    public JSONObject jsonParams;

    // 基础view
    public RelativeLayout rootLayout;
    public LinearLayout containerLayout;
    public RelativeLayout bottomLayout;
    public LinearLayout entrustLayout;
    public PopupWindow historyPopup;
    public Button cancelButton;
    // 信息格布局
    public LinearLayout infoLayout;
    public LinearLayout orderModeLayout;

    public TextView maxBuyView;
    public TextView downMinView;
    public TextView maxSellView;
    public TextView downMinXjView;
    // 功能tab
    public RadioGroup tradeTypeGroup;
    public RadioButton buyRadio;
    public RadioButton sellRadio;
    public RadioButton kcRadio;
    public RadioButton indexRadio;
    public RadioButton buyRadio2;
    public RadioButton mRadioRzmr;
    public ImageView iconView;
    public ImageView arrowIcon;
    // 功能切换动画
    public PbViewFlipper viewFlipper;
    public boolean fromDetailPage;
    // 自选股
    public PbZqSelfView selfView;
    public PbZqKYView kyView;
    public PbZqFZView fzView;
    public PbZqCCView ccView;
    public PbZqKCView kcView;
    // 弹出窗口
    public PbQqSJPopWindow mQqPopWindow;
    public PbZqGdPopWindow gdPopWindow;
    public PbZqTrendFiveView trendFiveView;
    public PbFFTrendFrameForTrade trendFrame;
    public ArrayList<PbTrendRecord> trendRecords;
    //交易模块
    public PbModuleObject tradeModule;
    public TextView availableFundsView;
    public TextView availableFundsAmountView;
    public double amountValue;
    public ArrayList<PbTradeZJRecord> fundRecords;
    public ArrayList<PbGdzhData> gdzhList;
    // 自动补全edittext
    public PbAutoCompleteTextView codeInput;
    public TextView mContractNameView;
    public TextView fundLabel;
    public TextView bondsExpendableFundView;
    public TextView bondsOccupancyDaysView;
    public TextView availableLabel;
    public TextView accountLabel;
    public EditText priceEdit;
    public EditText etOrderPrice;
    public EditText quantityInput;
    public View priceRow;
    public View mView;
    public PbStockDigitKeyBoard digitKeyboard;
    public PbStockZMKeyBoard zmKeyboard;
    public PbZQTradeSearchAdapter searchAdapter;

    /**
     * Keeps the cursor at the end of the text after every edit. When the field becomes empty it
     * also clears the linked name view, if one was given.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText ed;
        public TextView name;

        public TradeTextWatcher(EditText ed, TextView name) {
            this.ed = ed;
            this.name = name;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = ed.getText().length();
            // setSelection inside afterTextChanged does not change the text, so it does not
            // trigger this watcher again.
            ed.setSelection(length);
            if (length == 0) {
                if (name != null) {
                    name.setText("");
                }
            }
        }
    }

    /**
     * Returns the value it assigns, so a caller can assign and use it in one expression. The other
     * setters below follow the same pattern.
     */
    public static PbCodeInfo setCodeInfo(PbZQTradeBuyFragment pbZQTradeBuyFragment, PbCodeInfo codeInfo) {
        pbZQTradeBuyFragment.currentCodeInfo = codeInfo;
        return codeInfo;
    }

    // 切换账户
    public static void selectAccount(PbZQTradeBuyFragment pbZQTradeBuyFragment, int i) {
        pbZQTradeBuyFragment.showAccount(i);
    }

    public static RadioButton getRadioFirst(PbZQTradeBuyFragment fragment) {
        return fragment.buyRadio;
    }

    private void showPricePopup(int volume, float price) {
        // Skip when the fragment is detached or its window is not in front, so no popup gets
        // anchored to a window the user cannot see.
        if (getActivity() == null || !getActivity().hasWindowFocus()) {
            return;
        }
        // A popup that is already showing is dismissed here and shown again below, which
        // re-anchors it under quantityInput.
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
        }
        // The popup content is built once and reused. It is rebuilt only if either view is still
        // null.
        if (orderModeLayout == null || maxBuyView == null) {

            orderModeLayout = new LinearLayout(mActivity);
            orderModeLayout.setBackground(getResources().getDrawable(R.drawable.pb_jy_zq_order_price_pop));
            orderModeLayout.setGravity(Gravity.CENTER);

            maxBuyView = new TextView(mActivity);
            maxBuyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            maxBuyView.setTextColor(Color.WHITE);
            maxBuyView.setGravity(Gravity.CENTER);

            orderModeLayout.addView(maxBuyView);
        }
        maxBuyView.setText(formatEstimate(volume, price));
        if (historyPopup == null) {
            historyPopup = new PopupWindow(orderModeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup stays non-focusable so quantityInput keeps focus and input while it is
            // shown.
            historyPopup.setFocusable(false);
            historyPopup.setOutsideTouchable(true);
            // Setting a background drawable lets the outside-touchable popup close when the user
            // taps outside it.
            historyPopup.setBackgroundDrawable(new BitmapDrawable());
            historyPopup.showAsDropDown(quantityInput);
        } else {
            if (!historyPopup.isShowing()) {
                historyPopup.showAsDropDown(quantityInput);
            }
        }
    }

    public static PbStockRecord getStockRecord5(PbZQTradeBuyFragment pbZQTradeBuyFragment) {
        return pbZQTradeBuyFragment.currentStockRecord;
    }

    public static void setPanelMode(PbZQTradeBuyFragment pbZQTradeBuyFragment, boolean z) {
        pbZQTradeBuyFragment.setOrderMode(z);
    }

    public static RadioButton getRadioSecond(PbZQTradeBuyFragment fragment) {
        return fragment.sellRadio;
    }

    // 市价委托不显示价格提示，其余情况显示后延时处理
    private void showOrderPricePopup(int volume) {
        if (currentCodeInfo == null) {
            return;
        }
        // Drop the pending delayed callback first, so a timer left from an earlier call cannot act
        // on the popup shown now.
        removePricePopupCallback();
        String price = getPriceString(mMMLB);
        // For a market price there is no number to estimate with, so no popup is shown.
        if ("市价".equalsIgnoreCase(price)) {
            return;
        }
        showPricePopup(volume, PbSTD.StringToValue(price));
        // Each call restarts the 3000 ms delay. Repeated calls keep pushing pricePopupRunnable
        // back.
        handler.postDelayed(pricePopupRunnable, 3000L);
    }

    private void clearTrendView() {
        // trendRecords must be non-null here. The frame is redrawn only if it exists, so the chart
        // shows the now empty list.
        trendRecords.clear();
        PbFFTrendFrame frame = trendFrame;
        if (frame != null) {
            frame.updateAllView();
        }
    }

    public static int[] getIndexArray(PbZQTradeBuyFragment fragment) {
        return fragment.indexArray;
    }

    public static PbStockDigitKeyBoard getDigitKeyboard(PbZQTradeBuyFragment fragment) {
        return fragment.digitKeyboard;
    }

    public static RadioButton getRadioThird(PbZQTradeBuyFragment fragment) {
        return fragment.kcRadio;
    }

    private void startAutoRefresh() {
        if (lastRefreshTime <= 0) {
            return;
        }
        // Cancel any running timer first so that only one refresh loop exists at a time.
        stopAutoRefresh();
        refreshTimer = new Timer();
        // lastRefreshTime is both the first delay and the period, in milliseconds. The guard above
        // is required because Timer.schedule throws on a period of zero or less. A value of 0 or
        // below leaves auto refresh off.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own background thread, not the UI thread.
                invokeF2(PbZQTradeBuyFragment.this);
                requestDRWT();
            }
        }, lastRefreshTime, lastRefreshTime);
    }

    public static PbStockRecord setStockRecord(PbZQTradeBuyFragment fragment, PbStockRecord record) {
        fragment.currentStockRecord = record;
        return record;
    }

    public static PbStockDigitKeyBoard setDigitKeyboard(PbZQTradeBuyFragment fragment, PbStockDigitKeyBoard board) {
        fragment.digitKeyboard = board;
        return board;
    }

    public static RadioButton getRadioFourth(PbZQTradeBuyFragment fragment) {
        return fragment.indexRadio;
    }

    private void removePricePopupCallback() {
        handler.removeCallbacks(pricePopupRunnable);
    }

    public static ArrayList getTrendRecords(PbZQTradeBuyFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbAutoCompleteTextView getCodeInput(PbZQTradeBuyFragment fragment) {
        return fragment.codeInput;
    }

    public static RadioButton getRadioFifth(PbZQTradeBuyFragment fragment) {
        return fragment.buyRadio2;
    }

    private void stopAutoRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Clearing the field makes a second stop call a no-op and lets startAutoRefresh build a
        // fresh Timer, since a cancelled Timer cannot be scheduled again.
        refreshTimer = null;
    }

    public static int getPageIndex(PbZQTradeBuyFragment pbZQTradeBuyFragment) {
        return pbZQTradeBuyFragment.currentViewIndex;
    }

    public static void hideInputFor(PbZQTradeBuyFragment fragment, EditText text) {
        fragment.hideSoftInputMethod(text);
    }

    /**
     * The entrust panel and the normal trading panels are never visible at the same time. true
     * shows entrustLayout and cancelButton and hides the rest.
     */
    private void setOrderMode(boolean entrustMode) {
        if (!entrustMode) {
            rootLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            entrustLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            entrustLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void refreshPriceLabel() {
        // Copies the available funds amount only while the bond funds row is shown. When hidden,
        // the row keeps its old text.
        if (bondsExpendableFundView != null && bondsExpendableFundView.getVisibility() == View.VISIBLE) {
            bondsExpendableFundView.setText(availableFundsAmountView.getText());
        }
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbZQTradeBuyFragment fragment) {
        return fragment.trendFrame;
    }

    public static Activity getOwnerActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    private void clearTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.clearView();
        }
    }

    private void setVolumeText(int i) {
        // The value is written only while the bond days row is visible.
        if (bondsOccupancyDaysView != null && bondsOccupancyDaysView.getVisibility() == View.VISIBLE) {
            bondsOccupancyDaysView.setText(String.valueOf(i));
        }
    }

    // 隐藏系统软键盘
    private void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void refreshZJData(PbZQTradeBuyFragment fragment) {
        fragment.updateZJData();
    }

    public static View.OnClickListener getMenuOnClick(PbZQTradeBuyFragment fragment) {
        return fragment.menuOnClick;
    }

    private void showClearHistoryDialog() {
        // The dialog can be cancelled with the back key but not by tapping outside it.
        new PbAlertDialog(mActivity).builder()
                .setMsg(mActivity.getResources().getString(R.string.IDS_QingChuSouSuoJiLu))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(mActivity.getResources().getString(R.string.IDS_QueRenQingChu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With no history list there is nothing to clear. The placeholder
                                // row is added only when a list exists.
                                if (getHistoryItems(PbZQTradeBuyFragment.this) == null) {
                                    return;
                                }
                                getHistoryItems(PbZQTradeBuyFragment.this).clear();
                                // 清空后放入一个空条目
                                PbStockSearchDataItem item = new PbStockSearchDataItem();
                                item.market = 0;
                                item.code = "";
                                item.name = "";
                                getHistoryItems(PbZQTradeBuyFragment.this).add(item);
                                // The in-memory list and adapter are refreshed before
                                // removeSearchHistory runs.
                                getHistoryAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                                removeSearchHistory(PbZQTradeBuyFragment.this);
                            }
                        })
                .setNegativeButton(mActivity.getResources().getString(R.string.IDS_QuXiao),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                .show();
    }

    private void refreshDisplayedPrices() {
        // amountStep is replaced by the default add count, so the initial 100 only applies until
        // this runs.
        amountStep = getDefaultAddCount();
        String countStr = getDefaultCountString();

        // Both labels get the same default count string.
        availableLabel.setText(countStr);
        availableFundsView.setText(countStr);
    }

    // 初始化代码键盘
    private void initCodeKeyBoard() {
        TextWatcher tw = new TradeTextWatcher(priceEdit, null);
        priceEdit.addTextChangedListener(tw);
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // TYPE_NULL stops the system soft keyboard from opening for this field,
                        // and any keyboard already open is hidden next. The custom keyboard below
                        // replaces it.
                        getPriceEditText2(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                        hideInputFor(PbZQTradeBuyFragment.this, getPriceEditText2(PbZQTradeBuyFragment.this));
                        // One keyboard popup is created lazily and reused. Later touches only
                        // retarget it with ResetKeyboard.
                        if (getPriceKeyBoard(PbZQTradeBuyFragment.this) == null) {
                            setPriceKeyBoard2(PbZQTradeBuyFragment.this,
                                    new PbQQCodePriceKeyBoard(getContextActivity3(PbZQTradeBuyFragment.this), false,
                                            itemsOnClick, getPriceEditText2(PbZQTradeBuyFragment.this)));
                            getPriceKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                        } else {
                            getPriceKeyBoard(PbZQTradeBuyFragment.this)
                                    .ResetKeyboard(getPriceEditText2(PbZQTradeBuyFragment.this));
                        }
                        // The chaoYi button is applied only when the selected row index is 0 to 2.
                        // The default of -1 skips it.
                        if (getSelectedRowIndex(PbZQTradeBuyFragment.this) >= 0
                                && getSelectedRowIndex(PbZQTradeBuyFragment.this) <= 2) {
                            boolean isReady = isOptionReady(PbZQTradeBuyFragment.this);
                            applyChaoYiBtn(PbZQTradeBuyFragment.this, getSelectedRowIndex(PbZQTradeBuyFragment.this));
                            setInitiatedByUser(PbZQTradeBuyFragment.this, isReady);
                        }

                        // Outside-touchable but non-focusable, so the EditText keeps focus while
                        // the keyboard is shown.
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);

                        getPriceKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.zq_jy_frame),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        TradeTextWatcher tw1 = new TradeTextWatcher(etOrderPrice, null);
        etOrderPrice.addTextChangedListener(tw1);
        etOrderPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        getPriceXjEdit(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                        hideInputFor(PbZQTradeBuyFragment.this, getPriceXjEdit(PbZQTradeBuyFragment.this));
                        if (getCodeKeyBoard(PbZQTradeBuyFragment.this) == null) {
                            setPriceKeyBoard(PbZQTradeBuyFragment.this,
                                    new PbQQCodePriceKeyBoard(getHostActivity(PbZQTradeBuyFragment.this), false,
                                            itemsOnClick_XJ, getPriceXjEdit(PbZQTradeBuyFragment.this)));
                            getCodeKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                        } else {
                            getCodeKeyBoard(PbZQTradeBuyFragment.this)
                                    .ResetKeyboard(getPriceXjEdit(PbZQTradeBuyFragment.this));
                        }

                        // This keyboard is reused for etOrderPrice with the KJPrice and ChaoYi
                        // keys turned off. They are switched off on every touch, not only when the
                        // keyboard is created.
                        getCodeKeyBoard(PbZQTradeBuyFragment.this).setKJPriceEnable(false);
                        getCodeKeyBoard(PbZQTradeBuyFragment.this).setChaoYiEnable(false);

                        getCodeKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                        getCodeKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                        getCodeKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.zq_jy_frame),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        TradeTextWatcher tw2 = new TradeTextWatcher(quantityInput, null);
        quantityInput.addTextChangedListener(tw2);
        quantityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        getPriceEditText(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                        hideInputFor(PbZQTradeBuyFragment.this, getPriceEditText(PbZQTradeBuyFragment.this));
                        // The count keyboard shares itemsOnClick with the price keyboard, so that
                        // handler sees key presses from both.
                        if (getOrderCountKeyBoard(PbZQTradeBuyFragment.this) == null) {
                            setOrderCountKeyBoard(PbZQTradeBuyFragment.this,
                                    new PbZqOrderCountKeyBoard(getHostActivity2(PbZQTradeBuyFragment.this),
                                            itemsOnClick, getPriceEditText(PbZQTradeBuyFragment.this)));
                        } else {
                            getOrderCountKeyBoard(PbZQTradeBuyFragment.this)
                                    .ResetKeyboard(getPriceEditText(PbZQTradeBuyFragment.this));
                        }

                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);

                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.zq_jy_frame),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public static void refreshTradeView(PbZQTradeBuyFragment fragment) {
        fragment.updateTradeView();
    }

    public static PbZQTradeSearchAdapter getSearchAdapter(PbZQTradeBuyFragment fragment) {
        return fragment.searchAdapter;
    }

    private void clearSearchHistory() {
        PbFileService service = new PbFileService(mActivity.getApplicationContext());
        // The delete is skipped when getFileSize reports a negative size for the history file.
        if (service.getFileSize("pb_zq_searchhistory.dat") < 0) {
            return;
        }
        service.deleteFile("pb_zq_searchhistory.dat");
    }

    private void refreshOrderCount() {
        int count = getDefaultOrderCount();
        quantityInput.setText(PbSTD.IntToString(count));
    }

    public static int[] getValueArray(PbZQTradeBuyFragment fragment) {
        return fragment.valueArray;
    }

    public static int getSelectedRowIndex(PbZQTradeBuyFragment fragment) {
        return fragment.chaoYiIndex;
    }

    // 关闭键盘
    private void dismissPopups() {
        // Either keyboard may never have been created, so each is checked for null.
        if (digitKeyboard != null) {
            digitKeyboard.dismiss();
        }
        if (zmKeyboard != null) {
            zmKeyboard.dismiss();
        }
    }

    private void showAccount(int n) {
        // n must be a valid index into gdzhList, otherwise get throws.
        PbGdzhData gdzh = gdzhList.get(n);
        StringBuilder sb = new StringBuilder();
        // Only SHSE-A and SZSE-A accounts get a prefix and number. Any other market leaves the
        // label empty.
        if ("SHSE-A".equals(gdzh.mTradeMarket)) {
            sb.append("沪A-");
            sb.append(gdzh.mGdzh);
        } else if ("SZSE-A".equals(gdzh.mTradeMarket)) {
            sb.append("深A-");
            sb.append(gdzh.mGdzh);
        }
        accountLabel.setText(sb.toString());
        // currentTabType keeps the list index of the account just shown.
        currentTabType = n;
    }
}
