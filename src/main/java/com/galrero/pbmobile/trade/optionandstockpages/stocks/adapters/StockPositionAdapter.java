/*
 * Renders stock position rows for an Activity, building several columns from row fields combined
 * with quote data from PbHQDataManager and name-table entries from PbTradeData. getStringFromField
 * handles tags 141 (profit amount over profit ratio, colored by sign), 64 (name over field 142),
 * 135, 136 and 138 (current price), and passes other tags to the base adapter. Each bound row gets
 * one OnExtraButtonsClickedListener shared by its buy, sell and market buttons. The listener tells
 * the buttons apart by view tag, loads quote data on Schedulers.single and acts on the main
 * thread. Refreshes are skipped while the list is not idle.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockPositionAdapter extends BaseOptionAndStockAdapter<Object, StockPositionListItem, Activity> {

    public StockPositionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfigJson() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public CharSequence getStringFromField(JSONObject rowData, String tag) {
        // An empty or null tag gives the placeholder before any lookup.
        if (TextUtils.isEmpty(tag)) {
            return "----";
        }

        if ("141".equalsIgnoreCase(tag)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String contractId = rowData.getAsString("63");
            PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(rowData.getAsString("54"), contractId);
            // Price decimals from the name-table entry set the rounding of the amount and the
            // scale of the ratio division.
            int decimal = item != null ? item.PriceDecimal : 3;

            PbStockRecord stockRecord = new PbStockRecord();
            // A missing name-table entry or a failed quote lookup gives the two-line placeholder,
            // one line for the amount and one for the ratio.
            if (item == null || !PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag)) {
                return "----.--\r\n----";
            }

            //盈亏额
            BigDecimal nowPrice = OptionStockUtils.getStockNowPrice(stockRecord);
            // Field 135 is used as the quantity and field 139 as the cost; the amount is (now -
            // cost) * quantity, e.g. (10.50 - 10.00) * 200 = 100.00, drawn in the up color, with
            // negative values in the down color and zero in the equal color.
            BigDecimal positionQuantity = new BigDecimal(rowData.getAsString("135"));
            String costPrice = rowData.getAsString("139");
            if (TextUtils.isEmpty(costPrice)) {
                return "----.--\r\n----";
            }
            BigDecimal funds = new BigDecimal(costPrice == null ? "" : costPrice);
            BigDecimal totalAssets = nowPrice.subtract(funds).multiply(positionQuantity);
            String s = String.valueOf(totalAssets);
            s = PbTradeDetailUtils.formatWithDigits(s, decimal);
            SpannableString ss1 = new SpannableString(s);
            int color = totalAssets.compareTo(BigDecimal.ZERO) > 0  ? PbThemeManager.getInstance().getUpColor() :
                    totalAssets.compareTo(BigDecimal.ZERO) < 0 ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getEqualColor();
            ss1.setSpan(new ForegroundColorSpan(color), 0, s.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ss1).append("\r\n");
            //盈亏比例
            //  (x-y)*1000/(y*1000)
            BigDecimal thousandFunds = funds.multiply(new BigDecimal(1000));
            BigDecimal thousandAssets = nowPrice.multiply(new BigDecimal(1000)).subtract(thousandFunds);
            ss1 = new SpannableString("----");
            // A zero cost leaves "----". equals also compares scale, so a cost such as 0.00 passes
            // this check; divide then throws ArithmeticException, which is caught below, and the
            // text stays "----".
            if (!thousandFunds.equals(BigDecimal.ZERO)) {
                try {
                    s = String.format("%.2f", (thousandAssets.divide(thousandFunds, decimal + 2, BigDecimal.ROUND_HALF_UP))
                            .multiply(new BigDecimal(100))) + "%";
                    ss1 = new SpannableString(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ss1.setSpan(new ForegroundColorSpan(color), 0, ss1.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ss1);
            return ssb;
        }
        if ("64".equalsIgnoreCase(tag)) {
            //先利用市场和股票代码从tagTradeNameTableItem中取名称，取不到时再取rowData里的name

            String contractId = rowData.getAsString("63");
            // The name-table lookup uses the trade market in field 54 and the code in field 63.
            PbNameTableItem stockInfo = PbTradeData.GetNameTableItemFromTradeMarketAndCode(rowData.getAsString("54"), contractId);
            String stockName = stockInfo != null ? stockInfo.ContractName : null;
            if (TextUtils.isEmpty(stockName)) {
                stockName = rowData.getAsString(tag);
            }
            // Field 142 goes on a second line in color c_1_1, or "--" when it is absent.
            String qty = rowData.getAsString("142");
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString ss1 = new SpannableString(qty == null ? "--" : qty);
            ss1.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, ss1.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(stockName).append("\r\n").append(ss1);
            return ssb;
        }
        if ("135".equalsIgnoreCase(tag)) {
            // Field 135 is shown as is, tinted c_1_1.
            SpannableString spannableString = new SpannableString(rowData.getAsString(tag));
            spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        if ("136".equalsIgnoreCase(tag)) {
            StringBuffer code = new StringBuffer();
            // getMarketInfoFromTradeInfo fills the code buffer and returns the market; that
            // market's reserved decimals plus one set the digits shown for field 136.
            int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(rowData, code, new StringBuffer());
            int decimal = PbTradeDetailUtils.getMarketReservedDecimal(market, code.toString());
            String str = PbTradeDetailUtils.formatWithDigits(rowData.getAsString("136"), decimal + 1).toString();
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0,
                    spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        if ("138".equalsIgnoreCase(tag)) {
            StringBuffer code = new StringBuffer();
            int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(rowData, code, new StringBuffer());
            int decimal = PbTradeDetailUtils.getMarketReservedDecimal(market, code.toString());
            PbStockRecord stockRecord = new PbStockRecord();
            // The quote lookup's result is ignored, so on failure the new record goes to
            // getShownStockNowPrice unchanged; only numeric text is reformatted, and anything else
            // passes through as is.
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) market, code.toString(), 0);
            String nowPrice = OptionStockUtils.getShownStockNowPrice(stockRecord);
            nowPrice = PbTradeDetailUtils.isNumeric(nowPrice) ? PbTradeDetailUtils.formatWithDigits(nowPrice, decimal).toString() : nowPrice;
            return nowPrice;
        }

        return super.getStringFromField(rowData, tag);
    }

    @Override
    public void notifyDataSetChanged() {
        // While isListViewIdle is false the refresh is dropped, not deferred, so a later call is
        // needed to redraw.
        if (!isListViewIdle) {
            return;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isListItemExpandable(int position) {
        return true;
    }

    @Override
    public boolean onConfigTraversed(StockPositionListItem item, JSONObject configObject, Object rowData, int position) {
        return false;
    }

    @Override
    public StockPositionListItem getItemViewHolder(Activity activity) {
        return new StockPositionListItem(activity);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockPositionListItem itemView, @NonNull Object rowData, int position, View convertView, ViewGroup parent) {
        super.onGetViewFinishedConvertingView(itemView, rowData, position, convertView, parent);
        // A new listener on each bind keeps it tied to this row's data as views are recycled; the
        // three buttons share it and are told apart by their tags.
        OnExtraButtonsClickedListener listener = new OnExtraButtonsClickedListener(context, (JSONObject) rowData);
        itemView.setOnBuyClickeListener(listener);
        itemView.setOnSellClickeListener(listener);
        itemView.setOnMarketClickeListener(listener);
    }

    @Override
    @Nullable
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockPositionListItem item, @NonNull JSONObject rowData) {
        return null;
    }

    /**
     * Click handler for a position row's buy, sell and market buttons; the fields below are filled
     * by loadStockInfo on the background thread of each click.
     */
    public static class OnExtraButtonsClickedListener implements View.OnClickListener {
        public Activity activity;
        public JSONObject rowData;

        public String contractCode;
        public String marketCode;

        public short marketId;
        public PbStockRecord stockRecord;

        public OnExtraButtonsClickedListener(Activity activity, JSONObject rowData) {
            this.activity = activity;
            this.rowData = rowData;
        }

        /**
         * Maps the trade market of field 54 and the code of field 63 to a quote market id and
         * loads the current quote into a new stockRecord; onClick calls it on Schedulers.single.
         */
        public void loadStockInfo(JSONObject rowData) {
            this.rowData = rowData;
            contractCode = rowData.getAsString("63");
            marketCode = this.rowData.getAsString("54");
            stockRecord = new PbStockRecord();
            marketId = (short) PbTradeData.GetHQMarketFromTradeMarket(marketCode, contractCode);
            PbHQDataManager.getInstance().getHQData(stockRecord, marketId, contractCode, 0);
        }

        @Override
        public void onClick(View v) {
            if (rowData == null) {
                return;
            }

            // Each button's tag must be set; it is compared, ignoring case, with marketBtn, buyBtn
            // and sellBtn.
            String tag = v.getTag().toString();

            if ("marketBtn".equalsIgnoreCase(tag)) {
                Observable.create(emitter -> {
                    // When the register page is needed for 801001, the stream completes without a
                    // value, so no quote page opens; a missing name-table entry ends it the same
                    // way.
                    if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                        emitter.onComplete();
                        return;
                    }
                    loadStockInfo(rowData);

                    PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketId, contractCode);
                    if (nameTableItem == null) {
                        emitter.onComplete();
                        return;
                    }
                    // The intent carries the quote market, contract and group flag from the name
                    // table, plus fixed hideflag and langflag values, for UI command 801001.
                    Intent intent = new Intent();
                    intent.putExtra("market", nameTableItem.MarketID);
                    intent.putExtra("code", nameTableItem.ContractID);
                    intent.putExtra("groupflag", nameTableItem.GroupFlag);
                    intent.putExtra("hideflag", "1");
                    intent.putExtra("langflag", "1");
                    PbUICommand uiCommand = new PbUICommand(801001, activity, intent, false);

                    emitter.onNext(uiCommand);
                    emitter.onComplete();
                }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                        .subscribeOn(Schedulers.single())
                        .subscribe(uiCommand -> PbUIManager.getInstance().execUICommand((PbUICommand) uiCommand));
                // Returning here keeps the buy and sell path below from running for the market
                // button.
                return;
            }

            // Buy and sell require the host Activity to be a PbTradeDetailActivity; otherwise the
            // cast throws before any work is scheduled.
            PbTradeDetailActivity pbTradeDetailActivity = (PbTradeDetailActivity) activity;
            Observable.create(emitter -> {
                loadStockInfo(rowData);

                PbCodeInfo mCurrentOption = new PbCodeInfo();
                mCurrentOption.MarketID = marketId;
                mCurrentOption.ContractID = contractCode;
                // The current option is set before the tag is checked, so an unmatched tag still
                // changes it but emits nothing.
                PbGlobalData.getInstance().setCurrentOption(mCurrentOption);

                // Buy emits page index 0 and sell emits 1; setOrderPageChecked receives the index
                // on the main thread.
                if ("buyBtn".equalsIgnoreCase(tag)) {
                    emitter.onNext(0);
                    emitter.onComplete();
                    return;
                }

                if ("sellBtn".equalsIgnoreCase(tag)) {
                    emitter.onNext(1);
                    emitter.onComplete();
                    return;
                }
            }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.single())
                    .subscribe(items -> pbTradeDetailActivity.setOrderPageChecked((int) items));
        }
    }
}
