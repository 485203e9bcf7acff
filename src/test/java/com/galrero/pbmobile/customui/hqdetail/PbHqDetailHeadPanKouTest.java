/*
 * Robolectric tests for the quote detail header panels and the cycle bar. Each panel is filled
 * from a PbStockRecord, and the strings it shows are compared with PbViewTools' own formatting of
 * the same record fields (5 and 305) or with PbViewTools.getHSL. Comparing against the same
 * formatter keeps the tests independent of the exact number format. The valueOf helper reads a
 * panel row by walking the parallel mLabels and mValues arrays for a matching label. The
 * indicator-layout test calls setData twice to show that hiding by type uses the types from the
 * latest data.
 */
package com.galrero.pbmobile.customui.hqdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbHqDetailHeadPanKouTest {

    @Test
    public void futuresHeaderShowsTheQuoteAndTogglesItsMorePanel() {
        PbHqDetailQhxhHeadPanKou header = new PbHqDetailQhxhHeadPanKou(RuntimeEnvironment.getApplication());
        PbStockRecord record = new PbStockRecord();
        // With PriceDecimal 1 and PriceRate 1000, the raw last price 3500000 is turned into
        // display text by PbViewTools. The assertions call the same formatter, so they do not
        // depend on the resulting digits.
        record.PriceDecimal = 1;
        record.PriceRate = 1000;
        record.HQRecord.nLastPrice = 3500000;
        header.setData(record, record, null);
        assertEquals(PbViewTools.getStringByFieldID(record, 5), header.nowPriceTextView.getText().toString());
        assertEquals(PbViewTools.getStringByFieldID(record, 305), header.cclTextView.getText().toString());

        // Each click hands the new show-more state to the listener. Two clicks therefore give two
        // entries, and the first one is true because the panel starts hidden.
        ArrayList<Boolean> shown = new ArrayList<>();
        header.setMoreClickListener(shown::add);
        header.getMoreView().performClick();
        assertTrue(header.isShowMore());
        header.getMoreView().performClick();
        assertFalse(header.isShowMore());
        assertEquals(2, shown.size());
        assertTrue(shown.get(0));
    }

    @Test
    public void panelsShowTheFieldsOfTheirMarket() {
        PbStockRecord record = new PbStockRecord();
        record.PriceDecimal = 2;
        record.PriceRate = 1000;
        record.HQRecord.nLastPrice = 500000;
        record.HQRecord.volume = 2000;
        record.HQRecord.dOpenInterest = 8000;

        // 黄金延期合约像期货一样显示持仓量，现货不显示
        PbGoldPanKouView gold = new PbGoldPanKouView(RuntimeEnvironment.getApplication(), false);
        // The panel is set to its layout mode before updateData. After switching the mode to
        // false, 持仓量 is no longer among mLabels, so valueOf returns null.
        gold.linearPankou(true);
        gold.updateData(record, null);
        assertEquals(PbViewTools.getStringByFieldID(record, 305), valueOf(gold, "持仓量"));
        gold.linearPankou(false);
        assertEquals(null, valueOf(gold, "持仓量"));

        // 个股换手率来自流通股本
        PbStockBaseInfoRecord baseInfo = new PbStockBaseInfoRecord();
        // The turnover row is expected to equal getHSL of volume 2000 over FlowCapital 100000,
        // both taken from the records passed to updateData.
        baseInfo.FlowCapital = 100000;
        PbGgPanKouView stock = new PbGgPanKouView(RuntimeEnvironment.getApplication(), false);
        stock.updateData(record, null, baseInfo);
        assertEquals(PbViewTools.getHSL(2000, 100000, false), valueOf(stock, "换手"));
    }

    @Test
    public void cycleButtonsHiddenByTypeFollowTheNewTypesAfterARefresh() {
        PbHqIndicatorLayout layout = new PbHqIndicatorLayout(RuntimeEnvironment.getApplication());
        // The second setData replaces types 1 and 2 with 3 and 4. Hiding type 3 must therefore
        // hide the first button and leave the second visible; a stale type list would match
        // nothing.
        layout.setData(cycles(1, 2));
        layout.setData(cycles(3, 4));
        layout.setChildVisibilityByCommonType(3, View.GONE);
        assertEquals(View.GONE, layout.radioGroup.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, layout.radioGroup.getChildAt(1).getVisibility());
    }

    /**
     * Builds data for two buttons, named "T" plus each type. Only the first two arguments are used
     * for the names, so the tests pass exactly two.
     */
    private static PbHqIndicatorData cycles(Integer... types) {
        return new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                return new ArrayList<>(Arrays.asList("T" + types[0], "T" + types[1]));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return new ArrayList<>(Arrays.asList(types));
            }
        };
    }

    /**
     * Returns null when no label matches, which the gold panel test uses to show that a row is
     * absent.
     */
    private static String valueOf(PbGgPanKouView view, String label) {
        for (int i = 0; i < view.mLabels.length; i++) {
            if (label.equals(view.mLabels[i].getText().toString())) {
                return view.mValues[i].getText().toString();
            }
        }
        return null;
    }
}
