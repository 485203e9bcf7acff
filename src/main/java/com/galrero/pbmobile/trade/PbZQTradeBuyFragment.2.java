package com.galrero.pbmobile.trade;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 证券交易界面-买入
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    public View anchorView;
    public View bottomView;
    public TextView bondsExpendableFundView;
    public TextView availableLabel;
    public EditText priceEdit;
    public EditText quantityInput;
    public LinearLayout containerLayout2;
    public TextView fundLabel;
    public PopupWindow historyPopup;
    public TextView amountLabel;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView maxBuyView;
    public TextView nameLabel;
    public TextView askPriceText;
    public TextView limitDownText;
    public PbZQTradeSearchAdapter historyAdapter;
    public LinearLayout containerLayout3;
    public RelativeLayout rootLayout;
    public PbZqGdPopWindow gdPopWindow;
    public int currentTabType;
    public LinearLayout containerLayout;
    public LinearLayout contentLayout;
    public RelativeLayout bottomLayout;
    public PbAutoCompleteTextView codeInput;
    public ImageView arrowIcon;
    public TextView availableFundsView;
    public ImageView iconView;
    public RadioButton mRadioRzmc;
    public TextView availableFundsText;
    public RadioButton buyRadio2;

    /**
     * 当前买入的委托请求编号数组
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView addPriceView;
    public TextView downMinView;
    public PbAutoScaleTextView changeRateView;
    public PbAutoScaleTextView scaleTextView;
    public PbAutoScaleTextView highLabel;
    public PbAutoScaleTextView percentScaleView;
    public PbAutoScaleTextView amountScaleView;
    public View addAmountView2;
    public TextView mContractNameView;
    public View mViewX;
    public PbZqCCView ccView;
    public View tradePanelView;
    public TextView estimateText;
    public int lastTabType = 2;
    public int mViewSwitcherIndex = 0;
    public long lastRefreshTime = 0L;

    /**
     * Dispatches replies and pushes by msg.what. Request numbers are matched against slots of
     * getFieldPositions so that each reply reaches the branch for its own request.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages rejected by preHandleMessage are dropped before any field is read.
            if (preHandleMessage(msg) == false) {
                return;
            }
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            // Bundle.getInt yields 0 for an absent key, so a message without these keys carries
            // request and function numbers of 0.
            int moduleID = bundle.getInt("moduleId");
            int nReservID = bundle.getInt("reservId");
            int nRequestNO = bundle.getInt("requestNO");
            int nFunctionNO = bundle.getInt("functionNO");
            // 交易模块的消息只处理当前账户
            if (moduleID == 90002) {
                if (nReservID != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            switch (msg.what) {
                case 1: {
                    String contractCode = (String) msg.obj;
                    if (getStockRecord5(PbZQTradeBuyFragment.this) == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(contractCode)) {
                        return;
                    }
                    // The string in msg.obj is written into the field returned by
                    // getPriceEditText2. Nothing happens when there is no stock record or the
                    // string is empty.
                    getPriceEditText2(PbZQTradeBuyFragment.this).setText(contractCode);
                    // The order-mode option and the CHAOYI choice are both cleared to -1 before
                    // the input state is refreshed. startKmslTimer then runs after 100 ms.
                    setSelectedOptionIndex(PbZQTradeBuyFragment.this, -1);
                    applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                    refreshInputState(PbZQTradeBuyFragment.this);
                    startKmslTimer(PbZQTradeBuyFragment.this, 100L);
                }
                break;
                case 504: // 在线超时，需重新登录
                    // The dialog cannot be cancelled or dismissed by touching outside it, so the
                    // only way on is to confirm, which logs out.
                    new PbAlertDialog(getAlertActivity(PbZQTradeBuyFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("在线时间超时，请重新登录")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbTradeLogoutUtils.procLogout(true, true);
                                }
                            }).show();
                    break;
                case 1000: { // 网络接收推送数据
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData == null) {
                        return;
                    }
                    // Field "1" holds the return code. The branches below treat a negative value
                    // as failure and show the text in field "2".
                    String strRet = jData.getAsString("1");
                    int nRetCode = PbSTD.StringToInt(strRet);

                    // Trend data is accepted only for the request number in slot 0 with function
                    // 11. The stored list is replaced only when parsing returns a list, so a
                    // failed parse keeps the old points. The trend view redraws only while page 3
                    // is shown.
                    if (getFieldPositions(PbZQTradeBuyFragment.this)[0] == nRequestNO && nFunctionNO == 11) {
                        ArrayList<PbTrendRecord> recordArrayList = PbHQDataManager.getInstance().parseHQTrendData(jData, getStockRecord5(PbZQTradeBuyFragment.this));
                        if (recordArrayList != null) {
                            getTrendRecords(PbZQTradeBuyFragment.this).clear();
                            getTrendRecords(PbZQTradeBuyFragment.this).addAll(recordArrayList);
                        }
                        if (getPageIndex(PbZQTradeBuyFragment.this) == 3) {
                            getTrendFrame(PbZQTradeBuyFragment.this).updateAllView();
                        }
                    } else if (getFieldPositions(PbZQTradeBuyFragment.this)[2] == nRequestNO && nFunctionNO == 6014) { //查持仓
                        updateChiCang(true);
                    } else if (nFunctionNO == 6012) {
                        refreshZJData(PbZQTradeBuyFragment.this);

                        refreshQuote(PbZQTradeBuyFragment.this);
                    } else if (nFunctionNO == 6044) {
                        if (nRetCode >= 0) {
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            if (jSubArray != null && jSubArray.size() > 0) {
                                // Only the first row of the reply is read.
                                JSONObject object = (JSONObject) jSubArray.get(0);
                                if (getFieldPositions(PbZQTradeBuyFragment.this)[6] == nRequestNO) {
                                    float fvalue = PbSTD.StringToValue(object.getAsString("250"));
                                    // Field "250" is parsed as a float and the int cast drops the
                                    // fraction, so "1500.8" becomes 1500. Unless
                                    // mViewSwitcherIndex is 6, slot 1 is then overwritten from
                                    // getSellOrderCount.
                                    getVolumeSteps(PbZQTradeBuyFragment.this)[0] = (int) fvalue;
                                    if (mViewSwitcherIndex != 6) {
                                        getVolumeSteps(PbZQTradeBuyFragment.this)[1] = getSellOrderCount(PbZQTradeBuyFragment.this);
                                    }
                                } else if (getFieldPositions(PbZQTradeBuyFragment.this)[7] == nRequestNO) {
                                    // A missing field "250" counts as zero, so slot 1 becomes 0.
                                    String S250 = object.getAsString("250") != null ? object.getAsString("250") : "0";
                                    float fvalue = PbSTD.StringToValue(S250);
                                    getVolumeSteps(PbZQTradeBuyFragment.this)[1] = (int) fvalue;

                                }
                                // Runs for every 6044 reply with at least one row, even when the
                                // request number matches neither slot 6 nor slot 7; the view is
                                // then redrawn with unchanged values.
                                updateKMSLView(getVolumeSteps(PbZQTradeBuyFragment.this));
                            }
                        }
                    } else if (nFunctionNO == 6021 || (nFunctionNO == 9124 && (nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[5] || nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[10] || nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[11]))) {
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nRetCode < 0) {
                            String retData = jData.getAsString("2");
                            showConfirmDialogFor(PbZQTradeBuyFragment.this, retData);
                        } else {
                            requestDRWT();
                            String retID = "";
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            if (jSubArray != null && jSubArray.size() > 0) {
                                JSONObject object = (JSONObject) jSubArray.get(0);
                                if (object != null) {
                                    retID = object.getAsString("65");
                                }
                            }
                            String strToastMessage = String.format("委托编号：%s", retID);
                            Toast.makeText(getFragmentActivity(PbZQTradeBuyFragment.this), strToastMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNO == 6021 && nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[14]) {
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nRetCode < 0) {
                            String retData = jData.getAsString("2");
                            showConfirmDialogFor(PbZQTradeBuyFragment.this, retData);
                        } else {
                            requestHoldKR();
                        }
                    } else if (nFunctionNO == 6021) {    //提交委托
                        // mWTRequestCodeArray holds the request numbers of buy orders still
                        // waiting for a reply. Submit is re-enabled only once the last one is
                        // answered, so a batch of three orders keeps it disabled until the third
                        // reply. Replies with unknown request numbers skip this block.
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(Integer.valueOf(nRequestNO))) {
                            restartWTTimer(PbZQTradeBuyFragment.this);
                            // Removes by value. The Integer box makes this remove(Object); a plain
                            // int would be taken as a list index and drop the wrong entry or
                            // throw.
                            mWTRequestCodeArray.remove(Integer.valueOf(nRequestNO));
                            if (mWTRequestCodeArray.size() == 0) {
                                setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                            }
                            dissmissProgress();
                        }

                        // A failed reply re-enables submit at once, even while other orders of the
                        // batch are still pending.
                        if (nRetCode < 0) {
                            setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                            dissmissProgress();
                            String retData = jData.getAsString("2");
                            showConfirmDialogFor(PbZQTradeBuyFragment.this, retData);
                        } else {
                            requestDRWT();
                            String retID = "";
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            if (jSubArray != null && jSubArray.size() > 0) {
                                JSONObject object = (JSONObject) jSubArray.get(0);
                                if (object != null) {
                                    retID = object.getAsString("65");
                                }
                            }
                            String strToastMessage = String.format("委托编号：%s", retID);
                            Toast.makeText(getHostActivity5(PbZQTradeBuyFragment.this), strToastMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNO == 6019) {   //当日委托
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                            // Today's orders come from GetDRWT_CD of the current trade data. Funds
                            // and holdings are re-requested whichever page is open, while the list
                            // is redrawn only on page 2. Submit is re-enabled even when there is
                            // no current trade data.
                            setStockArray(PbZQTradeBuyFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            if (getPageIndex(PbZQTradeBuyFragment.this) == 2) {
                                triggerUpdateKC(PbZQTradeBuyFragment.this);
                            }
                            triggerRequestZJ(PbZQTradeBuyFragment.this);
                            requestHoldStock(null, null);
                        }
                    } else if (nFunctionNO == 6022) {   //撤单
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        String retData = jData.getAsString("2");
                        if (nRetCode < 0) {
                            Toast.makeText(getRootActivity(PbZQTradeBuyFragment.this), retData, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getMainActivity(PbZQTradeBuyFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }
                        // Waits 1500 ms before re-querying today's orders, holding this handler's
                        // thread for the whole pause. An interrupt only prints the trace, and the
                        // re-query still runs.
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        requestDRWT();
                    } else if (nFunctionNO == 7006) {
                        String retData = jData.getAsString("2");
                        if (nRetCode < 0) {
                            Toast.makeText(getFragmentActivity3(PbZQTradeBuyFragment.this), retData, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (getFzView(PbZQTradeBuyFragment.this) != null) {
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            // The reply is stored through setSearchJson before the view gets its
                            // rows. Nothing is stored when getFzView returns null.
                            setSearchJson(PbZQTradeBuyFragment.this, PbTradeData.deepCopy(jData));
                            getFzView(PbZQTradeBuyFragment.this).updateData(jSubArray);
                        }
                    } else if (nFunctionNO == 7106) {
                        String retData = jData.getAsString("2");
                        if (nRetCode < 0) {
                            Toast.makeText(getActivityOf(PbZQTradeBuyFragment.this), retData, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (getKyView(PbZQTradeBuyFragment.this) != null) {
                            JSONArray jSubArray = (JSONArray) jData.get("data");
                            setTradeJson(PbZQTradeBuyFragment.this, PbTradeData.deepCopy(jData));
                            getKyView(PbZQTradeBuyFragment.this).updateData(jSubArray);
                        }
                    } else if (nFunctionNO == 9133) {
                        JSONArray jSubArray = (JSONArray) jData.get("data");
                        if (jSubArray != null && jSubArray.size() > 0) {
                            JSONObject object = (JSONObject) jSubArray.get(0);
                            if (getFieldPositions(PbZQTradeBuyFragment.this)[18] == nRequestNO) {
                                // Only the reply to the request in slot 18 is used; field "915" is
                                // passed as an int to updateRatioValue.
                                int nValue = PbSTD.StringToInt(object.getAsString("915"));
                                updateRatioValue(PbZQTradeBuyFragment.this, nValue);
                            }
                        }
                    } else if (nFunctionNO == 9124 && nRequestNO == getFieldPositions(PbZQTradeBuyFragment.this)[5]) {
                        setSubmitEnabled(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nRetCode < 0) {
                            String retData = jData.getAsString("2");
                            showConfirmDialogFor(PbZQTradeBuyFragment.this, retData);
                        } else {
                            requestDRWT();
                        }
                    }
                }
                break;
                case 1002: // 公共屏幕推送
                    // Quote pushes are ignored until trade data exists, and only module 90000 is
                    // handled.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (moduleID == 90000) {
                        if (getPageIndex(PbZQTradeBuyFragment.this) == 4 && getSelfView(PbZQTradeBuyFragment.this) != null) {
                            getSelfView(PbZQTradeBuyFragment.this).updateData();
                        }
                        if (getPageIndex(PbZQTradeBuyFragment.this) == 1) {
                            updateChiCang(false);
                        }

                        PbStockRecord record = new PbStockRecord();

                        if (getCurrentOption2(PbZQTradeBuyFragment.this) == null) {
                            return;
                        }

                        // A fresh record is filled on each push and stored only when getHQData
                        // succeeds. With no current option or no quote data the push ends here:
                        // the price views keep their old values, though the holding view above was
                        // already refreshed.
                        if (false == PbHQDataManager.getInstance().getHQData(record, getCurrentOption2(PbZQTradeBuyFragment.this).MarketID, getCurrentOption2(PbZQTradeBuyFragment.this).ContractID, getCurrentOption2(PbZQTradeBuyFragment.this).GroupFlag)) {
                            return;
                        }
                        setStockRecord(PbZQTradeBuyFragment.this, record);
                        if (getPageIndex(PbZQTradeBuyFragment.this) == 3 && getTrendFrame(PbZQTradeBuyFragment.this) != null) {
                            getTrendFrame(PbZQTradeBuyFragment.this).updateData();
                        }
                        updateHQView("", false, true);
                        updateCodeListPrices(PbZQTradeBuyFragment.this);
                    }
                    break;
                case 100000: {
                    int amount = msg.arg1;
                    refreshAmount(PbZQTradeBuyFragment.this, amount);
                }
                break;
                case 100003: {
                    int index = msg.arg1;
                    updateAdvanceCodes(PbZQTradeBuyFragment.this, index);
                }
                break;
                case 100004: {
                    int rowIndex = msg.arg1;
                    handleWheelSelection(PbZQTradeBuyFragment.this, rowIndex);
                }
                break;
                case 100010: {
                    applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                    String newMode = msg.getData().getString("sjlx");
                    if (newMode.isEmpty()) {
                        setSelectedOptionIndex(PbZQTradeBuyFragment.this, PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0));
                        setInitiatedByUser(PbZQTradeBuyFragment.this, PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false));
                        // An empty "sjlx" restores the saved default order mode and the saved
                        // CHAOYI flag from preferences. The index read back must lie inside
                        // PbQqSJPopWindow.sKjbjTypesSH, or the lookup throws.
                        applyPriceEditContent(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[getSelectedRowIndex(PbZQTradeBuyFragment.this)]);
                    } else {
                        applyPriceEditContent(PbZQTradeBuyFragment.this, newMode);
                    }
                    refreshInputState(PbZQTradeBuyFragment.this);
                    startKmslTimer(PbZQTradeBuyFragment.this, 100L);

                }
                break;
                case 100011: {
                    int index = msg.arg1;
                    handleOrderOptionSelected(PbZQTradeBuyFragment.this, index);
                }
                break;
                case 100020: {
                    int index = msg.arg1;
                    handleListItemChosen(PbZQTradeBuyFragment.this, index);
                }
                break;
                default:
                    break;
            }
        }
    };
}
