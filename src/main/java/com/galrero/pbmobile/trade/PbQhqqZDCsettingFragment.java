/*
 * Drives a two-tab trading screen for self-hedge (自对冲) requests on futures options: one tab
 * collects an exchange, a self-hedge type, a contract and a quantity and submits the request, and
 * the other lists submitted requests and lets the user cancel one. User picks arrive through the
 * search box, the custom letter and digit keyboards, the quick-search activity (via the global
 * current option read in onResume) or a tapped holding row, and all of them end in
 * updateCurrentOption or proc_MSG_OPTION_CC_CHOOSE, then updateUI. Requests go out through
 * PbJYDataManager or the trade service, with their request numbers saved in requestIds. Replies
 * and pushes come back to the single handler, which matches them by request and function number. A
 * loading dialog with a timeout timer covers the submit and cancel calls until a reply clears
 * progressFinished.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.search.PbZdcQuickSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.pbmobile.trade.adapter.PbQHQQZdcCDListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhZdcCCView;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQhqqZDCsettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tab indices: VIEW_ZDC is the request-entry tab with the holdings list, and VIEW_ZDC_CD is
     * the query tab listing submitted self-hedge orders; tabType holds one of them.
     */
    public static final int VIEW_ZDC = 0;
    public static final int VIEW_ZDC_CD = 1;

    /**
     * Wire codes sent in field "981": "1" is option self-hedge and "3" is futures self-hedge, as
     * the trailing comments say.
     */
    public static final String ZDC_TYPE_QQ = "1";      //期权自对冲
    public static final String ZDC_TYPE_QH = "3";      //期货自对冲

    /**
     * ZDC_TYPE_NAME and ZDC_TYPE are parallel, so zdcTypeIndex 0 means name "期权自对冲" with code "1"
     * and index 1 means "期货自对冲" with code "3"; reordering one without the other changes what gets
     * submitted.
     */
    public static final String[] ZDC_TYPE_NAME = {"期权自对冲", "期货自对冲"};
    public static final String[] ZDC_TYPE = {"1" , "3"};
    /**
     * jysIndex indexes this array, and updateUI and submitZdcOrder rely on its order: indices 2
     * and 3 are "DCE" and "GFEX", the two exchanges that take no quantity and use the fake-code
     * path for futures self-hedge.
     */
    public static final String[] ZDC_TYPE_JYS_CODE = {"SHFE","INE","DCE","GFEX"};

    /**
     * Single handler for trade replies (what 1000), trade pushes (what 1002) and the local row and
     * search messages; it is registered with PbJYDataManager in onResume and set as mBaseHandler,
     * so every reply this screen gets passes through here on the main thread.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The base class's preHandleMessage can veto a message, and then nothing below runs.
            if (!preHandleMessage(msg)) {
                return;
            }

            Bundle data = msg.getData();
            int nModuleID = data.getInt("moduleId");
            int nReservID = data.getInt("reservId");
            int nRequestNO = data.getInt("requestNO");
            int nFunctionNO = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            // Without a current trade account nothing can be matched, so every message is dropped.
            // Messages from module 90002 are also dropped when their reserved id is not this
            // account's cid, which keeps replies for another account out of this screen.
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }
            if ((90002 == nModuleID) && (nReservID != tradeData.cid)) {
                return;
            }

            switch (msg.what) {
                case 1000:
                    if (jData != null) {
                        // Field "1" carries the return code, and a negative value means failure,
                        // with the text to show in field "2".
                        int nReturn = PbSTD.StringToInt(jData.getAsString("1"));
                        // Replies are told apart by pairing the saved request number with the
                        // function number: slot 0 with 6119 (submit), slot 1 with 6125 (list
                        // query), slot 2 with 6120 (cancel).
                        if (requestIds[0] == nRequestNO && nFunctionNO == 6119) {  //自对冲申请
                            // progressFinished must be set before the dialog closes so the timeout
                            // task started in showProgress sees the reply as arrived and does not
                            // dispatch its -1 network message.
                            progressFinished = true;
                            dissmissProgress();
                            if (nReturn < 0) {
                                String strMsg = (String) jData.get("2");
                                new PbAlertDialog(getAlertActivity()).builder().setTitle("提示")
                                        .setMsg(strMsg)
                                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        } else if (requestIds[1] == nRequestNO && nFunctionNO == 6125) { //自对冲列表
                            if (nReturn < 0) {
                                String strMsg = (String) jData.get("2");
                                new PbAlertDialog(getDialogActivity()).builder().setTitle("提示")
                                        .setMsg(strMsg)
                                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            } else {
                                // A successful list reply replaces cdList with the "data" array,
                                // and updateZdcCDList only shows it while the query tab is active.
                                cdList = (JSONArray)jData.get("data");
                                updateZdcCDList();
                            }
                        }else if (requestIds[2] == nRequestNO && nFunctionNO == 6120) {//自对冲  撤单
                            // Cancel replies end the progress the same way as submit replies; on
                            // success the list is requested again, but only when the query tab is
                            // showing.
                            progressFinished = true;
                            dissmissProgress();
                            if (nReturn < 0) {
                                String strMsg = (String) jData.get("2");
                                new PbAlertDialog(getCancelDialogActivity()).builder().setTitle("提示")
                                        .setMsg(strMsg)
                                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            } else {
                                if (getTabType() == VIEW_ZDC_CD) {
                                    requestZdcCDList();
                                }
                            }
                        }
                    }
                    break;
                // Trade pushes: whatever their function number, the only reaction is a rebuild of
                // the holdings list, and only while the entry tab is visible, since that list is
                // not shown on the query tab.
                case 1002:
                    switch (nFunctionNO) {
                        case 56004:
                            //委托状态推送
                            int nJYOrderState = PbSTD.StringToInt(jData.getAsString("223"));
                            switch (nJYOrderState) {
                                case 1:
                                case 3:
                                case 7:
                                    if (getTabType() == VIEW_ZDC) {
                                        updateHoldList(true, null);
                                    }
                                    break;
                                case 5:
                                    if (getTabType() == VIEW_ZDC) {
                                        updateHoldList(true, null);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // These push function numbers refresh the holdings with no further check
                        // of the payload.
                        case 56005:
                        case 56006:
                        case 56103:
                            if (getTabType() == VIEW_ZDC) {
                                updateHoldList(true, null);
                            }
                            break;
                        case 56014:
                        case 56019:
                            if (getTabType() == VIEW_ZDC) {
                                updateHoldList(true, null);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // arg1 carries a row index into cdList; the click handler opens the cancel
                // confirmation only for rows whose state field allows it.
                case 100011:
                    int position = msg.arg1;
                    invokeKcCdClick(position);
                    break;
                // Auto-pick for the search box: when exactly one result is left and the typed text
                // equals, ignoring case, that item's name, extcode, code, quanPin or jianpin, the
                // item is selected as if tapped. For example, typing "m2409" selects a sole result
                // whose code is "M2409"; with two or more results nothing happens.
                case 100003: {
                    if (mSearchResultList.size() == 1) {
                        PbStockSearchDataItem item = mSearchResultList.get(0);

                        EditText inputText = (EditText) getOptionInput();
                        String strInputText = inputText.getText().toString();
                        if (strInputText.equalsIgnoreCase(item.name) || strInputText.equalsIgnoreCase(item.extcode) ||
                                strInputText.equalsIgnoreCase(item.code) || strInputText.equalsIgnoreCase(item.quanPin) || strInputText.equalsIgnoreCase(item.jianpin)) {
                            procAutoSetSearchResult(item);
                        }
                    }
                    break;
                }
                // arg1 carries a row index into the holdings data; choosing a holding fills the
                // contract and exchange fields from that row.
                case 100000: {
                    int selectedRow = msg.arg1;
                    invokeOptionCcChoose(selectedRow);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Trade request service looked up from the module registry in initData2; sendCancelOrder sends
     * through it.
     */
    public PbTradeRequestService tradeService;
    public View rootView;
    public LinearLayout settingLayout;
    public RadioGroup tabGroup;
    //自对冲列表
    public ListView cdListView;
    //自对冲列表
    public JSONArray cdList;
    /**
     * 自对冲列表适配器
     */
    public PbQHQQZdcCDListViewAdapter cdAdapter;

    /**
     * Timeout timer started by showProgress and cancelled by dissmissProgress and onDestroy; at
     * most one is live at a time.
     */
    public Timer timeoutTimer = null;
    /**
     * Built lazily in showProgress and set back to null in dissmissProgress, so each progress run
     * gets a fresh dialog on the then-current activity.
     */
    public Dialog loadingDialog;
    /**
     * Starts on VIEW_ZDC, matching the layout's initial tab, so the first check of that tab in
     * switchTab does nothing.
     */
    public int tabType = VIEW_ZDC;
    public View settingView;

    /**
     * 请求是否已返回
     **/
    public boolean progressFinished;

    /*********************************** 自对冲参数 ****************************************/
    public TextView jysInput;

    /**
     * Container for the query tab; it is shown and hidden opposite to settingView.
     */
    public View searchView;

    public TextView typeInput;

    //自对冲标的代码
    public String optionCode;

    //清除输入按钮
    public ImageView clearIcon;

    /**
     * Search box for the contract; its adapter reads mSearchResultList and mSearchStockList, and
     * its threshold is switched between 1 (suggest while typing) and 100 (suppress suggestions
     * after a pick).
     */
    public PbAutoCompleteTextView optionInput;
    public TextView infoText;

    public EditText numInput;

    /*********************************** 自对冲持仓列表 ****************************************/

    public PbQhZdcCCView ccView;
    /**
     * holdStockRaw keeps the object returned by GetHoldStock, and holdData keeps its clone() after
     * non-option rows are removed; ccView and the subscription list read holdData.
     */
    public JSONObject holdStockRaw;
    public JSONObject holdData;

    public Button submitButton;
    public PbAlertDialog alertDialog;
    /**
     * Three slots for the last request number of each kind: 0 submit (6119), 1 list query (6125),
     * 2 cancel (6120). A newer request of the same kind overwrites its slot, so a reply to the
     * older one no longer matches.
     */
    public int[] requestIds;
    /**
     * -1 means no exchange chosen yet; submitZdcOrder refuses to send while either index is
     * negative.
     */
    public int jysIndex = -1;
    public int zdcTypeIndex = -1;

    /**
     * These five fields are written by submitZdcOrder and read later inside its confirm-button
     * listener, so they must stay unchanged between building the dialog and tapping OK.
     */
    public String ctpFakeCode = ""; // ctp柜台使用的假的合约代码
    public String tradeMarketCode = "";
    public String tradeMarket;
    public Boolean useFakeCode = false;
    public String orderNum = "";

    /**
     * codeInfo, stockRecord and optionCode describe the chosen contract and are cleared together
     * when the box is cleared or the exchange or type changes; the option path of submitZdcOrder
     * returns without sending while stockRecord is null.
     */
    public PbCodeInfo codeInfo;
    public PbStockRecord stockRecord;
    /**
     * Filtered suggestions currently shown in the dropdown; list positions and search-result
     * messages index into it.
     */
    public ArrayList<PbStockSearchDataItem> mSearchResultList;
    /*********************************** 定义标的选择弹出框  ******************************************/
    public ListView popupListView;
    public   PopupWindow typePopup;
    /**
     * Pool of searchable option contracts filled once by initSearchStockList and used as the
     * search source by the fast-search adapter.
     */
    public ArrayList<PbStockSearchDataItem> mSearchStockList;
    public View typeChooseView;
    public PbNewQHStockZMKeyBoard letterKeyboard;
    public PbNewStockDigitKeyBoard digitKeyboard;
    public ViewFlipper viewFlipper;

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_ZDC_SETTING);
    }

    /**
     * Must run before the views are built: initOptionInput hands both search lists to the adapter,
     * and the dialogs and request slots created here are used by the handler.
     */
    private void initData2() {

        PbModuleObject moduleObj = new PbModuleObject();
        // The trade module is fetched by name from the kit's registry, and its object is cast to
        // the request service.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObj);
        tradeService = (PbTradeRequestService) moduleObj.mModuleObj;

        // Page id, owner and receiver share one value; requests carry mPagerId, mOwner and
        // mReceiver as routing ids, and the timeout message and quote subscription send the same
        // value back.
        mPagerId = 802311;
        mOwner = 802311;
        mReceiver = 802311;
        mBaseHandler = handler;
        alertDialog = new PbAlertDialog(mActivity).builder();
        holdStockRaw = new JSONObject();
        holdData = new JSONObject();
        requestIds = new int[3];
        mSearchResultList = new ArrayList<PbStockSearchDataItem>();
        mSearchStockList = new ArrayList<>();
    }

    /**
     * Order matters: initData2 creates the lists and ids, initContentView builds the views, and
     * applyThemeColors needs the views to exist.
     */
    @Override
    public View initView() {

        initData2();
        initContentView();
        applyThemeColors();
        return rootView;
    }

    private void initContentView() {
        // Inflated with no parent; the returned rootView is what the base fragment shows.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_zdc_frag, null);
        tabGroup = rootView.findViewById(R.id.rg_zdc);
        // Tab changes arrive at onCheckedChanged, which maps the radio ids to switchTab.
        tabGroup.setOnCheckedChangeListener(this);

        initSettingViews();
        initCdList();
    }

    /**
     * Fills the search pool first, then wires the search box to clearing, focus, touch, item
     * selection, the letter keyboard and the fast-search adapter.
     */
    private void initOptionInput() {
        initSearchStockList();
        optionInput = (PbAutoCompleteTextView) rootView.findViewById(R.id.option_input);
        clearIcon = (ImageView)rootView.findViewById(R.id.iv_option_clear);
        // Clearing the box also forgets the selected contract, so a later submit on the option
        // path stops at the stockRecord check.
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionInput.setText("");
                codeInfo = null;
                stockRecord = null;
                optionCode = null;
            }
        });
        optionInput.addTextChangedListener(new OptionTextWatcher(optionInput));

        // The letter keyboard is created here but not shown; keyClickListener shows it with
        // showAtLocation when the user switches from the digit keyboard.
        if (letterKeyboard == null) {
            letterKeyboard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
        }
        optionInput.setThreshold(1);    //设置只要输入一个字符就要匹配
        // Each focus gain sets the threshold back to 1, undoing the 100 set after a pick, and
        // sizes the dropdown to the settings panel width.
        optionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PbAutoCompleteTextView editTextView = getOptionInput();
                    editTextView.setThreshold(1);
                    editTextView.setDropDownWidth(settingView.getWidth());
                }
            }
        });

        // A finger lift on an enabled box opens the quick-search page; returning false lets the
        // view still handle the touch normally.
        optionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && optionInput.isEnabled()) {
                    invokeOpenQuickSearch();
                }
                return false;
            }
        });
        // Picking a suggestion publishes it as the global current option, then updateCurrentOption
        // checks it and fills in the exchange and trade code.
        optionInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PbStockSearchDataItem pbItem = mSearchResultList.get(position);

                PbCodeInfo codeInfo = new PbCodeInfo();

                codeInfo.ContractID = pbItem.code;
                codeInfo.MarketID = pbItem.market;
                codeInfo.GroupOffset = pbItem.groupOffset;
                codeInfo.ContractName = pbItem.name;

                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                // A threshold of 100 characters keeps the programmatic setText of the trade code
                // from reopening the suggestion list.
                optionInput.setThreshold(100);
                updateCurrentOption();
                invokeDismissKeyboards();
            }
        });
        // Adapter and fragment share the same list objects and the handler, so filtering updates
        // mSearchResultList in place.
        PbFastSearchAdapter adapter = new PbFastSearchAdapter(mActivity, mSearchResultList, mSearchStockList, handler);
        optionInput.setAdapter(adapter);

        // The dropdown is capped at five rows of the search-result item height.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        optionInput.setMaxShowCount(5);
        optionInput.setItemHeight(itemHeight);

    }

    /**
     * Colors come from theme ids; the entry tab label starts in the selected color "c_1_1" and the
     * query tab in "c_1_6", matching the initial tabType.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rg_zdc,"c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_xqcc,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_xqwt,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_zdc_setting,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_tab_bottom,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_zdxq_num_top,"c_4_13");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_zdxq_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.option,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.option_input,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_option_bottom,"c_4_13");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdxq_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.num_input,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_zdxq_num,"c_4_13");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_zdc_type_choose_jys,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_type_field_jys,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_type_input_jys,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_zdc_type_jys,"c_4_13");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_zdc_type_choose,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_type_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_type_input,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_zdc_type,"c_4_13");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_zdc_chaxun,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_top,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_yszlb_header,"c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_option_name,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_num,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_type,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_state,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_bottom,"c_3_2");
    }

    /**
     * The query panel starts hidden, and the list view, data array and adapter are created only
     * once even if this runs again.
     */
    private void initCdList() {
        searchView = rootView.findViewById(R.id.ll_zdc_chaxun);
        searchView.setVisibility(View.GONE);
        if(cdListView == null) {
            cdListView = (ListView)rootView.findViewById(R.id.lv_yszlb);
            cdList = new JSONArray();
            cdAdapter = new PbQHQQZdcCDListViewAdapter(mActivity, cdList, handler);
            cdListView.setAdapter(cdAdapter);
        }
    }

    /**
     * Shows the entry panel, wires the two dropdown fields and the submit button, and puts the
     * holdings view into the flipper.
     */
    private void initSettingViews() {
        settingView = rootView.findViewById(R.id.ll_zdc_setting);
        settingView.setVisibility(View.VISIBLE);
        initOptionInput();

        jysInput = rootView.findViewById(R.id.tv_zdc_type_input_jys);
        // Each tap rebuilds the popup for field type 0 (exchange) before anchoring it under the
        // field; getTypePopup returns the instance just built.
        jysInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeShowTypePopup(0);
                getTypePopup().showAsDropDown(jysInput);
            }
        });
        numInput = rootView.findViewById(R.id.num_input);
        typeChooseView = rootView.findViewById(R.id.rl_zdc_type_choose);
        typeInput = rootView.findViewById(R.id.tv_zdc_type_input);
        // Same flow as the exchange field but with field type 1, listing the self-hedge type
        // names.
        typeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeShowTypePopup(1);
                getTypePopup().showAsDropDown(typeInput);
            }
        });
        infoText = (TextView) rootView.findViewById(R.id.tv_zdc_info);
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdc_info,"c_21_4");

        submitButton = (Button) rootView.findViewById(R.id.btn_zdc);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeSubmitZdcOrder();
            }
        });

        viewFlipper = rootView.findViewById(R.id.pb_zdc_flipper);
        // The holdings view is created once and posts its row picks to handler; addView is not
        // guarded and assumes this runs once per view tree.
        if (ccView == null) {
            ccView = new PbQhZdcCCView(mActivity, handler);
        }

        viewFlipper.addView(ccView);
    }

    /**
     * Builds a fresh PopupWindow each call, sized to half the screen width; for example, a
     * 1080-pixel-wide display gives a 540-pixel popup.
     */
    private void updateTypePopup(int fieldType) {

        ArrayList<String> types = new ArrayList<>();

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);

        WindowManager windowManager = mActivity.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int popupWidth = size.x /2;
        typePopup = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        typePopup.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));

        // Focusable so a touch outside closes the popup and it takes input while open.
        typePopup.setFocusable(true);
        popupListView = contentView.findViewById(R.id.lv_trade_login_popwindow);
        //交易所或自对冲类型列表
        if (fieldType == 0) {
            for (String it : ZDC_TYPE_JYS_CODE) {
                String jysName = jysNameFromCode(it);
                types.add(jysName);
            }
        } else if (fieldType == 1) {
            for (String it : ZDC_TYPE_NAME) {
                types.add(it);
            }
        }

        // AccountTypeAdapter reads this tag from its parent to tell which field it is serving.
        popupListView.setTag(fieldType);
        popupListView.setAdapter(new AccountTypeAdapter(mActivity, types));
    }

    //自对冲委托查询
    private void requestZdcCDList() {
        // The list query goes out with an empty JSON object as parameters, and its request number
        // is stored in slot 1 for matching in the handler.
        JSONObject object = new JSONObject();
        String strParam = object.toJSONString();
        requestIds[1] = PbJYDataManager.getInstance().Request_ListQuery(6125, mPagerId, mPagerId, -1, strParam);
    }

    /**
     * Checks the preconditions, works out market, code and quantity, then asks for confirmation;
     * the request is sent only when the user taps OK.
     */
    private void submitZdcOrder() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // Nothing is sent unless the current account is logged in.
        if (!tradeData.mTradeLoginFlag) {
            return;
        }

        // Both selections are required; a negative index means the user has not chosen in that
        // dropdown yet.
        if (zdcTypeIndex < 0 || zdcTypeIndex > 2) {
            return;
        }
        //未选择交易所
        if (jysIndex < 0) {
            return;
        }

        // Reset on every submit so a previous run's fake-code decision does not leak into this
        // one.
        useFakeCode = false;
        ctpFakeCode = "";
        tradeMarketCode = "";
        String jysCodeTemp = ZDC_TYPE_JYS_CODE[jysIndex];
        String tradeCodeTemp = "";
        // DCE and GFEX futures self-hedge sends the exchange code itself as the market and no real
        // contract; only CTP counters get a placeholder contract code.
        if (isJYSDSS(jysCodeTemp) || isJYSGQS(jysCodeTemp)) {//大商所在期货自对冲时使用假的code，交易市场也需要改为具体的交易市场
            if (ZDC_TYPE[zdcTypeIndex] == ZDC_TYPE_QH) {
                useFakeCode = true;
                tradeMarketCode = jysCodeTemp;
                String strJYGT = tradeData.mJYGT;
                boolean nIsCtpJY = false;
                // Counter types "201" and "107" are the ones the code treats as CTP, the only case
                // that fetches a placeholder code.
                if (strJYGT.equals("201") ||
                        strJYGT.equals("107")) {
                    nIsCtpJY = true;
                }
                if (nIsCtpJY) {
                    // The placeholder is the account's first contract for that exchange; when none
                    // is found only a log line is written and the request later goes out without
                    // field "63".
                    ctpFakeCode = tradeData.getContractCodeFirst(jysCodeTemp);
                    if (ctpFakeCode.length() <= 0) {
                        PbLog.d("ctp 柜台需要的假的 " + "ctpFakeCode 不存在!");
                    }
                }
                tradeCodeTemp = "";
            } else {//期权自对冲，使用真实的code
                // Option self-hedge on these exchanges needs a selected contract, whose trade
                // market comes from its HQ market and group offset.
                if (stockRecord == null) {
                    return;
                }
                tradeCodeTemp = optionCode;

                tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            }
        } else {
            if (stockRecord == null) {
                return;
            }
            tradeCodeTemp = optionCode;

            tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        }

        // DCE and GFEX send no quantity. Elsewhere the trimmed input must parse to a positive
        // integer, for example " 05 " becomes 5 and is stored as "5", while "0" or an empty box
        // stops the submit silently.
        if (isJYSDSS(jysCodeTemp) || isJYSGQS(jysCodeTemp)) {
            orderNum = "";
        } else {
            String strNum = numInput.getText().toString().trim();
            int nNum = PbSTD.StringToInt(strNum);
            if (nNum <= 0) {
                return;
            }
            orderNum = String.valueOf(nNum);
        }
        // One dialog instance is reused: an open one is dismissed and cleared before being
        // rebuilt.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }

        alertDialog.clear();
        // The confirmation shows the trade code (empty on the fake-code path), the quantity and
        // the type name chosen by zdcTypeIndex.
        alertDialog.setTitle("委托确认")
                .setOptionZdc()
                .setOptionInfo(tradeCodeTemp, tradeCodeTemp, null, orderNum, ZDC_TYPE_NAME[zdcTypeIndex]).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shareholder account and seat number are looked up from the resolved trade market
                // when OK is tapped, not when the dialog is built.
                String strGDH = tradeData.GetGDZHFromMarket(tradeMarketCode, "");
                String strXWH = tradeData.GetXWHFromMarket(tradeMarketCode);

                String strCode = "";
                // On the fake-code path the code stays empty unless a CTP placeholder was found;
                // otherwise the HQ contract is converted to its trade code.
                if (useFakeCode) {
                    if (ctpFakeCode != null && ctpFakeCode.length() > 0) {
                        strCode = ctpFakeCode;
                    }
                } else {
                    strCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
                }

                JSONObject obj = new JSONObject();
                obj.put("54", tradeMarketCode);            //市场

                // Optional fields are left out rather than sent empty: no "63" without a code and
                // no "130" without a quantity.
                if (strCode.length() > 0)
                    obj.put("63", strCode);         //合约代码
                if (orderNum.length() > 0)
                    obj.put("130", orderNum);          //委托数量
                obj.put("52", strGDH);
                obj.put("161", strXWH);
                obj.put("981", ZDC_TYPE[zdcTypeIndex]);
                obj.put("119", "1");

                String strParam = obj.toJSONString();
                // Slot 0 stores the submit request number so the 6119 reply can be matched, and
                // showProgress starts the timeout watch.
                requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(6119, mPagerId, mPagerId, -1, strParam);
                showProgress();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    //撤单
    private void sendCancelOrder(JSONObject item) {
        // Builds the cancel request from a list row: market, code and type are copied, the seat
        // and shareholder account are looked up again, and field "119" from the row is used in the
        // account lookup.
        String strBatchNo = item.getAsString("7026");
        String strTradeMarket = item.getAsString("54");          //市场
        String strCode = item.getAsString("63");                //合约代码
        String strCancelOrderId = item.getAsString("162");
        String strEntrustPrice = item.getAsString("44");
        String strHedgeType = item.getAsString("981");           //自对冲类型

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        String strTradeFlag = item.getAsString("119");
        String strGDH = tradeData.GetGDZHFromMarket(strTradeMarket, strTradeFlag);
        String strXWH = tradeData.GetXWHFromMarket(strTradeMarket);

        JSONObject obj = new JSONObject();
        // Fields "7026" and "44" are copied only when the row has them.
        if (strBatchNo != null)
            obj.put("7026", strBatchNo);

        obj.put("54", strTradeMarket);       //市场
        obj.put("161", strXWH);              //席位号
        obj.put("162", strCancelOrderId);
        obj.put("52", strGDH);

        if (strEntrustPrice != null)
            obj.put("44", strEntrustPrice);
        obj.put("63", strCode);              //合约代码
        obj.put("981", strHedgeType);

        String strParam = obj.toJSONString();
        // Unlike submit, cancel goes through the trade service with the account cid; slot 2 holds
        // its number for the 6120 reply.
        requestIds[2] = tradeService.WTRequest(mOwner, mReceiver, tradeData.cid, 6120, strParam);
        showProgress();
    }

    /**
     * Does nothing when the tab is already active; otherwise it restyles the tabs, swaps panel
     * visibility and refreshes the new tab's data (holdings for entry, a fresh query for orders).
     */
    private void switchTab(int index) {
        switch (index) {
            case VIEW_ZDC:
                if (tabType != index) {
                    updateTabStyle(VIEW_ZDC);
                    tabType = index;
                    settingView.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);

                    updateHoldList(true, null);
                }
                break;
            case VIEW_ZDC_CD:
                if (tabType != index) {
                    updateTabStyle(VIEW_ZDC_CD);
                    tabType = index;
                    settingView.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);

                    requestZdcCDList();
                }
                break;
        }
    }

    /**
     * The selected tab gets a bar drawable under its text, as wide as the measured label, and the
     * selected color; the other tab loses its bar and gets the normal color.
     */
    private void updateTabStyle(int index) {
        RadioButton settingButton = (RadioButton) tabGroup.getChildAt(0);
        RadioButton searchButton = (RadioButton) tabGroup.getChildAt(1);
        Paint paint = new Paint();
        paint.setTextSize(settingButton.getTextSize());
        Drawable drawable;
        switch (index) {
            case VIEW_ZDC:
                paint.setTextSize(settingButton.getTextSize());
                drawable = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
                // Bounds make the bar match the text; for example, a label that measures 150
                // pixels gets a bar 150 pixels wide at the drawable's minimum height.
                drawable.setBounds(0, 0, (int) paint.measureText("期权自对冲"), drawable.getMinimumHeight());
                settingButton.setCompoundDrawables(null, null, null, drawable);
                searchButton.setCompoundDrawables(null, null, null, null);
                settingButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                searchButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
            case VIEW_ZDC_CD:
                paint.setTextSize(searchButton.getTextSize());
                drawable = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
                drawable.setBounds(0, 0, (int) paint.measureText("查询"), drawable.getMinimumHeight());
                searchButton.setCompoundDrawables(null, null, null, drawable);
                settingButton.setCompoundDrawables(null, null, null, null);
                searchButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                settingButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
        }
    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, final int nPushType, int size, JSONObject jData) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (nPushType == 17) {
                        if (getTabType() == VIEW_ZDC) {
                            updateHoldList(true, null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codes, int functionNo, int requestNo, int count, JSONObject jData) {
        if (codes == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (getTabType() == VIEW_ZDC) {
                        updateHoldList(false, codes);
                    }
                }
            });
        }
    }

    /**
     * Views are refreshed before the handler is registered; when a global current option exists on
     * the entry tab it is applied, which picks up a choice made on the quick-search page.
     */
    @Override
    public void onResume() {
        if (tabType == VIEW_ZDC) {
            updateCurrentOption();
            updateHoldList(true, null);
        } else if (tabType == VIEW_ZDC_CD) {
            updateZdcCDList();
        }

        // Trade replies reach this screen only while it is resumed; onPause clears this
        // registration.
        PbJYDataManager.getInstance().setHandler(handler);

        super.onResume();
    }

    @Override
    public void onPause() {
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    /**
     * Wraps tabType so handler callbacks and push runnables check the current tab.
     */
    private int getTabType() {
        return tabType;
    }

    /**
     * refresh true reloads holdings from the trade data, redraws and resubscribes quotes; refresh
     * false only redraws the existing holdData with the given quote codes. Both need ccView and a
     * current account.
     */
    public void updateHoldList(boolean refresh, ArrayList<PbCodeInfo> codes) {
        if (ccView == null) {
            return;
        }

        PbTradeData dataTmp = PbJYDataManager.getInstance().getCurrentTradeData();
        if (dataTmp == null) {
            return;
        }

        if (refresh) {
            updateHoldListData();
            ccView.updateDataZDC(holdData, true , codes);
            requestHQPushData();
        } else {
            if (holdData != null) {
                ccView.updateDataZDC(holdData, false, codes);
            }
        }
    }

    /**
     * Applies the global current option: it must load quote data, be a futures option, trade on
     * one of the four listed exchanges and map to a non-empty trade code, each failure stopping
     * with or without a dialog.
     */
    public void updateCurrentOption() {
        if (PbGlobalData.getInstance().getCurrentOption() == null) {
            return;
        }

        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        PbStockRecord stockRecord = new PbStockRecord();
        // Quote data is loaded into a local record first; fields change only after every check
        // below passes.
        boolean bLoadSuccess = getQHStockHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, false);
        if (!bLoadSuccess) {
            return;
        }


        // Anything that is not a futures option is ignored silently.
        if (!PbDataTools.isStockQHQiQuan((int) stockRecord.MarketID, stockRecord.GroupFlag)) {
            return;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        // The exchange is found from the HQ market and group flag; a market outside
        // ZDC_TYPE_JYS_CODE shows "this exchange does not support this business yet" and changes
        // nothing.
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        String tradeCode = currentTradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.MarketID);

        int jysPos = Arrays.asList(ZDC_TYPE_JYS_CODE).indexOf(tradeMarket);
        if (jysPos < 0) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("该交易所暂不支持此业务")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return;
        }
        // On success the contract, record and market are stored and the exchange dropdown follows
        // the contract.
        if (tradeCode!=null && tradeCode.length() > 0) {
            this.codeInfo = codeInfo;
            this.stockRecord = stockRecord;
            this.tradeMarket = tradeMarket;
            optionCode = tradeCode;
            // Raised threshold keeps the setText below from opening suggestions.
            optionInput.setThreshold(100);

            optionInput.setText(optionCode);
            jysIndex = jysPos;
            String strJysName = jysNameFromCode(ZDC_TYPE_JYS_CODE[jysIndex]);
            jysInput.setText(strJysName);
            updateUI();
        } else {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("该合约不支持交易")
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * Sets which inputs are enabled and what hint is shown from jysIndex and zdcTypeIndex; it is
     * called after every exchange, type or contract change.
     */
    public void updateUI(){
        int jysTypeIndex = jysIndex;
        // Indices 2 and 3 are DCE and GFEX in ZDC_TYPE_JYS_CODE; only these lock the quantity
        // field.
        if (jysTypeIndex == 2 || jysTypeIndex == 3) {
            // Option self-hedge on DCE or GFEX: the contract is entered, the quantity is disabled
            // and cleared, and the hint says all matching quantity will be self-hedged.
            if (zdcTypeIndex == 0) {
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.option,"c_1_6");//标的
                PbAutoCompleteTextView optionInput = (PbAutoCompleteTextView) rootView.findViewById(R.id.option_input);
                optionInput.setEnabled(true);
                if (optionCode!=null) {
                    optionInput.setText(optionCode);
                }
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdxq_num,"c_21_3");//自对冲数量

                EditText numInput = (EditText)rootView.findViewById(R.id.num_input);
                numInput.setEnabled(false);
                numInput.setText("");

                // numInput was just disabled, so focus always moves to the contract box here.
                if(numInput.isEnabled() == false){
                    optionInput.setFocusable(true);
                    optionInput.setFocusableInTouchMode(true);
                    optionInput.requestFocus();
                }

                String strJysName = jysNameFromCode(ZDC_TYPE_JYS_CODE[jysIndex]);
                String strZdcTypeName = strJysName + "期权自对冲：申请成功后，指定的符合条件合约所有数量将被自对冲。";


                infoText.setText(strZdcTypeName);
                LinearLayout tvZdcInfoSection = (LinearLayout)rootView.findViewById(R.id.tv_zdc_info_section);
                tvZdcInfoSection.setVisibility(View.VISIBLE);
            } else if (zdcTypeIndex == 1) {
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.option,"c_21_3");//标的
                PbAutoCompleteTextView optionInput = (PbAutoCompleteTextView) rootView.findViewById(R.id.option_input);
                optionInput.setEnabled(false);
                optionInput.setText("");

                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdxq_num,"c_21_3");//自对冲数量
                EditText numInput = (EditText)rootView.findViewById(R.id.num_input);
                numInput.setEnabled(false);
                numInput.setText("");


                String strJysName = jysNameFromCode(ZDC_TYPE_JYS_CODE[jysIndex]);
                String strZdcTypeName = strJysName + "期货自对冲：申请成功后，指定的符合条件合约所有数量将被自对冲。";
                infoText.setText(strZdcTypeName);
                LinearLayout tvZdcInfoSection = (LinearLayout)rootView.findViewById(R.id.tv_zdc_info_section);
                tvZdcInfoSection.setVisibility(View.VISIBLE);
            } else {
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.option,"c_1_6");//标的
                PbAutoCompleteTextView optionInput = (PbAutoCompleteTextView) rootView.findViewById(R.id.option_input);
                optionInput.setEnabled(true);
                if (optionCode!=null) {
                    optionInput.setText(optionCode);
                }
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdxq_num,"c_1_6");//自对冲数量
                EditText numInput = (EditText)rootView.findViewById(R.id.num_input);
                numInput.setEnabled(true);
                numInput.setText("");
                infoText.setText("");
                LinearLayout tvZdcInfoSection = (LinearLayout)rootView.findViewById(R.id.tv_zdc_info_section);
                tvZdcInfoSection.setVisibility(View.GONE);
            }
        } else {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.option,"c_1_6");//标的
            PbAutoCompleteTextView optionInput = (PbAutoCompleteTextView) rootView.findViewById(R.id.option_input);
            optionInput.setEnabled(true);
            if (optionCode!=null) {
                optionInput.setText(optionCode);
            }

            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdxq_num,"c_1_6");//自对冲数量
            EditText numInput = (EditText)rootView.findViewById(R.id.num_input);
            numInput.setEnabled(true);
            infoText.setText("");
            LinearLayout tvZdcInfoSection = (LinearLayout)rootView.findViewById(R.id.tv_zdc_info_section);
            tvZdcInfoSection.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新自对冲列表
     */
    public void updateZdcCDList() {
        //委托列表
        if (getTabType()!= VIEW_ZDC_CD) {
            return ;
        }
        // A null or empty list is replaced by a fresh empty array so the adapter always gets a
        // non-null list.
        if (cdList == null || cdList.isEmpty()) {
            cdList = new JSONArray();
            cdAdapter.setDatas(cdList);
        } else {
            cdAdapter.setDatas(cdList);
        }
        cdAdapter.notifyDataSetChanged();
    }

    /**
     * Row adapter for the exchange and type popups; the selected row is drawn in the selected
     * color with a check icon.
     */
    public class AccountTypeAdapter extends BaseAdapter {

        public TextView nameView;
        public ImageView checkIcon;
        public Context context;
        public ArrayList<String> items;

        public AccountTypeAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null item list counts as empty.
            return !(items == null) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return !(items == null) ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call without reusing convertView; the lists hold at most
         * four entries.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
            RelativeLayout accontContainer = view.findViewById(R.id.rl_login_pop_item);
            nameView = view.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = view.findViewById(R.id.iv_login_pop_item_check);


            nameView.setText(items.get(position));
            nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // The parent's tag is the field type set in updateTypePopup: 0 compares rows with
            // jysIndex and 1 with zdcTypeIndex.
            Object type = parent.getTag();
            int index = Integer.parseInt(String.valueOf(type));
            switch (index) {
                case 0:
                    index = jysIndex;
                    break;
                case 1:
                    index = zdcTypeIndex;
                    break;
            }
            if (position == index) {
                nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            accontContainer.setTag(type);
            accontContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The click reads the field type from the parent again, so one listener class
                    // serves both popups.
                    int type = Integer.parseInt(String.valueOf(parent.getTag()));

                    switch (type) {
                        case 0:
                            // Switching to another exchange clears the contract box and the
                            // selected contract, since the old contract may not belong to the new
                            // exchange; choosing the same exchange keeps them.
                            if (position != jysIndex) {

                                EditText inputText = (EditText) getOptionInput();
                                inputText.setText("");
                                codeInfo = null;
                                stockRecord = null;
                                tradeMarket = null;
                                optionCode = null;
                            }
                            jysIndex = position;
                            String codeJys = ZDC_TYPE_JYS_CODE[jysIndex];
                            String jysName = jysNameFromCode(codeJys);
                            jysInput.setText(jysName);
                            tradeMarket = codeJys;
                            updateUI();
                            break;
                        case 1:
                            // Switching type clears the contract only when a type had already been
                            // chosen, so the first pick keeps what was typed.
                            if (zdcTypeIndex!= -1 && position != zdcTypeIndex) {
                                EditText inputText = (EditText) getOptionInput();
                                inputText.setText("");
                                codeInfo = null;
                                stockRecord = null;
                                optionCode = null;
                            }
                            zdcTypeIndex = position;
                            typeInput.setText(ZDC_TYPE_NAME[zdcTypeIndex]);
                            updateUI();
                            break;
                    }

                    // The popup closes after any pick.
                    if (typePopup != null) {
                        typePopup.dismiss();
                    }
                }
            });

            view.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

            return view;
        }
    }

    /**
     * @param type 0 jysInput  1  typeInput
     */
    private void invokeShowTypePopup(int type) {
        // Type 0 builds the exchange popup and 1 the self-hedge type popup; the caller shows it.
        updateTypePopup(type);
    }

    private void invokeSubmitZdcOrder() {
        // Indirection used by the submit button.
        submitZdcOrder();
    }

    private void invokeCancelOrder(JSONObject obj) {
        sendCancelOrder(obj);
    }

    /**
     * Returns false for a null record, market id 0 or an empty contract; otherwise the result
     * comes only from getHQData filling the record.
     */
    public boolean getQHStockHQData(PbStockRecord record, short marketId, String contract, boolean useAll) {
        if (record == null || marketId == 0 || contract == null || contract.isEmpty()) {
            return false;
        }

        PbHQDataManager hqDataManager = PbHQDataManager.getInstance();

        //查询合约名称表
        PbNameTableItem item = hqDataManager.getNameTableItem(marketId, contract);
        if (null != item && item.MarketID != 0 && item.ContractID != null && !item.ContractID.isEmpty()) {
            boolean isQHQQ = PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag);
        }
        return hqDataManager.getHQData(record, marketId, contract, 0);
    }

    /**
     * Stops the timeout timer so no task fires after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            // Clears the global current option so the next visit does not preselect this visit's
            // contract.
            PbGlobalData.getInstance().setCurrentOption(null);
        }
    }

    private void invokeOptionCcChoose(int posItem) {
        // Forwards the row index sent by the holdings view.
        proc_MSG_OPTION_CC_CHOOSE(posItem);
    }

    /**
     * 选择持仓
     **/
    private void proc_MSG_OPTION_CC_CHOOSE(int pos) {
        // Guard on the row index: with an empty array, size - 1 is -1 and every index returns
        // early.
        JSONArray arrayHold = (JSONArray) holdData.get("data");
        if (arrayHold == null || pos > arrayHold.size() - 1) {
            return;
        }
        JSONObject item = (JSONObject) arrayHold.get(pos);
        String strCode = item.getAsString("63");
        String strTradeMarket = item.getAsString("54");
        String strHoldNum = item.getAsString("137");
        String strDirection = item.getAsString("112");
        float value = PbSTD.StringToValue(strDirection);
        int nFilter = value > 0.0f ? 1 : (value == 0.0f ? 0 : -1);

        if (PbTradeData.IsTradeMarketSupportPingJin(strTradeMarket)) {
            String posFlag = item.getAsString("742");
            if (posFlag != null && !posFlag.isEmpty()) {
                char pos1 = posFlag.charAt(0);
            }
        }
        StringBuffer strBufHQCode = new StringBuffer();
        // The trade market and code of the row are turned into an HQ market id and code so quote
        // data can be loaded.
        int nHQMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strCode, strBufHQCode, null);
        PbStockRecord stockRecord = new PbStockRecord();
        if (getQHStockHQData(stockRecord, (short) nHQMarketId, strBufHQCode.toString(), false)) {
            // The exchange comes straight from the row's trade market string, so only the four
            // codes in ZDC_TYPE_JYS_CODE are accepted.
            int jysPos = Arrays.asList(ZDC_TYPE_JYS_CODE).indexOf(strTradeMarket);

            if (jysPos < 0) {
                new PbAlertDialog(mActivity).builder().setTitle("提示")
                        .setMsg("该交易所暂不支持此业务")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                return;
            }
            // A picked holding sets the trade code, market and exchange but leaves codeInfo as it
            // was.
            if (strCode!=null && strCode.length() > 0) {
                this.stockRecord = stockRecord;
                optionInput.setText(strCode);
                optionCode = strCode;
                tradeMarket = strTradeMarket;
                jysIndex = jysPos;
                String strJysName = jysNameFromCode(ZDC_TYPE_JYS_CODE[jysIndex]);
                jysInput.setText(strJysName);
                updateUI();
            } else {
                new PbAlertDialog(mActivity).builder().setTitle("提示")
                        .setMsg("该合约不支持交易")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }
    }

    /**
     * Forwards the row index sent by the order list.
     */
    private void invokeKcCdClick(int positionItem) {
        proc_MSG_ADAPTER_KC_CD_CLICK(positionItem);
    }
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int positionItem) {

        // Rows past the end of cdList are ignored.
        if (cdList == null || positionItem >= cdList.size()) {
            return;
        }

        final JSONObject item = (JSONObject) cdList.get(positionItem);
        String state = item.getAsString("7024");
        // Only rows whose "7024" value is "1" offer a cancel; the dialog is reused as in
        // submitZdcOrder, and the request is sent only on OK.
        if ("1".equalsIgnoreCase(state)) {
            //撤单
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(mActivity).builder();
            }
            alertDialog.clear();

            alertDialog.setMsg("是否确定要进行撤单？")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    invokeCancelOrder(item);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * These three accessors all return the fragment's host activity for the alert dialogs.
     */
    private Activity getAlertActivity() {
        return mActivity;
    }

    private Activity getDialogActivity() {
        return mActivity;

    }

    private Activity getCancelDialogActivity() {
        return mActivity;
    }

    private PbHandler getHandler() {
        return handler;
    }

    private PbAutoCompleteTextView getOptionInput() {
        return optionInput;
    }

    private int getOwner() {
        return mOwner;
    }

    private int getReceiver() {
        return mReceiver;
    }

    private boolean isProgressFinished() {
        return progressFinished;
    }

    /**
     * 自对冲持仓列表 -- START
     */

    /**
     * 查询自对冲持仓
     */
    private void updateHoldListData() {
        // Loads the account's holdings and builds holdData from their clone; a missing account or
        // null holdings leaves holdData as it was.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject jData;
        if (tradeData == null) {
            return;
        }
        jData = tradeData.GetHoldStock();
        holdStockRaw = jData;
        if (holdStockRaw == null)
            return;

        // detailHoldListJustMSSL filters holdData, the clone.
        holdData = (JSONObject) holdStockRaw.clone();            //Clone
        detailHoldListJustMSSL();

    }

    /**
     * Drops every non-option row from holdData's "data" array and, when the account has any
     * tradable options, overwrites field "244" with the self-hedge count from getHYCS.
     */
    public void detailHoldListJustMSSL() {
        if (holdData == null) {
            return;
        }

        JSONArray array = (JSONArray) holdData.get("data");
        if (array == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // A null tradable-option list stops here, so no rows are filtered.
        ArrayList<PbTradeDataItem> optionsCanTrade = tradeData.getCanTradeOptionList();
        if (optionsCanTrade == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {

            JSONObject oItem = (JSONObject) array.get(i);
            String strCode = oItem.getAsString("63");            //合约代码
            String strTradeMarket = oItem.getAsString("54");    //市场
            StringBuffer strBufHQCode = new StringBuffer();
            StringBuffer strExcode = new StringBuffer();
            // Each row's trade market and code are mapped to an HQ market and code to look up its
            // group flag, defaulting to 0 when the name table has no entry.
            int nHQMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strCode, strBufHQCode,
                    strExcode);
            String strHQCode = strBufHQCode.toString();

            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) nHQMarketId, strHQCode);
            short groupOffset = 0;
            if (item != null) {
                groupOffset = item.GroupFlag;
            }

            String strHoldNum = oItem.getAsString("244");
            boolean isQQ = PbDataTools.isStockQHQiQuan(nHQMarketId,groupOffset);//是否是期权
            float value = PbSTD.StringToValue(oItem.getAsString("112"));
            int nFilter = value == 0.0f ? 0 : (value > 0.0f ? +1 : -1);
            // Removing in place shifts later rows left, so i is stepped back; for example, with
            // rows [option, future, option], index 1 is removed and the loop goes on to the second
            // option at index 1.
            if (!isQQ) {
                array.remove(i);
                i--;
                continue;
            }

            // An empty tradable list leaves "244" as received.
            if (optionsCanTrade.size() > 0) {
                int nZiDuiChongCount = tradeData.getHYCS(strTradeMarket, strCode);
                oItem.put("244", String.valueOf(nZiDuiChongCount));
            }//更新自对冲数量
        }
    }

    /**
     * 订阅持仓合约的行情推送
     */
    public void requestHQPushData() {

        // Collects the HQ code of every holding row and subscribes to quote pushes for them, which
        // arrive at onHQQuotationPushResult.
        ArrayList<PbCodeInfo> reqCodeList = new ArrayList<>();

        if (holdData != null) {
            JSONArray array = (JSONArray) holdData.get("data");
            if (array != null) {
                //商品期权合约
                for (int j = 0; j < array.size(); j++) {
                    JSONObject jItem = (JSONObject) array.get(j);
                    String strTradeMarket = jItem.getAsString("54");  //市场
                    String strTradeCode = jItem.getAsString("63");  //交易合约
                    StringBuffer strBufHQCode = new StringBuffer();
                    int nHQMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strTradeCode, strBufHQCode, null);
                    // Rows whose trade market does not map to a positive HQ market id are skipped.
                    if (nHQMarketId > 0) {
                        PbCodeInfo codeInfo = new PbCodeInfo((short) nHQMarketId, strBufHQCode.toString());
                        reqCodeList.add(codeInfo);
                    }
                }
            }
        }

        // Each code becomes an object with key "2" for the market id as a string and "3" for the
        // contract, and the list goes under key "1".
        PbJSONArray parray = new PbJSONArray();
        for (int i = 0; i < reqCodeList.size(); i++) {
            PbCodeInfo code = reqCodeList.get(i);
            PbJSONObject pJsonObject = new PbJSONObject();
            pJsonObject.put("2", PbSTD.IntToString(code.MarketID), false);
            pJsonObject.put("3", code.ContractID, false);
            parray.add(pJsonObject.getString());
        }
        PbJSONObject param = new PbJSONObject();
        param.put("1", parray.getString(), true);

        String strParam = param.toJSONString();
        // The subscription is tagged with this page's owner and receiver ids.
        PbHQController.getInstance().HQSubscribe(getOwner(), getReceiver(), 0, strParam);
    }

    /**
     * Keeps the cursor at the end of the text after every change and saves the text before each
     * edit in previous.
     */
    public class OptionTextWatcher implements TextWatcher {
        public String previous;
        public EditText editText;
        public OptionTextWatcher(EditText editText) {
            this.editText = editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previous = String.valueOf(s);
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Needed because the keyboards replace the whole text with setText, which would
            // otherwise leave the cursor at the start.
            int editLength = editText.getText().length();
            editText.setSelection(editLength);

            if (previous != null && !previous.isEmpty() && previous.length() != editText.length()
                    && codeInfo != null && stockRecord != null) {
                String strcode = stockRecord.ContractID.replace("-", "");
                String strPrevious = previous.replace("-", "");
                boolean sameCode = strcode.equals(strPrevious);
            }
        }

    }

    /**
     * Same steps as tapping a suggestion, used when the handler finds a single exact search match.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem pbItem) {
        PbCodeInfo codeInfo = new PbCodeInfo();

        codeInfo.ContractID = pbItem.code;
        codeInfo.MarketID = pbItem.market;
        codeInfo.GroupOffset = pbItem.groupOffset;
        codeInfo.ContractName = pbItem.name;

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        optionInput.setThreshold(100);
        updateCurrentOption();
        invokeDismissKeyboards();
    }

    /**
     * Opens the quick-search page and closes the letter keyboard so it is not left over the screen
     * on return.
     */
    private void openQuickSearch() {
        Intent nextPage = new Intent(mActivity, PbZdcQuickSearchActivity.class);
        startActivity(nextPage);

        if (letterKeyboard!=null){
            letterKeyboard.dismiss();
        }
    }

    /**
     * Each keyboard is dismissed only when it exists and is showing.
     */
    private void dismissKeyboards() {
        if (letterKeyboard != null && letterKeyboard.isShowing()) {
            letterKeyboard.dismiss();
        }
        if (digitKeyboard != null && digitKeyboard.isShowing()) {
            digitKeyboard.dismiss();
        }
    }

    /**
     * Builds the search pool: an item is kept only when it is a futures option, its code is in the
     * account's tradable-option list, and the tradable entry's market matches the item's own trade
     * market.
     */
    public void initSearchStockList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        //全部代码集合
        ArrayList listAllOptions = null;
        // When the wait for the code list is interrupted, the list stays null and the pool is left
        // empty.
        try {
            listAllOptions = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ArrayList<PbTradeDataItem> listOptionsCanTrade = tradeData.getCanTradeOptionList();

        // Both lists must be non-empty, otherwise no items are added.
        if ((listOptionsCanTrade != null && !listOptionsCanTrade.isEmpty()) && (listAllOptions != null && !listAllOptions.isEmpty())) {
            int nAllCodeSize = listAllOptions.size();

            HashMap<String, String> canTradeOptionMaps = new HashMap<String, String>();
            for (PbTradeDataItem tradeItem : listOptionsCanTrade) {
                // Keys are lower-cased HQ codes so the match below ignores case; a later duplicate
                // code overwrites the earlier market.
                canTradeOptionMaps.put(tradeItem.hqCode.toLowerCase(), tradeItem.tradeMarket);
            }
            for (int i = 0; i < nAllCodeSize; i++) {
                PbStockSearchDataItem item = (PbStockSearchDataItem) listAllOptions.get(i);
                boolean isQQ = PbDataTools.isStockQHQiQuan((int) item.market,item.groupFlag);//是否是期权

                if (isQQ) {
                    // The item's trade market is taken from its HQ market with group 0 and
                    // compared with the tradable entry's market, ignoring case.
                    String market = PbTradeData.GetTradeMarketFromHQMarket(item.market,0);
                    String tradeMarket = canTradeOptionMaps.get(item.code.toLowerCase());
                    if (tradeMarket != null) {
                        if (tradeMarket.equalsIgnoreCase(market)) {
                            mSearchStockList.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * The two radio ids map to the two tabs; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (checkId == R.id.rb_xqcc) {
            switchTab(VIEW_ZDC);
        } else if (checkId == R.id.rb_xqwt) {
            switchTab(VIEW_ZDC_CD);
        }
    }


    /**
     * Shows the blocking loading dialog and starts the reply timeout; submit and cancel call it
     * right after sending.
     */
    public void showProgress() {
        // Clears any dialog and timer left from an earlier request, so only one watch runs.
        dissmissProgress();
        progressFinished = false;
        if (loadingDialog == null) {
            // The dialog is built on the activity on top of the stack and cannot be cancelled by
            // the user.
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();

        if(timeoutTimer != null){
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        // The delay is the configured timeout in seconds times 1000, then 500 ms more on the
        // handler; for example, a 30-second setting fires after about 30.5 seconds.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getHandler() != null) {
                    // The timer runs on its own thread, so the check is posted to the handler.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is done once the host activity is gone or finishing.
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            // Only when no reply has set progressFinished does the handler get a
                            // -1 network message for this page and account.
                            if (!isProgressFinished()) {
                                getHandler().dispatchNetMsg(-1, getOwner(), getReceiver(), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Closes the loading dialog and drops it, and cancels the timeout timer; it is safe to call
     * when neither exists.
     */
    public void dissmissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * True only for the exact string "DCE"; a null argument would throw.
     */
    public Boolean isJYSDSS(String code){
        if (code.equals("DCE")){
            return true;
        }
        return false;
    }

    /**
     * True only for the exact string "GFEX".
     */
    public Boolean isJYSGQS(String code){
        if (code.equals("GFEX")){
            return true;
        }
        return false;
    }

    /**
     * Display name for the four exchange codes; any other code gives an empty string.
     */
    public String jysNameFromCode(String code){
        if(code.equals("SHFE")){
            return "上期所";
        }else if (code.equals("INE")) {
            return "SHFE-INE";
        } else if (code.equals("DCE")) {
            return "大商所";
        }else if (code.equals("GFEX")) {
            return "广期所";
        }
        return "";
    }

    /**
     * Shared by the touch listener and the quick-search key.
     */
    private void invokeOpenQuickSearch(){
        openQuickSearch();
    }

    private void invokeDismissKeyboards(){
        dismissKeyboards();
    }

    //虚拟键盘
    public View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Digit keys append their label to the contract box, and an empty box simply takes the
            // label.
            if (v.getId() == R.id.btn_digit_0 || v.getId() == R.id.btn_digit_1 || v.getId() == R.id.btn_digit_2 || v.getId() == R.id.btn_digit_3
                    || v.getId() == R.id.btn_digit_4 || v.getId() == R.id.btn_digit_5 || v.getId() == R.id.btn_digit_6 || v.getId() == R.id.btn_digit_7
                    || v.getId() == R.id.btn_digit_8 || v.getId() == R.id.btn_digit_9) {
                String str = ((TextView) v).getText().toString();
                if (getOptionInput().getText().length() == 0) {
                    getOptionInput().setText(str);
                } else {
                    String strInput = getOptionInput().getText().toString();
                    strInput += str;
                    getOptionInput().setText(strInput);
                }
            } else if (v.getId() == R.id.btn_digit_600 || v.getId() == R.id.btn_digit_601 || v.getId() == R.id.btn_digit_000 || v.getId() == R.id.btn_digit_002 || v.getId() == R.id.btn_digit_300) {
                String str = ((TextView) v).getText().toString();
                if (getOptionInput().getText().length() == 0) {
                    getOptionInput().setText(str);
                } else {
                    String strInput = getOptionInput().getText().toString();
                    strInput += str;
                    getOptionInput().setText(strInput);
                }
            } else if (v.getId() == R.id.btn_digit_confirm) {
                //数字键盘完成按钮
                digitKeyboard.dismiss();
            } else if (v.getId() == R.id.pb_next_setting) {
                //完成按钮，按完成关闭键盘
                digitKeyboard.dismiss();
            } else if (v.getId() == R.id.btn_digit_del) {

                // Delete removes the last character and does nothing on an empty box.
                if (getOptionInput().getText().length() > 0) {
                    String strInput = getOptionInput().getText().toString();
                    strInput = strInput.substring(0, (strInput.length() - 1));
                    getOptionInput().setText(strInput);
                }
            } else if (v.getId() == R.id.btn_digit_ABC) {
                // Switches from the digit keyboard to the letter keyboard, creating it on first
                // use or re-pointing it at the box, and shows it at the bottom of the screen
                // without taking focus.
                digitKeyboard.dismiss();

                if (letterKeyboard == null) {
                    letterKeyboard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, getOptionInput(), false);

                    letterKeyboard.setOutsideTouchable(true);
                    letterKeyboard.setFocusable(false);
                    letterKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    letterKeyboard.ResetKeyboard(getOptionInput());

                    letterKeyboard.setOutsideTouchable(true);
                    letterKeyboard.setFocusable(false);
                    letterKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (v.getId() == R.id.btn_digit_clear) {
                // Clear empties the contract box but keeps the selected contract fields.
                if (getOptionInput().getText().length() > 0) {
                    getOptionInput().setText("");
                }
            } else if (v.getId() == R.id.btn_sz_0 || v.getId() == R.id.btn_sz_1 || v.getId() == R.id.btn_sz_2 || v.getId() == R.id.btn_sz_3
                    || v.getId() == R.id.btn_sz_4 || v.getId() == R.id.btn_sz_5 || v.getId() == R.id.btn_sz_6 || v.getId() == R.id.btn_sz_7
                    || v.getId() == R.id.btn_sz_8 || v.getId() == R.id.btn_sz_9) {
                String str = ((PbRoundTextView) v).getText().toString();
                if (getOptionInput().getText().length() == 0) {
                    getOptionInput().setText(str);
                } else {
                    String strInput = getOptionInput().getText().toString();
                    strInput += str;
                    getOptionInput().setText(strInput);
                }
            } else if (v.getId() == R.id.btn_sz_gan) {

                if (getOptionInput().getText().length() == 0) {
                    getOptionInput().setText("-");
                } else {
                    String strInput = getOptionInput().getText().toString();
                    strInput += "-";
                    getOptionInput().setText(strInput);
                }
            } else if (v.getId() == R.id.btn_zm_a || v.getId() == R.id.btn_zm_b || v.getId() == R.id.btn_zm_c || v.getId() == R.id.btn_zm_d
                    || v.getId() == R.id.btn_zm_e || v.getId() == R.id.btn_zm_f || v.getId() == R.id.btn_zm_g || v.getId() == R.id.btn_zm_h
                    || v.getId() == R.id.btn_zm_i || v.getId() == R.id.btn_zm_j || v.getId() == R.id.btn_zm_k || v.getId() == R.id.btn_zm_l
                    || v.getId() == R.id.btn_zm_m || v.getId() == R.id.btn_zm_n || v.getId() == R.id.btn_zm_o || v.getId() == R.id.btn_zm_p
                    || v.getId() == R.id.btn_zm_q || v.getId() == R.id.btn_zm_r || v.getId() == R.id.btn_zm_s || v.getId() == R.id.btn_zm_t
                    || v.getId() == R.id.btn_zm_u || v.getId() == R.id.btn_zm_v || v.getId() == R.id.btn_zm_w || v.getId() == R.id.btn_zm_x
                    || v.getId() == R.id.btn_zm_y || v.getId() == R.id.btn_zm_z) {
                String str = ((PbRoundTextView) v).getText().toString();
                if (getOptionInput().getText().length() == 0) {
                    getOptionInput().setText(str);
                } else {
                    String strInput = getOptionInput().getText().toString();
                    strInput += str;
                    getOptionInput().setText(strInput);
                }
            } else if (v.getId() == R.id.btn_zm_space) {
                if (getOptionInput().getText().length() == 0) {
                    getOptionInput().setText(" ");
                } else {
                    String strInput = getOptionInput().getText().toString();
                    strInput += " ";
                    getOptionInput().setText(strInput);
                }
            } else if (v.getId()== R.id.btn_zm_fastsearch) {
                invokeOpenQuickSearch();
            } else if (v.getId() == R.id.btn_zm_123) {
                // Switches from the letter keyboard to the digit keyboard, built with the same
                // listener so its keys come back here.
                letterKeyboard.dismiss();

                if (digitKeyboard == null) {
                    digitKeyboard = new PbNewStockDigitKeyBoard(getPopupActivity(), getKeyClickListener(), getOptionInput());
                    digitKeyboard.setOutsideTouchable(true);
                    digitKeyboard.setFocusable(false);
                    digitKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    digitKeyboard.ResetKeyboard(getOptionInput());
                    digitKeyboard.setOutsideTouchable(true);
                    digitKeyboard.setFocusable(false);
                    digitKeyboard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (v.getId() == R.id.btn_zm_confirm) {
                //英文键盘完成按钮，按完成关闭键盘
                letterKeyboard.dismiss();
                // Confirm closes the letter keyboard, tells the box the bar height for placing its
                // list, and opens the suggestion list when there is text.
                getOptionInput().setCompleteBoolean(true, getVirtualBarHeigh());
                getOptionInput().setCompleteBooleanFlag(true);
                if (getOptionInput().getText().length() != 0) {
                    getOptionInput().setDropDownWidth(settingView.getWidth());
                    getOptionInput().showDropDown();
                }
            }

        }
    };
    private View.OnClickListener getKeyClickListener() {
        return keyClickListener;
    }
    /**
     * Height of the system navigation bar: real screen height from getRealMetrics (called by
     * reflection) minus the usable display height, for example 2340 - 2200 = 140 pixels; any
     * failure returns 0.
     */
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Returns the popup built by the latest updateTypePopup call.
     */
    private PopupWindow getTypePopup(){
        return typePopup;
    }
    private Activity getPopupActivity(){
        return mActivity;
    }
}
