package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {

    public View addAmountView;
    public View emptyView;
    public View leftOptionLayout;
    public View btnSellClose;
    public View rightOptionLayout;
    public View btnBuyOpen;
    public ImageView leftArrow;
    public View fiveMinBottom;
    public ImageView rightArrow;
    public CheckBox bdCheckBox; // 备兑
    public CheckBox checkBox;
    public View positionView;
    public TextView buyVolumeText;
    public TextView askText;
    public int[] kmslCountArray;
    public ArrayList<PbTrendRecord> trendRecords;
    public PbAutoScaleTextView codeNameScaleText;
    public PbAutoScaleTextView priceScaleText;
    public int[] holdQtyValues;
    public PbAutoScaleTextView amountScaleText;
    public ArrayList<PbCodeInfo> codeInfoList;//期权合约列表
    public TextView codeNameText;
    public TextView changeRateText;
    public TextView buyPriceValue;
    public TextView changePercentText;
    public ViewFlipper viewFlipper;
    public TextView priceTypeText;
    public TextView buyButton;
    public PbQqSJPopWindow sjPopWindow;
    public TextView sellButton;
    public PbFFTrendFrameForQQTrade trendFrame;
    public TextView openText;
    //五档
    public PbQqTrendFiveView trendView;
    public TextView mLeftOptionName;//左边合约名称--控件
    public TextView mLeftOptionPrice;//左边合约价格(最新价)--控件
    public TextView mRightOptionName;//右边合约名称--控件
    public TextView mRightOptionPrice;//右边合约价格(最新价)--控件
    public View mView;
    public TextView changePointText;
    public PbQqCCView holdingView;
    public TextView availableTextView;
    public PbQqKCView kcView;
    public TextView amountText;
    public PbQqSelfView selfView;
    public ImageView fokIcon;
    public TextView lowText;
    public TextView priceRowView;
    // 价格和数量
    public EditText priceEdit;
    public EditText amountEdit;
    public EditText amountEdit2;
    public View addPriceView;
    public PbQQCodePriceKeyBoard codePriceKeyBoard;
    public int currentTradeId = 0;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord behindStock = null;
    public ArrayList<Integer> cdRequestIds = new ArrayList<>();
    public int mViewSwitcherIndex = 0;
    public Timer hqRefreshTimer = null;
    public Timer countdownTimer = null;
    public Timer countdownTimer2 = null;
    public long lastRefreshTime = 0L;
    public int refreshCounter = 0;
    public PbStockRecord lastStockRecord = null;//页面左边的stockRecord
    public PbStockRecord nextOptionRecord = null;//页面右边的stockRecord
    public int priceTypeCode = 106;
    public boolean isHandleRefresh = true;
    public boolean autoRefreshEnabled2 = true;
    public int selectedIndex = -1;
    public boolean mDoubleZJMode = false;
    public int[] buttonStateCodes = {1, 2, 3, 4};
    public int[] buttonDisplayOrder = {1, 3, 2, 4};
    public int[] requestSeqCodes = {100, 101, 102, 103};
    public boolean autoRefreshEnabled = true;
    public String priceString = "";
    public String amountString = "";

    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView clearHintText;

        public TradeTextWatcher(EditText editText, TextView clearHintText) {
            this.editText = editText;
            this.clearHintText = clearHintText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end after every edit. setSelection does not change the text,
            // so this does not fire the watcher again.
            int selectionPosition = editText.getText().length();
            editText.setSelection(selectionPosition);

            // The hint is cleared only when the field becomes empty. Both watchers created here
            // pass a null hint view, so nothing is cleared for them.
            if (selectionPosition == 0) {
                if (clearHintText != null)
                    clearHintText.setText("");
            }
        }
    }

    /***
     * 刷新左右两边的合约的value
     */
    private void refreshAdjacentRecords() {
        // Fills the records for the contracts either side of the current one in codeInfoList.
        // refreshCounter is the current index, so the left neighbour is refreshCounter - 1 and the
        // right is refreshCounter + 1. If refreshCounter is outside the list, both records keep
        // their previous values.
        int itemCount = codeInfoList.size();
        if (itemCount > 0) {
            if (refreshCounter < itemCount && refreshCounter >= 0) {
                if (refreshCounter > 0) {
                    if (lastStockRecord == null) {
                        lastStockRecord = new PbStockRecord();
                    }
                    boolean hasValue = PbHQDataManager.getInstance().getHQData(lastStockRecord, codeInfoList.get(refreshCounter - 1).MarketID, codeInfoList.get(refreshCounter - 1).ContractID,
                            codeInfoList.get(refreshCounter - 1).GroupFlag);
                    // No quote data for the neighbour, so drop the record; updateOptionLabels then
                    // shows "--" for that side.
                    if (!hasValue)
                        lastStockRecord = null;
                }
                // After this decrement itemCount is the last valid index, so a right neighbour
                // exists only below it. For example, with 5 contracts and refreshCounter 4, no
                // right record is fetched.
                itemCount--;
                if (refreshCounter < itemCount) {
                    if (nextOptionRecord == null)
                        nextOptionRecord = new PbStockRecord();
                    boolean hasValue = PbHQDataManager.getInstance().getHQData(nextOptionRecord, codeInfoList.get(refreshCounter + 1).MarketID, codeInfoList.get(refreshCounter + 1).ContractID,
                            codeInfoList.get(refreshCounter + 1).GroupFlag);
                    if (!hasValue)
                        nextOptionRecord = null;
                }
            }
        } else {
            // An empty contract list leaves no neighbours, so both sides are cleared.
            lastStockRecord = null;
            nextOptionRecord = null;
        }
    }

    /**
     * Static accessors like this one let outside callers reach this fragment's private members and
     * methods.
     */
    public static boolean accessCdRequestBack(PbQQTradeOrderFragment fragment, int i) {
        return fragment.onCdRequestBack(i);
    }

    public static void accessUpdateZJViews(PbQQTradeOrderFragment fragment) {
        fragment.updateZJViews();
    }

    /**
     * The FOK icon and the keyboard's FOK state are kept in step. Either may be null before the
     * views and keyboard are set up.
     */
    private void updateFokSelected(boolean selected) {
        if (fokIcon != null) {
            if (selected) {
                fokIcon.setVisibility(View.VISIBLE);
            } else {
                fokIcon.setVisibility(View.GONE);
            }
        }
        if (codePriceKeyBoard != null) {
            codePriceKeyBoard.setFokSelected(selected);
        }
    }

    /**
     * 价格和数量输入框使用自定义键盘
     */
    private void initCodeKeyBoard() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        // The price keyboard is built once. Later touches call ResetKeyboard to rebind it to the
        // price field.
        if (codePriceKeyBoard == null) {
            codePriceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, keyboardClickListener, priceEdit);
        }
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Input type 0 stops the system soft keyboard from opening, so only the custom
                    // keyboard is used.
                    getPriceEdit(PbQQTradeOrderFragment.this).setInputType(0);
                    PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
                    fragment.hideSoftInputMethod(getPriceEdit(fragment));
                    getKeyBoard(PbQQTradeOrderFragment.this).ResetKeyboard(getPriceEdit(PbQQTradeOrderFragment.this));
                    // For order status 0 to 2, the matching button is triggered again. The double
                    // mode is saved before the call and restored after it, so retriggering leaves
                    // it unchanged.
                    if (getOrderStatus(PbQQTradeOrderFragment.this) >= 0
                            && getOrderStatus(PbQQTradeOrderFragment.this) <= 2) {
                        boolean doubleMode = isDoubleZJMode(PbQQTradeOrderFragment.this);
                        PbQQTradeOrderFragment current = PbQQTradeOrderFragment.this;
                        triggerChaoYiBtn(current, getOrderStatus(current));
                        setDoubleZJMode(PbQQTradeOrderFragment.this, doubleMode);
                    }
                    getKeyBoard(PbQQTradeOrderFragment.this).setOutsideTouchable(true);
                    getKeyBoard(PbQQTradeOrderFragment.this).setFocusable(false);
                    // Gravity 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL (80 | 1), which
                    // places the keyboard at the bottom centre of the frame.
                    getKeyBoard(PbQQTradeOrderFragment.this)
                            .showAtLocation(PbQQTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_frame), 81, 0, 0);
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor.
                return false;
            }
        });
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setInputType(0);
                    PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
                    fragment.hideSoftInputMethod(getAmountEdit(fragment));
                    // The count keyboard is created on first touch. Later touches only rebind it
                    // to the amount field.
                    if (getCountKeyBoard(PbQQTradeOrderFragment.this) == null) {
                        setCountKeyBoard(PbQQTradeOrderFragment.this,
                                new PbQHOrderCountKeyBoard("6", getOwnerActivity(PbQQTradeOrderFragment.this),
                                        getCountKeyboardListener(PbQQTradeOrderFragment.this),
                                        getAmountEdit(PbQQTradeOrderFragment.this)));
                    } else {
                        getCountKeyBoard(PbQQTradeOrderFragment.this).ResetKeyboard(getAmountEdit(PbQQTradeOrderFragment.this));
                    }
                    getCountKeyBoard(PbQQTradeOrderFragment.this).setOutsideTouchable(true);
                    getCountKeyBoard(PbQQTradeOrderFragment.this).setFocusable(false);
                    getCountKeyBoard(PbQQTradeOrderFragment.this)
                            .showAtLocation(PbQQTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_frame), 81, 0, 0);
                }
                return false;
            }
        });
    }

    public static Activity getHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static TextView getPriceTypeText(PbQQTradeOrderFragment fragment) {
        return fragment.priceTypeText;
    }

    /**
     * 检查是否超出涨跌停限制
     *
     * @param tradeInfo
     */
    private void checkPriceLimitAndOrder(ProfitCheckManager.PbTradeInfo tradeInfo) {

        Activity activity = mActivity;
        String upDownPriceStr = PbViewTools.getLimitPriceDialogContent(currentStockRecord, tradeInfo.wtPrice, tradeInfo.MMLB);
        // A price that breaks the limit rule shows a confirmation first. The profit check runs
        // only after "确定"; "取消" drops the order. Without an activity the dialog is skipped and the
        // check runs directly.
        if (canSubmitOrder() && activity != null && !TextUtils.isEmpty(upDownPriceStr)) {
            new PbAlertDialog(mActivity).builder().
                    setCancelable(false).setCanceledOnTouchOutside(false).
                    setTitle("提示").setMsg(upDownPriceStr).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfitCheckManager.getInstance().startPriceCheck(mPagerId, PbQQTradeOrderFragment.this, currentStockRecord, behindStock, tradeInfo);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            ProfitCheckManager.getInstance().startPriceCheck(mPagerId, this, currentStockRecord, behindStock, tradeInfo);
        }
    }

    public static Activity getDialogActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbQqSJPopWindow getSjPopWindow(PbQQTradeOrderFragment fragment) {
        return fragment.sjPopWindow;
    }

    private void startCountdownTimer() {

        // Timer.schedule rejects a negative delay and a period of zero or less. A non-positive
        // interval therefore means no periodic refresh.
        if (lastRefreshTime <= 0)
            return;

        // Any running countdown timer is stopped first, so two timers never refresh at once.
        cancelCountdownTimer();
        countdownTimer2 = new Timer();
        countdownTimer2.schedule(new TimerTask() {
            @Override
            public void run() {

                // This runs on the Timer's background thread, not the UI thread.
                refreshFromFragment(PbQQTradeOrderFragment.this);
            }
        }, lastRefreshTime, lastRefreshTime);

    }

    public static void accessCcChoose(PbQQTradeOrderFragment fragment, int i) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(i);
    }

    public static View getAddPriceView(PbQQTradeOrderFragment fragment) {
        return fragment.addPriceView;
    }

    private void stopTimer() {
        if (countdownTimer != null)
            countdownTimer.cancel();
        // A cancelled Timer cannot schedule again, so the field is nulled and a new Timer must be
        // created each time.
        countdownTimer = null;
    }

    public static void accessSelfChoose(PbQQTradeOrderFragment fragment, int i) {
        fragment.proc_MSG_OPTION_SELF_CHOOSE(i);
    }

    public static View getAddAmountView(PbQQTradeOrderFragment fragment) {
        return fragment.addAmountView;
    }

    private void cancelHqRefreshTimer() {
        if (hqRefreshTimer != null) {
            hqRefreshTimer.cancel();
        }
        // Same rule as above: after cancel, the timer is unusable and is dropped.
        hqRefreshTimer = null;
    }

    public static int[] getKmslCountArray(PbQQTradeOrderFragment fragment) {
        return fragment.kmslCountArray;
    }

    public static void accessFokSelected(PbQQTradeOrderFragment fragment, boolean selected) {
        fragment.updateFokSelected(selected);
    }

    private void cancelCountdownTimer() {
        if (countdownTimer2 != null) {
            countdownTimer2.cancel();
        }
        // Nulling the field lets startCountdownTimer always build a fresh Timer.
        countdownTimer2 = null;
    }

    public static void accessKjfsButtonClick(PbQQTradeOrderFragment fragment, Message message) {
        fragment.proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(message);
    }

    public static int[] getHoldQtyValues(PbQQTradeOrderFragment fragment) {
        return fragment.holdQtyValues;
    }

    private void refreshOptionPrices() {  //刷新当前合约等数据

        if (currentStockRecord != null) {

            String optionCodeName = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            String tvPriceSZFDBL = PbViewTools.getStringByFieldID(currentStockRecord, 24);
            codeNameText.setText(optionCodeName);
            changeRateText.setText(tvPriceSZFDBL);
            changeRateText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));

            buyPriceValue.setText(PbViewTools.getStringByFieldID(currentStockRecord, 70, behindStock));
            buyPriceValue.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 70));
            changePercentText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 71, behindStock));
            changePercentText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 71));
        }

        if (mLeftOptionPrice != null && lastStockRecord != null) {

            // The neighbour quotes are fetched again by their own market and contract IDs. The
            // return value is ignored, so on failure the record keeps its previous values.
            PbHQDataManager.getInstance().getHQData(lastStockRecord, lastStockRecord.MarketID, lastStockRecord.ContractID, lastStockRecord.GroupFlag);
            String lastPrice = PbViewTools.getStringByFieldID(lastStockRecord, 5);
            mLeftOptionPrice.setText(lastPrice);
        }

        if (mRightOptionPrice != null && nextOptionRecord != null) {

            PbHQDataManager.getInstance().getHQData(nextOptionRecord, nextOptionRecord.MarketID, nextOptionRecord.ContractID, nextOptionRecord.GroupFlag);
            String newPrice = PbViewTools.getStringByFieldID(nextOptionRecord, 5);
            mRightOptionPrice.setText(newPrice);
        }
    }

    /**
     * Each case acts only when the requested index differs from the current one, so selecting the
     * same tab again does nothing. With isNeedSend false, the index and data are updated but the
     * flipper is not switched.
     */
    private void onChangeView(int mViewSwitcherIndex, boolean isNeedSend) {
        switch (mViewSwitcherIndex) {
            case 0:// 持仓
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;

                    // The holding view is created once and reused on later switches.
                    if (holdingView == null)
                        holdingView = new PbQqCCView(mActivity, messageHandler, autoRefreshEnabled2);
                    if (isNeedSend)
                        ChangeView(mViewSwitcherIndex, holdingView);

                }
                break;
            case 1:
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;
                    if (kcView == null) {
                        kcView = new PbQqKCView(mActivity, messageHandler);
                    }
                    if (isNeedSend)
                        ChangeView(mViewSwitcherIndex, kcView);
                    // The KC data is refreshed on every switch to this tab, not only on first
                    // creation.
                    updateKC();

                }
                break;
            case 2:// 五档
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;
                    if (trendView == null) {
                        trendView = new PbQqTrendFiveView(mActivity, messageHandler);
                    }
                    View mWaipanFrame = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    mWaipanFrame.getLayoutParams();
                    int frameHeight = mWaipanFrame.getHeight();
                    // 高度足够时五档固定为200dp
                    if (px2dip(mActivity, frameHeight) >= 200) {
                        int fivecgfenHeight = dip2px(mActivity, 200.0F);
                        // Measuring all children lets the flipper size itself to the tallest
                        // child, not only the one shown.
                        viewFlipper.setMeasureAllChildren(true);
                        trendView.getLayoutParams().height = fivecgfenHeight;
                    }
                    updateTrendView();
                    if (isNeedSend)
                        ChangeView(mViewSwitcherIndex, trendView);
                }
                break;
            case 3:// 分时
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;
                    if (trendFrame == null) {
                        // The trend frame is created once with the current and underlying trend
                        // data. updateData then refreshes it on each switch.
                        trendFrame = new PbFFTrendFrameForQQTrade(mActivity, getIPTrendData(), getBiaodiIPTrendData());
                    }
                    trendFrame.updateData();
                    if (isNeedSend) {
                        ChangeView(mViewSwitcherIndex, trendFrame);
                    }

                    // Trend data is requested again each time the trend tab is entered.
                    requestTrendSlot0();
                }
                break;
            case 4:// 自选
                if (this.mViewSwitcherIndex != mViewSwitcherIndex) {
                    this.mViewSwitcherIndex = mViewSwitcherIndex;
                    // Unlike the other tabs, the self-select view is rebuilt on every switch.
                    selfView = new PbQqSelfView(mActivity, messageHandler);
                    selfView.updateData();
                    if (isNeedSend)
                        ChangeView(mViewSwitcherIndex, selfView);
                }
                break;
        }
    }

    public static void accessQbpcButtonClick(PbQQTradeOrderFragment fragment, Message message) {
        fragment.proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(message);
    }

    public static boolean isAutoRefreshEnabled(PbQQTradeOrderFragment fragment) {
        return fragment.autoRefreshEnabled;
    }

    private void updateOptionLabels() {

        if (lastStockRecord != null && refreshCounter - 1 >= 0 && refreshCounter - 1 < codeInfoList.size()) {
            String title = lastStockRecord.ContractName;
            byte optionLr = lastStockRecord.OptionRecord.OptionCP;
            if (optionLr == 0) {

                // OptionCP 0 cuts the name after "购" and 1 cuts it after "沽". If the character is
                // missing, indexOf gives -1, the start becomes 0 and the full name is kept.
                title = title.substring(title.indexOf("购") + 1);
            } else if (optionLr == 1) {

                title = title.substring(title.indexOf("沽") + 1);
            }
            mLeftOptionName.setText(title);
            String price = PbViewTools.getStringByFieldID(lastStockRecord, 5);
            mLeftOptionPrice.setText(price);
        } else {
            mLeftOptionName.setText("--");
            mLeftOptionPrice.setText("--");
        }

        // refreshCounter + 1 > 0 also allows refreshCounter 0, where only a right neighbour can
        // exist.
        if (nextOptionRecord != null && refreshCounter + 1 > 0 && refreshCounter + 1 < codeInfoList.size()) {
            String title = nextOptionRecord.ContractName;
            byte optionLr = nextOptionRecord.OptionRecord.OptionCP;
            if (optionLr == 0) {
                title = title.substring(title.indexOf("购") + 1);
            } else if (optionLr == 1) {
                title = title.substring(title.indexOf("沽") + 1);
            }
            mRightOptionName.setText(title);
            String newPrice = PbViewTools.getStringByFieldID(nextOptionRecord, 5);
            mRightOptionPrice.setText(newPrice);
        } else {
            mRightOptionName.setText("--");
            mRightOptionPrice.setText("--");
        }

        // 按当前位置设置左右切换控件是否可用
        if (currentCodeInfo == null) {
            leftOptionLayout.setEnabled(false);
            leftOptionLayout.setClickable(false);
            rightOptionLayout.setEnabled(false);
            rightOptionLayout.setClickable(false);
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(false);
        } else if (refreshCounter <= 0) {
            leftOptionLayout.setEnabled(false);
            leftOptionLayout.setClickable(false);
            rightOptionLayout.setEnabled(true);
            rightOptionLayout.setClickable(true);
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(true);
        } else if (refreshCounter < codeInfoList.size() - 1) {
            leftOptionLayout.setEnabled(true);
            leftOptionLayout.setClickable(true);
            rightOptionLayout.setEnabled(true);
            rightOptionLayout.setClickable(true);
            leftArrow.setEnabled(true);
            rightArrow.setEnabled(true);
        } else {
            leftOptionLayout.setEnabled(true);
            leftOptionLayout.setClickable(true);
            rightOptionLayout.setEnabled(false);
            rightOptionLayout.setClickable(false);
            leftArrow.setEnabled(true);
            rightArrow.setEnabled(false);
        }

    }

}
