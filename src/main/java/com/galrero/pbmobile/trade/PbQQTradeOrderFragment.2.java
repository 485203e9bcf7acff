package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Option order entry screen. It handles price and count keypads, quick-price types, the FOK flag,
 * the direction checkbox and the matching holding quantity.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {

    public View addPriceView;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public View addAmountView;
    public View emptyView;
    public View addAmountButton;
    public View bottomBar;
    public View fivePanelView;
    public ImageView leftIconView;
    public View layoutFourView;
    public ImageView rightIconView;
    public CheckBox bdCheckBox;
    public char buySellFlag;
    public View bdLayout;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView availableFundLabel;
    public TextView availableFundAmount;
    public PbAutoScaleTextView lastPriceText;
    public TextView holdingLabel;
    public PbAutoScaleTextView bidPriceText;
    public TextView avgLabel;
    public PbAutoScaleTextView sellPriceText;
    public TextView[] labelViews;
    public TextView[] amountViews;
    public RadioGroup directionGroup;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView changePercentText;
    public RadioButton buyRadio;
    public RadioButton entrustRadio;
    public TextView codeNameText;
    public ViewFlipper viewFlipper;
    public PbQqSJPopWindow priceTypePopup;
    public PbFFTrendFrameForQQTrade trendFrame;
    public PbQqTrendFiveView trendFiveView;
    public PbQqCCView holdingView;
    public TextView lossLabel;
    public Dialog progressDialog;
    public TextView lossValueText;
    public JSONObject holdStockJson;
    public View priceRowView;
    public EditText priceEdit;
    public EditText amountEdit;
    public EditText extraInputEdit;
    public View nextQtyButton;
    /**
     * -1 means no holding row has been matched yet. findMatchingRecordQty only scans while it is
     * -1.
     */
    public int checkedIndex = -1;
    public int currentViewType = 0;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    // 是否是FOK
    public boolean mbFok = false;
    public int refreshCounter = 0;
    public PbStockRecord optionStockRecord = null;
    /**
     * Starts at 106. The direction checkbox switches it between 106 and 102.
     */
    public int orderFuncId = 106;
    public int[] slotValues = new int[4];

    public CompoundButton.OnCheckedChangeListener directionCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // While checked, the function id becomes 102. The chart view is enabled only when
            // checkFlaggedPosition passes, and the trade info view stays enabled either way.
            if (isChecked) {
                setBdFlagEnabled(PbQQTradeOrderFragment.this, true);
                setFuncId(PbQQTradeOrderFragment.this, 102);

                if (checkFlaggedPosition(PbQQTradeOrderFragment.this)) {
                    getChartView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getTradeInfoView(PbQQTradeOrderFragment.this).setEnabled(true);
                } else {
                    getChartView(PbQQTradeOrderFragment.this).setEnabled(false);
                    getTradeInfoView(PbQQTradeOrderFragment.this).setEnabled(true);
                }

                getStockInfoView(PbQQTradeOrderFragment.this).setEnabled(false);
                getPriceInfoView(PbQQTradeOrderFragment.this).setEnabled(false);
                getDepthView(PbQQTradeOrderFragment.this).setEnabled(false);
                getFundView(PbQQTradeOrderFragment.this).setEnabled(false);
            } else {
                setBdFlagEnabled(PbQQTradeOrderFragment.this, false);
                // Unchecking restores 106 only from 106 or 102. Any other function id, and the
                // enabled state of the views, is left unchanged.
                if ((getFuncId(PbQQTradeOrderFragment.this) == 106)
                        || (getFuncId(PbQQTradeOrderFragment.this) == 102)) {
                    setFuncId(PbQQTradeOrderFragment.this, 106);

                    getStockInfoView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getChartView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getTradeInfoView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getPriceInfoView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getDepthView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getFundView(PbQQTradeOrderFragment.this).setEnabled(true);
                }
            }

            // Every toggle clears the inputs, schedules a refresh after 100 ms and redraws the
            // order views.
            resetOrderInputs(PbQQTradeOrderFragment.this);
            startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            refreshOrderViews(PbQQTradeOrderFragment.this);
        }
    };

    public View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Button clickedButton;
            if ((id == R.id.btn_price_0) || (id == R.id.btn_price_1) || (id == R.id.btn_price_2)
                    || (id == R.id.btn_price_3) || (id == R.id.btn_price_4) || (id == R.id.btn_price_5)
                    || (id == R.id.btn_price_6) || (id == R.id.btn_price_7) || (id == R.id.btn_price_8)
                    || (id == R.id.btn_price_9)) {
                clickedButton = (Button) v;
                String value = clickedButton.getText().toString();
                // When a quick-price type is active (status not -1), the field holds that type's
                // text, so a typed digit replaces it instead of appending.
                if ((getPriceEdit(PbQQTradeOrderFragment.this).getText().length() == 0)
                        || (getOrderStatus(PbQQTradeOrderFragment.this) != -1)) {
                    getPriceEdit(PbQQTradeOrderFragment.this).setText(value);
                } else {
                    if (value != null) {
                        value = getPriceEdit(PbQQTradeOrderFragment.this).getText().toString() + value;
                        getPriceEdit(PbQQTradeOrderFragment.this).setText(value);
                    }
                }
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                // Any manual edit drops the quick-price and over-price state, so the status goes
                // back to -1.
                setOrderStatus(PbQQTradeOrderFragment.this, -1);

                // 手动输入价格后切回限价
                getPriceTypeText(PbQQTradeOrderFragment.this).setText(getAttachedActivity(PbQQTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QQ_XianzJia));
                if (getPriceTypePopup(PbQQTradeOrderFragment.this) != null) {
                    getPriceTypePopup(PbQQTradeOrderFragment.this).setCurrentSelected(0);
                    if (getPriceTypePopup(PbQQTradeOrderFragment.this).isShowing()) {
                        getPriceTypePopup(PbQQTradeOrderFragment.this).dismiss();
                    }
                }
                getPriceUpView(PbQQTradeOrderFragment.this).setEnabled(true);
                getPriceDownView(PbQQTradeOrderFragment.this).setEnabled(true);

                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if ((id == R.id.btn_count_1) || (id == R.id.btn_count_2) || (id == R.id.btn_count_3)
                    || (id == R.id.btn_count_4) || (id == R.id.btn_count_5) || (id == R.id.btn_count_6)
                    || (id == R.id.btn_count_7) || (id == R.id.btn_count_8) || (id == R.id.btn_count_9)
                    || (id == R.id.btn_count_0) || (id == R.id.btn_count_00)) {
                // Count keys always append, because the amount field never holds a price type
                // text.
                clickedButton = (Button) v;
                String value = clickedButton.getText().toString();
                if (value != null) {
                    value = getAmountEdit(PbQQTradeOrderFragment.this).getText().toString() + value;
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(value);
                }
            } else if (id == R.id.btn_price_point) {

                clickedButton = (Button) v;
                String value = clickedButton.getText().toString();
                if ((getPriceEdit(PbQQTradeOrderFragment.this).getText().length() == 0)
                        || (getOrderStatus(PbQQTradeOrderFragment.this) != -1)) {
                    getPriceEdit(PbQQTradeOrderFragment.this).setText(value);
                } else {
                    if (value != null) {
                        value = getPriceEdit(PbQQTradeOrderFragment.this).getText().toString() + value;
                        getPriceEdit(PbQQTradeOrderFragment.this).setText(value);
                    }
                }
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                setOrderStatus(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_clear) {
                getPriceEdit(PbQQTradeOrderFragment.this).setText("");
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                setOrderStatus(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_clear) {
                getAmountEdit(PbQQTradeOrderFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                // A quick-price type text is cleared as a whole rather than trimmed by one
                // character.
                if (getOrderStatus(PbQQTradeOrderFragment.this) != -1) {
                    getPriceEdit(PbQQTradeOrderFragment.this).setText("");
                } else if (getPriceEdit(PbQQTradeOrderFragment.this).getText().length() > 0) {
                    String temp = getPriceEdit(PbQQTradeOrderFragment.this).getText().toString();
                    String substring = temp.substring(0, temp.length() - 1);
                    getPriceEdit(PbQQTradeOrderFragment.this).setText(substring);
                }
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                setOrderStatus(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_del) {
                if (getAmountEdit(PbQQTradeOrderFragment.this).getText().length() > 0) {
                    String temp = getAmountEdit(PbQQTradeOrderFragment.this).getText().toString();
                    String substring = temp.substring(0, temp.length() - 1);
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(substring);
                }
            } else if (id == R.id.btn_price_wc) {
                getKeyBoard(PbQQTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getCountKeyBoard(PbQQTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_first) {
                // The four preset buttons read user-set counts from preferences, with defaults 5,
                // 10, 15 and 20.
                String count_qq_key = "set_count1_qq";
                int default_count1 = 5;
                String defaultCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), count_qq_key, default_count1));

                if (defaultCount != null) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(defaultCount);
                }
            } else if (id == R.id.btn_count_second) {
                String count_qq_key = "set_count2_qq";
                int default_count1 = 10;
                String defaultCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), count_qq_key, default_count1));

                if (defaultCount != null) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(defaultCount);
                }
            } else if (id == R.id.btn_count_third) {
                String count_qq_key = "set_count3_qq";
                int default_count1 = 15;
                String defaultCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), count_qq_key, default_count1));

                if (defaultCount != null) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(defaultCount);
                }
            } else if (id == R.id.btn_count_fourth) {
                String count_qq_key = "set_count4_qq";
                int default_count1 = 20;
                String defaultCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), count_qq_key, default_count1));

                if (defaultCount != null) {
                    getAmountEdit(PbQQTradeOrderFragment.this).setText(defaultCount);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_zuixinjia) {
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_guadanjia) {
                triggerChaoYiBtn(PbQQTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                startKmslTimer(PbQQTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_chaojia) {
                if (getKeyBoard(PbQQTradeOrderFragment.this).getChaoYiEnable() == true) {
                    if (!isChaoYiSet(PbQQTradeOrderFragment.this)) {
                        setChaoYiFlag(PbQQTradeOrderFragment.this, true);
                    }
                    // The order status is used as an index into sKjbjTypesSH, so this branch
                    // expects a non-negative status set by one of the quick-price buttons above.
                    String chaoyiPriceType = PbQqSJPopWindow.sKjbjTypesSH[getOrderStatus(PbQQTradeOrderFragment.this)];
                    setPriceEditContent(chaoyiPriceType);
                    updateOrderPriceBtn();
                    startKmslTimer(PbQQTradeOrderFragment.this, 100L);
                }
            } else if (id == R.id.pb_key_fok) {
                // Each press flips the FOK flag, and the key's indicator follows it.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                }
                setFokVisibility(PbQQTradeOrderFragment.this, mbFok);
            }
        }
    };

    /**
     * Stores the holding JSON on the fragment and returns the same object.
     */
    public static JSONObject setHoldStockJson(PbQQTradeOrderFragment fragment, JSONObject holdStockJson) {
        return (fragment.holdStockJson = holdStockJson);
    }

    /**
     * Returns the quantity still available to close for one holding record, as a string. A null
     * record gives "0".
     */
    private String computeRemainingQty(JSONObject JSONObjectTemp) {
        String availableQty = "0";
        if (JSONObjectTemp == null) {
            return availableQty;
        }
        availableQty = JSONObjectTemp.getAsString("137");
        // 可用数量未给出时，用持仓数量减去平仓冻结和行权冻结数量
        if (availableQty.equalsIgnoreCase("-99999999")) {
            String instNo = JSONObjectTemp.getAsString("63");
            String marketNo = JSONObjectTemp.getAsString("54");
            float price = PbSTD.StringToValue(JSONObjectTemp.getAsString("112"));
            // A price of 0 in the record is passed on as the market-price flag, which selects
            // which close-frozen quantity GetPingDJSL reports.
            boolean isMarketPrice = price == 0;
            int pingDjsl = PbJYDataManager.getInstance().
                    getCurrentTradeData().GetPingDJSL(instNo, marketNo, isMarketPrice);

            int rightDjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(instNo, marketNo);

            int realQty = (int) PbSTD.StringToValue(JSONObjectTemp.getAsString("135")) - pingDjsl - rightDjsl;
            availableQty = PbSTD.IntToString(realQty >= 0 ? realQty : 0);
        }
        return availableQty;
    }

    public static EditText getAmountEdit(PbQQTradeOrderFragment fragment) {
        return fragment.amountEdit;
    }

    /**
     * Scans holdings only while checkedIndex is -1. The first record that also matches
     * currentCodeInfo stores its index and ends the scan, so later calls return "0" until
     * checkedIndex is reset to -1.
     */
    private String findMatchingRecordQty(JSONArray holdStockArray, PbCodeInfo targetCode) {
        String remaining = "0";
        if (holdStockArray != null && targetCode != null && checkedIndex == -1
                && currentCodeInfo != null && holdStockArray.size() > 0) {
            for (int i = 0; i < holdStockArray.size(); i++) {
                JSONObject record = (JSONObject) holdStockArray.get(i);
                String instNo = record.getAsString("63");
                String marketNo = record.getAsString("54");
                StringBuffer instCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketNo, instNo,
                        instCode, null);
                // Trade market and code are converted to their HQ values first, because targetCode
                // carries HQ identifiers.
                if (instCode.toString().equalsIgnoreCase(targetCode.ContractID)
                        && hqMarket == targetCode.MarketID) {
                    // If several records match targetCode but not currentCodeInfo, the last one's
                    // quantity is returned.
                    remaining = computeRemainingQty(record);
                    if (currentCodeInfo.MarketID == hqMarket
                            && currentCodeInfo.ContractID.equalsIgnoreCase(instCode.toString())) {
                        checkedIndex = i;
                        break;
                    }
                }
            }
        }
        return remaining;
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    /**
     * Background that changes with the enabled state, so calling setEnabled on the view switches
     * its colour.
     */
    private StateListDrawable buildFirstStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable enableDraable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_6", "c_4_6");
        ShapeDrawable disableDraable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");

        drawable.addState(new int[]{android.R.attr.state_enabled}, enableDraable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDraable);
        return drawable;
    }

    /**
     * Keeps the flipper at one child: the new view is added, shown, and then the old one at index
     * 0 is removed. This assumes exactly one child before the call. Asking for the current type
     * does nothing.
     */
    private void ChangeView(int newType, View view) {
        if (newType == currentViewType) {
        } else {
            // 添加要显示的View
            viewFlipper.addView(view);
            currentViewType = newType;
            viewFlipper.showNext();
            // 删除旧的View对象
            viewFlipper.removeViewAt(0);
        }
    }

    public static PbQHOrderCountKeyBoard setCountKeyBoard(PbQQTradeOrderFragment fragment, PbQHOrderCountKeyBoard board) {
        return (fragment.countKeyBoard = board);
    }

    private void refreshOptionList() {
        // The list is cleared first so the else branch leaves it empty. It is then replaced by the
        // list returned from getOptionList.
        codeInfoList.clear();
        if ((currentCodeInfo != null) && (currentStockRecord != null) && (currentStockRecord.OptionRecord != null)) {
            codeInfoList = PbHQDataManager.getInstance().getOptionList(currentStockRecord.OptionRecord.StockCode,
                    currentStockRecord.OptionRecord.StockMarket, currentStockRecord.OptionRecord.StrikeDateNoDay,
                    currentStockRecord.OptionRecord.OptionCP);
            // refreshCounter ends at the last entry matching the current contract. If nothing
            // matches, it keeps its previous value.
            for (int i = 0; i < codeInfoList.size(); i++) {
                if (currentCodeInfo.ContractID.equalsIgnoreCase(codeInfoList.get(i).ContractID)
                        && currentCodeInfo.MarketID == codeInfoList.get(i).MarketID) {
                    refreshCounter = i;
                }
            }
        } else {
            refreshCounter = 0;
        }
        // Runs on both branches so the adjacent records always follow the new position.
        refreshAdjacentRecords();
    }

    public static Activity getHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * index must be 0 to 3, the size of slotValues.
     */
    private int getSlotValue(int index) {
        return slotValues[index];
    }

    public static View.OnClickListener getKeyClickListener(PbQQTradeOrderFragment fragment) {
        return fragment.keyClickListener;
    }

    /**
     * Same enabled/disabled pairing as buildFirstStateDrawable, with a different colour pair.
     */
    private StateListDrawable buildSecondStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable enableDraable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3", "c_6_3");
        ShapeDrawable disableDraable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");

        drawable.addState(new int[]{android.R.attr.state_enabled}, enableDraable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDraable);
        return drawable;
    }
}
