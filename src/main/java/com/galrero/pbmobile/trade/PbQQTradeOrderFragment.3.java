package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {

    public View mView;
    public CheckBox checkBox;
    public char currentMMLB;

    public View btnBuyOpen, btnSellClose, addPriceButton, btnSellOpen, addAmountButton, btnModify;

    public String cachedPriceText;
    public float priceValue;
    public int accountId;
    public int accountId2;
    public PbModuleObject moduleObject;

    public TextView amountLabel, wtFFLabel, mTV_WTFFName;

    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbTrendRecord> optionTrendList;

    public int[] kmslCountArray;
    public ArrayList<PbCodeInfo> codeInfoList;

    public TextView buyCountText, lowText, buyVolumeText, amountText;
    public EditText priceEdit;

    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord behindStock = null;

    public boolean mbFok = false;
    public boolean bdActive = false;
    /**
     * These defaults are used for price stepping until other values are assigned: step 0.0001 with
     * 4 decimal digits.
     */
    public float priceStep2 = 0.0001F;
    public int decimalDigits = 4;
    public int amountStep = 1;
    public int mViewSwitcherIndex = 0;
    public Timer drwtTimer = null;
    /**
     * This is the position in codeInfoList moved by switchOption.
     */
    public int refreshCounter = 0;
    /**
     * switchOption resets this to the same value, 106.
     */
    public int defaultFieldId = 106;
    /**
     * -1 means no mode is selected. With autoSwitch off, the price is then taken from priceEdit.
     */
    public int orderModeType = -1;
    public boolean autoSwitch = false;
    /**
     * This stays null until assigned, and the slot-name lookups need it to be set.
     */
    public int[] kmslValues = null;
    public int[] holdQtyBuffer = new int[4];
    public int maxCount = 100;


    /**
     * These static forwarders give other classes access to the private methods and to the fields.
     * getActivityOf and getHostActivity return the same mActivity.
     */
    public static void callRefreshTradeView(PbQQTradeOrderFragment fragment) {
        fragment.refreshTradeView();
    }

    public static char accessOrderTypeChar(PbQQTradeOrderFragment fragment) {
        return fragment.getOrderTypeChar();
    }

    public static PbStockRecord accessCurrentStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.currentStockRecord;
    }

    public static Activity getActivityOf(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo accessCurrentCodeInfo(PbQQTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    public static void callRefreshOrderPanel(PbQQTradeOrderFragment fragment) {
        fragment.refreshOrderPanel();
    }

    public static ArrayList accessTrendRecords(PbQQTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbStockRecord accessBehindStock(PbQQTradeOrderFragment fragment) {
        return fragment.behindStock;
    }

    public static Activity getHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static ArrayList accessOptionTrendList(PbQQTradeOrderFragment fragment) {
        return fragment.optionTrendList;
    }


    /**
     * Returns "" for a priceType outside 0 to 4. The record must not be null, since it is passed
     * straight to PbViewTools.
     */
    private String getOrderPriceText(int priceType, PbStockRecord record, char indexInfo, boolean showNumber) {
        String returnValue = "";
        switch (priceType) {
            case 0: {
                boolean quic;
                // The setting is read from PbPreferenceEngine on every call, so a change takes
                // effect on the next call. showNumber only chooses which of the two keys is read.
                if (showNumber) {
                    quic = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QQ", false);
                } else {
                    quic = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QQ", false);
                }
                // Type 0 uses field 72 for side '1' and field 73 for the other side. When the
                // setting is on, the value is passed through getPriceByStep, with flag false for
                // '1' and true otherwise.
                if (indexInfo == '1') {
                    returnValue = PbViewTools.getStringByFieldID(record, 72);
                    if (quic) {
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, false, decimalDigits);
                    }
                } else {
                    returnValue = PbViewTools.getStringByFieldID(record, 73);
                    if (quic) {
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, true, decimalDigits);
                    }
                }
                break;
            }
            case 1:
                returnValue = PbViewTools.getStringByFieldID(record, 5);
                break;
            case 2:
                // Type 2 uses the opposite fields from type 0: 73 for side '1' and 72 for the
                // other side. The value is never stepped.
                if (indexInfo == '1') {
                    returnValue = PbViewTools.getStringByFieldID(record, 73);
                } else {
                    returnValue = PbViewTools.getStringByFieldID(record, 72);
                }
                break;
            case 3:
                returnValue = PbViewTools.getStringByFieldID(record, 70);
                break;
            case 4:
                returnValue = PbViewTools.getStringByFieldID(record, 71);
                break;
            default:
                break;
        }
        return returnValue;
    }

    // Maps the selected order mode (or the FOK flag) to the order type character
    private char getOrderTypeChar() {
        // '0' is returned when no mode matches and FOK is off. A listed mode always wins over
        // mbFok.
        char orderTypeChar = '0';

        if (orderModeType == 5) {
            orderTypeChar = 'o';
        } else if (orderModeType == 6) {
            orderTypeChar = 'p';
        } else if (orderModeType == 7) {
            orderTypeChar = 'r';
        } else if (orderModeType == 15) {
            orderTypeChar = 's';
        } else if (orderModeType == 16) {
            orderTypeChar = 't';
        } else if (orderModeType == 17) {
            orderTypeChar = 'u';
        } else if (orderModeType == 18) {
            orderTypeChar = 'v';
        } else if (orderModeType == 19) {
            orderTypeChar = 'w';
        } else {
            if (mbFok) {
                orderTypeChar = 'q';
            }
        }
        return orderTypeChar;
    }

    /**
     * showAskPrice is unboxed, so it must not be null. With no stock record the result is "". With
     * orderModeType -1 and autoSwitch off, the typed price is returned as it is.
     */
    private String getOrderPriceInput(char indexInfo, Boolean showAskPrice) {
        String returnValue = "";

        if (currentStockRecord == null) {
            return "";
        }
        if (orderModeType == -1 || autoSwitch) {
            if (autoSwitch) {
                // Under autoSwitch, modes 0 and 2 are handled the same way here, unlike
                // getOrderPriceByType. If the preferred field is empty the other one is used, then
                // the result is stepped. Modes 3, 4 and any other mode give "" in this branch.
                if (orderModeType == 0 || orderModeType == 2) {
                    if (showAskPrice) {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if (returnValue.isEmpty()) {
                            returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        }
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, true, decimalDigits);
                    } else {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if (returnValue.isEmpty()) {
                            returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        }
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, false, decimalDigits);
                    }
                } else if (orderModeType == 1) {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                    if (returnValue.isEmpty()) {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                    if (showAskPrice) {
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, true, decimalDigits);
                    } else {
                        returnValue = PbViewTools.getPriceByStep(returnValue, priceStep2, false, decimalDigits);
                    }
                }
            } else {
                returnValue = priceEdit.getText().toString();
            }
        } else {
            // Without autoSwitch the same fields are returned unstepped. Only this branch handles
            // modes 3 and 4, and any other mode returns "".
            if (orderModeType == 0 || orderModeType == 2) {
                priceEdit.getText().toString();
                if (showAskPrice) {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    if (returnValue.isEmpty()) {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    }
                } else {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    if (returnValue.isEmpty()) {
                        returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                }
            } else if (orderModeType == 1) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                if (returnValue.isEmpty()) {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }
            } else if (orderModeType == 3) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 70);
            } else if (orderModeType == 4) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 71);
            }
        }

        return returnValue;
    }

    /**
     * Unlike getOrderPriceInput, a source field that is null, empty or "----" makes the autoSwitch
     * branch return "0" rather than a stepped price. With autoSwitch on and mode -1, or any mode
     * other than 0 to 2, the result is "".
     */
    private String getOrderPriceByType(char indexInfo) {
        String returnValue = "";

        if (currentStockRecord == null) {
            return "";
        }
        if (orderModeType == -1 || autoSwitch) {
            if (autoSwitch) {
                if (orderModeType == 0) {
                    if (indexInfo == '1') {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, false, decimalDigits);
                    } else {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, true, decimalDigits);
                    }
                } else if (orderModeType == 1) {
                    // Mode 1 reads field 5 for both sides; only the step flag passed to
                    // getPriceByStep differs.
                    if (indexInfo == '1') {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, false, decimalDigits);
                    } else {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, true, decimalDigits);
                    }

                } else if (orderModeType == 2) {
                    // Mode 2 swaps the fields of mode 0 (73 for side '1', 72 otherwise) but keeps
                    // the same step flag for each side.
                    if (indexInfo == '1') {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, false, decimalDigits);
                    } else {
                        String     priceStr  = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if(priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase("----")){
                            return "0";
                        }
                        returnValue = PbViewTools.getPriceByStep(priceStr, priceStep2, true, decimalDigits);
                    }
                }
            } else {
                returnValue = priceEdit.getText().toString();
            }
        } else {
            // This branch returns raw field text with no "----" check and no stepping.
            if (orderModeType == 0) {
                if (indexInfo == '1') {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                } else {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }
            } else if (orderModeType == 1) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            } else if (orderModeType == 2) {
                if (indexInfo == '1') {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                } else {
                    returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                }
            } else if (orderModeType == 3) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 70);
            } else if (orderModeType == 4) {
                returnValue = PbViewTools.getStringByFieldID(currentStockRecord, 71);
            } else {
                returnValue = mActivity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        }

        return returnValue;
    }

    // View name "tv_order_N" of the slot holding the given value; the first slot if none matches
    private String getOrderTextViewIdName(int value) {
        int index = 0;
        while (index < kmslValues.length && kmslValues[index] != value) {
            index++;
        }
        if (index >= kmslValues.length) {
            index = 0;
        }
        return String.format("tv_order_%d", Integer.valueOf(index + 1));
    }

    // View name "tv_order_tx_N" of the slot holding the given value; the first slot if none matches
    private String getOrderTxTextViewIdName(int value) {
        int index = 0;
        while (index < kmslValues.length && kmslValues[index] != value) {
            index++;
        }
        if (index >= kmslValues.length) {
            index = 0;
        }
        return String.format("tv_order_tx_%d", Integer.valueOf(index + 1));
    }

    /**
     * refreshCounter is an index into codeInfoList. isAdd true moves it down and stops at 0; false
     * moves it up and stops at size - 1. For example, with 5 options and the counter at 4, false
     * leaves it at 4. With an empty list, false never moves it. When the counter does not move,
     * nothing below runs.
     */
    private void switchOption(boolean isAdd) {

        boolean bRet = false;
        if (isAdd) {
            if (refreshCounter <= 0) {
                bRet = false;
            } else {
                bRet = true;
                int counter = refreshCounter - 1;
                refreshCounter = counter;
            }
        } else {
            if (refreshCounter < 0 || refreshCounter >= codeInfoList.size() - 1) {
                bRet = false;
            } else {
                bRet = true;
                int counter = refreshCounter + 1;
                refreshCounter = counter;
            }
        }
        if (bRet) {
            // The new current option is stored globally before the refresh calls below run.
            PbCodeInfo codeInfo = codeInfoList.get(refreshCounter);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            // defaultFieldId is put back to its initial value on every switch.
            defaultFieldId = 106;
            btnBuyOpen.setEnabled(true);
            btnSellOpen.setEnabled(true);
            addPriceButton.setEnabled(true);
            btnSellClose.setEnabled(true);
            addAmountButton.setEnabled(true);
            btnModify.setEnabled(true);
            requestHQPushData();
            updateOptionData(false);
            updateHQView("", true);
            // The trend request is made only while the view switcher shows index 3.
            if (3 == mViewSwitcherIndex) {
                requestTrendSlot0();
            }
        }
    }

    /**
     * kmslCountArray may be null, but if set it needs at least 4 entries. The four TextViews must
     * already be bound.
     */
    private void resetPriceLabels() {
        // Only the first four counts are cleared.
        if (kmslCountArray != null) {
            kmslCountArray[0] = 0;
            kmslCountArray[1] = 0;
            kmslCountArray[2] = 0;
            kmslCountArray[3] = 0;
        }
        buyCountText.setText(getResources().getString(R.string.IDS_QH_NULL));
        lowText.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyVolumeText.setText(getResources().getString(R.string.IDS_QH_NULL));
        amountText.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    /**
     * mView must already be inflated, and every id used here must exist in it, since each
     * findViewById result is used directly.
     */
    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.qq_jy_frame, "c_6_4");
        String stroke_color = "c_1_7";
        String solid_color = "c_6_4";
        mView.findViewById(R.id.qq_jy_option_choose).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(solid_color, stroke_color));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_option_choose, "c_1_15");
        mView.findViewById(R.id.left_back_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(solid_color, stroke_color));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");
        mView.findViewById(R.id.right_next_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(solid_color, stroke_color));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellpricetext, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellprice, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buypricetext, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buyprice, "c_1_2");
        mView.findViewById(R.id.pb_jy_qq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_pb_jy_type_choose, "c_1_6");

        // The cast requires zq_chose_gudong2 to be a TextView in the layout.
        TextView zq_chose_gudong2 = ((TextView) mView.findViewById(R.id.zq_chose_gudong2));
        zq_chose_gudong2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        zq_chose_gudong2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        mView.findViewById(R.id.ll_qq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_qq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));

        mView.findViewById(R.id.qq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buyping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buyping_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell_amount, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sellping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sellping_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_bd_check, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_sell_2ping, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_sell_2ping, "c_1_5");

        mView.findViewById(R.id.rl_qq_beidui_border).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(solid_color, "c_4_13"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_qq_money, "c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_fxd, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_fxd_amount, "c_1_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_beidui_check, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_zyzx_check, "c_1_6");
    }

}
