package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment. mIsBuyOrSellView true gives buy-side defaults; false takes the quantity
 * from the held volume.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, PbAutoRefreshHqWithNetworkInter  {

    public int mOwner;
    public int mReceiver;
    public View mView;
    public boolean mIsBuyOrSellView = true;
    public int type;

    public TextView changeLabel;
    public PbAutoScaleTextView changeRateView;
    public RadioButton mRadioRzmr;
    public RadioButton mRadioRzmc;
    public RadioButton mRadioRqmc;
    public RadioButton mRadioMqhk;
    public RadioButton mRadioPtmc;
    public RadioButton amountRadio;

    public PbAlertDialog alertDialog2;

    public PbViewFlipper viewFlipper;
    public PbZqTrendFiveView trendFiveView;
    public PbZqCCView ccView;
    public PbZqKCView kcView;
    public PbFFTrendFrameForTrade trendFrame;
    public PbZqSelfView selfView;
    public PbZqKYView kyView;
    public PbZqFZView fzView;

    public LinearLayout entrustLayout;
    public JSONObject accountInfoJson;
    public ArrayList<PbGdzhData> gdzhList;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView buyPriceLabelView;
    public PbCodeInfo currentCodeInfo = null;

    public TextView downMinView;
    public TextView downMinXjView;
    public TextView mTickSizeViewC;
    public TextView balanceText;
    public PbAutoScaleTextView scaleTextView;
    public PbAutoScaleTextView amountLabel2;
    public PbAutoScaleTextView highLabel;
    public PbAutoScaleTextView estimateText;
    public EditText quantityInput;

    public int[] fieldPositions;
    public ArrayList<PbTrendRecord> trendRecords;

    public PbStockRecord currentStockRecord = null;
    /**
     * These defaults agree with each other (2 decimals, step 0.01) until updatePriceStepViews
     * reads the name table. If no name-table item exists, they keep their previous values.
     */
    public float priceStep = 0.01f;
    public int decimalDigits = 2;
    /**
     * -1 means no row from the position or self lists is selected.
     */
    public int currentOptionIndex = -1;
    public int defaultOrderCount = 2;
    public int mViewSwitcherIndex = 0;
    public JSONObject holdStockCopy;

    public TextView closeLabel;
    public TextView openLabel;
    public PbZQTradeSearchAdapter searchAdapter;
    public PbZQTradeSearchAdapter historyAdapter;
    public ArrayList<PbStockSearchDataItem> historyItems;
    public ArrayList<PbStockSearchDataItem> filteredSearchItems;
    public ArrayList<PbStockSearchDataItem> mSearchCandidateItems;
    public ListView historyListView;
    public TextView emptyView;

    public Timer delayTimer = null;
    public Timer refreshTimer = null;
    public long lastUpdateTime = 0L;

    /**
     * The static access methods let code outside this instance reach private members and fields.
     */
    public static int accessGetHoldVolume(PbZQTradeBuyFragment fragment) {
        return fragment.getHoldVolume();
    }

    public static PbZQTradeSearchAdapter accessHistoryAdapter(PbZQTradeBuyFragment fragment) {
        return fragment.historyAdapter;
    }

    private void filterSearchItems(String prefixStr) {
        filteredSearchItems.clear();
        // An empty prefix leaves the search list empty and shows the history list instead.
        // prefixStr must not be null.
        if (prefixStr.length() == 0) {
            if (historyItems.size() > 0) {
                historyListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
            searchAdapter.notifyDataSetChanged();
            return;
        }

        historyListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (mSearchCandidateItems == null)
        {
            return;
        }

        // The first character of the prefix picks the match mode. A letter matches code or extcode
        // as a case-insensitive prefix or suffix, or jianpin anywhere. A digit matches code as a
        // prefix or suffix. Any other character matches name as a substring. For example, "60"
        // keeps code "600000" and code "000060".
        for (int i = 0; i < mSearchCandidateItems.size(); i++) {
            PbStockSearchDataItem dataItem = mSearchCandidateItems.get(i);
            char ch = prefixStr.charAt(0);

            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                if (dataItem.code.toUpperCase().startsWith(prefixStr.toUpperCase())
                        || dataItem.code.toUpperCase().endsWith(prefixStr.toUpperCase())) {
                    filteredSearchItems.add(dataItem);
                    continue;
                } else if (dataItem.extcode.toUpperCase().startsWith(prefixStr.toUpperCase())
                        || dataItem.extcode.toUpperCase().endsWith(prefixStr.toUpperCase())) {
                    filteredSearchItems.add(dataItem);
                    continue;
                } else if (dataItem.jianpin.toUpperCase().contains(prefixStr.toUpperCase()) ) {
                    filteredSearchItems.add(dataItem);
                }
            } else if (ch >= '0' && ch <= '9') {
                if(dataItem.code.startsWith(prefixStr)
                        || dataItem.code.endsWith(prefixStr)) {
                    filteredSearchItems.add(dataItem);
                }
            } else {
                if (dataItem.name.contains(prefixStr)) {
                    filteredSearchItems.add(dataItem);
                }
            }
            // The result is capped at 100 items, so later candidates are never examined once the
            // list is full.
            if (filteredSearchItems.size() >= 100)
            {
                break;
            }
        }

        searchAdapter.notifyDataSetChanged();
    }

    public int chaoYiIndex = -1;
    public boolean fromDetailPage;
    public TextView nameLabel;
    public ImageView iconView;
    public boolean autoRefreshEnabled = true;
    public boolean needRefresh = false;

    private void updatePriceStepViews() {
        if (currentCodeInfo != null) {
            PbHQDataManager hqDataManager = PbHQDataManager.getInstance();
            PbNameTableItem nameItem = hqDataManager.getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
            if (nameItem == null) {
                return;
            }

            decimalDigits = (int)nameItem.PriceDecimal;
            String templateStr = String.format("%%.%df", decimalDigits);
            float value = 1;
            // priceStep is 1 / 10^decimalDigits, rounded to decimalDigits places with rounding
            // mode 4 (half up). For PriceDecimal 3 the template is "%.3f", priceStep is 0.001 and
            // every tick label shows "0.001".
            priceStep = new BigDecimal(""+value).divide(new BigDecimal(""+Math.pow(10, decimalDigits)), decimalDigits, 4).floatValue();
            String unitStr = String.format(templateStr, priceStep);
            downMinView.setText(unitStr);
            balanceText.setText(String.format(templateStr, priceStep));
            downMinXjView.setText(String.format(templateStr, priceStep));
            mTickSizeViewC.setText(String.format(templateStr, priceStep));
        }
    }

    public static boolean accessAutoRefreshEnabled(PbZQTradeBuyFragment fragment) {
        return fragment.autoRefreshEnabled;
    }

    /**
     * The stored value is returned so a call can be used as an expression.
     */
    public static int accessSetChaoYiIndex(PbZQTradeBuyFragment fragment, int index) {
        fragment.chaoYiIndex = index;
        return index;
    }

    @NonNull
    private String getInputCount() {
        // The quantity text is re-rendered through PbSTD.StringToInt, so the result is always a
        // plain integer string.
        return String.valueOf(PbSTD.StringToInt(quantityInput.getText().toString()));
    }

    private void updateQuoteViews() {
        // Nothing is updated until a quote record is set.
        if (currentStockRecord != null) {
            highLabel.setText(PbViewTools.getStringByFieldID(currentStockRecord, 5));
            highLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));
            nameLabel.setText(PbViewTools.getStringByFieldID(currentStockRecord, 24));
            nameLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 24));
            changeLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            changeRateView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            changeRateView.setText(PbViewTools.getStringByFieldID(currentStockRecord, 73));
            buyPriceLabelView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            scaleTextView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            scaleTextView.setText(PbViewTools.getStringByFieldID(currentStockRecord, 72));
            amountLabel2.setText(PbViewTools.getStringByFieldID(currentStockRecord, 70));
            estimateText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 71));
        }
    }

    public static boolean accessSetAutoRefreshEnabled(PbZQTradeBuyFragment fragment, boolean enabled) {
        fragment.autoRefreshEnabled = enabled;
        return enabled;
    }

    public static ArrayList accessFilteredSearchItems(PbZQTradeBuyFragment fragment) {
        return fragment.filteredSearchItems;
    }

    private int getDefaultAddCount() {
        if (currentCodeInfo != null) {
            String optionTxt = currentCodeInfo.ContractID;
            if (optionTxt != null) {
                //是否 上海国债逆回购
                if (PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, optionTxt)) {
                    PbNameTableItem codeNameTableItem = getStockNameItem();
                    if (codeNameTableItem.VolUnit != 0) {
                        return 100000 / codeNameTableItem.VolUnit;
                    }
                }
                else if (PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag))
                {
                    PbNameTableItem codeNameTableItem = getStockNameItem();
                    if (codeNameTableItem.VolUnit != 0) {
                        return 1000 / codeNameTableItem.VolUnit;
                    }
                }
            }
        }
        // The step used when adding to the quantity has its own preference key, separate from the
        // initial order count. Both default to 100.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    private void selectTradeMarket() {
        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        if (codeInfo != null) {
            // The first shareholder account whose trade market matches the current option's market
            // is shown. If none match, the view is left as it is. Without a current option, the
            // trade view is reset.
            for (int i = 0; i < gdzhList.size(); i++) {
                PbGdzhData gdzhData = gdzhList.get(i);
                String market = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
                if (gdzhData.mTradeMarket.equalsIgnoreCase(market)) {
                    showAccount(i);
                    return;
                }
            }
        }
        else {
            resetTradeView();
        }
    }

    public static void accessShowConfirmDlg(PbZQTradeBuyFragment fragment, String text) {
        fragment.showConfirmDlg(text);
    }

    public static void accessSwitchOption(PbZQTradeBuyFragment fragment, PbCodeInfo info) {
        fragment.switchOption(info);
    }

    private int getDefaultOrderCount() {
        if (currentCodeInfo != null) {
            String optionTxt = currentCodeInfo.ContractID;
            if (optionTxt != null) {
                //是否 上海国债逆回购
                if (PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, optionTxt)) {
                    PbNameTableItem codeNameTableItem = getStockNameItem();
                    if (codeNameTableItem.VolUnit != 0) {
                        return 100000 / codeNameTableItem.VolUnit;
                    }
                }
                else if (PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag))
                {
                    PbNameTableItem codeNameTableItem = getStockNameItem();
                    if (codeNameTableItem.VolUnit != 0) {
                        return 1000 / codeNameTableItem.VolUnit;
                    }
                }
            }
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    private void updateTrendFiveData() {
        if (trendFiveView != null) {
            trendFiveView.updateData(currentStockRecord);
        }
    }

    /**
     * index selects the lower pane, 0 to 6. Asking for the pane already shown does nothing, and
     * since mViewSwitcherIndex starts at 0, the first request for pane 0 is skipped. With isChange
     * false the pane is created and refreshed but not swapped in.
     */
    private void onChangeView(int index, boolean isChange) {
        switch (index) {
            case 0: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
                    }

                    View containView = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    int h = containView.getHeight();
                    int vh = PbViewTools.px2dip(mActivity, h);
                    int minh = 200;
                    // The pane is fixed at 200dp only when its container is at least 200dp tall.
                    // Otherwise its existing height is kept.
                    if (vh >= minh) {
                        int layoutH = PbViewTools.dip2px(mActivity, 200.0F);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = layoutH;
                    }

                    updateTrendFiveData();
                    if (isChange) {
                        ChangeView(index, trendFiveView);
                    }
                }

                break;
            }
            case 1: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbZqCCView(mActivity, messageHandler);
                    }
                    if (isChange) {
                        ChangeView(index, ccView);
                    }
                }

                break;
            }
            case 2: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbZqKCView(mActivity, messageHandler);
                    }
                    if (isChange) {
                        ChangeView(index, kcView);
                    }
                }

                break;
            }
            case 3: {
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForTrade(getContext(), getIPTrendData());
                        trendFrame.setFromDetailPage(fromDetailPage);
                    }
                    trendFrame.updateData();
                    boolean showTipView = false;
                    // The tip is shown only outside the detail page, and only when a contract with
                    // a non-empty id is selected.
                    if (!fromDetailPage) {
                        if (currentCodeInfo != null && !TextUtils.isEmpty(currentCodeInfo.ContractID)) {
                            showTipView = true;
                        }
                    }
                    trendFrame.setTipViewVisible(showTipView);
                    if (isChange)
                    {
                        ChangeView(index, trendFrame);
                    }

                    // Trend data is requested again every time this pane becomes active.
                    requestTrend();
                }

                break;
            }
            case 4: {
                if (mViewSwitcherIndex != index)
                {
                    mViewSwitcherIndex = index;
                    if (selfView == null) {
                        selfView = new PbZqSelfView(mActivity, messageHandler);
                    }
                    selfView.updateData();
                    if (isChange)
                    {
                        ChangeView(index, selfView);
                    }
                }

                break;
            }
            case 5: {
                if (mViewSwitcherIndex != index)
                {
                    mViewSwitcherIndex = index;
                    if (fzView == null) {
                        fzView = new PbZqFZView(mActivity, messageHandler);
                    }
                    fzView.updateData();
                    if (isChange)
                    {
                        ChangeView(index, fzView);
                    }
                }

                break;
            }
            case 6: {
                if (mViewSwitcherIndex != index)
                {
                    mViewSwitcherIndex = index;
                    if (kyView == null) {
                        kyView = new PbZqKYView(mActivity, messageHandler);
                    }
                    kyView.updateData();
                    if (isChange)
                    {
                        ChangeView(index, kyView);
                    }
                }

                break;
            }

            default: {
                break;
            }
        }
    }

    public static ImageView accessIconView(PbZQTradeBuyFragment fragment) {
        return fragment.iconView;
    }

    public static void accessDismissPopups(PbZQTradeBuyFragment fragment) {
        fragment.dismissPopups();
    }

    private String getDefaultCountString() {
        int count = getDefaultAddCount();
        return PbSTD.IntToString(count);
    }

    private void updateDefaultCountInput() {
        if (PbGlobalData.getInstance().getCurrentOption() != null &&
                !isOrderPending()) {
            int amount = getDefaultOrderCount();
            if (!mIsBuyOrSellView) {
                amount = getHoldVolume();
            }
            String countStr = String.valueOf(amount);
            quantityInput.setText(countStr);
        }
    }

    private void proc_MSG_ADAPTER_KC_CD_CLICK(int index) {
        final PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        JSONObject itemJson = (JSONObject) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD().get(index);
        if (itemJson == null) {
            return;
        }

        String stockName = itemJson.getAsString("64");
        localRecord.mStockCode = itemJson.getAsString("63");
        localRecord.mWTBH = itemJson.getAsString("65");
        localRecord.mWTSHJ = itemJson.getAsString("160");
        localRecord.mGDZH = itemJson.getAsString("52");
        localRecord.mMarketCode = itemJson.getAsString("54");
        localRecord.mXWH = itemJson.getAsString("161");
        localRecord.mXDXW = itemJson.getAsString("162");
        localRecord.mWTZT = itemJson.getAsString("156");
        localRecord.mWTZTMC = itemJson.getAsString("157");
        localRecord.mBiaodiCode = itemJson.getAsString("121");
        localRecord.mBiaodiMC = itemJson.getAsString("122");
        localRecord.mWTPrice = itemJson.getAsString("129");
        String entrustVolume = itemJson.getAsString("130");
        String dealVolume = itemJson.getAsString("113");
        final String extraField = itemJson.getAsString("44");

        // 撤单数量 = 委托数量 - 成交数量
        localRecord.mWTSL = String.valueOf((entrustVolume != null
                ? (int) PbSTD.StringToValue(entrustVolume.length() == 0 ? "0" : entrustVolume) : 0)
                - (dealVolume != null ? (int) PbSTD.StringToValue(dealVolume.length() == 0 ? "0" : dealVolume) : 0));

        // The one dialog instance is reused. An open one is dismissed, and any instance is cleared
        // before it is refilled.
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
        } else {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();

        ArrayList<String> textList = new ArrayList<>();
        textList.add("委托编号:");
        textList.add(localRecord.mWTBH);
        textList.add("委托时间:");
        textList.add(localRecord.mWTSHJ);
        textList.add("委托状态:");
        textList.add(localRecord.mWTZTMC);
        textList.add("股票名称:");
        textList.add(stockName);
        textList.add("委托价格:");
        textList.add(localRecord.mWTPrice);
        textList.add("撤单数量:");
        textList.add(localRecord.mWTSL);

        alertDialog2.setTitle("撤单确认").setSelfDefinedTenTxt(textList).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] requestCodes = PbZQTradeBuyFragment.getFieldPositions(PbZQTradeBuyFragment.this);
                PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                // The id returned by the cancel request is kept in slot 12 of the position array,
                // so the reply can be matched to this request.
                requestCodes[12] = jyDataManager.Request_WTCD(-1, mOwner, mReceiver, localRecord.mWTBH, localRecord.mWTSHJ,
                        localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH,
                        localRecord.mXDXW, extraField);
                PbZQTradeBuyFragment.getAlertDialog(PbZQTradeBuyFragment.this).reSetSelfDefinedTenTxt();
                showProgress();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * The selection is cleared before the bounds checks. A missing "data" array or an out-of-range
     * position therefore leaves nothing selected.
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int position) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetMaxAmountViews();
        currentOptionIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        JSONArray jsonArray = (JSONArray) holdStockCopy.get("data");
        if (jsonArray == null) {
            return;
        }

        if (position > jsonArray.size() - 1) {
            return;
        }

        // currentOptionIndex was just set to -1, so a valid position is always stored here.
        if (currentOptionIndex != position)
        {
            currentOptionIndex = position;
        }

        JSONObject itemJson = (JSONObject) jsonArray.get(position);
        String optionTxt = itemJson.getAsString("63");
        String marketCode = itemJson.getAsString("54");

        StringBuffer stringBufferCode = new StringBuffer();
        // The position row holds a trade market and code. These are converted to the quote market
        // and code before they become the current option.
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, optionTxt, stringBufferCode, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) market;
        codeInfo.ContractID = stringBufferCode.toString();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        int orderCount = getDefaultOrderCount();
        // The sell view starts from the held volume, while the buy view starts from the default
        // order count.
        if (!mIsBuyOrSellView) {
            orderCount = getHoldVolume();
        }
        updateTradeOrderOptionData(PbSTD.IntToString(orderCount));

        subscribeHq(codeInfo, null);
    }

    private void proc_MSG_OPTION_SELF_CHOOSE(int position) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetMaxAmountViews();
        currentOptionIndex = -1;
        clearTrendFiveView();
        clearTrendView();

        // An empty or missing list, or an out-of-range position, leaves the selection cleared.
        if (codeInfoList != null && codeInfoList.size() > 0) {
            if (position > codeInfoList.size() - 1) {
                return;
            }

            PbCodeInfo codeInfo = codeInfoList.get(position);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            // The global current option is read back, so both hold the same selection.
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();

            int orderCount = getDefaultOrderCount();
            if (!mIsBuyOrSellView) {
                orderCount = getHoldVolume();
            }
            updateTradeOrderOptionData(PbSTD.IntToString(orderCount));
            subscribeHq(codeInfo, null);
        }
    }

    public static Activity accessActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessRequestTrend(PbZQTradeBuyFragment fragment) {
        fragment.requestTrend();
    }
}
