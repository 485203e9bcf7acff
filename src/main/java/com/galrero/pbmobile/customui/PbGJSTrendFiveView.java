/*
 * Builds a ten-row order-book panel for the gold order page and fills it from one contract's
 * quote. The constructor lays out ten rows of three cells each and writes the level names into the
 * first column. It then calls updateData(null), so every price and volume cell starts with the
 * empty-price text. Later calls to updateData read the quote's five sell and five buy levels and
 * hand each level to setLevel, which writes one row.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 黄金下单页的五档：卖五至卖一在上、买一至买五在下，每档价格与量
 */
public class PbGJSTrendFiveView extends LinearLayout {
    public static final String[] SELL_TITLES = {"卖五", "卖四", "卖三", "卖二", "卖一"};
    public static final String[] BUY_TITLES = {"买一", "买二", "买三", "买四", "买五"};

    public Handler handler;
    /** 十行，每行[档名, 价格, 量] */
    public TextView[][] rows = new TextView[10][3];

    public PbGJSTrendFiveView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each row gets height 0 and weight 1, so the ten rows split the panel's height equally,
        // and each cell gets weight 1, so the three columns split the width equally.
        for (int i = 0; i < 10; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            for (int j = 0; j < 3; j++) {
                TextView text = new TextView(context);
                text.setTextColor(Color.DKGRAY);
                text.setGravity(j == 0 ? Gravity.LEFT : Gravity.RIGHT);
                row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                rows[i][j] = text;
            }
            // Rows 0 to 4 take the sell titles in array order (卖五 at the top) and rows 5 to 9 take
            // the buy titles.
            rows[i][0].setText(i < 5 ? SELL_TITLES[i] : BUY_TITLES[i - 5]);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        updateData(null);
    }

    /**
     * A null record or a zero price writes the empty-price text into both the price and volume
     * cells. Otherwise the price is formatted with the record's decimals and rate, and the volume
     * is cut to a whole number, so 12.9 shows as 12.
     */
    private void setLevel(int row, int price, double volume, PbStockRecord record) {
        if (record == null || price == 0) {
            rows[row][1].setText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
            rows[row][2].setText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
            return;
        }
        rows[row][1].setText(PbViewTools.getStringByPrice(price, record.PriceDecimal, record.PriceRate));
        rows[row][2].setText(String.valueOf((long) volume));
    }

    /**
     * 按合约行情刷新五档，record 为空时显示空价
     */
    public void updateData(PbStockRecord record) {
        PbHQRecord hq = record == null ? null : record.HQRecord;
        for (int i = 0; i < 5; i++) {
            // Sell level i goes to row 4 - i, so sellPrice[0] lands on row 4 (卖一) and sellPrice[4]
            // on row 0 (卖五); buy level i goes to row 5 + i. With no quote each call passes price
            // 0, which empties the row.
            setLevel(4 - i, hq == null ? 0 : hq.sellPrice[i], hq == null ? 0 : hq.sellVolume[i], record);
            setLevel(5 + i, hq == null ? 0 : hq.buyPrice[i], hq == null ? 0 : hq.buyVolume[i], record);
        }
    }
}
