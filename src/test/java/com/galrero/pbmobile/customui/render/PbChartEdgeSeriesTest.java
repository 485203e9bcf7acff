/*
 * A single test builds a K-line frame and a minute-trend frame on small interface implementations
 * that return shared lists. Bars and ticks added to those lists later are seen by the charts once
 * updateAllView runs. Both frames are drawn empty first. They are then drawn with one bar whose
 * open, high, low and close are all 3500, and one tick whose price equals the last close. The test
 * finishes by checking how each main area maps a price to a Y position.
 */
package com.galrero.pbmobile.customui.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.customui.render.klineview.IPKlineData;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineDrawingFrame;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Charts before their data and with one flat bar or tick: nothing throws, and the flat price lies
 * inside the area (a flat range must not give a zero divisor).
 */
@RunWith(RobolectricTestRunner.class)
public class PbChartEdgeSeriesTest {

    @Test
    public void emptyThenOneFlatBarOrTickDrawsInsideTheArea() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbStockRecord stock = new PbStockRecord();
        stock.MarketID = 2000;
        stock.ContractID = "rb2605";
        stock.PriceRate = 1;
        stock.HQRecord = new PbHQRecord();
        stock.HQRecord.nLastPrice = 3500;
        stock.HQRecord.nLastClose = 3500;
        ArrayList<PbKLineRecord> bars = new ArrayList<>();
        ArrayList<PbTrendRecord> ticks = new ArrayList<>();

        // The anonymous data sources capture the bars and ticks lists, so adding to those lists
        // below changes what the charts read without building new sources.
        PbFFKLineDrawingFrame kline = new PbFFKLineDrawingFrame(activity, new IPKlineData() {
            public PbStockRecord getStockRecord() { return stock; }
            public ArrayList<PbKLineRecord> getKLineRecords() { return bars; }
            public int getCycle() { return 0; }
            public int getViewType() { return 0; }
            public String getDescription() { return ""; }
        }, true);
        PbFFTrendFrame trend = new PbFFTrendFrame(activity, new IPTrendData() {
            public Activity getActivityContext() { return activity; }
            public PbStockRecord getStockRecord() { return stock; }
            public boolean isDrawDays() { return false; }
            public ArrayList<PbTrendRecord> getTrendData() { return ticks; }
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() { return null; }
            public String getDescription() { return ""; }
        }, true);
        // Drawing before any data exists runs the empty path through measure, layout and draw.
        PbDetailChartsTest.draw(kline);
        PbDetailChartsTest.draw(trend);

        PbKLineRecord bar = new PbKLineRecord();
        bar.date = 20261217;
        bar.open = bar.high = bar.low = bar.close = 3500;
        bar.volume = 10;
        bars.add(bar);
        PbTrendRecord tick = new PbTrendRecord();
        tick.tradeDate = 20261217;
        tick.time = 90000;
        tick.now = tick.average = 3500;
        tick.volume = 10;
        ticks.add(tick);
        // updateAllView makes each frame read its source again now that the lists hold one entry
        // each.
        kline.updateAllView();
        trend.updateAllView();
        PbDetailChartsTest.draw(kline);
        PbDetailChartsTest.draw(trend);

        PbRenderView.PbDrawLimit k = kline.klineView.drawAR0;
        // With high equal to low the price range is zero. A finite YScale shows the scale was not
        // computed by dividing by that zero range.
        assertTrue(Double.isFinite(k.YScale));
        int y = k.getYFromValue(3500);
        assertTrue(y >= k.top && y <= k.bottom);
        PbRenderView.PbDrawLimit t = trend.trendView.drawAR0;
        // The single tick equals the last close, so its raw Y should sit at the middle of the
        // area, within one pixel; for top 0 and bottom 1000 that is 500.
        assertEquals((t.top + t.bottom) / 2f, t.getYFromValueRaw(3500), 1);
    }
}
