/*
 * PbFFWuDangView draws everything on a Canvas from one IPChengJiao, which must be set through
 * setIPChengjiao before anything beyond labels appears. setHaveFiveDang reads the quote once to
 * choose one level or five, and onDraw re-reads the record and the deals on every pass, so each
 * update method only has to invalidate. onDraw walks the rows from the top, all with the same
 * height: the order book, a divider, then as many of the latest deals as fit. drawRow fills every
 * row in three columns: a label on the left, a coloured price in the middle and a volume on the
 * right. A click anywhere on the view goes to viewClickListener.
 */
package com.galrero.pbmobile.customui.render.wudangview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 五档面板：上半为卖五到卖一、买一到买五（只有一档行情的合约只画卖一、买一），下半为最近的
 * 逐笔成交。价格按涨跌基准价着色；点面板进入更多明细。
 */
public class PbFFWuDangView extends View implements View.OnClickListener {

    public interface OnViewClickListener {
        void onClick();
    }

    /**
     * Only used in the constructor, where it chooses between 11dp and 12dp text.
     */
    public boolean compact;
    /**
     * When true, drawRow passes stock.VolUnit instead of 1 as the volume unit to
     * getStringByVolume.
     */
    public boolean forStock;
    /**
     * Starts at true, so five levels are drawn until setHaveFiveDang computes the real value.
     */
    public boolean haveFiveDang = true;
    public IPChengJiao ipChengJiao;
    public OnViewClickListener viewClickListener;
    /**
     * All columns share this paint, so drawRow sets the alignment and colour again before each
     * piece of text.
     */
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint();

    public PbFFWuDangView(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        textPaint.setTextSize(PbViewTools.dip2pxF(context, compact ? 11 : 12));
        // The view is its own click listener, so every tap is forwarded through onClick to
        // viewClickListener, if one is set.
        setOnClickListener(this);
    }

    public void setForStock(boolean forStock) {
        this.forStock = forStock;
        invalidate();
    }

    public void setIPChengjiao(IPChengJiao ipChengJiao) {
        this.ipChengJiao = ipChengJiao;
    }

    public void setViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
    }

    /**
     * 二到五档都没有价格时按一档行情显示
     */
    public void setHaveFiveDang() {
        PbStockRecord stock = ipChengJiao == null ? null : ipChengJiao.getStockRecord();
        boolean five = false;
        if (stock != null && stock.HQRecord != null) {
            PbHQRecord hq = stock.HQRecord;
            // Indices 1 to 4 are levels two to five, and level one is not checked. A quote with
            // any nonzero price there gives five levels, while a missing record or missing quote
            // falls back to one level.
            for (int i = 1; i < 5; i++) {
                if (hq.buyPrice[i] != 0 || hq.sellPrice[i] != 0) {
                    five = true;
                }
            }
        }
        haveFiveDang = five;
        invalidate();
    }

    public void updateWuDangPrices() {
        invalidate();
    }

    public void updateData(boolean isWithAnimation) {
        invalidate();
    }

    public void onThemeChanged() {
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (viewClickListener != null) {
            viewClickListener.onClick();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PbStockRecord stock = ipChengJiao == null ? null : ipChengJiao.getStockRecord();
        // onDraw indexes the four quote arrays from 0 to levels-1, so with five levels each array
        // needs at least five entries.
        int levels = haveFiveDang ? 5 : 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Each row is the text height plus half of it again; the book and the deal rows use the
        // same height.
        float rowH = (fm.descent - fm.ascent) * 1.5f;
        int width = getWidth();
        int pad = PbViewTools.dip2px(getContext(), 3);
        // Reference price that drawRow subtracts from each price to choose its up, down or equal
        // colour.
        int base = PbViewTools.getCustomZDPrice(stock);
        int textColor = PbThemeManager.getInstance().getGeneralTextColor();

        float y = 0;
        for (int row = 0; row < levels * 2; row++) {
            boolean sell = row < levels;
            // Example with five levels: rows 0 to 4 are sell levels 4 down to 0 (sell five at the
            // top), and rows 5 to 9 are buy levels 0 to 4. With one level, row 0 is sell level 0
            // and row 1 is buy level 0.
            int level = sell ? levels - 1 - row : row - levels;
            int price = 0;
            double volume = 0;
            if (stock != null && stock.HQRecord != null) {
                price = sell ? stock.HQRecord.sellPrice[level] : stock.HQRecord.buyPrice[level];
                volume = sell ? stock.HQRecord.sellVolume[level] : stock.HQRecord.buyVolume[level];
            }
            // The level picks the numeral, so level 0 becomes 一 and level 4 becomes 五.
            String name = (sell ? "卖" : "买") + "一二三四五".charAt(level);
            drawRow(canvas, y, rowH, width, pad, name, textColor, price, base, stock, volume, textColor);
            y += rowH;
            // Draws the divider after the last sell row, between sell one and buy one.
            if (row == levels - 1) {
                linePaint.setColor(PbFFConstants.getBackgroundBorderColor());
                canvas.drawLine(0, y, width, y, linePaint);
            }
        }
        // This second line closes off the book above the deal rows.
        linePaint.setColor(PbFFConstants.getBackgroundBorderColor());
        canvas.drawLine(0, y, width, y, linePaint);

        ArrayList<PbCJListData> deals = ipChengJiao == null ? null : ipChengJiao.getDeals();
        // Without a stock record no deals are drawn at all, because drawRow needs the record's
        // decimals, rate and market to format them.
        if (deals == null || stock == null) {
            return;
        }
        // Whole rows that fit in the remaining height, rounded down. Example: height 300, book
        // ending at y 200, rowH 24 gives 4 rows.
        int rows = (int) ((getHeight() - y) / rowH);
        // 最新的成交在最下面
        int start = Math.max(0, deals.size() - rows);
        for (int i = start; i < deals.size(); i++) {
            PbCJListData deal = deals.get(i);
            // Splits an HHMMSS number into hours and minutes and drops the seconds; for example
            // 93015 gives "09:30".
            String time = String.format("%02d:%02d", deal.time / 10000, deal.time / 100 % 100);
            // A direct value of 0 uses the up colour and 1 the down colour; any other value keeps
            // the normal text colour.
            int volColor = deal.direct == 0 ? PbThemeManager.getInstance().getUpColor()
                    : deal.direct == 1 ? PbThemeManager.getInstance().getDownColor() : textColor;
            drawRow(canvas, y, rowH, width, pad, time, textColor, deal.price, base, stock, deal.volume, volColor);
            y += rowH;
        }
    }

    /**
     * The label starts at pad and is left-aligned. The price is centred in the band from 30% to
     * 75% of the width, and the volume is right-aligned at width minus pad.
     */
    private void drawRow(Canvas canvas, float top, float rowH, int width, int pad, String name, int nameColor,
                         int price, int base, PbStockRecord stock, double volume, int volumeColor) {
        int bottom = (int) (top + rowH);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(nameColor);
        PbViewTools.DrawText(canvas, name, pad, width, (int) top, bottom, textPaint);
        // With no stock record only the label is drawn, so the book still shows its level names.
        if (stock == null) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        // An empty level (price 0) is drawn in the equal colour rather than compared with base.
        textPaint.setColor(price == 0 ? PbThemeManager.getInstance().getEqualColor() : PbViewTools.getColor(price - base));
        String priceText = PbViewTools.getStringByPrice(price, stock.PriceDecimal, stock.PriceRate);
        // Example: width 400 gives a price band from 120 to 300.
        PbViewTools.DrawText(canvas, priceText, width * 3 / 10, width * 3 / 4, (int) top, bottom, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(volumeColor);
        // The other arguments (5, false, true) are passed unchanged to
        // PbViewTools.getStringByVolume.
        String volumeText = PbViewTools.getStringByVolume(volume, stock.MarketID, forStock ? stock.VolUnit : 1, 5, false, true);
        PbViewTools.DrawText(canvas, volumeText, 0, width - pad, (int) top, bottom, textPaint);
    }
}
