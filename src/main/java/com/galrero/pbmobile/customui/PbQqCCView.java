/*
 * Shows the current option holdings as a list. updateData stores a hold-stock JSON object, and
 * refreshCcView rebuilds optionList from its "data" array and then notifies the adapter, which
 * shares that list. Each array row is mapped to a quote market and code, and quote data is loaded
 * into a PbStockRecord. Each row then becomes one PbOption with its name, icons, quantity, average
 * cost, latest price, floating profit, expiry text, remaining count and margin. Tapping a row maps
 * it to its quote code again and sets that code as the current option in PbGlobalData. listMode is
 * chosen by the constructor and passed to the adapter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbQQTradePositionListViewAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQqCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Only the three-argument constructor changes it, and it only matters when the adapter is
     * created in initView.
     */
    public boolean listMode = true;

    public Context mContext;
    public Handler handler;
    public DisplayMetrics screenMetrics;
    public View contentView;
    public ListView listView;
    /**
     * Latest object from updateData, or a fallback taken from the current trade data; its "data"
     * array drives the list.
     */
    public JSONObject holdStockJson;
    public ArrayList<PbOption> optionList;
    public PbQQTradePositionListViewAdapter positionAdapter;
    /**
     * Each array entry adds exactly one option in the same order, so onItemClick can use a list
     * position as an index into this array.
     */
    public JSONArray holdStockArray;


    public PbQqCCView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    public PbQqCCView(Context context, Handler handler, boolean isList) {
        super(context);
        mContext = context;
        this.handler = handler;
        this.listMode = isList;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        this.screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void loadHoldStocks() {
        // Cleared first, so every early return below leaves an empty list.
        optionList.clear();
        // The fallback to the current trade data's hold stock runs only while the array is still
        // null, for example on the first load or after a load whose "data" key was absent.
        if (holdStockArray == null) {
            holdStockArray = new JSONArray();
            PbTradeData currentTrade = PbJYDataManager.getInstance().getCurrentTradeData();
            if (holdStockJson == null && currentTrade != null) {
                holdStockJson = currentTrade.GetHoldStock();
            }
        }
        if (holdStockJson == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // A missing "data" key yields null, which leaves the list empty.
        holdStockArray = (JSONArray) holdStockJson.get("data");
        if (holdStockArray != null) {
            int size = holdStockArray.size();
            for (int index = 0; index < size; index++) {
                int hqMarket = 0;
                String hqCode = "";
                String hqDesContract = "";
                PbOption option = new PbOption();
                JSONObject holdStockInfo = (JSONObject) holdStockArray.get(index);
                String tradeCode = holdStockInfo.getAsString("63");
                String tradeMarket = holdStockInfo.getAsString("54");
                // Mapping through the trade data is preferred; the static conversion is the
                // fallback and is the only path that also fills in a name.
                PbCodeInfo info = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
                if (info != null) {
                    hqMarket = info.MarketID;
                    hqCode = info.ContractID;
                } else {
                    StringBuffer strHQCode = new StringBuffer();
                    StringBuffer strHQName = new StringBuffer();
                    hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, strHQCode, strHQName);
                    hqCode = strHQCode.toString();
                    hqDesContract = strHQName.toString();
                }

                // Name fallback order: the derived name, then field "64", then the trade code
                // string.
                if (TextUtils.isEmpty(hqDesContract)) {
                    hqDesContract = holdStockInfo.getAsString("64");
                }

                if (TextUtils.isEmpty(hqDesContract)) {
                    hqDesContract = holdStockInfo.getAsString("63");
                }

                StringBuilder builder = new StringBuilder();
                ArrayList<String> separates = new ArrayList<>();
                // When the name splits into two parts, they are joined with a newline so the cell
                // shows them on two lines.
                if (PbDataTools.separateStringByGouGuorCP(hqDesContract, separates)) {
                    builder.append(separates.get(0));
                    builder.append("\n");
                    builder.append(separates.get(1));
                    hqDesContract = builder.toString();
                }
                option.setMname(hqDesContract);

                boolean isBei = false;
                // A "125" value of 1 sets isBei, which picks the third icon, overrides isQuanLi
                // for the first icon and blanks the margin further down.
                if (PbSTD.StringToValue(holdStockInfo.getAsString("125")) == 1) {
                    isBei = true;
                }
                if (isBei) {
                    option.setImage_three(PbContractDetailUtil.getBeiIconResId());
                } else {
                    option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }
                option.setBDBZ(isBei);

                boolean isQuanLi = false;
                // A "112" value of 0 sets isQuanLi, which picks the first icon only when isBei is
                // false, sets the sign of the floating profit and chooses the zero-day text.
                if (PbSTD.StringToValue(holdStockInfo.getAsString("112")) == 0) {
                    isQuanLi = true;
                }
                if (isBei) {
                    option.setImage_one(R.drawable.pb_position_beidui);
                } else if (isQuanLi) {
                    option.setImage_one(R.drawable.pb_position_quanli);
                } else {
                    option.setImage_one(R.drawable.pb_position_yiwu);
                }
                option.setMMBZ(isQuanLi);

                String holdNum = holdStockInfo.getAsString("135");
                // The cast to int drops any fractional part before the quantity is stored as text.
                int intHoldNum = (int) PbSTD.StringToValue(holdNum);
                option.setMchicang(PbSTD.IntToString(intHoldNum));

                PbStockRecord currentRecord = new PbStockRecord();
                short hqmarket = (short) hqMarket;
                PbHQDataManager.getInstance().getHQData(currentRecord, hqmarket, hqCode, 0);
                float fLatestPrice = PbViewTools.getPriceByFieldNo(5, currentRecord);
                String averageCost = holdStockInfo.getAsString("136");
                int priceDot = currentRecord.PriceDecimal;
                // With priceDot 0 the raw text is kept; otherwise one more decimal than the quote
                // is used, so priceDot 3 builds "%.4f" and 1.23456 becomes "1.2346".
                if (priceDot != 0) {
                    String price = String.format("%%.%df", (priceDot + 1));
                    averageCost = String.format(price, PbSTD.StringToValue(averageCost));
                }
                option.setAverateprice(averageCost);

                String mLatestPrice = String.valueOf(fLatestPrice);
                // Writes the latest price back into the row under "138", so the source JSON is
                // changed as a side effect.
                holdStockInfo.put("138", mLatestPrice);
                String latestPrice = PbViewTools.getStringByFieldID(currentRecord, 5);
                option.setMlatestprice(latestPrice);

                BigDecimal aveCost = BigDecimal.valueOf(PbSTD.StringToDouble(holdStockInfo.getAsString("136")));
                BigDecimal lastPri = new BigDecimal(mLatestPrice);
                BigDecimal count = new BigDecimal(holdNum);

                //计算浮动盈亏
                String fudongyk = "";
                // For example, on the isQuanLi side with average 0.10, latest 0.15, multiplier
                // 10000 and count 2, the result is (0.15 - 0.10) × 10000 × 2 = 1000.00; the other
                // side reverses the subtraction, and without OptionRecord the text stays empty.
                if (currentRecord.OptionRecord != null) {
                    if (isQuanLi) {
                        fudongyk = lastPri.subtract(aveCost).multiply(new BigDecimal(currentRecord.Multiplier)).multiply(count).setScale(2,
                                BigDecimal.ROUND_HALF_UP).toPlainString();
                    } else {
                        fudongyk = aveCost.subtract(lastPri).multiply(new BigDecimal(currentRecord.Multiplier)).multiply(count).setScale(2,
                                BigDecimal.ROUND_HALF_UP).toPlainString();
                    }
                }
                option.setFudongyk(fudongyk);

                //期权不显示杠杆率
                String mGangGanLv = "";
                option.setMtruegangganlv(mGangGanLv);
                option.setMgangganlv("");

                //期权行权方式
                option.setImage_two(PbContractDetailUtil.getQiIconResId());

                //期权到期时间
                String mDueTimeStr = "";
                if (currentRecord.OptionRecord != null) {
                    mDueTimeStr = PbViewTools.getStringByFieldID(currentRecord, 308);
                }
                option.setmDueTime(mDueTimeStr);

                //查询仓差数量
                String cancha = holdStockInfo.getAsString("137");
                // The "-99999999" value triggers a recount: held "135" minus the ping and XQ
                // frozen counts, floored at zero, so 10 - 3 - 2 gives 5 and 10 - 8 - 5 gives 0.
                if (cancha.equalsIgnoreCase("-99999999")) {
                    int pingDJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(tradeCode, tradeMarket, isQuanLi);
                    int xqDJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(tradeCode, tradeMarket);
                    int CCSL = (int) PbSTD.StringToValue(holdStockInfo.getAsString("135")) - pingDJSL - xqDJSL;
                    if (CCSL < 0) CCSL = 0;
                    cancha = PbSTD.IntToString(CCSL);
                }

                // Passes both paths through an int conversion so the value is always shown as a
                // whole number.
                option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cancha)));

                //交易柜台返回的保证金信息
                String mBZJ = holdStockInfo.getAsString("152");

                //到期日
                int days = 0;
                if (currentRecord.OptionRecord != null) {
                    // Days from the market's trade date to StrikeDate; it stays 0 when the quote
                    // has no OptionRecord.
                    days = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(currentRecord.MarketID), currentRecord.OptionRecord.StrikeDate);
                }
                option.setDays(days);
                // Positive days show the remaining count; zero with a positive StrikeDate depends
                // on isQuanLi; zero otherwise, including when OptionRecord is missing, shows the
                // "--" text; negative days show nothing.
                if (days > 0) {
                    option.setMoldtime(String.format("剩余%d天", days));
                } else if (days == 0) {
                    if (currentRecord.OptionRecord != null && currentRecord.OptionRecord.StrikeDate > 0) {
                        if (isQuanLi) {
                            option.setMoldtime("剩余0天");
                        } else {
                            option.setMoldtime("等待权利方行权");
                        }
                    } else {
                        option.setMoldtime("剩余--天");
                    }
                } else {
                    option.setMoldtime("");
                }

                //备兑持仓不显示保证金
                if (!isBei) {
                    option.setBaoZJ(mBZJ);
                } else {
                    option.setBaoZJ("");
                }

                optionList.add(option);
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        contentView = inflater.inflate(R.layout.pb_jy_qq_cc_view, null);

        TextView ccky = contentView.findViewById(R.id.qq_jy_ccky);
        TextView jjxj = contentView.findViewById(R.id.qq_jy_jjxj);
        // Must follow the inflate call, because every colour call looks up a view inside
        // contentView.
        applyThemeColors();
        SpannableStringBuilder builder = new SpannableStringBuilder(ccky.getText().toString()); //这种构造方法走的是克隆，下面可以随便改
        ForegroundColorSpan redSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_10"));
        // One span object colours characters 2 to 4 of both labels, so each label's text needs at
        // least five characters or setSpan throws.
        builder.setSpan(redSpan, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ccky.setText(builder);

        SpannableStringBuilder builder1 = new SpannableStringBuilder(jjxj.getText().toString()); //这种构造方法走的是克隆，下面可以随便改
        builder1.setSpan(redSpan, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jjxj.setText(builder1);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        contentView.setLayoutParams(contentParams);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The list, click listener and adapter are created once; loadHoldStocks refills optionList
        // in place so the adapter sees the new rows.
        if (listView == null) {
            listView = contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            optionList = new ArrayList<PbOption>();
            positionAdapter = new PbQQTradePositionListViewAdapter(mContext, optionList, handler, listMode);
            listView.setAdapter(positionAdapter);
        }
        addView(contentView);
        LinearLayout.LayoutParams contentParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(contentParams2);
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qq_jy_ccky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qq_jy_jjxj, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_fdyk, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
    }

    private void refreshCcView() {
        // The rebuild must finish before the notify call, or the adapter would redraw rows that
        // are still stale.
        loadHoldStocks();
        positionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (holdStockArray != null) {
            // Positions follow holdStockArray, the same order the options were built in.
            if (position < holdStockArray.size()) {
                PbStockRecord record = new PbStockRecord();
                JSONObject result = (JSONObject) holdStockArray.get(position);
                String tradeCode = result.getAsString("63");
                String tradeMarket = result.getAsString("54");
                PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
                if (trade == null) {
                    return;
                }
                PbCodeInfo info = trade.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
                // Unlike loadHoldStocks there is no static-conversion fallback here, so a row the
                // trade data cannot map leaves the current option unchanged.
                if (info != null) {
                    short market = info.MarketID;
                    String contract = info.ContractID;
                    PbHQDataManager.getInstance().getHQData(record, market, contract, 0);
                    PbCodeInfo destCodeInfo = record.getCodeInfo();
                    PbGlobalData.getInstance().setCurrentOption(destCodeInfo);
                }
            }
        }
    }

    /**
     * 更新 持仓查询界面 UI
     */
    public void updateData(JSONObject data) {
        // After a load that found data, passing null empties the list, because the trade-data
        // fallback only runs while holdStockArray is null.
        this.holdStockJson = data;
        refreshCcView();
    }
}
