package com.galrero.pbmobile.stockdetail.strategy;

/**
 * One signal of a strategy for a contract and period, as the strategy server sends it.
 * orderTime carries the date and time of the K-line it belongs to ("20240105 093000",
 * "2024-01-05 09:30:00", ...): getDate and getTime read its digits as yyyyMMdd and HHmmss.
 */
public class PbGDStrategySign {
    public String strategyId;
    public String instrument;
    public String period;
    public String price;
    public String color;
    public String orderTime;
    public String tradingday;

    private String digits() {
        return orderTime == null ? "" : orderTime.replaceAll("[^0-9]", "");
    }

    public int getDate() {
        String d = digits();
        if (d.length() < 8) {
            return 0;
        }
        return Integer.parseInt(d.substring(0, 8));
    }

    public int getTime() {
        String d = digits();
        if (d.length() <= 8) {
            return 0;
        }
        String t = d.substring(8);
        while (t.length() < 6) {
            t = t + "0";
        }
        return Integer.parseInt(t.substring(0, 6));
    }

    @Override
    public String toString() {
        return "PbGDStrategySign{strategyId=" + strategyId + ", instrument=" + instrument + ", period=" + period
                + ", price=" + price + ", color=" + color + ", orderTime=" + orderTime + ", tradingday=" + tradingday + "}";
    }
}
