package com.galrero.pbmobile.stockdetail.util;

import android.content.Context;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Settings and conversions of the contract detail charts: the time base of overseas markets, the
 * landscape sub views, the K-line width, the band high/low line, the line-order defaults and the
 * position flags.
 *
 * Times come from the quote server in Beijing time. With the overseas time-zone toggle off
 * ("PbKey_WaiPan_Time_Zone" of the detail menu), a market whose PbMarketInfoRecord.TimeZone (its
 * offset from Beijing in minutes) is not 0 is shown in the exchange's own time.
 */
public class PbContractDetailUtil {

    public static final String PREF_FILE = "MySettingConfig";
    public static final String PREF_ZONE_FILE = "com.galrero.preference.uimanager";
    public static final String PREF_ZONE_KEY = "PbKey_WaiPan_Time_Zone";
    public static final String PREF_LAND_SUBVIEW = "PREF_KEY_LAND_SUBVIEW_SHOW";
    public static final String PREF_KLINE_WIDTH = "PREF_KEY_KLINE_WIDTH_PX";
    public static final String PREF_MULTI_KLINE_WIDTH = "PREF_KEY_MULTI_KLINE_WIDTH_PX";
    public static final String PREF_MULTI_KLINE_GEAR = "PREF_KEY_MULTI_KLINE_WIDTH_GEAR";
    public static final String PREF_BAND_HIGH_LOW = "PREF_KEY_BAND_HIGH_LOW_PRICE_OPEN";

    public static final float DEFAULT_KLINE_WIDTH_DP = 6;
    public static final int DEFAULT_MULTI_KLINE_GEAR = 2;
    public static final float DEFAULT_MULTI_KLINE_WIDTH_DP = 6;

    // ---- time base ----

    /**
     * Minutes to add to a Beijing time of the market to show it: 0 unless the exchange time is
     * chosen and the market lies in another time zone.
     */
    public static int getShowTimeOffset(short market) {
        if (PbPreferenceEngine.getInstance().getBoolean(PREF_ZONE_FILE, PREF_ZONE_KEY, true)) {
            return 0;
        }
        PbMarketInfoRecord info = PbHQDataManager.getInstance().getMarketInfoByMarket(market);
        return info == null ? 0 : info.TimeZone;
    }

    /**
     * Adds minutes to a date (yyyymmdd, 0 when unknown) and a time of day; returns {date, time}.
     */
    public static int[] shiftDateTime(int date, int hour, int minute, int second, int minutes) {
        Calendar c = Calendar.getInstance();
        c.clear();
        if (date > 0) {
            c.set(date / 10000, date / 100 % 100 - 1, date % 100, hour, minute, second);
        } else {
            c.set(2000, 0, 1, hour, minute, second);
        }
        c.add(Calendar.MINUTE, minutes);
        int newDate = date > 0 ? c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH) : 0;
        int newTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
        return new int[]{newDate, newTime};
    }

    private static int shiftHHMM(int hhmm, int minutes) {
        return shiftDateTime(0, hhmm / 100, hhmm % 100, 0, minutes)[1] / 100;
    }

    private static int shiftHHMMSS(int hhmmss, int minutes) {
        return shiftDateTime(0, hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100, minutes)[1];
    }

    /**
     * The trading sessions of the contract (HHMM) in the shown time base.
     */
    public static void changeStockTimeZone(PbStockRecord record) {
        if (record == null) {
            return;
        }
        int offset = getShowTimeOffset(record.MarketID);
        if (offset == 0) {
            return;
        }
        for (int i = 0; i < record.TradeFields && i < record.Start.length && i < record.End.length; i++) {
            record.Start[i] = shiftHHMM(record.Start[i], offset);
            record.End[i] = shiftHHMM(record.End[i], offset);
        }
    }

    public static void changeTrendTimeZone(PbStockRecord record, ArrayList<PbTrendRecord> trends) {
        if (record == null || trends == null) {
            return;
        }
        int offset = getShowTimeOffset(record.MarketID);
        if (offset == 0) {
            return;
        }
        for (PbTrendRecord trend : trends) {
            trend.time = shiftHHMM(trend.time, offset);
        }
    }

    public static void changeKLineTimeZone(PbStockRecord record, ArrayList<PbKLineRecord> kLines) {
        if (record == null || kLines == null) {
            return;
        }
        int offset = getShowTimeOffset(record.MarketID);
        if (offset == 0) {
            return;
        }
        boolean intraday = false;
        for (PbKLineRecord kLine : kLines) {
            intraday |= kLine.time != 0;
        }
        for (PbKLineRecord kLine : kLines) {
            // day and longer cycles carry no time of day
            if (!intraday) {
                continue;
            }
            int[] shifted = shiftDateTime(kLine.date, kLine.time / 10000, kLine.time / 100 % 100, kLine.time % 100, offset);
            kLine.date = shifted[0];
            kLine.time = shifted[1];
        }
    }

    public static void changeDetailTimeZone(PbStockRecord record, ArrayList<PbDealRecord> deals) {
        if (record == null || deals == null) {
            return;
        }
        int offset = getShowTimeOffset(record.MarketID);
        if (offset == 0) {
            return;
        }
        for (PbDealRecord deal : deals) {
            deal.time = shiftHHMMSS(deal.time, offset);
        }
    }

    // ---- landscape sub views ----

    public static boolean isLandscapeSubViewShow() {
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FILE, PREF_LAND_SUBVIEW, true);
    }

    public static void openLandscapeSubView() {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_FILE, PREF_LAND_SUBVIEW, true);
    }

    public static void closeLandscapeSubView() {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_FILE, PREF_LAND_SUBVIEW, false);
    }

    // ---- K-line width ----

    public static float getKLineWidthAfterScale(Context context) {
        int px = PbPreferenceEngine.getInstance().getInt(PREF_FILE, PREF_KLINE_WIDTH, 0);
        if (px > 0) {
            return px;
        }
        return DEFAULT_KLINE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    public static void saveKLineWidthAfterScale(float width) {
        PbPreferenceEngine.getInstance().saveInt(PREF_FILE, PREF_KLINE_WIDTH, Math.max(1, Math.round(width)));
    }

    public static int getMultiKLineWidthGear() {
        return PbPreferenceEngine.getInstance().getInt(PREF_FILE, PREF_MULTI_KLINE_GEAR, DEFAULT_MULTI_KLINE_GEAR);
    }

    public static void saveMultiKLineWidthGear(int gear) {
        PbPreferenceEngine.getInstance().saveInt(PREF_FILE, PREF_MULTI_KLINE_GEAR, gear);
    }

    public static float getMultiKLineWidthAfterAdjust(Context context) {
        int px = PbPreferenceEngine.getInstance().getInt(PREF_FILE, PREF_MULTI_KLINE_WIDTH, 0);
        if (px > 0) {
            return px;
        }
        return DEFAULT_MULTI_KLINE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    public static void saveMultiKLineWidthAfterAdjust(int px) {
        PbPreferenceEngine.getInstance().saveInt(PREF_FILE, PREF_MULTI_KLINE_WIDTH, px);
    }

    // ---- band high/low price line (its setting page saves the switch) ----

    public static boolean isBandHighLowPriceOpen() {
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FILE, PREF_BAND_HIGH_LOW, false);
    }

    public static void setBandHighLowPriceOpen(boolean open) {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_FILE, PREF_BAND_HIGH_LOW, open);
    }

    // ---- line orders: the defaults PbLineTradeUtil keeps ----

    /**
     * The price a line order hangs at ("触发价" by default, the setting PbLineTradeUtil.setWTPrice
     * keeps); with the prefix, as the menu shows it.
     */
    public static String getLineTradePrice(boolean withTitle) {
        String price = PbPreferenceEngine.getInstance().getString(PREF_FILE, "WTPrice", "触发价");
        return withTitle ? "委托价格:" + price : price;
    }

    /**
     * The validity of a line order ("当日有效" by default, the setting PbLineTradeUtil keeps).
     */
    public static String getLineTradeValidTime() {
        return PbPreferenceEngine.getInstance().getString(PREF_FILE, "PREF_KEY_HXJ_VALID_TIME", "当日有效");
    }

    // ---- position flags ----

    public static int getBaoIconResId() {
        return R.drawable.pb_icon_bao;
    }

    public static int getBeiIconResId() {
        return R.drawable.pb_icon_bei;
    }

    public static int getQiIconResId() {
        return R.drawable.pb_icon_qi;
    }

    /**
     * The text before a position's lots: 多/空 (futures) or 权/义 (options, holder or writer), then
     * 今/昨 where the exchange closes today's and older positions apart (field 742: 2 today, 1 older).
     */
    public static String getJzFlagStr(boolean isBuy, boolean isOption, String tradeMarket, JSONObject record) {
        String side = isOption ? (isBuy ? "权" : "义") : (isBuy ? "多" : "空");
        if (record == null || !PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
            return side;
        }
        int flag = PbSTD.StringToInt(record.getAsString("742"));
        if (flag == 2) {
            return side + "今";
        } else if (flag == 1) {
            return side + "昨";
        }
        return side;
    }
}
