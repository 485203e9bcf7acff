/*
 * Shows the current account's money figures as a configurable list of label/value rows and keeps
 * the option value fields current. When the view is created, the fragment reads
 * PbTradeMoneyList.json and takes the group array stored under the user's login type. It builds
 * FieldGroup and FieldItem rows into contentLayout, filtered by the user's PPFType, and then
 * requests money data. updateZJView copies values from the current PbTradeData into the rows. When
 * field 1108 or 1109 is shown, it also calls PbTradeDetailUtils.detailCCDataAndRequest for option
 * positions, and onHQDataAllReturn recomputes those fields from quotes and renders the rows a
 * second time.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.menu.PbMenuItemText;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Fields are filled in stages: currentUser and loginType at construction, contentLayout and
 * transferButton in initTransferButton, groupConfigs and moneyRequestFlag while fields are set up,
 * and moneyData and futureOptions in updateZJView.
 */
public class PbTradeMoneyFragment extends PbBaseFragment implements IPbTradeMoney {
    public View rootView;
    public PbLinearlayout contentLayout;
    public PbRoundTextView transferButton;
    public PbUser currentUser;
    public String loginType;

    /**
     * Holds the money object last read from PbTradeData in updateZJView; onHQDataAllReturn uses a
     * local of the same name instead.
     */
    public JSONObject moneyData;
    public JSONObject moneyConfig;
    public JSONArray groupConfigs;
    /**
     * Stays null unless a displayed config item has fieldNo 95, in which case buildFieldGroups
     * sets it to "2" before requestMoney sends it.
     */
    public String moneyRequestFlag;

    /**
     * Holds only groups whose config list had at least one entry, and stays null when the login
     * type has no group array.
     */
    public ArrayList<FieldGroup> fieldGroups;
    /**
     * Option positions from the last first-pass updateZJView; onHQDataAllReturn walks this list to
     * price them.
     */
    public ArrayList<PbFutureOption> futureOptions;

    /**
     * The user and login type are read once here, so the fragment keeps the login type it saw at
     * construction. With no current user, loginType stays null, no config group is loaded and
     * requestMoney sends nothing.
     */
    public PbTradeMoneyFragment() {
        currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            loginType = currentUser.getLoginType();
        }
    }

    /**
     * Must run before setupFields, because it looks up contentLayout, which buildFieldGroups adds
     * every separator and row to.
     */
    private void initTransferButton() {
        contentLayout = rootView.findViewById(R.id.pb_ll_trade_money_content);

        transferButton = rootView.findViewById(R.id.btn_transfer_money);
        if (currentUser != null) {
            transferButton.setText(PbDataTools.getMoneyTransferTitleByTradeLoginType(currentUser.getLoginType()));
        }
        // A tap runs UI command 802020 with an empty Intent through PbUIManager.
        transferButton.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(802020, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }));
    }


    /**
     * Turns groupConfigs into views in config order. For each group with a non-empty "list", it
     * adds the group's separator, then one row per item whose PPFType passes isFieldTypeAllowed.
     * For example, two groups of three items with one item rejected give two separators and five
     * rows. Null entries are skipped; entries that are not JSON objects or arrays throw
     * ClassCastException on the casts.
     */
    private void buildFieldGroups() {
        if (groupConfigs != null && groupConfigs.size() > 0) {
            fieldGroups = new ArrayList<>();
            int groupLen = groupConfigs.size();
            for (int idx = 0; idx < groupLen; idx++) {
                FieldGroup group;
                // Only the first group's separator has no top margin; later ones get a 10dp top
                // margin that spaces the groups apart.
                if (idx == 0) {
                    group = new FieldGroup(true);
                } else {
                    group = new FieldGroup();
                }
                JSONObject group_config = (JSONObject) groupConfigs.get(idx);
                if (group_config != null) {
                    String type = group_config.getAsString("type");
                    group.type = type;
                    JSONArray group_item_list = (JSONArray) group_config.get("list");
                    if (group_item_list != null && group_item_list.size() > 0) {
                        // The separator is added as soon as the list is non-empty, before any item
                        // is filtered, so a group whose items are all rejected still shows a
                        // separator and is still kept in fieldGroups.
                        contentLayout.addView(group.separatorView);
                        int len = group_item_list.size();
                        for (int idx_item = 0; idx_item < len; idx_item++) {
                            JSONObject item = (JSONObject) group_item_list.get(idx_item);
                            if (item != null) {
                                String titleKey = item.getAsString("name");
                                String fieldNo = item.getAsString("fieldNo");
                                String PPFType = item.getAsString("PPFType");

                                boolean isAllowedField = isFieldTypeAllowed(PPFType);
                                if (isAllowedField) {
                                    // Seeing field 95 among the allowed items switches the money
                                    // request flag; this happens before initView calls
                                    // requestMoney.
                                    if ("95".equalsIgnoreCase(fieldNo)) {
                                        moneyRequestFlag = "2";
                                    }
                                    FieldItem menuItem;
                                    // The last entry of the config list gets an outer divider. The
                                    // check uses the config index, so if that entry is filtered
                                    // out, no row of the group gets one.
                                    if (idx_item == len - 1) {
                                        menuItem = new FieldItem(titleKey, fieldNo, 1, true);
                                    } else {
                                        menuItem = new FieldItem(titleKey, fieldNo, 1);
                                    }
                                    group.addItem(menuItem);
                                    contentLayout.addView(menuItem.menuItem);
                                }
                            }
                        }

                        fieldGroups.add(group);
                    }
                }
            }
        }
    }

    /**
     * Leaves moneyConfig and groupConfigs untouched when the file is missing or empty. The
     * top-level object is keyed by login type; for example, a user with login type "9" gets the
     * array under key "9". A value of another JSON type throws on the cast.
     */
    private void loadMoneyConfig() {
        PbFileService fileService = new PbFileService(mActivity);
        String moneyconfigfile = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeMoneyList.json");
        String jsonString = fileService.readFileWithPath(moneyconfigfile);
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        moneyConfig = (JSONObject) JSONValue.parse(jsonString);
        if (moneyConfig != null) {
            if (!TextUtils.isEmpty(loginType)) {
                groupConfigs = (JSONArray) moneyConfig.get(loginType);
            }
        }
    }

    /**
     * Loading must come first, because buildFieldGroups does nothing while groupConfigs is null.
     */
    private void setupFields() {
        loadMoneyConfig();
        buildFieldGroups();
    }

    /**
     * Allows an item when either side is empty, or when the item's PPFType string contains the
     * user's PPFType as a substring. For example, item "12" is shown to a user with "2" and hidden
     * from a user with "3". With no current user, every item is shown.
     */
    private boolean isFieldTypeAllowed(String PPFType) {
        boolean rt = true;
        if (currentUser != null) {
            String userType = currentUser.getPPFType();
            if (!TextUtils.isEmpty(PPFType) && !TextUtils.isEmpty(userType)) {
                if (!PPFType.contains(userType)) {
                    rt = false;
                }
            }
        }
        return rt;
    }

    /**
     * The order is required: contentLayout must exist before rows are added, and setupFields must
     * set moneyRequestFlag before requestMoney sends it.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_money_fragment, null);
        initTransferButton();
        setupFields();
        requestMoney();
        return rootView;
    }

    /**
     * Does its work on the UI thread, because it edits the shared PbTradeData money object and
     * then the row views; nothing happens without an activity. Only replies with function number
     * 10 are handled, and only when option positions were collected.
     */
    @Override
    public void onHQDataAllReturn(final int moduleId, int reservId,
                                  final int owner, final int recver, final int requestNo, final int functionNo,
                                  final long errorCode, int isLastPack, int size,
                                  final JSONObject jData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (functionNo == 10) {
                    PbLog.d("onHQDataAllReturn. reqNO:" + requestNo + " funcNO:" + functionNo);
                    if (futureOptions != null && futureOptions.size() > 0) {
                        //计算多空标志为1的买入期权市值，多空标志为0的卖出期权市值
                        double dQQSZ = 0;
                        for (int i = 0; i < futureOptions.size(); i++) {
                            PbFutureOption optionItem = futureOptions.get(i);
                            if (optionItem == null) {
                                continue;
                            }
                            // getMMBZ true adds the option's value and false subtracts it; value
                            // is the quote's price string (precision index 5) times getMSSL times
                            // the position count. For example, a bought option at 0.5 with
                            // multiplier 10000 and 3 lots adds 15000. A sold one at 0.25, 10000
                            // and 2 lots subtracts 5000, giving 10000.
                            if (optionItem.getMMBZ()) {
                                //买入：持仓市值+=最新价*合约乘数*总持仓量
                                PbStockRecord stockRecord = new PbStockRecord();
                                boolean getHQResult = PbHQDataManager.getInstance().getHQData(
                                        stockRecord, optionItem.getHqMarket(), optionItem.getHqCode(), optionItem.getGroupFlag()
                                );
                                // An option whose quote cannot be read is skipped, so the total
                                // covers only the priced options.
                                if (getHQResult) {
                                    int precIndex = 5;
                                    String newPrice = PbViewTools.getStrNowPriceWithBasePrice(precIndex, stockRecord);
                                    double newPriceValue = PbSTD.StringToDouble(newPrice);
                                    dQQSZ += newPriceValue * optionItem.getMSSL() * PbSTD.StringToInt(optionItem.getCcNum().toString());
                                }
                            } else {
                                //卖出：持仓市值-=最新价*合约乘数*总持仓量
                                PbStockRecord stockRecord = new PbStockRecord();
                                boolean getHQResult = PbHQDataManager.getInstance().getHQData(
                                        stockRecord, optionItem.getHqMarket(), optionItem.getHqCode(), optionItem.getGroupFlag()
                                );
                                if (getHQResult) {
                                    int precIndex = 5;
                                    String newPrice = PbViewTools.getStrNowPriceWithBasePrice(precIndex, stockRecord);
                                    double newPriceValue = PbSTD.StringToDouble(newPrice);
                                    dQQSZ -= newPriceValue * optionItem.getMSSL() * PbSTD.StringToInt(optionItem.getCcNum().toString());
                                }
                            }
                        }
                        // The double total becomes a BigDecimal so the stored strings come from
                        // toPlainString. In the example, 1108 becomes "10000", and with a 7129
                        // value of "50000.00", 1109 becomes "60000.00".
                        BigDecimal bigDecimal = new BigDecimal(dQQSZ);

                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        if (tradeData != null) {
                            JSONObject moneyData = tradeData.GetMoney();
                            if (moneyData != null) {
                                JSONArray moneyArray = (JSONArray) moneyData.get("data");
                                if (moneyArray != null && moneyArray.size() > 0) {
                                    JSONObject dataObject = (JSONObject) moneyArray.get(0);
                                    if (dataObject != null) {
                                        //持仓市值[1108]计算值和一起放入资金信息，同时更新[期权权益1109=期权市值1108+资金余额7129]
                                        dataObject.put("1108", bigDecimal.toPlainString());
                                        //资金余额
                                        String strZJYE = dataObject.getAsString("7129");
                                        // An absent or empty field 7129 leaves 1109 as it was; a
                                        // non-numeric value throws here.
                                        if (!TextUtils.isEmpty(strZJYE)) {
                                            BigDecimal balance = new BigDecimal(strZJYE);
                                            BigDecimal equity = bigDecimal.add(balance);
                                            dataObject.put("1109", equity.toPlainString());
                                            String symbol = "TradeMoney";
                                            PbLog.d(symbol, "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + equity.toPlainString());
                                        }
                                    }
                                }
                            }
                            // The money object is written back even when no "data" row was found;
                            // updateZJView then reads it from PbTradeData.
                            tradeData.SetMoney(moneyData);
                        }

                        // Passing true renders the new 1108 and 1109 values without calling
                        // detailCCDataAndRequest again, which ends the quote cycle.
                        updateZJView(true);
                    }
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestMoney() {
        if (currentUser != null) {
            PbJYDataManager.getInstance().Request_Money(currentUser.getCid(), 802010, 802010, null, moneyRequestFlag);
        }
    }

    @Override
    public void updateZJView(boolean refresh) {
        // The empty object only survives when there is no current trade data. In that case the "9"
        // path does nothing and the other path returns at the missing "data" array.
        if (moneyData == null) {
            moneyData = new JSONObject();
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            moneyData = tradeData.GetMoney();
        }
        if (moneyData == null) {
            return;
        }
        if ("9".equalsIgnoreCase(loginType)) {
            if (fieldGroups != null && tradeData != null) {
                for (FieldGroup tmp_group : fieldGroups) {
                    if (tmp_group != null) {
                        ArrayList<FieldItem> items = tmp_group.getItems();
                        int len_item = items.size();
                        for (int i = 0; i < len_item; i++) {
                            FieldItem tmp_item = items.get(i);
                            int fieldNo = tmp_item.fieldNo;
                            // An empty value shows "--". Field 56 goes through
                            // PbDataTools.getHBNameFromHBDM. Fields 345 and 1107, and any value
                            // containing "%", are shown as given; every other value is parsed and
                            // reformatted to two decimals.
                            String value = tradeData.getZJWithFieldNo(fieldNo, 0);
                            if (!TextUtils.isEmpty(value)) {
                                if (fieldNo == 56) {
                                    String HBNameStr = PbDataTools.getHBNameFromHBDM(value, "");
                                    tmp_item.setValueText(HBNameStr);
                                } else {
                                    boolean strValid = false;
                                    if (Math.abs(fieldNo) == PbSTD.StringToInt("345")) {  //挂起交收标志
                                        strValid = true;
                                    }
                                    if (Math.abs(fieldNo) == PbSTD.StringToInt("1107")) { //保证金类型
                                        strValid = true;
                                    }
                                    if (value.contains("%")) {
                                        strValid = true;
                                    }
                                    // For example, "1234.5678" is scaled with HALF_DOWN to 1234.57
                                    // and printed as "1234.57".
                                    if (!strValid) {
                                        double percent = PbSTD.StringToDouble(value);
                                        BigDecimal bigDecimal = new BigDecimal(percent);
                                        percent = bigDecimal.setScale(2, RoundingMode.HALF_DOWN).doubleValue();
                                        value = String.format("%.2f", percent);
                                    }
                                    tmp_item.setValueText(value);
                                    //盈亏相关字段按正负着色
                                    String fieldNoStr = String.valueOf(fieldNo);
                                    // Only fields 101 to 104 are coloured: above zero picks
                                    // c_21_4, below zero c_21_5, zero c_21_1, and the value is
                                    // made bold. An empty value sets "--" without touching the
                                    // colour, so such a row keeps its last colour.
                                    if ("101".equals(fieldNoStr) ||
                                            "102".equals(fieldNoStr) ||
                                            "103".equals(fieldNoStr) ||
                                            "104".equals(fieldNoStr)) {
                                        float valueFloat = PbSTD.StringToValue(value);
                                        if (valueFloat > 0) {
                                            tmp_item.setValueColor("c_21_4");
                                        } else if (valueFloat < 0) {
                                            tmp_item.setValueColor("c_21_5");
                                        } else {
                                            tmp_item.setValueColor("c_21_1");
                                        }
                                        tmp_item.makeValueBold();
                                    }
                                }
                            } else {
                                tmp_item.setValueText("--");
                            }
                        }
                    }
                }
            }
        } else {
            // Same row formatting as the "9" branch, but values come from the first object of the
            // "data" array through GetFieldValueStringWithBackup. A missing or empty array leaves
            // every row unchanged.
            JSONArray moneyArray = (JSONArray) moneyData.get("data");
            if (moneyArray == null) {
                return;
            }
            JSONObject dataObject = null;
            if (moneyArray.size() > 0) {
                dataObject = (JSONObject) moneyArray.get(0);
            }
            if (dataObject == null) {
                return;
            }
            if (fieldGroups != null) {
                boolean hasTimelag = false;
                for (FieldGroup tmp_group : fieldGroups) {
                    if (tmp_group != null) {
                        ArrayList<FieldItem> items = tmp_group.getItems();
                        int len_item = items.size();
                        for (int i = 0; i < len_item; i++) {
                            FieldItem tmp_item = items.get(i);
                            int fieldNo = tmp_item.fieldNo;
                            //如果展示了投资者权益字段、持仓市值字段，则由实时盈亏板块触发更新
                            if (fieldNo == PbSTD.StringToInt("1108") ||
                                    fieldNo == PbSTD.StringToInt("1109")) {
                                // Showing 1108 or 1109 makes this render depend on option quotes,
                                // so a first pass starts the pricing cycle once all rows are
                                // filled.
                                hasTimelag = true;
                            }
                            String value = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, dataObject);
                            if (!TextUtils.isEmpty(value)) {
                                if (fieldNo == 56) {
                                    String HBNameStr = PbDataTools.getHBNameFromHBDM(value, "");
                                    tmp_item.setValueText(HBNameStr);
                                } else {
                                    boolean strValid = false;
                                    if (Math.abs(fieldNo) == PbSTD.StringToInt("345")) {  //挂起交收标志
                                        strValid = true;
                                    }
                                    if (Math.abs(fieldNo) == PbSTD.StringToInt("1107")) { //保证金类型
                                        strValid = true;
                                    }
                                    if (value.contains("%")) {
                                        strValid = true;
                                    }

                                    if (!strValid) {
                                        double percent = PbSTD.StringToDouble(value);
                                        BigDecimal bigDecimal = new BigDecimal(percent);
                                        percent = bigDecimal.setScale(2, RoundingMode.HALF_DOWN).doubleValue();
                                        value = String.format("%.2f", percent);
                                    }
                                    tmp_item.setValueText(value);
                                    //盈亏相关字段按正负着色
                                    String fieldNoStr = String.valueOf(fieldNo);
                                    if ("101".equals(fieldNoStr) ||
                                            "102".equals(fieldNoStr) ||
                                            "103".equals(fieldNoStr) ||
                                            "104".equals(fieldNoStr)) {
                                        float valueFloat = PbSTD.StringToValue(value);
                                        if (valueFloat > 0) {
                                            tmp_item.setValueColor("c_21_4");
                                        } else if (valueFloat < 0) {
                                            tmp_item.setValueColor("c_21_5");
                                        } else {
                                            tmp_item.setValueColor("c_21_1");
                                        }
                                        tmp_item.makeValueBold();
                                    }
                                }
                            } else {
                                tmp_item.setValueText("--");
                            }
                        }
                    }
                }

                // Only a first pass starts the cycle, so the refresh call from onHQDataAllReturn
                // cannot repeat it. With positions, the second render waits for onHQDataAllReturn;
                // with none, the method calls itself once with refresh true and reads the same
                // data again.
                if (!refresh && hasTimelag) {
                    futureOptions = PbTradeDetailUtils.detailCCDataAndRequest();
                    if (futureOptions == null || futureOptions.size() <= 0) {
                        //无持仓期权，不请求行情，直接触发更新持仓市值(二次渲染)
                        updateZJView(true);
                    }
                }
            }
        }
    }

    /**
     * One label/value row. fieldNo is the config string parsed with PbSTD.StringToInt, and each
     * row starts as "--" in colour c_21_1 until updateZJView fills it.
     */
    public class FieldItem implements PbOnThemeChangedListener {
        public String title;
        public int fieldNo;
        public PbMenuItemText menuItem;

        public FieldItem(String title, String fieldNo, int position) {
            this(title, fieldNo, position, false);
        }

        /**
         * outDivider selects an outer divider and ignores position; otherwise position sets the
         * inner divider type, and buildFieldGroups always passes 1.
         */
        public FieldItem(String title, String fieldNo, int position, boolean outDivider) {
            this.title = title;
            this.fieldNo = PbSTD.StringToInt(fieldNo);

            menuItem = new PbMenuItemText(mActivity);
            menuItem.setIconVisible(false);
            menuItem.setTitleText(this.title);
            setValueText("--");
            setValueColor("c_21_1");

            menuItem.setArrowVisible(false);
            if (outDivider) {
                menuItem.setDividerOuter(true);
            } else {
                menuItem.setInnerDividerType(position);
                menuItem.setDividerOuter(false);
            }
        }

        public void makeValueBold() {
            menuItem.setContentBold();
        }

        /**
         * Null or empty text shows "--", the same placeholder used for missing values.
         */
        public void setValueText(String text) {
            if (TextUtils.isEmpty(text)) {
                text = "--";
            }
            menuItem.setContentText(text);
        }

        /**
         * An empty key leaves the current colour in place.
         */
        public void setValueColor(String colorKey) {
            if (TextUtils.isEmpty(colorKey)) {
                return;
            }
            menuItem.setContentTextColor(colorKey);
        }

        @Override
        public void onThemeChanged() {
            if (menuItem != null) {
                menuItem.onThemeChanged();
            }
        }
    }

    /**
     * A block of rows preceded by a full-width, 0.5dp-high separator in colour c_22_5. type is
     * copied from the config's "type" value and defaults to "0".
     */
    public class FieldGroup implements PbOnThemeChangedListener {
        public String type;
        public boolean first;
        public PbThemeView separatorView;
        public ArrayList<FieldItem> items;

        public FieldGroup() {
            this(false);
        }

        public FieldGroup(boolean first) {
            items = new ArrayList<>();
            separatorView = new PbThemeView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
            if (first) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, PbViewTools.dip2px(mActivity, 10f), 0, 0);
            }
            separatorView.setLayoutParams(layoutParams);
            separatorView.setBgColor("c_22_5");

            type = "0"; //默认类型
        }

        public void addItem(FieldItem item) {
            items.add(item);
        }

        public ArrayList<FieldItem> getItems() {
            return items;
        }

        /**
         * Passes a theme change on to each row and to the separator so each one reapplies its
         * theme colours.
         */
        @Override
        public void onThemeChanged() {
            if (items != null) {
                for (FieldItem item : items) {
                    item.onThemeChanged();
                }
            }
            if (separatorView != null) {
                separatorView.onThemeChanged();
            }
        }
    }
}
