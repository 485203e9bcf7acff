package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment. Trade replies and UI events arrive through messageHandler and are
 * dispatched on msg.what, then on functionNO for trade replies.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        View.OnTouchListener,
        ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter {
    public static final int Btn_WT_All = 106;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_Sell2Ping = 105;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;

    public static final int SCREEN_MODE_SINGLE = 1;
    public static final int SCREEN_MODE_DOUBLE = 2;
    public static final int SCREEN_MODE_TRIPLE = 3;
    public static final int SCREEN_MODE_QUAD = 4;

    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;

    public static final String TAG = "PbQQTradeOrderFragment";

    public static final int VIEW_CC = 0;
    public static final int VIEW_KC = 1;
    public static final int VIEW_WD = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    public View bottomBar;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public View emptyView;
    public View fivePanelView;
    public View btnBuyOpen;
    public View layoutFourView;
    public View btnSellClose;
    public ImageView fokIcon;
    public View btnSellOpen;
    public ImageView arrowDown;
    public CheckBox bdCheckBox;
    public char buySellFlag;
    public CheckBox fokCheckBox;
    public char currentMMLB;
    public View btnModify;
    public View addPriceView;
    public String pageType;
    public View addPriceButton;
    public float priceStep;
    public View addAmountButton;
    public int currentSelectIndex;
    public View btnBuy2Open;
    public int lastSelectIndex;
    public View btnSell2Ping;
    public PbModuleObject moduleObject;
    public TextView openText;
    public TextView changePercentText;
    public TextView changeRateText;
    public TextView codeNameText;
    public int[] holdQtyValues;
    public TextView downMin2Text;
    public TextView bidLabel;
    public ArrayList<PbTrendRecord> optionTrendList;
    public TextView askLabel;
    public ArrayList<PbTrendRecord> trendRecords;
    public TextView holdingLabel;
    public TextView buyCountText;
    public PbAlertDialog pbAlertDialog;
    public TextView priceLabel4;
    public PbAlertDialog confirmAlertDialog;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView availableText;
    public TextView availableText2;
    public PbAutoScaleTextView lastPriceText;
    public TextView amountLabel;
    public PbAutoScaleTextView bidPriceText;
    public TextView availableFundLabel;
    public int[] kmslValues;
    public PbAutoScaleTextView askPriceScaleText;
    public TextView[] labelViews;
    public TextView availableFundAmount;
    public TextView[] amountViews;
    public TextView holdLabel;
    public RadioGroup directionGroup;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView buyOpenLabel;
    public RadioButton buyRadio;
    public TextView buyOpenCaption;
    public RadioButton entrustRadio;
    public TextView buyVolumeText;
    public TextView sellPriceText;
    public ViewFlipper viewFlipper;
    public TextView askText;
    public TextView avgLabel;
    public PbQqSJPopWindow priceTypePopup;
    public PbFFTrendFrameForQQTrade trendFrame;
    public TextView priceTypeText;
    public TextView askPriceText;
    public PbQqTrendFiveView trendFiveView;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView lossLabel;
    public PbQqCCView currentOption;
    public TextView lossLabel2;
    public PbQqKCView kcView;
    public TextView buyPriceValue;
    public PbQqSelfView selfView;
    public RelativeLayout kjfsLayout;
    public ImageView arrowUp;
    public RelativeLayout bottomLayout;
    public TextView availableTextView;
    public Dialog progressDialog;
    public TextView amountText;
    public JSONObject holdStockJson;
    public View bdLayout;
    public JSONObject drwtJson;
    public EditText priceEdit;
    public JSONArray tradeData;
    public EditText amountEdit;
    public EditText amountEdit2;
    public EditText amountEdit3;
    public View nextQtyButton;
    public PbQQCodePriceKeyBoard codePriceKeyBoard;
    public int checkedIndex = -1;
    public int currentViewType = 0;
    public boolean hasQuoteData = false;
    public boolean holdLoaded = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord behindStock = null;
    public boolean mbFok = false;  //fok开关
    public boolean bdActive = false;
    /**
     * Matches decimalDigits: 4 digits gives a step of 10^-4 = 0.0001.
     */
    public float priceStep2 = 0.0001F;
    public int decimalDigits = 4;
    public int amountStep = 1;
    public ArrayList<Integer> cdRequestIds = new ArrayList<>();
    public int marketType = 2;
    public int mViewSwitcherIndex = 0;

    public Timer hqRefreshTimer = null;
    public Timer countdownTimer = null;
    public Timer drwtTimer = null;
    public Timer cdTimer = null;
    public Timer countdownTimer2 = null;
    public long lastRefreshTime = 0L;

    public int refreshCounter = 0;
    public PbStockRecord lastStockRecord = null;
    public PbStockRecord nextOptionRecord = null;
    public int defaultFieldId = Btn_WT_All;
    public boolean autoRefreshEnabled = true;
    public boolean autoRefreshEnabled2 = true;
    public int orderModeType = -1;
    public boolean isChaoYiPrice = false;

    public int[] requestSeqCodes = {1, 2, 3, 4};
    public int[] buttonStateCodes = {1, 3, 2, 4};
    public int[] buttonIds = {Btn_WT_BuyOpen,
            Btn_WT_SellClose,
            Btn_WT_SellOpen,
            Btn_WT_BuyClose};

    public int[] kmslCountArray = null;
    public int[] holdQtyBuffer = new int[4];
    public boolean isPriceEditable = true;
    public String customerPrice = "";
    public String customerOrderNum = "";
    public String cachedPriceText = "";
    public boolean isTradeSuccess = false;

    // 处理交易回报及界面消息
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            // When preHandleMessage returns false the message is dropped before its bundle is
            // read.
            if (!preHandleMessage(msg))
                return;

            Bundle bundle = msg.getData();
            // Messages without a bundle are ignored, even for codes that do not read it.
            if (bundle == null)
                return;

            int moduleID = bundle.getInt("moduleId");
            int cid = bundle.getInt("reservId");
            int nReqNO = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");
            int nLastIsPack = bundle.getInt("isLastPack");
            int nContentSize = bundle.getInt("size");

            // Replies from module 90002 whose reservId differs from the current cid are dropped
            // here. Only replies for the current cid reach the switch; replies from other modules
            // are not filtered.
            if (moduleID == 90002 && cid != PbJYDataManager.getInstance().getCurrentCid()) return;

            // This may be null. Only case 1000 reads it, and that case checks for null first.
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                case 1: {
                    // Both the order status and the flag button are reset to -1 before the price
                    // text from msg.obj is applied. msg.obj must be a String or the cast throws.
                    PbQQTradeOrderFragment.setOrderStatus(PbQQTradeOrderFragment.this, -1);
                    PbQQTradeOrderFragment.triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);

                    String item = (String) msg.obj;
                    setPriceEditContent(item);
                    updateOrderPriceBtn();

                    break;
                }
                case 504: {
                    // The dialog cannot be cancelled or dismissed by touching outside it. Confirm
                    // is the only way out, and it issues a UI command for page 802002.
                    new PbAlertDialog(PbQQTradeOrderFragment.getParentActivity(PbQQTradeOrderFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("在线时间超时，请重新登录")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("pageId", 802002);
                                    PbUICommand uiCommand = new PbUICommand(802002,
                                            PbQQTradeOrderFragment.getHostActivity3(PbQQTradeOrderFragment.this), intent, true);
                                    PbUIManager.getInstance().execUICommand(uiCommand);
                                }
                            }).show();
                    break;
                }
                case 1000: {
                    // Only this case needs jData, so a missing payload ends handling here rather
                    // than before the switch.
                    if (jData == null)
                        return;
                    // Field "1" holds the result code. Every branch below treats a negative value
                    // as failure.
                    int errorno = PbSTD.StringToInt(jData.getAsString("1"));
                    if (moduleID == 90002) {
                        // A 6014 reply is used only when its number matches request slot 2.
                        // Otherwise no branch below takes it and it is ignored.
                        if (PbQQTradeOrderFragment.getOptionIndexes(PbQQTradeOrderFragment.this)[2] == nReqNO && functionNO == 6014) {
                            PbQQTradeOrderFragment.setHoldStockJson(PbQQTradeOrderFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                            updateChiCang(false);
                            PbQQTradeOrderFragment.refreshOrderViews(PbQQTradeOrderFragment.this);
                            return;
                        } else if (functionNO == 6012) {
                            // After a 6012 reply the fund data is refreshed and the order input is
                            // cleared.
                            PbQQTradeOrderFragment.refreshZjData(PbQQTradeOrderFragment.this);
                            PbQQTradeOrderFragment.clearOrderInputFor(PbQQTradeOrderFragment.this);
                            return;
                        } else if (functionNO == 6044) {
                            // Only the first row's field "250" is read. An empty or missing array
                            // leaves the four slots and the view untouched.
                            JSONArray tempArray = (JSONArray) jData.get("data");
                            if (tempArray != null) {
                                if (tempArray.size() > 0) {
                                    JSONObject tempObj = (JSONObject) tempArray.get(0);
                                    int[] optionIndexes = PbQQTradeOrderFragment.getOptionIndexes(PbQQTradeOrderFragment.this);
                                    // The slot written is picked by which of request slots 6 to 9
                                    // matches. If none matches, updateKMSLView still runs with the
                                    // unchanged values.
                                    if (optionIndexes[6] == nReqNO) {
                                        PbQQTradeOrderFragment.getSpecialIndexes(PbQQTradeOrderFragment.this)[0] = PbSTD.StringToInt(tempObj.getAsString("250"));
                                    } else if (optionIndexes[7] == nReqNO) {
                                        PbQQTradeOrderFragment.getSpecialIndexes(PbQQTradeOrderFragment.this)[1] = PbSTD.StringToInt(tempObj.getAsString("250"));
                                    } else if (optionIndexes[8] == nReqNO) {
                                        PbQQTradeOrderFragment.getSpecialIndexes(PbQQTradeOrderFragment.this)[2] = PbSTD.StringToInt(tempObj.getAsString("250"));
                                    } else if (optionIndexes[9] == nReqNO) {
                                        PbQQTradeOrderFragment.getSpecialIndexes(PbQQTradeOrderFragment.this)[3] = PbSTD.StringToInt(tempObj.getAsString("250"));
                                    }
                                    updateKMSLView(PbQQTradeOrderFragment.getSpecialIndexes(PbQQTradeOrderFragment.this));
                                }
                            }
                            return;
                        } else if (functionNO == 6021) {
                            int[] optionIndexes = PbQQTradeOrderFragment.getOptionIndexes(PbQQTradeOrderFragment.this);
                            // Replies to the request numbers in slots 5, 10 or 11 are treated as a
                            // single order. Any other 6021 reply is counted against the batch in
                            // mWTRequestCodeArray.
                            if (optionIndexes[5] == nReqNO || optionIndexes[10] == nReqNO || optionIndexes[11] == nReqNO) {
                                PbQQTradeOrderFragment.setPriceEditable(PbQQTradeOrderFragment.this, true);
                                dissmissProgress();
                                if (errorno < 0) {
                                    //发送委托失败
                                    String errDetail = jData.getAsString("2");
                                    PbQQTradeOrderFragment.showConfirmMessage(PbQQTradeOrderFragment.this, errDetail);
                                } else {


                                    try {
                                        // This sleeps on the handler's own thread, so no other
                                        // message is handled during this second. The day-order
                                        // query goes out only after it.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    requestDRWT();//委托成功后，查询当日委托

                                    JSONArray array = (JSONArray) jData.get("data");
                                    // Stays empty when the reply has no data row. The toast then
                                    // shows a blank order number.
                                    String entrustID = "";
                                    if (array != null && array.size() > 0) {
                                        JSONObject obj = (JSONObject) array.get(0);
                                        if (obj != null) {
                                            entrustID = obj.getAsString("65");
                                        }
                                    }

                                    String tips = String.format("委托编号：%s", entrustID);
                                    Toast toast = Toast.makeText(PbQQTradeOrderFragment.getHostActivity2(PbQQTradeOrderFragment.this), tips, Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {

                                if (mWTRequestCodeArray.size() > 0) {
                                    if (mWTRequestCodeArray.contains(nReqNO)) {
                                        // The cast makes this remove(Object), which deletes the
                                        // matching value. Without it remove(int) would treat
                                        // nReqNO as a position: for a list [7], remove(7) would
                                        // throw instead of emptying it.
                                        mWTRequestCodeArray.remove((Integer) nReqNO);
                                        PbLog.d("CDLOG", " cd request return. nReqNO:" + nReqNO);
                                        // Input is re-enabled and day orders are queried only
                                        // after the last outstanding batch request has replied. A
                                        // reply whose number is not in the list changes nothing
                                        // here.
                                        if (mWTRequestCodeArray.size() == 0) {
                                            PbQQTradeOrderFragment.setPriceEditable(PbQQTradeOrderFragment.this, true);
                                            PbToastUtils.showToast("委托已发送");
                                            dissmissProgress();

                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            requestDRWT();//委托成功后，查询当日委托
                                        }

                                    }
                                }

                                // This runs for every failing reply outside slots 5, 10 and 11,
                                // even one not tracked in mWTRequestCodeArray. Each failing batch
                                // reply shows its own message.
                                if (errorno < 0) {
                                    //发送委托失败
                                    String errDetail = jData.getAsString("2");
                                    // A missing or empty detail falls back to a generic failure
                                    // text, so the dialog is never blank.
                                    if (errDetail == null || errDetail.isEmpty()) {
                                        errDetail = "委托失败";
                                    }
                                    PbQQTradeOrderFragment.showConfirmMessage(PbQQTradeOrderFragment.this, errDetail);

                                }
                            }
                        } else if (functionNO == 6019) {

                            // Input is re-enabled and progress dismissed on every day-order reply,
                            // before funds and holdings are requested again.
                            PbQQTradeOrderFragment.setPriceEditable(PbQQTradeOrderFragment.this, true);
                            dissmissProgress();
                            PbQQTradeOrderFragment.setTradeDataArray(PbQQTradeOrderFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());

                            PbQQTradeOrderFragment.triggerRequestZj(PbQQTradeOrderFragment.this);
                            requestHoldStock(null, null);

                            // The KC view is refreshed as well only when the trade mode is 1.
                            if (PbQQTradeOrderFragment.getTradeMode(PbQQTradeOrderFragment.this) == 1) {
                                PbQQTradeOrderFragment.triggerUpdateKc(PbQQTradeOrderFragment.this);
                            }

                            PbLog.d("CDLOG", " drwt return. reqNo:" + nReqNO);

                        } else if (functionNO == 6022) {
                            // Until isTradeableAt accepts this request number, the batch cancel
                            // progress stays up and the remaining steps are skipped. Input is
                            // re-enabled only once it does.
                            if (!PbQQTradeOrderFragment.isTradeableAt(PbQQTradeOrderFragment.this, nReqNO)) {
                                showBatchCDProgress();
                                return;
                            }
                            PbLog.d("CDALL", "all cd is back");
                            PbQQTradeOrderFragment.setPriceEditable(PbQQTradeOrderFragment.this, true);
                            dissmissProgress();
                            String errDetail = jData.getAsString("2");
                            if (errorno < 0) {
                                //失败
                                Toast.makeText(PbQQTradeOrderFragment.getHostActivityOf(PbQQTradeOrderFragment.this), errDetail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PbQQTradeOrderFragment.getDialogActivity(PbQQTradeOrderFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }

                            try {
                                // Same pause as after an order, but 1.5 seconds, before day orders
                                // are queried again.
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            requestDRWT();

                        } else if (functionNO == 9012) {
                            dissmissProgress();
                            JSONArray array = (JSONArray) jData.get("data");
                            if (array != null && array.size() > 0) {
                                JSONObject obj = (JSONObject) array.get(0);
                                // Only warn level 1 asks the user first. Any other level, or an
                                // empty or missing data array, goes straight to onCheckFinished
                                // below.
                                int warnLevel = obj.getAsNumber("480").intValue();
                                if (warnLevel == 1) {
                                    // The dialog is attached to the top activity on
                                    // PbActivityStack, not to this fragment's host.
                                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                                            .builder()
                                            .setMsg("该笔交易将无法覆盖交易成本，确定下单吗？")
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onCheckFinished();
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                    return;
                                }
                            }
                            onCheckFinished();
                        }
                    }
                    break;
                }
                case 100000: {
                    // arg1 carries the selected row for the holding list.
                    int selectedIndex = msg.arg1;
                    PbQQTradeOrderFragment.dispatchCcChoose(PbQQTradeOrderFragment.this, selectedIndex);

                    break;
                }
                case 100001: {
                    PbQQTradeOrderFragment.dispatchQbpcClick(PbQQTradeOrderFragment.this, msg);
                    break;
                }
                case 100002: {
                    PbQQTradeOrderFragment.dispatchKjfsClick(PbQQTradeOrderFragment.this, msg);
                    break;
                }
                case 100010: {
                    PbQQTradeOrderFragment.triggerChaoYiBtn(PbQQTradeOrderFragment.this, -1);
                    String item = msg.getData().getString("sjlx");
                    // With no "sjlx" text, the saved default order mode and flag are restored from
                    // preferences. The saved mode is used as an index into sKjbjTypesSH, so it
                    // must be a valid position there (default 0).
                    if (item != null && !item.isEmpty()) {
                        setPriceEditContent(item);
                    } else {
                        PbQQTradeOrderFragment.setOrderStatus(PbQQTradeOrderFragment.this,
                                PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0));
                        PbQQTradeOrderFragment.setChaoYiEnabled(PbQQTradeOrderFragment.this,
                                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false));
                        int index = PbQQTradeOrderFragment.getOrderStatus(PbQQTradeOrderFragment.this);
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[index]);
                    }
                    updateOrderPriceBtn();
                    PbQQTradeOrderFragment.showOrderConfirm(PbQQTradeOrderFragment.this);

                    PbQQTradeOrderFragment.startKmslTimer(PbQQTradeOrderFragment.this, 100L);
                    break;
                }
                case 100011: {

                    int row = msg.arg1;

                    PbQQTradeOrderFragment.handleKcCdClick(PbQQTradeOrderFragment.this, row);

                    break;
                }
                // These three codes share one handler. msg.what is passed along so
                // applyDisplayState can tell them apart.
                case 100013:
                case 100014:
                case 100015: {
                    PbQQTradeOrderFragment.applyDisplayState(PbQQTradeOrderFragment.this, msg.what, msg.arg1);
                    break;
                }
                case 100020: {
                    int selectedIndex = msg.arg1;
                    PbQQTradeOrderFragment.dispatchSelfChoose(PbQQTradeOrderFragment.this, selectedIndex);

                    break;
                }

                default:
                    break;
            }
        }
    };

    public int maxCount = 100;
    public int checkNextAction = 0;
    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();
}
